/*
 * Supplies a ViewPager with four fixed page views that are created once and kept for the adapter's
 * lifetime. instantiateItem attaches the kept view for a position and destroyItem only detaches
 * it, so a page keeps its state while it is scrolled away. The getters hand out these same
 * instances to callers that drive a page directly.
 */
package com.dalvetix.accurate.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetix.accurate.view.FileDownloadView;
import com.dalvetix.accurate.view.PingView;
import com.dalvetix.accurate.view.VideoTestView;
import com.dalvetix.accurate.view.WebTestView;

import java.util.ArrayList;
import java.util.List;

/**
 * The experience-test pages, built once in the constructor so that events replayed right after
 * setAdapter find them: 0 web browsing, 1 video, 2 file download, 3 ping (SHOW_WEB_TEST_EVENT to SHOW_PING_TEST_EVENT).
 */
public class DetailsPageAdapter extends PagerAdapter {
    private List<View> pages = new ArrayList<>();
    /**
     * Page count reported to the pager. It must stay between 0 and 4, because every position
     * indexes the four kept views.
     */
    private int count;

    public DetailsPageAdapter(Context context, int count) {
        this.count = count;
        pages.add(new WebTestView(context));
        pages.add(new VideoTestView(context));
        pages.add(new FileDownloadView(context));
        pages.add(new PingView(context));
    }

    public View getWebTestView() {
        return pages.get(0);
    }

    public View getVideoTestView() {
        return pages.get(1);
    }

    public View getFileDownloadView() {
        return pages.get(2);
    }

    public View getPingView() {
        return pages.get(3);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is returned as its own key by instantiateItem, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The instance stays in pages and is added back when its position is instantiated again.
        container.removeView((View) object);
    }
}
