/*
 * Loads a server list of test packages for the device's region and operator, counts the locally
 * stored results for every task on a background thread, and shows each package as an expandable
 * group whose children are a header row followed by one row per task. The list `datas` is shared
 * by the network callback, the two EventBus subscribers and `TaskAdapter`. Its contents are
 * replaced in place, so the adapter keeps reading the same list by position. Pull-to-refresh calls
 * `loadTasks` again. Row buttons hand a package, or a task index within it, to a `TaskRunner`. The
 * report button re-reads the stored results and opens a result screen chosen by task type.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoto.BaseApp;
import com.lannoto.dao.entity.PageTestResult;
import com.lannoto.dao.entity.WebDownLoadResult;
import com.lannoto.dao.entity.WebVideoResult;
import com.lannoto.dao.entity.NetworkTestResult;
import com.lannoto.dao.entity.PingTestResult;
import com.lannoto.dao.service.BroadbandAccessResultService;
import com.lannoto.dao.service.PingResultService;
import com.lannoto.dao.service.WebBrowseResultService;
import com.lannoto.dao.service.WebDownLoadResultService;
import com.lannoto.dao.service.WebVideoResultService;
import com.lannoto.log.BoxLogger;
import com.lannoto.net.http.api.ApiManager;
import com.lannoto.net.http.entity.CheckAndDownTestPackageRspBean;
import com.lannoto.net.http.entity.CheckTestPackageReqBean;
import com.lannoto.util.DeviceInfo;
import com.lannoto.util.NetworkType;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.TaskRunner;
import com.dalvetix.accurate.util.DialogHelper;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.xingyi.elonggradletaskdemo.widget.SExpandableListView;

import observer.ApiObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with EventBus for its whole lifetime. It receives Long status codes, which may
 * raise a network-error dialog, and `TaskEvent`s, which recount the stored results of a single
 * task.
 */
public class TaskActivity extends Activity {
    private Context context;
    /**
     * Backing list for the adapter: each element is one group, and its pack's tasks become the
     * group's children. It is cleared and refilled rather than reassigned, so the adapter, which
     * reads it directly, never needs a new reference.
     */
    private List<CheckAndDownTestPackageRspBean.Data> datas;
    private TaskAdapter adapter;
    private SExpandableListView taskList;
    private ImageView backButton;
    /**
     * Holds the most recently started runner; every button press replaces it with a new instance.
     */
    private TaskRunner taskRunner;
    private Dialog dialog;
    /**
     * Guards against stacking network-error dialogs. It is set before the dialog is shown and
     * cleared only by the dialog's break callback.
     */
    private boolean dialogShowing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarStyle(TaskActivity.this);
        setContentView(R.layout.activity_task);
        context = this;
        // Paired with the unregister in `onDestroy`; both `@Subscribe` methods receive events only
        // between these two calls.
        EventBus.getDefault().register(this);
        taskList = findViewById(R.id.lv_task);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list must exist before the adapter is attached, because `getGroupCount` reads
        // `datas.size()`; until the first load finishes the view shows zero groups.
        datas = new ArrayList<>();
        adapter = new TaskAdapter();
        taskList.setAdapter(adapter);
        taskList.setLoadingMoreEnabled(false);// 设置不需要加载更多
        taskList.setPullRefreshEnabled(true);//设置需要下拉刷新
        // Pull-to-refresh reloads the whole list. Load-more is disabled above, so `onLoadMore` is
        // left empty.
        taskList.setmLoadingListener(new SExpandableListView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTasks();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Returning false leaves the click to the list itself, so tapping a package header expands
        // or collapses it in the default way.
        taskList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        // Initial load. Each response path (error, success, non-zero status) ends the refresh
        // indicator itself.
        loadTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared after unregistering, so no subscriber method runs afterwards with this
        // reference.
        context = null;
    }

