package cn.nordalix.measure.ui.activity.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.nordalix.framework.tree.CheckTree;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.ActivityTaskFilterBinding;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.TaskFilterManager;
import cn.nordalix.measure.biz.filter.FilterContract;
import cn.nordalix.measure.biz.filter.FilterPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a saved filter of a task: its name, the areas and the check items it keeps
 * (each with a "keep all" box over its tree), and deletes an existing one. A new filter starts
 * with a numbered name and everything kept.
 */
public class TaskFilterActivity extends BaseTitleActivity implements FilterContract.FilterView {
    private static final int MENU_SAVE = Menu.FIRST;

    private ActivityTaskFilterBinding binding;
    private FilterPresenter presenter;
    private long taskId;
    private long taskFilterId;
    /**
     * The summaries are written once the trees are built, not for every key checked while they
     * load.
     */
    private boolean treesLoaded = false;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_task_filter, null, false);
        setContentView(binding.getRoot());

        taskId = getIntent().getLongExtra("TASK_ID", MeasureConstants.INVALID_ID);
        taskFilterId = getIntent().getLongExtra("TASK_FILTER_ID", MeasureConstants.INVALID_ID);
        presenter = new FilterPresenter(this);
        presenter.loadTaskAndFilter(taskFilterId, taskId);
        setTitleText(presenter.getTask().getName());

        initViews();
    }

    private boolean isNewFilter() {
        return taskFilterId == MeasureConstants.INVALID_ID;
    }

    private void initViews() {
        String name = isNewFilter()
                ? getString(R.string.default_task_filter_name, String.valueOf(presenter.countFilterTasks(taskId) + 1))
                : presenter.getFilter().getName();
        binding.etTaskName.setText(name);
        binding.etTaskName.setSelection(binding.etTaskName.getText().length());

        boolean keepAllArea = isNewFilter() || TaskFilterManager.getInstance().isKeepAllArea(taskFilterId);
        List<Long> keepAreaIds = isNewFilter()
                ? new ArrayList<Long>() : TaskFilterManager.getInstance().getKeepAreaIds(taskFilterId);
        binding.taskFilterAreaTreeView.loadTree(taskId, keepAreaIds, new CheckTree.OnCheckListener() {
            @Override
            public void onCheckChanged() {
                // Mixed until onCheckStateChanged reports all or none.
                binding.cbKeepAllArea.setState(null);
                showKeepAreaInfo();
            }

            @Override
            public void onCheckStateChanged(boolean allChecked) {
                binding.cbKeepAllArea.setState(allChecked);
                showKeepAreaInfo();
            }
        });
        if (keepAllArea) {
            binding.taskFilterAreaTreeView.refreshCheckState(true);
        }

        boolean keepAllCategory = isNewFilter() || TaskFilterManager.getInstance().isKeepAllCategory(taskFilterId);
        List<String> keepCategoryKeys = isNewFilter()
                ? new ArrayList<String>() : TaskFilterManager.getInstance().getKeepCategoryKeys(taskFilterId);
        binding.taskFilterCategoryTreeView.loadTree(taskId, keepCategoryKeys, new CheckTree.OnCheckListener() {
            @Override
            public void onCheckChanged() {
                binding.cbKeepAllCategory.setState(null);
                showKeepCategoryInfo();
            }

            @Override
            public void onCheckStateChanged(boolean allChecked) {
                binding.cbKeepAllCategory.setState(allChecked);
                showKeepCategoryInfo();
            }
        });
        if (keepAllCategory) {
            binding.taskFilterCategoryTreeView.refreshCheckState(true);
        }

        treesLoaded = true;
        showKeepAreaInfo();
        showKeepCategoryInfo();

        // Only a tap changes the trees; the state the trees report back does not come here.
        binding.cbKeepAllArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.taskFilterAreaTreeView.refreshCheckState(binding.cbKeepAllArea.isChecked());
            }
        });
        binding.cbKeepAllCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.taskFilterCategoryTreeView.refreshCheckState(binding.cbKeepAllCategory.isChecked());
            }
        });

        binding.llKeepArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTree(binding.taskFilterAreaTreeView, binding.ivKeepAreaIndicate);
            }
        });
        binding.llKeepCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTree(binding.taskFilterCategoryTreeView, binding.ivKeepCategoryIndicate);
            }
        });

        if (isNewFilter()) {
            binding.btnDelete.setVisibility(View.GONE);
        } else {
            binding.btnDelete.setVisibility(View.VISIBLE);
            binding.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete();
                }
            });
        }
    }

    private void toggleTree(View treeView, ImageView indicator) {
        boolean expand = treeView.getVisibility() != View.VISIBLE;
        treeView.setVisibility(expand ? View.VISIBLE : View.GONE);
        indicator.setImageResource(expand ? R.drawable.ic_expandup1 : R.drawable.ic_expanddown1);
    }

    private void showKeepAreaInfo() {
        if (!treesLoaded) {
            return;
        }
        if (binding.cbKeepAllArea.isChecked()) {
            binding.tvKeepAreaInfo.setText(getString(R.string.all));
            return;
        }
        List<String> names = new ArrayList<>();
        for (Long areaId : binding.taskFilterAreaTreeView.getCheckedList()) {
            names.add(AreaService.getInstance().getArea(areaId).getName());
        }
        binding.tvKeepAreaInfo.setText(names.isEmpty() ? getString(R.string.no_select) : TextUtils.join(",", names));
    }

    private void showKeepCategoryInfo() {
        if (!treesLoaded) {
            return;
        }
        if (binding.cbKeepAllCategory.isChecked()) {
            binding.tvKeepCategoryInfo.setText(getString(R.string.all));
            return;
        }
        List<String> names = new ArrayList<>();
        for (String key : binding.taskFilterCategoryTreeView.getCheckedList()) {
            names.add(CategoryManager.getInstance().loadCategory(key).getName());
        }
        binding.tvKeepCategoryInfo.setText(names.isEmpty() ? getString(R.string.no_select) : TextUtils.join(",", names));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem saveItem = menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.common_save);
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            saveFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The kept areas and check items are saved as the full checked lists, also when all are
     * kept, because the issue queries read the lists. A filter needs a name, an area and a check
     * item.
     */
    private void saveFilter() {
        String name = binding.etTaskName.getText().toString().trim();
        List<Long> areaIds = binding.taskFilterAreaTreeView.getCheckedList();
        List<String> categoryKeys = binding.taskFilterCategoryTreeView.getCheckedList();
        if (TextUtils.isEmpty(name) || areaIds.isEmpty() || categoryKeys.isEmpty()) {
            ToastUtils.showToastResId(this, R.string.please_input_all_message);
            return;
        }

        presenter.updateFilter(name,
                binding.cbKeepAllArea.isChecked(), TextUtils.join(",", areaIds),
                binding.cbKeepAllCategory.isChecked(), TextUtils.join(",", categoryKeys));
        ToastUtils.showToastResId(this, R.string.save_success);
        finish();
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.confirm_delete));
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteFilter();
                finish();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }

    /**
     * Creates a new filter for the task.
     */
    public static void start(Context context, Long taskId) {
        start(context, taskId, MeasureConstants.INVALID_ID);
    }

    /**
     * Edits the filter taskFilterId of the task; INVALID_ID creates a new one.
     */
    public static void start(Context context, long taskId, Long taskFilterId) {
        Intent intent = new Intent(context, TaskFilterActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("TASK_FILTER_ID", taskFilterId.longValue());
        context.startActivity(intent);
    }
}
