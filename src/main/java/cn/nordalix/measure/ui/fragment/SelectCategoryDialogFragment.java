/*
 * Shows a dialog with a category tree for one task and reports either the chosen category or a
 * cancel to a listener. The task id travels in the fragment arguments. onCreateDialog reads it
 * back, fetches the categories scoped by that task and the session task filter, and loads them
 * into the tree. Selecting a node reports it and dismisses the dialog, and the cancel button calls
 * onCancel and dismisses. Events reach a caller only if it has set a listener through
 * setOnCategorySelectListener.
 */
package cn.nordalix.measure.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.inspectionframework.widget.BaseLevelTreeView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.widget.treeview.TaskCategoryTreeView;

import java.util.List;

/**
 * 分类选择对话框
 */
public class SelectCategoryDialogFragment extends DialogFragment {

    private AlertDialog dialog;
    private TaskCategoryTreeView treeView;
    private long taskId;
    private OnCategorySelectListener listener;

    /**
     * The empty constructor lets the system recreate the fragment; a recreated fragment keeps the
     * arguments that the task-id constructor stored.
     */
    public SelectCategoryDialogFragment() {
    }

    /**
     * The task id is fixed when the fragment is made, and the category scope is read from it
     * and the session task filter each time the dialog is built.
     */
    public SelectCategoryDialogFragment(long taskId) {
        Bundle args = new Bundle();
        args.putLong("TASK_ID", taskId);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Precondition: the fragment was created through the task-id constructor, whose arguments
        // hold TASK_ID. Reading the id here rather than relying on the field means it survives
        // recreation.
        taskId = getArguments().getLong("TASK_ID");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.fragment_dialog_select_category, null);
        treeView = (TaskCategoryTreeView) contentView.findViewById(R.id.task_category_tree_view);

        Long taskFilterId = SessionState.getInstance().getTaskFilterId();
        // The session task filter may be null and is passed on as is; the third scope argument
        // is always null here.
        List<Category> categories = CategoryManager.getInstance().getCategoriesByScope(Long.valueOf(taskId), taskFilterId, null);

        treeView.loadCategories(categories, new BaseLevelTreeView.OnNodeSelectListener<Category>() {
            @Override
            public void onNodeSelected(@Nullable Category selectedNode) {
                // The node parameter is marked @Nullable, so the listener may receive null and
                // must handle it.
                if (listener != null) {
                    listener.onCategorySelected(selectedNode);
                }
                // Dismissing after the callback means the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setView(contentView);

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel is reported before the dialog is dismissed, so a caller waiting for a
                // choice can carry on without one.
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog = builder.create();

        return dialog;
    }

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(Category category);

        void onCancel();
    }

}
