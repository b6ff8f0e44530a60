/*
 * Builds and shows the app's modal dialogs: a privacy agreement prompt, plain and interruptible
 * loading spinners, a reusable task progress dialog and a network error notice. Each method
 * inflates a layout, wires its buttons to a caller callback and shows the dialog; all but the
 * protocol dialog return it so the caller can dismiss it later. None of these dialogs can be
 * closed with the back key, and no button here dismisses its dialog, so closing is always left to
 * the caller. The task dialog keeps its inflated view in static fields and reuses it across calls
 * from the same context.
 */
package com.dalvetix.accurate.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetix.accurate.R;
import com.wang.avi.AVLoadingIndicatorView;

public class DialogHelper {

    /**
     * Both methods receive the dialog so the caller decides whether to dismiss it.
     */
    public interface ProtocolCallback{
        void onAgree(AlertDialog dialog);
        void onRefuse(AlertDialog dialog);
    }

    public static void showProtocolDialog(Activity activity, ProtocolCallback callback){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_protocol, null);
        TextView refuseTv = view.findViewById(R.id.tv_refuse);
        TextView agreeTv = view.findViewById(R.id.tv_agree);
        TextView descTv = view.findViewById(R.id.tv_content);
        String policy = activity.getResources().getString(R.string.content_of_privacy_agreement);
        // A fixed suffix is appended to the resource text; LinkMovementMethod lets any clickable
        // spans in the text respond to taps.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(policy + "隐私政策");
        descTv.setMovementMethod(LinkMovementMethod.getInstance());
        descTv.setText(spannableString);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(view);
        // An empty BitmapDrawable replaces the default window background, so only the inflated
        // layout's own background is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Touches outside and the back key are both ignored, so the user must pick agree or
        // refuse.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAgree(alertDialog);
            }
        });
        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onRefuse(alertDialog);
            }
        });
        // Showing is skipped when the activity is finishing, since a dialog cannot attach to a
        // window that is going away.
        if (!activity.isFinishing() && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Non-cancelable spinner; the caller must keep the returned dialog and dismiss it.
     */
    public static Dialog showLoadingDialog(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_loading_dialog, null);
        TextView tipsTextView = view.findViewById(R.id.id_tv_loading_dialog_text);
        AVLoadingIndicatorView loadingView = view.findViewById(R.id.AVLoadingIndicatorView);
        tipsTextView.setText(text);
        Dialog dialog = new Dialog(context,R.style.loading_dialog_style);
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
        loadingView.show();
        return dialog;
    }

    public interface BreakCallback{
        void onBreak();
    }

    /**
     * Same layout and setup as showLoadingDialog but with the break button shown. Pressing it
     * swaps the text to an interrupting message and calls onBreak; it does not dismiss the dialog.
     */
    public static Dialog showCancelableLoadingDialog(Context context, String text,BreakCallback breakCallback){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_loading_dialog, null);
        TextView tipsTextView = view.findViewById(R.id.id_tv_loading_dialog_text);
        Button breakButton = view.findViewById(R.id.btn_break);
        breakButton.setVisibility(View.VISIBLE);
        breakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsTextView.setText("正在中断...");
                breakCallback.onBreak();
            }
        });
        AVLoadingIndicatorView loadingView = view.findViewById(R.id.AVLoadingIndicatorView);
        tipsTextView.setText(text);
        Dialog dialog = new Dialog(context,R.style.loading_dialog_style);
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
        loadingView.show();
        return dialog;
    }

    /**
     * Cache for showTaskLoadingDialog: the hash of the context that built the view, and the view
     * itself, whose tag holds the TaskDialogHolder with its Dialog.
     */
    private static int contextHash;
    private static View taskDialogView;

    public static Dialog showTaskLoadingDialog(Context context, String text, String subtaskName, String taskType, String resourceClass, int maxCount, int progress, final BreakCallback breakCallback) {
        TaskDialogHolder holder = null;
        // A new view and Dialog are built on first use or when the context's hashCode differs from
        // the cached one; otherwise the cached holder is reused, so repeated progress updates from
        // one activity refresh the same dialog instead of stacking new ones.
        if(taskDialogView == null || contextHash != context.hashCode()) {
            contextHash = context.hashCode();
            LayoutInflater inflater = LayoutInflater.from(context);
            taskDialogView = inflater.inflate(R.layout.layout_loading_dialog_all_test_task, null);
            holder = new TaskDialogHolder();
            holder.messageText = taskDialogView.findViewById(R.id.id_tv_loading_dialog_text);
            holder.subtaskName = taskDialogView.findViewById(R.id.tv_subtask_name);
            holder.taskType = taskDialogView.findViewById(R.id.tv_task_type);
            holder.resourceClass = taskDialogView.findViewById(R.id.tv_resource_class);
            holder.progressBar = taskDialogView.findViewById(R.id.pb_loading);
            holder.progressText = taskDialogView.findViewById(R.id.tv_progress);
            holder.breakButton = taskDialogView.findViewById(R.id.btn_break);
            holder.breakButton.setVisibility(View.VISIBLE);
            holder.dialog = new Dialog(context,R.style.loading_dialog_style);
            holder.dialog.setCancelable(false);
            holder.dialog.setContentView(taskDialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            taskDialogView.setTag(holder);
        }else {
            holder = (TaskDialogHolder) taskDialogView.getTag();
        }
        holder.messageText.setText(text);
        holder.subtaskName.setText(subtaskName);
        holder.taskType.setText(taskType);
        holder.resourceClass.setText(resourceClass);
        // Example: progress 3 and maxCount 10 show "3/10" and set the bar to 3 of 10.
        holder.progressText.setText(progress + "/" + maxCount);
        holder.progressBar.setMax(maxCount);
        holder.progressBar.setProgress(progress);
        final TaskDialogHolder finalHolder = holder;
        // The listener is replaced on every call, so the break button always reaches the callback
        // from the latest call.
        holder.breakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.messageText.setText("正在中断...");
                breakCallback.onBreak();
            }
        });
        // The context must be an Activity; any other context fails this cast.
        Activity activity = (Activity) context;
        if (activity != null && !activity.isFinishing()) {
            holder.dialog.show();
        }
        return holder.dialog;
    }

    /**
     * Non-cancelable notice whose confirm button only calls onBreak; the caller dismisses the
     * returned dialog.
     */
    public static Dialog showNetworkErrorDialog(Context context, final BreakCallback breakCallback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_loading_dialog_all_networt_error, null);
        Dialog dialog = new Dialog(context,R.style.loading_dialog_style);
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        Button button = view.findViewById(R.id.btn_determine);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                breakCallback.onBreak();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Keeps the task dialog's views and its Dialog together so later calls can update them without
     * looking the views up again.
     */
    private static class TaskDialogHolder{
        TextView messageText;
        TextView subtaskName;
        TextView taskType;
        TextView resourceClass;
        ProgressBar progressBar;
        TextView progressText;
        Button breakButton;
        Dialog dialog;
    }

}
