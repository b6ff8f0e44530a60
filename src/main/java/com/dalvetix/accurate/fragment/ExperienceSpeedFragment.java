/*
 * Hosts a four-page swipeable panel of network experience tests (web, video, download, ping), with
 * a row of indicator dots that tracks the selected page. Results arrive as EventBus events while
 * the view exists, between registration in onCreateView and unregistration in onDestroyView. Each
 * result handler checks the payload and hands it to the matching page view that DetailsPageAdapter
 * exposes. An Integer event jumps straight to a page. Building the pager listener starts
 * SpeedApiHelper.fetchAllResources, and SpeedApiHelper.loadCachedResources runs right after.
 */
package com.dalvetix.accurate.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannoto.test.bean.DownloadTaskInfo;
import com.lannoto.net.http.entity.PingResourceRspBean;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.api.event.DownLoadNetResult;
import com.dalvetix.accurate.api.event.PingNetResult;
import com.dalvetix.accurate.api.event.ResourceStateEvent;
import com.dalvetix.accurate.api.event.VideoNetResult;
import com.dalvetix.accurate.api.event.WebBrowseNetResult;
import com.dalvetix.accurate.adapter.DetailsPageAdapter;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.view.CustomViewPager;
import com.dalvetix.accurate.view.FileDownloadView;
import com.dalvetix.accurate.view.PingView;
import com.dalvetix.accurate.view.VideoTestView;
import com.dalvetix.accurate.view.WebTestView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExperienceSpeedFragment extends Fragment {

    /**
     * Set in onCreateView; the Integer handler reads it to switch pages.
     */
    private CustomViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * Owns the four page views; every result handler casts one of its getters to the concrete view
     * type before passing data on.
     */
    private DetailsPageAdapter pageAdapter;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience_speed, container, false);
        // Unregistered in onDestroyView. Until then every @Subscribe method below runs on the main
        // thread for each matching event.
        EventBus.getDefault().register(this);

        viewPager = view.findViewById(R.id.vp_experience_speed);
        dotLayout = view.findViewById(R.id.ll_details_top_dot);

        // The page count 4 here must match the 4 given to DetailsPagerListener, or the dots and
        // the pages drift apart.
        pageAdapter = new DetailsPageAdapter(getActivity(), 4);
        viewPager.setAdapter(pageAdapter);

        // Creating the listener adds the dots and calls SpeedApiHelper.fetchAllResources, so that
        // fetch runs before loadCachedResources below.
        viewPager.setOnPageChangeListener(new DetailsPagerListener(getActivity(), dotLayout, 4));

        SpeedApiHelper.loadCachedResources();
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery, so no handler below touches the page views once this view is
        // destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingNetResult result) {
        Log.i("ExperienceSpeedFragment", "PingNetResult callback .....");
        // Only a non-null, successful result with a response body reaches the page; any other
        // result is dropped without changing the view.
        if ((result != null && result.getPingResourceRsp() != null) && result.isSuccess()) {
            PingResourceRspBean pingResourceRspBean = result.getPingResourceRsp();
            ArrayList<PingResourceRspBean.Resource> resourceList = new ArrayList<>();
            // Categories are walked from last to first while each category's resources keep their
            // order. For datas [A(r1, r2), B(r3)] the list becomes [r3, r1, r2].
            for (int i = pingResourceRspBean.getRet().getDatas().size() - 1; i >= 0; i--) {
                for (int j = 0; j < pingResourceRspBean.getRet().getDatas().get(i).getResources().size(); j++) {
                    PingResourceRspBean.Resource resource = pingResourceRspBean.getRet().getDatas().get(i).getResources().get(j);
                    // Stamps each resource with the category of its group, so the category
                    // survives once the groups are flattened into one list.
                    resource.setS_category(pingResourceRspBean.getRet().getDatas().get(i).getCategory());
                    resourceList.add(resource);
                }
            }
            ((PingView)pageAdapter.getPingView()).setUrlData(resourceList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownLoadNetResult result) {
        Log.i("ExperienceSpeedFragment", "DownLoadNetResult callback ...isSuccess = " + result.isSuccess());
        // Same rule as the other result handlers: the download page is updated only on success
        // with a non-null response.
        if ((result != null && result.getWebDownLoadRsp() != null) && result.isSuccess()) {
            ((FileDownloadView)pageAdapter.getFileDownloadView()).setData(result.getWebDownLoadRsp());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoNetResult result) {
        Log.i("ExperienceSpeedFragment", "VideoNetResult callback .....");
        if ((result != null && result.getWebVideoRsp() != null) && result.isSuccess()) {
            ((VideoTestView)pageAdapter.getVideoTestView()).setData(result.getWebVideoRsp());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebBrowseNetResult result) {
        Log.i("ExperienceSpeedFragment", "WebBrowseNetResult callback .....isSuccess = " + result.isSuccess());
        if ((result != null && result.getWebBrowseResourceRsp() != null) && result.isSuccess()) {
            ((WebTestView)pageAdapter.getWebTestView()).setData(result.getWebBrowseResourceRsp());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadTaskInfo info) {
        // Every download message except type 2 is passed to the download page; type 2 messages are
        // ignored here.
        if (info.msg_type != 2) {
            ((FileDownloadView)pageAdapter.getFileDownloadView()).setDownLoadMsg(info);
        }
    }

    /**
     * Each state event is passed on to the video page without any checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResourceStateEvent event) {
        ((VideoTestView)pageAdapter.getVideoTestView()).setVideoState(event);
    }

    /**
     * Receives every Integer posted on the default EventBus. Values that match none of the four
     * constants are ignored. The false argument switches pages without the smooth scroll
     * animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Integer index) {
        if (AppConstants.SHOW_WEB_TEST_EVENT.equals(index)) {
            viewPager.setCurrentItem(0, false);
        } else if (AppConstants.SHOW_VIDEO_TEST_EVENT.equals(index)) {
            viewPager.setCurrentItem(1, false);
        } else if (AppConstants.SHOW_DOWNLOAD_TEST_EVENT.equals(index)) {
            viewPager.setCurrentItem(2, false);
        } else if (AppConstants.SHOW_PING_TEST_EVENT.equals(index)) {
            viewPager.setCurrentItem(3, false);
        }
    }

    /**
     *  Top View Pager Listener
     */
    public class DetailsPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * Holds one dot per page in page order; onPageSelected indexes it by position.
         */
        private List<ImageView> dotViews;

        private Context mContext;
        private int mSize;
        private LinearLayout dotContainer;

        /**
         * mSize must equal the adapter's page count.
         */
        public DetailsPagerListener(Context context, LinearLayout dotContainer, int size) {
            this.mContext = context;
            this.dotContainer = dotContainer;
            this.mSize = size;
            initDots();

            SpeedApiHelper.fetchAllResources();
        }

        /**
         *  Adds one indicator dot per page, the first one highlighted
         */
        private void initDots() {
            dotViews = new ArrayList<>();
            for (int i = 0; i < mSize; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Ten pixels on each side keep neighbouring dots apart.
                params.leftMargin = 10;
                params.rightMargin = 10;
                if (i == 0)
                    imageView.setBackgroundResource(R.drawable.bg_details_photo_viewindicator_green);
                else
                    imageView.setBackgroundResource(R.drawable.bg_details_photo_viewindicator_grey);

                dotContainer.addView(imageView, params);
                dotViews.add(imageView);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Highlights the dot at position % mSize and greys out the rest. With mSize 4, position 5
         * lights dot 1.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mSize; i++) {
                if (position % mSize == i)
                    dotViews.get(i).setBackgroundResource(R.drawable.bg_details_photo_viewindicator_green);
                else
                    dotViews.get(i).setBackgroundResource(R.drawable.bg_details_photo_viewindicator_grey);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
