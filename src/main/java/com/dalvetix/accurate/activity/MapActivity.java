/*
 * Shows the position from the location extra as four labelled text lines: longitude, latitude,
 * accuracy radius and address. Nothing is written when the extra is absent.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.StatusBarUtil;

/**
 * Shows the location handed over in the extra "location" as plain text (no map is drawn).
 */
public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarStyle(this);
        setContentView(R.layout.activity_map);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra leaves the layout's default text in place.
        BDLocation location = getIntent().getParcelableExtra("location");
        if (location != null) {
            // A null address becomes an empty string, so the last line shows just the label
            // followed by ": " instead of the word null.
            String addr = location.getAddrStr() == null ? "" : location.getAddrStr();
            ((TextView) findViewById(R.id.tv_location)).setText(getString(R.string.shell_longitude) + ": " + location.getLongitude()
                    + "\n" + getString(R.string.shell_latitude) + ": " + location.getLatitude()
                    + "\n" + getString(R.string.shell_accuracy) + ": " + location.getRadius()
                    + "\n" + getString(R.string.shell_address) + ": " + addr);
        }
    }
}
