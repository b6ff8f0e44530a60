package com.dalvetix.accurate.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoto.BaseApp;
import com.lannoto.test.bean.PingResult;
import com.lannoto.net.http.entity.PingResourceRspBean;
import com.lannoto.net.http.entity.PingResourceRspBean.Resource;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.activity.PingResultActivity;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form for a ping test. The target URL is picked from a dropdown of loaded resources or typed in,
 * and packet size, packet count and timeout are read from the other fields. Everything is passed
 * to PingResultActivity as intent extras.
 */
public class PingView extends LinearLayout implements OnClickListener {
	private Context mContext;
	private ImageView showListButton;
	private EditText urlEdit;
	private LinearLayout urlLayout;
	private ArrayList<Resource> resources = new ArrayList<>();
	private PopupWindow urlPopup;
	private BaseAdapter urlAdapter;
	private EditText packageSizeEdit, packageNumEdit, connectTimeoutEdit;
	private Button submitButton;
	private Resource selectedResource;
	private ImageView refreshButton;
	private ImageView ivBack;
	
	public PingView(Context context) {
		super(context);
		View mView = LayoutInflater.from(context).inflate(R.layout.view_ping_test, this);
		mContext = context;
		showListButton = (ImageView) mView.findViewById(R.id.v_show_list);
		urlLayout = (LinearLayout) mView.findViewById(R.id.ll_url);
		ivBack=(ImageView) mView.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		packageSizeEdit = (EditText) mView.findViewById(R.id.et_package_size);
		packageNumEdit = (EditText) mView.findViewById(R.id.et_package_num);
		connectTimeoutEdit = (EditText) mView.findViewById(R.id.et_connect_timeout);
		urlEdit = (EditText) mView.findViewById(R.id.edt_url);
		submitButton=(Button) mView.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		showListButton.setOnClickListener(this);
		refreshButton = (ImageView) mView.findViewById(R.id.iv_refresh);
		refreshButton.setOnClickListener(this);
	}

	/**
	 * Replaces the contents of the existing list instead of swapping the object, so the popup
	 * adapter, which reads `resources` directly, sees the new data. The first entry fills the URL
	 * box only when the box is empty, so a typed URL survives a refresh. The adapter is null until
	 * the popup is first shown.
	 */
	public void setUrlData(ArrayList<PingResourceRspBean.Resource> data) {
		resources.clear();
		resources.addAll(data);
		if (resources.size() > 0 && TextUtils.isEmpty(urlEdit.getText().toString())) {
			urlEdit.setText(resources.get(0).getS_url());
		}
		if (urlAdapter != null) {
			urlAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The popup, list and adapter are built once, on first show. The list width is copied from the
	 * URL box at that moment and not updated later.
	 */
	private void showUrlPopup() {
		if (urlPopup == null) {
			View window = LayoutInflater.from(mContext).inflate(R.layout.view_list_window, null);
			ListView urlList = (ListView) window.findViewById(R.id.lv_urls);
			ViewGroup.LayoutParams params = urlList.getLayoutParams();
			params.width = urlEdit.getWidth();
			urlList.setLayoutParams(params);
			urlPopup = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			urlPopup.setTouchable(true);
			urlAdapter = new BaseAdapter() {

				@Override
				public int getCount() {
					return resources.size();
				}

				@Override
				public Object getItem(int position) {
					return resources.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.item_url_text, null);
					TextView url = (TextView) view.findViewById(R.id.tv_url);
					TextView urlName = (TextView) view.findViewById(R.id.tv_url_name);
					url.setText(resources.get(position).getS_url());
					urlName.setText(resources.get(position).getS_name());
					return view;
				}
			};
			urlList.setAdapter(urlAdapter);
			urlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					urlEdit.setText(resources.get(position).getS_url());
					// Records the chosen entry so submit can send the full resource, not just its
					// URL text.
					selectedResource=resources.get(position);
					urlPopup.dismiss();
				}
			});
		}
		urlPopup.showAsDropDown(urlEdit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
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
			String url=urlEdit.getText().toString();
			if (TextUtils.isEmpty(url)) {
				Toast.makeText(BaseApp.getInstance(), "请输入域名",
						Toast.LENGTH_LONG).show();
				return;
			}
			String packageSize=packageSizeEdit.getText().toString();
			// Blank fields fall back to 64 (size), 5 (count) and 2 (timeout). Only the upper limit
			// of 10 is checked for count and timeout.
			packageSize=TextUtils.isEmpty(packageSize)?"64":packageSize;
			String packageNum=packageNumEdit.getText().toString();
			packageNum=TextUtils.isEmpty(packageNum)?"5":packageNum;
			if (Integer.parseInt(packageNum)>10) {
				Toast.makeText(BaseApp.getInstance(), "发送包个数不能多于10个",
						Toast.LENGTH_LONG).show();
				return;
			}
			String cTimeOut=connectTimeoutEdit.getText().toString();
			cTimeOut=TextUtils.isEmpty(cTimeOut)?"2":cTimeOut;
			if (Integer.parseInt(cTimeOut)>10) {
				Toast.makeText(BaseApp.getInstance(), "超时时间不能长于10秒",
						Toast.LENGTH_LONG).show();
				return;
			}
			// An exact, case-sensitive match against a listed URL reuses that entry. This replaces
			// any entry left over from the dropdown.
			for (Resource resource:resources) {
				if (resource.getS_url().equals(url)) {
					selectedResource=resource;
					break;
				}
			}
			// a typed url that is not in the list gets its own resource
			if (selectedResource==null||!selectedResource.getS_url().equals(url)) {
				selectedResource=new Resource();
				selectedResource.setS_url(url);
			}
			Intent intent=new Intent(mContext, PingResultActivity.class);
			// All three values go out as strings, so the receiver has to read them with
			// getStringExtra.
			intent.putExtra("time_out", cTimeOut);
			intent.putExtra("pkg_num", packageNum);
			intent.putExtra("pkg_size", packageSize);
			intent.putExtra("bean", selectedResource);
			mContext.startActivity(intent);
			break;
		case R.id.v_show_list:
			showUrlPopup();
			break;
		case R.id.iv_refresh:
			if (!NetworkUtil.isNetworkConnected(mContext)) {
				ToastUtils.makeText(mContext,
						getResources().getString(R.string.connect_net),
						Toast.LENGTH_LONG).show();
				return;
			}
			// The network check comes first, so when offline the network message shows even while
			// a test is running.
			if (!MyApplication.isInTask) {
				SpeedApiHelper.refreshPingResource(mContext);
			} else {
				Toast.makeText(mContext, "正在测试，请稍后再刷新", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_back:
			// Posts the constant on the default bus for whichever subscriber handles it.
			org.greenrobot.eventbus.EventBus.getDefault().post(AppConstants.SHOW_HISTORY_TAB_EVENT);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// EventBus refuses to register a class that has no @Subscribe method, so the empty onEvent
		// below is what lets this call succeed.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PingResult pingResult) {
	}
}
