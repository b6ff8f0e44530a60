/*
 * Shows signal pages in a ViewPager: only the Wi-Fi page when the "TO_WIFI_SIGNAL" extra is 2,
 * otherwise the two SIM slot pages with a tab per slot, starting on the tab the extra names. A tab
 * listener and a page-change listener keep tab and page in step. tabsReady keeps the page listener
 * away from tabs until they exist. Integer messages on the default EventBus also move the pager.
 * The subscription and the page listener are both removed in onDestroy.
 */
package com.dalvetix.accurate.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.adapter.FragmentAdapter;
import com.dalvetix.accurate.fragment.signaldetection.Sim1Fragment;
import com.dalvetix.accurate.fragment.signaldetection.Sim2Fragment;
import com.dalvetix.accurate.fragment.signaldetection.WifiFragment;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiAndPhoneSignalActivity extends AppCompatActivity {

    private List<Fragment> fragments;
    private ArrayList<String> cardSlotNames = new ArrayList<>();
    /**
     * Stays false on the Wi-Fi path, where no tabs are added and getTabAt would return null.
     */
    private boolean tabsReady = false; // readiness check for tab-listener

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarStyle(this);
        setContentView(R.layout.activity_speed_test);
        // Must follow setContentView so the bound views exist, and must come before initViews,
        // which sets tvTitle.
        ButterKnife.bind(this);
        initViews();
        // Registered after initViews, so viewPager is assigned before handleEvent can run.
        EventBus.getDefault().register(this);
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @SuppressLint("NewApi")
    private void initViews() {
        viewPager = findViewById(R.id.vp_experience_speed);
        tabLayout = findViewById(R.id.tab_layout);

        fragments = new ArrayList<>();
        // On the SIM path the value picks the tab: 0 for slot 1 and 1 for slot 2. No other value
        // has a tab.
        int page = getIntent().getIntExtra("TO_WIFI_SIGNAL", 0);

        if (page == 2) {
            tvTitle.setText(getResources().getString(R.string.wifi_signal));
            viewPager.setCurrentItem(2, false);
            fragments.add(new WifiFragment());
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tvTitle.setText(getResources().getString(R.string.phone_signal));
            fragments.add(new Sim1Fragment());
            fragments.add(new Sim2Fragment());
            setupTabs();
            // The listener installed in setupTabs is already live here. TabLayout selected tab 0
            // when that tab was added, so for page 0 this call only reaches onTabReselected.
            tabLayout.getTabAt(page).select();
            tabsReady = true;  // tabs can be selected (used in listener)
        }
        tvTitle.setVisibility(View.VISIBLE);

        //监听viewpager滑动
        viewPager.addOnPageChangeListener(pageChangeListener);

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // The tab selected above moved a pager that had no adapter yet; this move takes effect.
        // On the Wi-Fi path the single page is the one shown.
        viewPager.setCurrentItem(page, false);
    }

    private void setupTabs() {
        cardSlotNames.add(getResources().getString(R.string.card_slot_1));
        cardSlotNames.add(getResources().getString(R.string.card_slot_2));

        //tabLayout中创建tab
        for (int i = 0; i < cardSlotNames.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        //tab得设置text
        for (int i = 0; i < cardSlotNames.size(); i++) {
            tabLayout.getTabAt(i).setText(cardSlotNames.get(i));
        }

        //tablayout的点击事件
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int currentItem = tab.getPosition();
                viewPager.setCurrentItem(currentItem, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("test", "onTabReselected in .............");
            }
        });
    }


    //监听viewpager滑动
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: swiping to page 1 selects tab 1, whose listener calls setCurrentItem(1) on
            // the page already shown. No further page event follows, so the two listeners do not
            // loop.
            if (tabLayout != null && tabsReady) {
                tabLayout.getTabAt(position).select();
            }
            // The pager is already on page position, so this call does not select a new page.
            viewPager.setCurrentItem(position, false);
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Integer messageCode) {
        if (AppConstants.SHOW_WEB_TEST_EVENT.equals(messageCode)) {
            viewPager.setCurrentItem(0, false);
        } else if (AppConstants.SHOW_VIDEO_TEST_EVENT.equals(messageCode)) {
            viewPager.setCurrentItem(1, false);
        } else if (AppConstants.SHOW_DOWNLOAD_TEST_EVENT.equals(messageCode)) {
            viewPager.setCurrentItem(2, false);
        } else if (AppConstants.SHOW_PING_TEST_EVENT.equals(messageCode)) {
            viewPager.setCurrentItem(3, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
