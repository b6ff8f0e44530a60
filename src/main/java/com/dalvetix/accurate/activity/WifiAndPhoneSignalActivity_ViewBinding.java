/*
 * Fills WifiAndPhoneSignalActivity's ivBack and tvTitle from views under a source view, and sends
 * back-button taps to onViewClicked through a DebouncingOnClickListener. unbind clears both fields
 * and that listener, and it may run only once.
 */
package com.dalvetix.accurate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

public class WifiAndPhoneSignalActivity_ViewBinding implements Unbinder {
    private WifiAndPhoneSignalActivity target;

    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View ivBackView;

    @UiThread
    public WifiAndPhoneSignalActivity_ViewBinding(final WifiAndPhoneSignalActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing, and the description text goes into that error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WifiAndPhoneSignalActivity target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
