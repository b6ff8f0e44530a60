package com.dalvetix.accurate.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoto.net.http.entity.WebVideoRspBean;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.adapter.VideoResourceAdapter;
import com.dalvetix.accurate.api.event.ResourceStateEvent;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.ToastUtils;

import java.util.ArrayList;

/**
 * Shows video resources grouped by category, with one tab per category.
 */
public class VideoTestView extends LinearLayout {
	private Context mContext;
	private ListView mList;
	private WebVideoRspBean webVideoData;
	private VideoResourceAdapter videoAdapter;
	private TabLayout tabLayout;

	private ImageView refreshButton;
	private ImageView ivBack;

	public VideoTestView(Context context) {
		super(context);
		mContext = context;
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_video_test2, this);
		mList = (ListView) mView.findViewById(R.id.lv_resource);
		tabLayout = (TabLayout) findViewById(R.id.tablayout_categroy);
		refreshButton = (ImageView) findViewById(R.id.iv_refresh);
		
		ivBack = (ImageView) mView.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				org.greenrobot.eventbus.EventBus.getDefault().post(AppConstants.SHOW_HISTORY_TAB_EVENT);
			}
		});
		
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkConnected(mContext)) {
					ToastUtils.makeText(mContext,
							getResources().getString(R.string.connect_net),
							Toast.LENGTH_LONG).show();
					return;
				}
				if (!MyApplication.isInTask) {
					com.dalvetix.accurate.api.SpeedApiHelper.refreshWebVideoResource(mContext);
				} else {
					Toast.makeText(mContext, "正在测试，请稍后再刷新", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void setDate(WebVideoRspBean beancode) {
		Log.i("test", "VideoTestView setDate ...beancode  = "+beancode.getRet().getDatas());
		this.webVideoData = beancode;
		ArrayList<String> categroy = new ArrayList<String>();
		for(int i=0;i<webVideoData.getRet().getDatas().size();i++){
			categroy.add(webVideoData.getRet().getDatas().get(i).getCategory());
		}
		// The old tabs go, so a refresh replaces the tab set; the old listener goes first, since
		// adding the first new tab selects it before its text is set.
		tabLayout.setOnTabSelectedListener(null);
		tabLayout.removeAllTabs();
		if (categroy.size() > 0) {
			for (int i = 0; i < categroy.size(); i++) {
				// Tabs are created first and then labelled by index, so tab i shows the category
				// of data entry i.
				tabLayout.addTab(tabLayout.newTab());
			}

			for (int i = 0; i < categroy.size(); i++) {
				tabLayout.getTabAt(i).setText(categroy.get(i));
			}
			// Both handlers match data entries by tab text. They merge the resources of every
			// entry with that category into a fresh adapter, so tapping the current tab rebuilds
			// the list.
			tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					Log.i("test", "onTabSelected in ............."); 
					ArrayList<WebVideoRspBean.Resource> category = new ArrayList<WebVideoRspBean.Resource>();
					for (int i = 0; i < webVideoData.getRet().getDatas().size(); i++) {
						if (webVideoData.getRet().getDatas().get(i)
								.getCategory().equals(tab.getText().toString())) {
							for (int j = 0; j < webVideoData.getRet().getDatas().get(i)
									.getResources().size(); j++) {
								category.add(webVideoData.getRet().getDatas().get(i)
										.getResources().get(j));
							}
						}
					}
					videoAdapter = new VideoResourceAdapter(
								mContext, category,tab.getText().toString());
					mList.setAdapter(videoAdapter);
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
					Log.i("test", "onTabReselected in ............."); 
					ArrayList<WebVideoRspBean.Resource> category = new ArrayList<WebVideoRspBean.Resource>();
					for (int i = 0; i < webVideoData.getRet().getDatas().size(); i++) {
						if (webVideoData.getRet().getDatas().get(i)
								.getCategory().equals(tab.getText().toString())) {
							for (int j = 0; j < webVideoData.getRet().getDatas().get(i)
									.getResources().size(); j++) {
								category.add(webVideoData.getRet().getDatas().get(i)
										.getResources().get(j));
							}
						}
					}
					videoAdapter = new VideoResourceAdapter(
								mContext, category,tab.getText().toString());
					mList.setAdapter(videoAdapter);
				}
			});
			// TabLayout already selected tab 0 when it was added, before the listener existed.
			// Selecting it again fires onTabReselected, which is why that handler also fills the
			// list.
			tabLayout.getTabAt(0).select();
		}
	}
	
	/**
	 * Expects setDate to have run, because videoAdapter must exist. The event position is the
	 * adapter index; its row's child index counts from the first visible row.
	 */
	public void setVideoState(ResourceStateEvent event) {
		if (mList != null) {
			View  view = mList.getChildAt(event.getPosition() - mList.getFirstVisiblePosition());
			WebVideoRspBean.Resource resource = (WebVideoRspBean.Resource) videoAdapter.getItem(event.getPosition());
			if (view == null) {
				// the row is scrolled out of sight: the adapter binds it afresh when it comes back
				return;
			}
			TextView tvName = (TextView) view .findViewById(R.id.tv_name);
			TextView tvOk = (TextView) view .findViewById(R.id.tv_ok);
			Button testBtn = (Button) view.findViewById(R.id.bt_test);

			// once the test is over, mark the resource and reset its test button
			if (!event.isTesting()) {
				resource.setPlaySucess(true);
				tvOk.setVisibility(View.INVISIBLE);
				testBtn.setText(getResources().getString(R.string.test));
				testBtn.setTextColor(getResources().getColor(R.color.butto_text_color));
				testBtn.setBackgroundResource(R.drawable.shape_button);
			} 
		}
	}
	
}
