package cn.nordalix.measure.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.nordalix.measure.R;

public class StatisticsBuildingRepairBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_filter, 1);
        sViewsWithIds.put(R.id.pie_chart, 2);
        sViewsWithIds.put(R.id.tv_issue_total_num, 3);
        sViewsWithIds.put(R.id.linl_no_plan_end_on, 4);
        sViewsWithIds.put(R.id.tv_no_plan_end_on, 5);
        sViewsWithIds.put(R.id.linl_intime_unfinish, 6);
        sViewsWithIds.put(R.id.tv_intime_unfinish, 7);
        sViewsWithIds.put(R.id.linl_intime_finish, 8);
        sViewsWithIds.put(R.id.tv_intime_finish, 9);
        sViewsWithIds.put(R.id.linl_overtime_finish, 10);
        sViewsWithIds.put(R.id.tv_overtime_finish, 11);
        sViewsWithIds.put(R.id.linl_overtime_unfinish, 12);
        sViewsWithIds.put(R.id.tv_overtime_unfinish, 13);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout linlIntimeFinish;
    @NonNull
    public final android.widget.LinearLayout linlIntimeUnfinish;
    @NonNull
    public final android.widget.LinearLayout linlNoPlanEndOn;
    @NonNull
    public final android.widget.LinearLayout linlOvertimeFinish;
    @NonNull
    public final android.widget.LinearLayout linlOvertimeUnfinish;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.github.mikephil.charting.charts.PieChart pieChart;
    @NonNull
    public final android.widget.TextView tvFilter;
    @NonNull
    public final android.widget.TextView tvIntimeFinish;
    @NonNull
    public final android.widget.TextView tvIntimeUnfinish;
    @NonNull
    public final android.widget.TextView tvIssueTotalNum;
    @NonNull
    public final android.widget.TextView tvNoPlanEndOn;
    @NonNull
    public final android.widget.TextView tvOvertimeFinish;
    @NonNull
    public final android.widget.TextView tvOvertimeUnfinish;
    private long mDirtyFlags = -1L;

    public StatisticsBuildingRepairBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.linlIntimeFinish = (android.widget.LinearLayout) bindings[8];
        this.linlIntimeUnfinish = (android.widget.LinearLayout) bindings[6];
        this.linlNoPlanEndOn = (android.widget.LinearLayout) bindings[4];
        this.linlOvertimeFinish = (android.widget.LinearLayout) bindings[10];
        this.linlOvertimeUnfinish = (android.widget.LinearLayout) bindings[12];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pieChart = (com.github.mikephil.charting.charts.PieChart) bindings[2];
        this.tvFilter = (android.widget.TextView) bindings[1];
        this.tvIntimeFinish = (android.widget.TextView) bindings[9];
        this.tvIntimeUnfinish = (android.widget.TextView) bindings[7];
        this.tvIssueTotalNum = (android.widget.TextView) bindings[3];
        this.tvNoPlanEndOn = (android.widget.TextView) bindings[5];
        this.tvOvertimeFinish = (android.widget.TextView) bindings[11];
        this.tvOvertimeUnfinish = (android.widget.TextView) bindings[13];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static StatisticsBuildingRepairBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_statistics_building_repair_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StatisticsBuildingRepairBinding(bindingComponent, view);
    }
}
