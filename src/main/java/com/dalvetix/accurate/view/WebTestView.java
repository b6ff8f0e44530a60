package com.dalvetix.accurate.view;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lannoto.BaseApp;
import com.lannoto.net.http.entity.WebBrowseResourceRspBean;
import com.lannoto.net.http.entity.WebBrowseResourceRspBean.Resource;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.activity.WebPlayActivity;
import com.dalvetix.accurate.adapter.WebResourceAdapter;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.ToastUtils;

import java.util.ArrayList;

/**
 * Web page test view. Categories appear as tabs, each tab lists resources that can be checked, and
 * the select-all button's label serves as its state.
 */
public class WebTestView extends LinearLayout implements OnClickListener,
		WebResourceAdapter.SelectAllListener {
	private Context mContext;
	private ListView mList;
	private WebBrowseResourceRspBean webData;
	private WebResourceAdapter webAdapter;
	private TabLayout tabLayout;
	/**
	 * Holds this view so the anonymous tab listener can pass it to each new adapter. The adapter
	 * reports back through setIsAll.
	 */
	private WebTestView selectAllListener;
	private Button testButton, chooseAllButton;

	private ImageView refreshButton;
	private ImageView ivBack;

	public WebTestView(Context context) {
		super(context);
		mContext = context;
		selectAllListener = this;
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_webpage_test2, this);
		mList = (ListView) mView.findViewById(R.id.lv_resource);
		refreshButton = (ImageView) mView.findViewById(R.id.iv_refresh);
		tabLayout = (TabLayout) mView.findViewById(R.id.tablayout_categroy);
		testButton = (Button) mView.findViewById(R.id.btn_test);
		testButton.setOnClickListener(this);
		chooseAllButton = (Button) mView.findViewById(R.id.btn_choose_all);
		chooseAllButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
		ivBack = (ImageView) mView.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
	}

	public void setDate(WebBrowseResourceRspBean beancode) {
		Log.i("test", "WebTestView setDate ...beancode  = "+beancode.getRet().getDatas());
		this.webData = beancode;
		ArrayList<String> categroy = new ArrayList<String>();
		for(int i=0;i<webData.getRet().getDatas().size();i++){
			categroy.add(webData.getRet().getDatas().get(i).getCategory());
		}

		if (tabLayout != null) {
			// Old tabs are cleared so that repeated calls replace the tab set instead of appending
			// to it.
			tabLayout.removeAllTabs();
		}
		if (categroy.size() > 0) {
			for (int i = 0; i < categroy.size(); i++) {
				tabLayout.addTab(tabLayout.newTab());
			}

			for (int i = 0; i < categroy.size(); i++) {
				tabLayout.getTabAt(i).setText(categroy.get(i));
			}

			tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				
				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					Log.i("test", "onTabSelected in ............."); 
					ArrayList<WebBrowseResourceRspBean.Resource> resources = new ArrayList<WebBrowseResourceRspBean.Resource>();
					for (int i = 0; i < webData.getRet().getDatas().size(); i++) {
						if(tab.getText()!=null){
							if (webData.getRet().getDatas().get(i)
									.getCategory().equals(tab.getText().toString())) {
								for (int j = 0; j < webData.getRet().getDatas().get(i)
										.getResources().size(); j++) {
									WebBrowseResourceRspBean.Resource resource = webData.getRet().getDatas().get(i)
											.getResources().get(j);
									resource.setS_category(tab.getText().toString());
									resources.add(resource);
								}
							}
						}
					}
					webAdapter = new WebResourceAdapter(
							mContext, resources, selectAllListener);
					mList.setAdapter(webAdapter);
					// Checks live on the shared Resource objects and persist across tab switches,
					// so the label is recomputed for each new adapter.
					if (webAdapter.isAllChosen()) {
						chooseAllButton.setText("取消全选");
					} else {
						chooseAllButton.setText("全选");
					}
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
					Log.i("test", "onTabReselected in ............."); 
					ArrayList<WebBrowseResourceRspBean.Resource> category = new ArrayList<WebBrowseResourceRspBean.Resource>();
					for (int i = 0; i < webData.getRet().getDatas().size(); i++) {
						if (webData.getRet().getDatas().get(i)
								.getCategory().equals(tab.getText().toString())) {
							for (int j = 0; j < webData.getRet().getDatas().get(i)
									.getResources().size(); j++) {
								WebBrowseResourceRspBean.Resource resource = webData.getRet().getDatas().get(i)
										.getResources().get(j);
								// Stamps the tab's category onto each resource, so the resource
								// carries it into WebPlayActivity.
								resource.setS_category(tab.getText().toString());
								category.add(resource);
							}
						}
					}
					webAdapter = new WebResourceAdapter(
							mContext, category, selectAllListener);
					mList.setAdapter(webAdapter);
				}
			});
			// Tab 0 was auto-selected when added, so this fires onTabReselected. onTabSelected's
			// label update does not run on first load, and the block below sets the label instead.
			tabLayout.getTabAt(0).select();
		}
		// while nothing is chosen, every resource of every category is chosen
		if (chooseAllButton.getText().toString().equals("全选")) {
			if (tabLayout != null) {
				// Every category gets checked, but only the selected tab's adapter is refreshed
				// and flips the label. If that tab has no resources, the label stays on
				// select-all.
				int position = tabLayout.getSelectedTabPosition();
				for (int i = 0; i < webData.getRet().getDatas().size(); i++) {
					if (webData != null && webData.getRet().getDatas().get(i)
							.getResources().size() > 0) {
						for (Resource resourceBean : webData.getRet().getDatas().get(i)
								.getResources()) {
							resourceBean.setChoose(true);
						}
						if (position==i) {
							webAdapter.notifyDataSetChanged();
							chooseAllButton.setText("取消全选");
						}
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test:
			if (MyApplication.isInTask) {
				ToastUtils.makeText(mContext,
						getResources().getString(R.string.otherIsIntask),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!NetworkUtil.isNetworkConnected(mContext)) {
				ToastUtils.makeText(mContext,
						getResources().getString(R.string.connect_net),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (tabLayout != null) {
				int position = tabLayout.getSelectedTabPosition();
				ArrayList<Resource> resources = new ArrayList<>();
				if (webData != null) {
					// Indexes the data by tab position. This relies on setDate having built the
					// tabs in data order.
					for (Resource resourceBean : webData.getRet().getDatas().get(position)
							.getResources()) {
						if (resourceBean.isChoose()) {
							resources.add(resourceBean);
						}
					}
				}
				if (resources.size() > 0) {
					Intent intent = new Intent(BaseApp.getInstance(),
							WebPlayActivity.class);
					intent.putExtra("RESOURCES", resources);
					// The activity is started from the application context rather than an
					// Activity, which requires FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BaseApp.getInstance().startActivity(intent);
				} else {
					Toast.makeText(BaseApp.getInstance(), "请选择测试的网页",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.btn_choose_all:
			// The current label text decides which action runs, so changing either label string
			// changes this branch.
			if (chooseAllButton.getText().toString().equals("全选")) {
				if (tabLayout != null) {
					int position = tabLayout.getSelectedTabPosition();
					if (webData != null && webData.getRet().getDatas().get(position)
							.getResources().size() > 0) {
						for (Resource resourceBean : webData.getRet().getDatas().get(position)
								.getResources()) {
							resourceBean.setChoose(true);
						}
						// The label flips only when the tab actually has resources to check.
						webAdapter.notifyDataSetChanged();
						chooseAllButton.setText("取消全选");
					}
				}
			} else {
				// The label switches back before the checks are cleared, even when webData is
				// null.
				chooseAllButton.setText("全选");
				if (tabLayout != null) {
					int position = tabLayout.getSelectedTabPosition();
					if (webData != null) {
						for (Resource resourceBean : webData.getRet().getDatas().get(position)
								.getResources()) {
							resourceBean.setChoose(false);
						}
						webAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case R.id.iv_refresh:
			if (!NetworkUtil.isNetworkConnected(mContext)) {
				ToastUtils.makeText(mContext,
						getResources().getString(R.string.connect_net),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!MyApplication.isInTask) {
				com.dalvetix.accurate.api.SpeedApiHelper.refreshWebBrowseResource(mContext);
			} else {
				Toast.makeText(mContext, "正在测试，请稍后再刷新", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_back:
			org.greenrobot.eventbus.EventBus.getDefault().post(AppConstants.SHOW_HISTORY_TAB_EVENT);
			break;
		default:
			break;
		}
	}

	/**
	 * Called by WebResourceAdapter through SelectAllListener to keep the button label in step with
	 * the user's checks.
	 */
	@Override
	public void setIsAll(boolean isAll) {
		if (isAll) {
			chooseAllButton.setText("取消全选");
		} else {
			chooseAllButton.setText("全选");
		}
	}
}
