/*
 * Shows the measure data items from MeasureZoneFilter in a list, lets the user remove rows or
 * single inner zone entries, and saves the result when the user leaves. onCreate builds a
 * ZonePresenter with this activity as its view and starts a background load through trackResume.
 * Removal requests arrive as ZoneItemRemoveEvent objects over RxBus and change the adapter's list
 * in place. Pressing back hands that list to the presenter's saveMeasureData, and the presenter
 * answers through onSaveResult, which closes the screen, after a background updateZoneDisplayItems
 * pass when the save failed. The bus subscription lives from onCreate until onDestroy.
 */
package cn.nordalix.measure.ui.activity.biz.zone;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.utils.RxBus;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.MeasureZoneFilter;
import cn.nordalix.measure.biz.zone.ZoneContract;
import cn.nordalix.measure.biz.zone.ZonePresenter;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.domain.measure.MeasureDataItem;
import cn.nordalix.measure.domain.rxbus.ZoneItemRemoveEvent;
import cn.nordalix.measure.ui.adapter.MeasureDataAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 房间冲突界面
 */
public class ConflictMeasureZoneListActivity extends KeyboardHideActivity implements ZoneContract.ZoneView {
    private Context context;
    private RecyclerView recyclerView;
    private MeasureDataAdapter adapter;
    /**
     * Kept so onDestroy can dispose it; otherwise the bus would keep calling into this activity's
     * adapter after it is gone.
     */
    private Disposable removeEventSubscription;
    private ZonePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_conflict_measure_zone_list);

        // The presenter reports back through showZone and onSaveResult, so it must exist before
        // the user can press back.
        presenter = new ZonePresenter(this);

        // findViews must run before initViews, which configures the RecyclerView it looks up.
        findViews();
        initViews();

        // Subscribed after initViews so the adapter already exists when the first event arrives.
        subscribeZoneRemoveEvent();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_measure_zone_list);
    }

    private void initViews() {
        setTitleText(getString(R.string.upload_fail_zone_list));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; trackResume fills it with setNewData once loading
        // finishes.
        adapter = new MeasureDataAdapter(this, null);
        recyclerView.setAdapter(adapter);
        // Child-view clicks are passed on to the MeasureDataAdapter field with the row position;
        // the class-qualified name is needed because the callback's parameter shadows that field.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ConflictMeasureZoneListActivity.this.adapter.onItemChildClick(position, view);
            }
        });

        trackResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops later bus events from changing an adapter that belongs to a
        // destroyed activity.
        unsubscribeZoneRemoveEvent();
    }

    @Override
    public void showZone(MeasureZone zone) {
        // 无需处理
    }

    @Override
    public void onSaveResult(boolean success) {
        // A failed save falls back to updateZoneDisplayItems; either way the activity finishes.
        if (!success) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    ProgressDialogManager.getInstance().show(
                            ConflictMeasureZoneListActivity.this, R.string.saving, false);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Runs off the main thread on the same list the adapter is still displaying.
                    presenter.updateZoneDisplayItems(adapter.getData());
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // Reports success after the fallback update, then dismisses the progress
                    // dialog and closes.
                    ToastUtils.showToastResId(ConflictMeasureZoneListActivity.this, R.string.save_success);
                    ProgressDialogManager.getInstance().dismiss();
                    finish();
                }
            }.execute();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back alone does not close the screen; it closes
        // only when the presenter calls onSaveResult.
        List<MeasureDataItem> dataItems = adapter.getData();
        presenter.saveMeasureData(dataItems);
    }

    private void subscribeZoneRemoveEvent() {
        removeEventSubscription = RxBus.getInstance()
                .toObservable(ZoneItemRemoveEvent.class)
                .subscribe(new Consumer<ZoneItemRemoveEvent>() {
                    @Override
                    public void accept(ZoneItemRemoveEvent event) throws Exception {
                        // A null inner index removes the whole row. Otherwise only that entry of
                        // the row's inner zone list is removed: with position 2 and inner index 1,
                        // the second inner entry of the third row goes, and the row itself is
                        // dropped if nothing is left.
                        if (event.getInsideZoneIndex() == null) {
                            adapter.remove(event.getMeasureDataListPos());
                        } else {
                            MeasureDataItem dataItem =
                                    adapter.getData().get(event.getMeasureDataListPos());
                            // The cast selects List.remove(int index) rather than remove(Object),
                            // so the entry at that index is removed.
                            dataItem.getZoneDisplayItemList().remove(
                                    (int) event.getInsideZoneIndex());
                            // 如果inside zone全部删除，则需要把上面外
                            // 层的MeasureDataItem删除
                            if (adapter.getData().get(event.getMeasureDataListPos())
                                    .getZoneDisplayItemList().isEmpty()) {
                                adapter.remove(event.getMeasureDataListPos());
                            } else {
                                // The row still has inner entries, so it is only redrawn.
                                adapter.notifyItemChanged(event.getMeasureDataListPos());
                            }
                        }
                    }
                });
    }

    private void unsubscribeZoneRemoveEvent() {
        // Skips disposing when nothing was subscribed or the subscription is already disposed.
        if (removeEventSubscription != null && !removeEventSubscription.isDisposed()) {
            removeEventSubscription.dispose();
        }
    }

    /**
     * Shows a progress dialog and reads every data item from MeasureZoneFilter in the background.
     * On the main thread it then replaces the adapter's data and dismisses the dialog.
     */
    public void trackResume() {
        new AsyncTask<Void, Void, List<MeasureDataItem>>() {
            @Override
            protected void onPreExecute() {
                ProgressDialogManager.getInstance().show(ConflictMeasureZoneListActivity.this);
            }

            @Override
            protected List<MeasureDataItem> doInBackground(Void... params) {
                return loadDataItems(params);
            }

            @Override
            protected void onPostExecute(List<MeasureDataItem> dataItems) {
                showDataItems(dataItems);
            }

            protected List<MeasureDataItem> loadDataItems(Void... params) {
                return MeasureZoneFilter.getInstance().getAllDataItems();
            }

            protected void showDataItems(List<MeasureDataItem> dataItems) {
                adapter.setNewData(dataItems);
                ProgressDialogManager.getInstance().dismiss();
            }
        }.execute();
    }

    /**
     * Launches this screen from any Context; it takes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ConflictMeasureZoneListActivity.class);
        context.startActivity(intent);
    }
}
