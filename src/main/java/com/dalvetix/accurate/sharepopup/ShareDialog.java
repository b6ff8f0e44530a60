/*
 * Builds a share sheet anchored to the bottom of an activity and shows it. Three option views
 * report indices 0, 1 and 2 to a callback, and a cancel button dismisses the sheet. show inflates
 * the layout and stores the sliding container and the item list in fields. It then shows the
 * dialog and only afterwards starts two animations that read those fields: a small bounce of the
 * container and a staggered rise of each list item.
 */
package com.dalvetix.accurate.sharepopup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvetix.accurate.R;

public class ShareDialog {

    /**
     * Reassigned on every show call; the click lambdas read this field when tapped, so they act on
     * the dialog from the latest show.
     */
    private Dialog dialog;
    private View rootView;
    private RelativeLayout slideLayout;
    private LinearLayout itemListLayout;
    /**
     * Milliseconds for the container bounce and for each item's rise; items also start 100 ms
     * apart on top of this.
     */
    private int animDuration = 500;

    public void show(Activity activity, final ShareCallback callback) {

        dialog = new Dialog(activity, R.style.MyDialogStyle);
        // Inflated without a parent, so layout params declared on the layout's root are not
        // applied; the width is set on the window instead.
        rootView = LayoutInflater.from(activity)
                .inflate(R.layout.pop_share, null);

        itemListLayout = rootView.findViewById(R.id.popListView);
        slideLayout = rootView.findViewById(R.id.ll_up);

        rootView.findViewById(R.id.btn_cancel)
                .setOnClickListener(v -> dialog.dismiss());

        // Option taps do not dismiss the sheet; the callback receives the dialog and decides what
        // to do with it.
        rootView.findViewById(R.id.ll_share_wx)
                .setOnClickListener(v -> callback.onShareSelected(dialog, 0));

        rootView.findViewById(R.id.ll_share_wx_wechat_moments)
                .setOnClickListener(v -> callback.onShareSelected(dialog, 1));

        rootView.findViewById(R.id.ll_share_paste)
                .setOnClickListener(v -> callback.onShareSelected(dialog, 2));

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // Screen width in pixels minus 40, so 1080 becomes 1040; the params object returned by
            // getAttributes is edited directly.
            params.width = getScreenWidth(activity) - 40;
            window.setWindowAnimations(R.style.AnimUp);
        }

        dialog.show();
        animateSlideUp();
        animateItems();
    }

    private int getScreenWidth(Context context) {
        return context.getResources()
                .getDisplayMetrics().widthPixels;
    }

    // 上滑动画
    private void animateSlideUp() {
        // Keyframes 1, 0, 1 make the container sink and return: progress 0.5 gives (1 - 0.5) * 20
        // = 10 px down, and progress 0 gives the full 20 px.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f, 1f);
        animator.setDuration(animDuration);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                slideLayout.setTranslationY((1f - progress) * 20f);

            }
        });
        animator.start();
    }

    // 列表错峰弹出动画
    private void animateItems() {

        int count = itemListLayout.getChildCount();
        long delay = 0;

        // 先隐藏
        for (int i = 0; i < count; i++) {
            View child = itemListLayout.getChildAt(i);
            child.setTranslationY(600f);
            child.setAlpha(0f);
        }

        // 弹出
        for (int i = 0; i < count; i++) {
            final View child = itemListLayout.getChildAt(i);

            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(animDuration);
            animator.setInterpolator(new OvershootInterpolator());

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // Progress 1 puts the item 600 px down and transparent, and 0 puts it at rest
                    // and opaque; the overshoot carries progress below 0 near the end, lifting the
                    // item briefly above rest.
                    child.setTranslationY(600f * progress);
                    child.setAlpha(1f - progress);

                }
            });

            // Delays grow by 100 ms per child: with three children they start at 0, 100 and 200
            // ms, and the last one ends at 700 ms.
            animator.setStartDelay(delay);
            animator.start();

            delay += 100;
        }
    }
}
