/*
 * Shows the "RESULT" list through an inner BaseAdapter, and replaces the heading with the "title"
 * extra when that extra is non-empty. Each row shows the site logo loaded by Glide with a
 * placeholder, plus the name and the code. It also shows the DNS, first-screen and first-page
 * times in ms, the download rate per second and the server IP. An arrow on each row opens or
 * closes its detail panel.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoto.BaseApp;
import com.lannoto.test.bean.PageTestResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.DataFormatUtil;
import com.dalvetix.accurate.util.StatusBarUtil;

import java.util.List;

/**
 * Lists the PageTestResult items passed in "RESULT". WebPlayActivity has already saved and
 * uploaded them; a stored report from TaskActivity is only shown.
 */
public class WebTestResultActivity extends Activity {
    private ImageView ivBack;
    private ListView listView;
    /**
     * Kept for Glide.with, which ties the logo loads to this activity's lifecycle.
     */
    private Context mContext;
    List<PageTestResult> results;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_result);
        StatusBarUtil.applyStatusBarStyle(this);
        mContext = this;
        listView = findViewById(R.id.lv_result);
        ivBack = findViewById(R.id.iv_back);
        // getString gives null when no title was passed, and TextUtils.isEmpty treats null as
        // empty, so the layout's own title stays.
        String webTitle = getIntent().getExtras().getString("title");
        if (!TextUtils.isEmpty(webTitle)) ((TextView) findViewById(R.id.tv_title)).setText(webTitle);
        results = (List<PageTestResult>) getIntent().getSerializableExtra("RESULT");
        listView.setAdapter(new ResultAdapter());

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the outer results field directly, so that list must be set before the adapter is
     * attached. The row position doubles as the item id.
     */
    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view, including the panel's visibility and the arrow, is
            // set again on each call, not only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(BaseApp.getInstance()).inflate(R.layout.item_web_result, null);
            }
            TextView tvName = convertView.findViewById(R.id.tv_name);
            final LinearLayout llInfo = convertView.findViewById(R.id.ll_info);
            ImageView ivLogo = convertView.findViewById(R.id.iv_logo);
            final ImageView ivExpand = convertView.findViewById(R.id.iv_expand);
            TextView tvCode = convertView.findViewById(R.id.tv_code);
            TextView tvReleaseDns = convertView.findViewById(R.id.tv_release_dns_time);
            TextView tvFirstScreen = convertView.findViewById(R.id.tv_first_screen);
            TextView tvFirstPage = convertView.findViewById(R.id.tv_first_page);
            TextView tvSvgRate = convertView.findViewById(R.id.tv_svg_rate);
            TextView tvServerIp = convertView.findViewById(R.id.tv_server_ip);
            PageTestResult result = results.get(position);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.logo_test);
            Glide.with(mContext)
                    .load(result.s_logo)
                    .apply(requestOptions)
                    .into(ivLogo);
            tvName.setText(result.s_name);
            // The code is turned into a String first so that the text overload of setText is used,
            // not the one that takes a resource id.
            tvCode.setText("" + result.getCode());

            tvReleaseDns.setText(result.getDns_time() + "ms");
            tvFirstScreen.setText(result.getScreen_rsp_time() + "ms");
            tvFirstPage.setText(result.getPage_rsp_time() + "ms");
            tvSvgRate.setText(DataFormatUtil.formatBytes(result.getPage_down_rate()) + "/s");
            tvServerIp.setText(result.s_ip);

            // A new listener is set on each bind and captures this row's panel and arrow, so a tap
            // toggles only its own row. The arrow shows up while the panel is open and down while
            // it is closed.
            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (llInfo.getVisibility() == View.VISIBLE) {
                        llInfo.setVisibility(View.GONE);
                        ivExpand.setImageResource(R.drawable.down);
                    } else {
                        llInfo.setVisibility(View.VISIBLE);
                        ivExpand.setImageResource(R.drawable.up);
                    }
                }
            });

            // Every bind resets the default, where only the first row starts open. A row the user
            // opened or closed goes back to this default after it is scrolled away and bound
            // again.
            if (position == 0) {
                llInfo.setVisibility(View.VISIBLE);
                ivExpand.setImageResource(R.drawable.up);
            } else {
                llInfo.setVisibility(View.GONE);
                ivExpand.setImageResource(R.drawable.down);
            }
            return convertView;
        }
    }

}
