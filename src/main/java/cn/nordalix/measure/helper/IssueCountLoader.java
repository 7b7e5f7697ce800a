package cn.nordalix.measure.helper;

import android.os.AsyncTask;
import android.support.annotation.StringRes;
import android.widget.TextView;

import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IssueCountLoader {

    private static IssueCountLoader instance;

    private static final Object lock = new Object();

    private List<CountTextTask> tasks = new ArrayList<>();

    private IssueCountLoader() {
    }

    public static IssueCountLoader getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new IssueCountLoader();
                }
            }
        }
        return instance;
    }

    public void startCount(int id, TextView textView, FilterIssueCondition condition, @StringRes int textRes) {
        CountTextTask task = new CountTextTask(id, textView, condition, textRes);
        task.execute();
        tasks.add(task);
    }

    public void cancelAll() {
        for (CountTextTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }


    private static class CountTextTask extends AsyncTask<Void, Void, Integer> {

        private WeakReference<TextView> viewRef;
        private FilterIssueCondition condition;
        private int stringResId;
        private Integer key;

        CountTextTask(int key, TextView view, FilterIssueCondition condition, int resId) {
            this.key = key;
            this.viewRef = new WeakReference<>(view);
            this.condition = condition.clone();
            this.stringResId = resId;
        }

        private boolean isTargetValid() {
            return !isCancelled() && viewRef.get() != null
                    && ObjectUtils.isEqual(viewRef.get().getTag(), key);
        }

        @Override
        protected void onPreExecute() {
            if (isTargetValid()) {
                TextView textView = viewRef.get();
                textView.setText(textView.getResources().getString(stringResId, "..."));
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            if (!isTargetValid()) {
                return 0;
            }
            return IssueManager2.getInstance().countIssues(condition);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (isTargetValid()) {
                TextView textView = viewRef.get();
                textView.setText(textView.getResources().getString(stringResId, integer.toString()));
            }
        }
    }

}
