/*
 * Shows the areas of one task as a tree and opens the area check screen for the area the user
 * picks. The task id is read from the arguments in onCreate, the tree is filled once in
 * onCreateView using the session's task filter, and onAreaSelected passes that same task id and
 * filter on with the chosen area id. Issue-count loads are cancelled whenever the fragment pauses.
 */
package cn.nordalix.measure.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.helper.IssueCountLoader;
import cn.nordalix.measure.ui.activity.biz.AreaCheckActivity;
import cn.nordalix.measure.widget.treeview.TaskAreaTreeView;

import java.util.List;

public class TaskAreaFragment extends BaseFragment implements TaskAreaTreeView.OnAreaSelectedListener {
    /**
     * Read from the "TASK_ID" argument; it stays 0 when the fragment was created without
     * arguments.
     */
    private long taskId;

    private TaskAreaTreeView treeView;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            taskId = arguments.getLong("TASK_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // treeView is assigned in onCreateView, which the fragment lifecycle runs before onResume.
        treeView.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        IssueCountLoader.getInstance().cancelAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the areas loaded only on the first call; later calls return
        // the cached view, so the tree is not rebuilt when the fragment's view is created again.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_task_area, container, false);
            treeView = (TaskAreaTreeView) rootView.findViewById(R.id.task_area_tree_view);

            Long taskFilterId = SessionState.getInstance().getTaskFilterId();
            List<Area> areaList = AreaService.getInstance().getAvailableAreas(taskId, taskFilterId);
            // Only a null result switches to the task's full area list from TaskManager; an empty
            // list is loaded as it is.
            if (areaList == null) {
                treeView.loadAreas(TaskManager.getInstance().getAreas(taskId), this);
            } else {
                treeView.loadAreas(areaList, this);
            }
        }
        return rootView;
    }

    @Override
    public void onAreaSelected(Long areaId) {
        Long taskFilterId = SessionState.getInstance().getTaskFilterId();
        Context context = this.getContext();

        AreaCheckActivity.start(context, taskId, taskFilterId, areaId);
    }
}
