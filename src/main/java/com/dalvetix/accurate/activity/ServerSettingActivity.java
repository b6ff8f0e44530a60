/*
 * Lets the user choose the speed-test server, either automatically or by hand, and remembers the
 * choice separately for network type 1 (under the wifi key) and for every other type (under the
 * mobile key). onCreate binds the views, registers with EventBus and requests the server list. The
 * answer arrives in onEvent on the main thread, which stores the provinces, fills a two-level list
 * of provinces and their servers, and decides what tvSelectServer shows. The auto-selection flag
 * is stored under SELECTED_SERVER_DEFAULT_KEY, and the check box, the list rows and onEvent all
 * read or write it. The register call in onCreate is paired with the unregister in finish.
 */
package com.dalvetix.accurate.activity;

import static com.dalvetix.accurate.util.AppConstants.SELECTED_SERVER_DEFAULT_KEY;
import static com.dalvetix.accurate.util.AppConstants.SELECTED_SERVER_MOBILE_KEY;
import static com.dalvetix.accurate.util.AppConstants.SELECTED_SERVER_WIFI_KEY;
import static com.dalvetix.accurate.util.AppConstants.SYSTEM_INFO_CACHE_KEY;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannoto.BaseApp;
import com.lannoto.util.NetworkType;
import com.lannoto.net.http.entity.BroadbandAccessRspBean;
import com.lannoto.net.http.entity.BroadbandAccessRspBean.Provice;
import com.lannoto.net.http.entity.BroadbandAccessRspBean.Resource;
import com.google.gson.Gson;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.api.event.BroadbandAccessEvent;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.SharedPrefsUtils;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;
import com.dalvetix.accurate.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServerSettingActivity extends Activity {
	
	
	@BindView(R.id.iv_back)
	ImageView ivBack;  //返回图片
	@BindView(R.id.cb_select)
	CheckBox cbSelect;  //默认服务器选择框
	@BindView(R.id.iv_select1)
	ImageView ivSelect1;  //下拉图片
	@BindView(R.id.ll_tips)
	LinearLayout llTips;  //默认服务器提示信息布局
	@BindView(R.id.iv_show2)
	ImageView ivShow2;  //展开图片
	@BindView(R.id.lv_list)
	ListView lvList;  //服务器列表listView
	@BindView(R.id.tv_select_server)
	TextView tvSelectServer;  //选择的服务器
	@BindView(R.id.iv_refresh)
	ImageView ivRefresh;  //刷新服务器列表按钮
	/**
	 * Null until the first successful event, then replaced by each one. The adapters and
	 * pickResource read this field, not a copy.
	 */
	private List<Provice> provinces;
	/**
	 * Holds the response from the most recent successful event.
	 */
	private BroadbandAccessRspBean accessRsp;  //服务器列表实体类
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_setting);
		ButterKnife.bind(this);
		// Registration comes after ButterKnife.bind because onEvent writes to the bound views as
		// soon as an event is delivered.
		EventBus.getDefault().register(this);
		StatusBarUtil.applyStatusBarStyle(this);
		// The result comes back asynchronously through onEvent; until then provinces is null and
		// the list has no adapter.
		SpeedApiHelper.fetchBroadbandAccess(); //获取服务器列表
		
		cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked holds the new checked state. onEvent's setChecked(true) also reaches
				// this code when the box was unchecked, because the listener fires on a change of
				// state.
				if (isChecked) { //如果选择自动选择服务器
					SharedPrefsUtils.putPreference(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_DEFAULT_KEY, true);
					// If the box is ticked before the list has arrived, provinces is null,
					// pickResource returns null and the server text is cleared below.
					final Resource selectedResource = pickResource(provinces); //自动选择最佳服务器
					if (selectedResource != null) {
						tvSelectServer.setText(selectedResource.getS_name());
						try{
							// Only a network type of 1 is saved under the wifi key; any other
							// value, including one that is not recognised, goes to the mobile key.
							if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
								SharedPrefsUtils.putSerializable(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_WIFI_KEY, selectedResource); //保存wifi服务器设置
							} else {
								SharedPrefsUtils.putSerializable(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_MOBILE_KEY, selectedResource); //保存移动网络服务器设置
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						tvSelectServer.setText("");
					}
				} else {
					// Unticking only clears the flag; the saved server and the shown name stay as
					// they were.
					SharedPrefsUtils.putPreference(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_DEFAULT_KEY, false);
				}
			}
		});
		
		ivSelect1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llTips.getVisibility() == View.VISIBLE) {
					llTips.setVisibility(View.GONE);
					ivSelect1.setImageResource(R.drawable.down);
				} else {
					llTips.setVisibility(View.VISIBLE);
					ivSelect1.setImageResource(R.drawable.up);
				}
			}
		});
		
		
		ivShow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lvList.getVisibility() == View.VISIBLE) {
					lvList.setVisibility(View.GONE);
					ivShow2.setImageResource(R.drawable.down);
				} else {
					lvList.setVisibility(View.VISIBLE);
					ivShow2.setImageResource(R.drawable.up);
				}
			}
		});
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivRefresh.setOnClickListener(new View.OnClickListener() { //刷新服务器
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkConnected(ServerSettingActivity.this)) {
					ToastUtils.makeToast(ServerSettingActivity.this, getResources().getString(R.string.connect_net) , Toast.LENGTH_LONG).show();
				} else {
					// A refresh is refused while MyApplication.isInTask is true, so the list is
					// not replaced during a running test.
					if (!MyApplication.isInTask) { //如果没有测速
						SpeedApiHelper.refreshBroadbandAccess(ServerSettingActivity.this);
					} else {
						Toast.makeText(ServerSettingActivity.this, "正在测试，请稍后再刷新", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Unregistering here, after super.finish, stops event delivery once the screen is leaving.
		EventBus.getDefault().unregister(this);
	}
	
	/*
	* 挑选最优服务器
	* 依次按运营商、省份、城市、区县筛选服务器，
	* 某一级没有匹配时从上一级的结果中选取；
	* 选取时有两个及以上则取第二个，否则取第一个
	* */
	public Resource pickResource(List<Provice> provinces) {
		// Each list narrows the one before it: operator matches, then the province matches among
		// those, then city, then county. The search stops at the first level that comes out empty
		// and picks from the level above it. The pick is index 1 when the list has two or more
		// entries, otherwise index 0. Example: operator matches [A, B, C] and province matches [B,
		// C] with no city match give provinceResources.get(1), which is C.
		List<Resource> operatorResources = new ArrayList<>(); //运营商匹配服务器
		List<Resource> provinceResources = new ArrayList<>();  //省份匹配服务器
		List<Resource> cityResources = new ArrayList<>();  //城市匹配服务器
		List<Resource> countyResources = new ArrayList<>(); //县匹配服务器
		// A null or empty list skips every step and returns null.
		if (provinces != null && provinces.size() > 0) {
			for (int i = 0; i < provinces.size(); i++) {
				for (int j = 0; j < provinces.get(i).getResources().size(); j++) {
					// The server's operator string is compared with the decimal text of the int
					// from ipInfo. If ipInfo or its ret is null, nothing matches and the fallback
					// to the first province is used.
					if (BaseApp.ipInfo != null && BaseApp.ipInfo.getRet() != null && provinces.get(i).getResources().get(j).getS_operator().equals(Integer.toString(BaseApp.ipInfo.getRet().getC_operator()))) {
						operatorResources.add(provinces.get(i).getResources().get(j));
					}
				}
			}
			if (operatorResources.size() > 0) {
				for (int i = 0; i < operatorResources.size(); i++) {
					if (BaseApp.ipInfo != null && BaseApp.ipInfo.getRet() != null && operatorResources.get(i).getS_province().equals(BaseApp.ipInfo.getRet().getC_provice())) {
						provinceResources.add(operatorResources.get(i));
					}
				}
				if (provinceResources.size() > 0) {
					for (int i = 0; i < provinceResources.size(); i++) {
						if (BaseApp.ipInfo != null && BaseApp.ipInfo.getRet() != null) {
							if (provinceResources.get(i).getS_city().equals(BaseApp.ipInfo.getRet().getC_city())) {
								cityResources.add(provinceResources.get(i));
							}
						}
					}
					if (cityResources.size() > 0) {
						for (int i = 0; i < cityResources.size(); i++) {
							// No null check on ipInfo here, because cityResources can only be
							// non-empty if the check inside the city loop passed.
							if (cityResources.get(i).getS_county().equals(BaseApp.ipInfo.getRet().getC_county())) {
								countyResources.add(cityResources.get(i));
							}
						}
						if (countyResources.size() > 0) {
							return countyResources.get(countyResources.size() >= 2 ? 1 : 0);
						}else{
							return cityResources.get(cityResources.size() >= 2 ? 1 : 0);
						}
					}else{
						return provinceResources.get(provinceResources.size() >= 2 ? 1 : 0);
					}
				}else{
					return operatorResources.get(operatorResources.size() >= 2 ? 1 : 0);
				}
			}else if(provinces.get(0).getResources().size() > 0){
				return provinces.get(0).getResources().get(provinces.get(0).getResources().size() >= 2 ? 1 : 0);
			}
		}
		return null;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BroadbandAccessEvent event) {
		// Failed events are ignored, so the earlier list and the shown name stay in place.
		if (event.isSuccess()) {
			accessRsp = event.getResponse();
			provinces = event.getResponse().getRet().getDatas();
			// The adapter is built after provinces is reassigned, so getCount and getView read the
			// new list.
			final ProvinceListAdapter adapter = new ProvinceListAdapter();
			lvList.setAdapter(adapter);
			if ((boolean) SharedPrefsUtils.getPreference(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_DEFAULT_KEY, false)) {
				// If the box was unticked, this setChecked fires the listener, which already picks
				// and saves. The block below repeats that work so the name and the saved server
				// are also set when the box was already ticked and no listener ran.
				cbSelect.setChecked(true);
				final Resource selectedResource = pickResource(provinces);
				if (selectedResource != null) {
					tvSelectServer.setText(selectedResource.getS_name());
					try {
						if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
							SharedPrefsUtils.putSerializable(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_WIFI_KEY, selectedResource);
						} else {
							SharedPrefsUtils.putSerializable(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_MOBILE_KEY, selectedResource);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					tvSelectServer.setText("");
				}
			} else {
				// With the flag off, the screen shows the server saved for the current network
				// type, when there is one.
				cbSelect.setChecked(false);
				Resource selectedResource = null;
				if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
					selectedResource = SharedPrefsUtils.getSerializable(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_WIFI_KEY);
				} else {
					selectedResource = SharedPrefsUtils.getSerializable(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_MOBILE_KEY);
				}
				if (selectedResource != null) {
					// A saved server that is no longer in the new list is replaced by an automatic
					// pick for display only. Its key is removed, and the pick is not saved.
					if (!isSavedResource(selectedResource)) {
						selectedResource = pickResource(provinces);
						if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
							SharedPrefsUtils.removePreference(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_WIFI_KEY);
						} else {
							SharedPrefsUtils.removePreference(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_MOBILE_KEY);
						}
					}
					if (selectedResource != null) {
						tvSelectServer.setText(selectedResource.getS_name());
					}else{
						tvSelectServer.setText("");
					}
				} else {
					// Nothing has been saved for this network type, so an automatic pick is shown
					// but not stored.
					Resource pickedResource = pickResource(provinces);
					if (pickedResource != null) {
						tvSelectServer.setText(pickedResource.getS_name());
					}else{
						tvSelectServer.setText("");
					}
				}
			}
		}
	}
	
	/*
	* 判断保存的服务器是否仍在当前服务器列表中，在则返回true，否则返回false
	* */
	public boolean isSavedResource(Resource savedResource) {
		// Equality is by Gson's JSON form of the whole object, so a server whose fields differ in
		// any way counts as absent. Returns false while provinces is null.
		String savedJson = new Gson().toJson(savedResource);
		Log.i("test", "nowResource = " + savedJson);
		Gson gson = new Gson();
		if (provinces != null) {
			for (int i = 0; i < provinces.size(); i++) {
				for (int j = 0; j < provinces.get(i).getResources().size(); j++) {
					final String candidateJson = gson.toJson(provinces.get(i).getResources().get(j));
					if (savedJson.equals(candidateJson)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// 省份列表适配器
	private class ProvinceListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Relies on provinces being non-null, which holds because the adapter is set only
			// after onEvent assigns it.
			return provinces.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			return provinces.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; its text, city adapter and listeners are
			// reassigned below for the current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(ServerSettingActivity.this).inflate(R.layout.item_server_list,
				                null);
			}
			final ImageView ivExpand = convertView.findViewById(R.id.iv_expand);
			TextView tvProvinceName = convertView.findViewById(R.id.tv_province);
			final MyListView lvCityList = convertView.findViewById(R.id.lv_city_list);
			tvProvinceName.setText(provinces.get(position).getProvince());
			// A new city adapter is made on every getView, fixed to this row's province index.
			CityListAdapter cityListAdapter = new CityListAdapter(position);
			lvCityList.setAdapter(cityListAdapter);
			lvCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int resourcePosition, long id) {
					// position is the province row and resourcePosition the server within it. Choosing by
					// hand unchecks the box, which turns auto selection off.
					tvSelectServer.setText(provinces.get(position).getResources().get(resourcePosition).getS_name());
					// If the box was ticked, this fires its listener with false, which writes the
					// flag false; the next line writes the same value again.
					cbSelect.setChecked(false);
					SharedPrefsUtils.putPreference(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_DEFAULT_KEY, false);
					try {
						if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
							SharedPrefsUtils.putSerializable(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_WIFI_KEY, provinces.get(position).getResources().get(resourcePosition));
						} else {
							SharedPrefsUtils.putSerializable(ServerSettingActivity.this, SYSTEM_INFO_CACHE_KEY, SELECTED_SERVER_MOBILE_KEY, provinces.get(position).getResources().get(resourcePosition));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// Whether a row is expanded is kept only in the city list's visibility, and the arrow
			// image is switched to match.
			ivExpand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lvCityList.getVisibility() == View.VISIBLE) {
						lvCityList.setVisibility(View.GONE);
						ivExpand.setImageResource(R.drawable.system_down);
					} else {
						lvCityList.setVisibility(View.VISIBLE);
						ivExpand.setImageResource(R.drawable.system_up);
					}
				}
			});
			return convertView;
		}
	}
	
	// 城市列表适配器
	private class CityListAdapter extends BaseAdapter {
		/**
		 * This fixes which province's resources the adapter lists. resourcePosition indexes within that
		 * province.
		 */
		private int provincePosition;
		
		
		public CityListAdapter(int provincePosition){
			this.provincePosition  = provincePosition;
		}
		
		@Override
		public int getCount() {
			// Counts the servers of the fixed province, so the city list shows one row per server
			// rather than per city.
			return provinces.get(provincePosition).getResources().size();
		}
		
		@Override
		public Object getItem(int resourcePosition) {
			
			return provinces.get(provincePosition).getResources().get(resourcePosition);
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public View getView(int resourcePosition, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(ServerSettingActivity.this).inflate(R.layout.item_city_list, null);
			}
			TextView tvCityName = view.findViewById(R.id.tv_city_name);
			// Each row shows the server name taken from the fixed province's list at
			// resourcePosition.
			tvCityName.setText(provinces.get(provincePosition).getResources().get(resourcePosition).getS_name());
			return view;
		}
	}

}
