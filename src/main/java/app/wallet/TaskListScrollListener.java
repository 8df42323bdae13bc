/*
 * Scroll listener that logs "task_slide" once, when the first visible row reaches the middle of
 * the task list, and then removes itself.
 */
package app.wallet;

import android.widget.AbsListView;

import com.beldetia.emosdk.EmoSdkManager;

/**
 * 任务列表的滑动监听器
 */
public class TaskListScrollListener implements AbsListView.OnScrollListener {
    public final TaskFragment fragment;

    public TaskListScrollListener(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 20 items it fires when the first visible index reaches 10. With an
        // empty list 0 >= 0 holds, so it fires on the first callback.
        if (firstVisibleItem >= totalItemCount / 2) {
            EmoSdkManager.traceEvent("task_slide");
            // Removing the listener is what keeps the event to a single report.
            this.fragment.taskList.setOnScrollListener(null);
        }
    }
}
