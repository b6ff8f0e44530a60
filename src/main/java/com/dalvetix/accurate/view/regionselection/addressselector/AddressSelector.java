/*
 * Builds a vertical picker from a row of equal-width tabs, a thin divider and one shared list view
 * that shows one tab's items at a time. The tabs, cities and selected lists run in parallel by tab
 * index, so setTabAmount must run before any other call to size them. Until a tab is filled, its
 * cities entry is null; until a row is chosen, its selected entry is -1. The row click handler,
 * the tab click handlers and showTab all go through currentTab, so a row tap always applies to the
 * tab shown last.
 */
package com.dalvetix.accurate.view.regionselection.addressselector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetix.accurate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabbed list picker: one tab per level (province / city / district). A tap on a row names the tab
 * and calls the listener with (this, item, currentTab, position); the caller then fills the next
 * tab through setCities(list, tab + 1). A tap on an earlier tab shows its list again.
 */
public class AddressSelector extends LinearLayout {

    private final LinearLayout tabLayout;
    private final View line;
    private final ListView listView;
    private final List<TextView> tabs = new ArrayList<TextView>();
    /**
     * Items for each tab. A null entry means the tab has not been filled yet, and a tap on that
     * tab then does nothing.
     */
    private final List<List<? extends CityItem>> cities = new ArrayList<List<? extends CityItem>>();
    /**
     * Chosen row for each tab, or -1 for none. showTab reads it to decide on the placeholder label
     * and to color the chosen row.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    /**
     * Index of the tab whose items the list view shows. Row taps are recorded against this tab.
     */
    private int currentTab;
    /**
     * The colors are read only when a tab label is set or a row view is built, so changing them
     * does not repaint what is already on screen.
     */
    private int textEmptyColor = Color.BLACK;
    private int textSelectedColor = Color.RED;
    private int listTextSelectedColor = Color.RED;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        line = new View(context);
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        listView = new ListView(context);
        // A height of zero with weight 1 makes the list fill whatever height is left below the 44
        // dp tab row and the 1 dp divider.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current tab's list. It matches the adapter because showTab
                // built that adapter from the same list, in the same order.
                CityItem item = cities.get(currentTab).get(position);
                // Only the index is stored here and the adapter is not rebuilt. The chosen row's
                // color in the list therefore changes only on the next showTab.
                selected.set(currentTab, position);
                tabs.get(currentTab).setText(item.getCityName());
                tabs.get(currentTab).setTextColor(textSelectedColor);
                if (listener != null) {
                    listener.onAddressSelected(AddressSelector.this, item, currentTab, position);
                }
            }
        });
    }

    /**
     * Discards all tabs and their data, then creates amount new tabs with no items and no choice.
     * Weight 1 on each tab gives them equal widths.
     */
    public void setTabAmount(int amount) {
        tabLayout.removeAllViews();
        tabs.clear();
        cities.clear();
        selected.clear();
        for (int i = 0; i < amount; i++) {
            // Copied into a final local so that each click handler keeps its own tab number.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a tab with no items yet are ignored, so the user can only go back to
                    // levels that have already been filled.
                    if (cities.get(index) != null) {
                        showTab(index);
                    }
                }
            });
            tabLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            cities.add(null);
            selected.add(-1);
        }
    }

    /**
     * Shows the list on tab `tab`; the tabs after it are cleared.
     */
    public void setCities(List<? extends CityItem> list, int tab) {
        // The list is stored and its choice reset before showTab runs, so the tab is shown with
        // the placeholder label.
        cities.set(tab, list);
        selected.set(tab, -1);
        // Every later level is dropped, both its items and its choice, and its label is blanked.
        // With 3 tabs and tab 0, for example, tabs 1 and 2 are cleared.
        for (int i = tab + 1; i < tabs.size(); i++) {
            cities.set(i, null);
            selected.set(i, -1);
            tabs.get(i).setText("");
        }
        showTab(tab);
    }

    /**
     * Makes tab the current one and rebuilds the list adapter from that tab's items.
     */
    private void showTab(int tab) {
        currentTab = tab;
        // Only an unchosen tab gets the placeholder text. A chosen tab keeps the name that the row
        // tap set on it.
        if (selected.get(tab) < 0) {
            tabs.get(tab).setText(R.string.please_select);
            tabs.get(tab).setTextColor(textEmptyColor);
        }
        List<String> names = new ArrayList<String>();
        for (CityItem item : cities.get(tab)) {
            names.add(item.getCityName());
        }
        // Captured once, so the adapter colors the row that was chosen when it was built. A value
        // of -1 matches no row, so every row gets textEmptyColor.
        final int checked = selected.get(tab);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the view can be cast. The color is
                // set on every call so that a recycled view does not keep its old color.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(position == checked ? listTextSelectedColor : textEmptyColor);
                return view;
            }
        });
    }

    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setTextEmptyColor(int color) {
        textEmptyColor = color;
    }

    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
    }

    public void setListTextSelectedColor(int color) {
        listTextSelectedColor = color;
    }

    public void setOnItemClickListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Converts dp to pixels for this display, and the cast truncates. At density 1.5, 1 dp gives
     * 1.5, which becomes 1 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