    /**
     * Builds a `CheckTestPackageReqBean` from the cached IP info and sends it through
     * `ApiManager`. The observer below updates `datas` and the list view from whichever callback
     * fires. It can run repeatedly through pull-to-refresh; each successful response replaces all
     * groups.
     */
    private void loadTasks() {
        CheckTestPackageReqBean packageReqBean = new CheckTestPackageReqBean();
        // The package id list is sent empty; only the location and operator fields vary between
        // calls.
        List<String> pids = new ArrayList<>();
        packageReqBean.setP_ids(pids);
        // Each location field falls back to an empty string, or to 0 for the operator, when
        // `BaseApp.ipInfo` is null, so a request is still sent before IP info exists.
        String city = BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city();
        String county = BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county();
        int operator = BaseApp.ipInfo == null ? 0 : BaseApp.ipInfo.getRet().getC_operator();
        String province = BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice();
        packageReqBean.setC_city(city);
        packageReqBean.setC_county(county);
        packageReqBean.setC_operator(operator);
        packageReqBean.setC_province(province);
        ApiManager.getInstance().checkAndDownTestPackage(new ApiObserver() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                taskList.refreshComplete();
                taskList.setNoMore(true);
                Toast.makeText(BaseApp.getInstance(), "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((CheckAndDownTestPackageRspBean) o);
            }

            public void handleResponse(final CheckAndDownTestPackageRspBean response) {
                // Status 0 is the only value handled as success; every other status falls to the
                // branch that empties the list.
                if (response.getRet().getStatus() == 0) {
                    // The counting runs against the response's own task objects, which are not yet
                    // in `datas`. While the database is queried off the main thread, the adapter
                    // keeps drawing the previous list, and the new one appears only once every
                    // `checkNum` is filled.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] objects) {
                            for (CheckAndDownTestPackageRspBean.Data data : response.getRet().getTasks_data()) {
                                for (CheckAndDownTestPackageRspBean.Task task : data.getPack().getTasks()) {
                                    // The type picks the result store to count: 1 broadband
                                    // access, 2 web browse, 3 web video, 4 web download, 5 ping. A
                                    // null query result counts as 0. Any other type keeps whatever
                                    // `checkNum` the task arrived with.
                                    switch (task.getType()) {
                                        case 1:
                                            List<NetworkTestResult> networkTestResultList = BroadbandAccessResultService.queryByTaskId(task.getTask_id());
                                            if (networkTestResultList == null) {
                                                task.setCheckNum(0);
                                            } else {
                                                task.setCheckNum(networkTestResultList.size());
                                            }
                                            break;
                                        case 2:
                                            List<PageTestResult> webBrowseResultList = WebBrowseResultService.queryByTaskId(task.getTask_id());
                                            if (webBrowseResultList == null) {
                                                task.setCheckNum(0);
                                            } else {
                                                task.setCheckNum(webBrowseResultList.size());
                                            }
                                            break;
                                        case 3:
                                            List<WebVideoResult> webVideoResultList = WebVideoResultService.queryByTaskId(task.getTask_id());
                                            if (webVideoResultList == null) {
                                                task.setCheckNum(0);
                                            } else {
                                                task.setCheckNum(webVideoResultList.size());
                                            }
                                            break;
                                        case 4:
                                            List<WebDownLoadResult> webDownTestResultList = WebDownLoadResultService.queryByTaskId(task.getTask_id());
                                            if (webDownTestResultList == null) {
                                                task.setCheckNum(0);
                                            } else {
                                                task.setCheckNum(webDownTestResultList.size());
                                            }
                                            break;
                                        case 5:
                                            List<PingTestResult> pingTestResultList = PingResultService.queryByTaskId(task.getTask_id());
                                            if (pingTestResultList == null) {
                                                task.setCheckNum(0);
                                            } else {
                                                task.setCheckNum(pingTestResultList.size());
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            datas.clear();
                            datas.addAll(response.getRet().getTasks_data());
                            // Rebuilds and attaches an adapter only when none is set; otherwise
                            // the existing one is told that the list contents changed.
                            if (adapter == null) {
                                adapter = new TaskAdapter();
                                taskList.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Called on every path through the observer so the pull-to-refresh
                            // header always returns to idle.
                            taskList.refreshComplete();
                            taskList.setNoMore(true);
                        }
                    }.execute();

                } else {
                    // A non-zero status empties the view, unlike the error path, which keeps the
                    // old groups.
                    taskList.refreshComplete();
                    taskList.setNoMore(true);
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }, packageReqBean);
    }

    /**
     * Shows the network-error dialog only when three conditions hold: the device reports no
     * connection, the posted code equals `DeviceInfo.ipErrorCode`, and no dialog from this handler
     * is already showing. Any other Long event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultEvent(Long code) {
        if (!NetworkType.isNetworkConnected(context) && DeviceInfo.ipErrorCode.equals(code) && !dialogShowing) {
            dialogShowing = true;
            // The returned dialog is kept in the field so the callback can dismiss it. Resetting
            // the flag afterwards lets a later matching event show the dialog again.
            dialog = DialogHelper.showNetworkErrorDialog(context, new DialogHelper.BreakCallback() {
                @Override
                public void onBreak() {
                    dialog.dismiss();
                    dialogShowing = false;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultEvent(TaskEvent event) {
        for (CheckAndDownTestPackageRspBean.Data data : datas) {
            for (CheckAndDownTestPackageRspBean.Task task : data.getPack().getTasks()) {
                if (task.getTask_id().equals(event.taskId)) {
                    // Same type-to-store mapping as the background count in `loadTasks`; a null
                    // query result sets the count to 0 and an unknown type leaves it unchanged.
                    switch (task.getType()) {
                        case 1:
                            List<NetworkTestResult> networkTestResultList = BroadbandAccessResultService.queryByTaskId(task.getTask_id());
                            if (networkTestResultList == null) {
                                task.setCheckNum(0);
                            } else {
                                task.setCheckNum(networkTestResultList.size());
                            }
                            break;
                        case 2:
                            List<PageTestResult> webBrowseResultList = WebBrowseResultService.queryByTaskId(task.getTask_id());
                            if (webBrowseResultList == null) {
                                task.setCheckNum(0);
                            } else {
                                task.setCheckNum(webBrowseResultList.size());
                            }
                            break;
                        case 3:
                            List<WebVideoResult> webVideoResultList = WebVideoResultService.queryByTaskId(task.getTask_id());
                            if (webVideoResultList == null) {
                                task.setCheckNum(0);
                            } else {
                                task.setCheckNum(webVideoResultList.size());
                            }
                            break;
                        case 4:
                            List<WebDownLoadResult> webDownTestResultList = WebDownLoadResultService.queryByTaskId(task.getTask_id());
                            if (webDownTestResultList == null) {
                                task.setCheckNum(0);
                            } else {
                                task.setCheckNum(webDownTestResultList.size());
                            }
                            break;
                        case 5:
                            List<PingTestResult> pingTestResultList = PingResultService.queryByTaskId(task.getTask_id());
                            if (pingTestResultList == null) {
                                task.setCheckNum(0);
                            } else {
                                task.setCheckNum(pingTestResultList.size());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        }
        // Notifies even when no task matched, which redraws every visible row so the report labels
        // show the current `checkNum`.
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps `datas` onto an expandable list. Group i is package i. Child 0 of every group is the
     * header row, and child n is task n-1 of that package. Rows read `datas` directly by position
     * instead of going through `getGroup` or `getChild`.
     */
    private class TaskAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // one extra child for the header row
            return datas.get(groupPosition).getPack().getTasks().size() + 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns null; the view methods index `datas` themselves, so no group object is
            // needed.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for the same reason: child views look up the task from `datas` with
            // `childPosition - 1`.
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            BoxLogger.debug("getChildId");
            // Id equals the group count times the group position plus the child position. Example:
            // with 3 groups, group 1 child 2 gets 3*1+2 = 5.
            return datas.size() * groupPosition + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // False tells the list not to rely on these ids to keep rows across data changes.
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskActivity.this).inflate(R.layout.item_task, parent, false);
            }
            TextView name = convertView.findViewById(R.id.tv_name);
            TextView des = convertView.findViewById(R.id.tv_des);
            TextView start = convertView.findViewById(R.id.tv_start_time);
            TextView end = convertView.findViewById(R.id.tv_end_time);
            TextView allRun = convertView.findViewById(R.id.btn_all_run);
            allRun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts with task index 0 of the package and calls `runAll`, unlike the
                    // per-task button, which passes the row's own index and calls `run`.
                    taskRunner = new TaskRunner(context, datas.get(groupPosition).getPack(), 0);
                    taskRunner.runAll();
                }
            });
            name.setText(datas.get(groupPosition).getPack().getName());
            des.setText(datas.get(groupPosition).getPack().getDes());
            start.setText(datas.get(groupPosition).getPack().getStart_time());
            end.setText(datas.get(groupPosition).getPack().getEnd_time());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskActivity.this).inflate(R.layout.item_report, parent, false);
            }
            LinearLayout header = convertView.findViewById(R.id.ll_header);
            LinearLayout task = convertView.findViewById(R.id.ll_task);
            if (0 == childPosition) { // 表头
                header.setVisibility(View.VISIBLE);
                task.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.GONE);
                task.setVisibility(View.VISIBLE);
                TextView taskName = convertView.findViewById(R.id.tv_name);
                TextView taskType = convertView.findViewById(R.id.tv_type);
                TextView taskCategory = convertView.findViewById(R.id.tv_category);
                Button runTest = convertView.findViewById(R.id.btn_run);
                Button report = convertView.findViewById(R.id.btn_report);
                // The header takes child position 0, so child 1 shows task 0 and child n shows
                // task n-1; every lookup in this branch uses the same offset.
                taskName.setText(datas.get(groupPosition).getPack().getTasks().get(childPosition - 1).getS_name());
                String type = "";
                // Turns type codes 1–5 into display labels; any other code leaves the label empty.
                switch (datas.get(groupPosition).getPack().getTasks().get(childPosition - 1).getType()) {
                    case 1:
                        type = "网络测速";
                        break;
                    case 2:
                        type = "网页浏览";
                        break;
                    case 3:
                        type = "网络视频";
                        break;
                    case 5:
                        type = "Tcping";
                        break;
                    case 4:
                        type = "文件下载";
                        break;
                    default:
                        break;
                }
                taskType.setText(type);
                taskCategory.setText(datas.get(groupPosition).getPack().getTasks().get(childPosition - 1).getS_category());
                runTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only the task at this row's index within its package.
                        taskRunner = new TaskRunner(context, datas.get(groupPosition).getPack(), childPosition - 1);
                        taskRunner.run();
                    }
                });
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A zero count shows a toast without querying the database. The count
                        // comes from the last full load or the last matching `TaskEvent`.
                        if (datas.get(groupPosition).getPack().getTasks().get(childPosition - 1).getCheckNum() == 0) {
                            Toast.makeText(BaseApp.getInstance(), "暂无报告记录", Toast.LENGTH_LONG).show();
                        } else {
                            // The stored results are re-read here rather than cached, so the
                            // result screen gets whatever the store holds at the moment of the
                            // click.
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    CheckAndDownTestPackageRspBean.Task task = datas.get(groupPosition).getPack().getTasks().get(childPosition - 1);
                                    switch (task.getType()) {
                                        case 1:
                                            List<NetworkTestResult> networkTestResultList = BroadbandAccessResultService.queryByTaskId(task.getTask_id());
                                            // For types 1 and 4 the result screen opens even when
                                            // the query returns null, with an empty list. For
                                            // types 3 and 5 it opens only when the query returns a
                                            // list.
                                            ArrayList<NetworkTestResult> data = new ArrayList<>();
                                            if (networkTestResultList != null) {
                                                data.addAll(networkTestResultList);
                                            }
                                            Intent intent = new Intent(BaseApp.getInstance(), BroadbandAccessLogsActivity.class);
                                            // The broadband and download screens receive their
                                            // data under "INFO"; the browse and video screens use
                                            // "RESULT" together with a "title" extra.
                                            intent.putExtra("INFO", data);
                                            startActivity(intent);
                                            break;
                                        case 2:
                                            List<PageTestResult> webBrowseResultList = WebBrowseResultService.queryByTaskId(task.getTask_id());
                                            Intent webBrowseResultIntent = new Intent(BaseApp.getInstance(), WebTestResultActivity.class);
                                            // Stored PageTestResult rows are copied field by field
                                            // into the test.bean PageTestResult, which is what
                                            // WebTestResultActivity receives under "RESULT".
                                            ArrayList<com.lannoto.test.bean.PageTestResult> webTestResults = new ArrayList<>();
                                            if (webBrowseResultList != null) {
                                                for (PageTestResult result : webBrowseResultList) {
                                                    com.lannoto.test.bean.PageTestResult pageTestResult = new com.lannoto.test.bean.PageTestResult();
                                                    pageTestResult.setCode(result.getCode());
                                                    pageTestResult.setScreen_rsp_time(result.getScreen_rsp_time());
                                                    pageTestResult.setPage_rsp_time(result.getPage_rsp_time());
                                                    pageTestResult.setPage_down_rate(result.getPage_down_rate());
                                                    pageTestResult.setDns_time(result.getDns_time());
                                                    pageTestResult.s_ip = result.getS_ip();
                                                    pageTestResult.s_url = result.getS_url();
                                                    pageTestResult.s_name = result.getS_name();
                                                    pageTestResult.s_logo = result.getS_logo();
                                                    pageTestResult.startTestTime = result.getTest_time();
                                                    webTestResults.add(pageTestResult);
                                                }
                                            }
                                            webBrowseResultIntent.putExtra("title", "网页浏览测试结果");
                                            webBrowseResultIntent.putExtra("RESULT", webTestResults);
                                            startActivity(webBrowseResultIntent);
                                            break;
                                        case 3:
                                            // The video result screen is started only inside the
                                            // non-null branch; a null query opens nothing.
                                            List<WebVideoResult> webVideoResultList;
                                            ArrayList<WebVideoResult> videoResults = new ArrayList<>();
                                            webVideoResultList = WebVideoResultService.queryByTaskId(task.getTask_id());
                                            if (webVideoResultList != null) {
                                                videoResults.addAll(webVideoResultList);
                                                Intent videoIntent = new Intent(BaseApp.getInstance(), VideoTestResultActivity2.class);
                                                videoIntent.putExtra("title", "网络视频测试结果");
                                                videoIntent.putExtra("RESULT", videoResults);
                                                startActivity(videoIntent);
                                            }
                                            break;
                                        case 4:
                                            List<WebDownLoadResult> webDownTestResultList = WebDownLoadResultService.queryByTaskId(task.getTask_id());
                                            ArrayList<WebDownLoadResult> downTestResults = new ArrayList<>();
                                            if (webDownTestResultList != null) {
                                                downTestResults.addAll(webDownTestResultList);
                                            }
                                            Intent downTestResultIntent = new Intent(BaseApp.getInstance(), DowloadFileLogsActivity.class);
                                            downTestResultIntent.putExtra("title", "文件下载测试结果");
                                            downTestResultIntent.putExtra("INFO", downTestResults);
                                            startActivity(downTestResultIntent);
                                            break;
                                        case 5:
                                            List<PingTestResult> pingTestResultList;
                                            ArrayList<PingTestResult> pingTestResults = new ArrayList<>();
                                            // As with video, the ping log screen opens only when
                                            // the query returns a list.
                                            pingTestResultList = PingResultService.queryByTaskId(task.getTask_id());
                                            if (pingTestResultList != null) {
                                                pingTestResults.addAll(pingTestResultList);
                                                Intent pingIntent = new Intent(TaskActivity.this, PingLogsActivity.class);
                                                pingIntent.putExtra("INFO", pingTestResults);
                                                startActivity(pingIntent);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return null;
                                }
                            }.execute();
                        }
                    }
                });
                // The button label embeds the current count; a task with `checkNum` 3 shows 报告（3）.
                // It is rebuilt on every bind, so it follows the notifies above.
                String reportLabel = "报告（" + datas.get(groupPosition).getPack().getTasks().get(childPosition - 1).getCheckNum() + "）";
                report.setText(reportLabel);
            }
            BoxLogger.debug("getChildView groupid=" + groupPosition + "  child=" + childPosition);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; all interaction goes through the buttons inside each row.
            return false;
        }
    }

    /**
     * Event whose `taskId` `resultEvent(TaskEvent)` compares against every loaded task in order to
     * recount that task's stored results.
     */
    public static class TaskEvent {

        public String taskId;
        public int type;
    }
}
