/*
 * Shows a dialog with a tree of areas for one task and passes the tapped area to a listener.
 * onCreateDialog inflates the tree view, asks the session state whether a task filter is active,
 * loads the matching area list into the tree, and wraps it in an alert dialog that has only a
 * cancel button. Tapping an area looks it up by id through AreaService, reports it and closes the
 * dialog. The next-level control only moves the tree one level deeper.
 */
package cn.nordalix.measure.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.TaskFilterManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.ui.adapter.AreaAdapter;
import cn.nordalix.measure.widget.treeview.SelectAreaTreeView;

import java.util.List;

/**
 * 区域选择对话框
 */
public class SelectAreaDialogFragment extends DialogFragment {

    /**
     * The area list is chosen per session task filter: with no task filter, or one that keeps every
     * area, the tree shows TaskManager's areas of taskId; otherwise only the areas the filter
     * keeps.
     */
    private AlertDialog dialog;
    private SelectAreaTreeView treeView;
    private long taskId;
    private OnAreaSelectListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.fragment_dialog_select_area, null);
        treeView = (SelectAreaTreeView) contentView.findViewById(R.id.task_area_tree_view);

        List<Area> areas;
        // The filter id is read each time the dialog is built, so a filter changed between two
        // showings takes effect on the next one.
        Long taskFilterId = SessionState.getInstance().getTaskFilterId();
        if (taskFilterId == null || TaskFilterManager.getInstance().isKeepAllArea(taskFilterId)) {
            areas = TaskManager.getInstance().getAreas(taskId);
        } else {
            areas = TaskFilterManager.getInstance().getKeepAreas(taskFilterId.longValue());
        }
        treeView.loadAreas(areas, new AreaAdapter.AreaClickListener() {
            @Override
            public void onAreaClick(Long id) {
                // The click carries only an id, so the full Area is loaded again before it reaches
                // the listener; with no listener set, the dialog still closes.
                Area area = AreaService.getInstance().getArea(id.longValue());
                if (listener != null) {
                    listener.onAreaSelected(area);
                }
                dismiss();
            }

            @Override
            public void onNextLevelClick(int index) {
                // Opening a child level keeps the dialog open; only a tap on an area itself ends
                // the selection.
                treeView.onItemSelected(index);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setView(contentView);

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog without telling the listener.
                dialog.dismiss();
            }
        });

        dialog = builder.create();

        return dialog;
    }

    public interface OnAreaSelectListener {
        void onAreaSelected(Area area);
    }
}
