/*
 * Renders one measurement zone as a card: a header with the zone name, a completeness icon and
 * action buttons, above a data area that can hold a read-only uploaded result and an editable
 * local result. refreshDataViews rebuilds the data area and then calls updateViewState, which
 * recomputes every button's visibility and enablement from the ZoneDisplayItem flags, so both run
 * after each change to that item. Save runs in an AsyncTask, then rebuilds and posts a delayed
 * Handler message that restores the save label. While attached, the view listens on RxBus for
 * InputValueChangeEvents aimed at its own position, index and category, updating flags and
 * triggering autosave; SessionState's ready flag mutes that listener during save and clear.
 */
package cn.nordalix.measure.widget.zone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.inspectionframework.utils.RxBus;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.MeasureZoneResultManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.ZoneDisplayManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.display.ViewFactory;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.domain.rxbus.InputValueChangeEvent;
import cn.nordalix.measure.domain.rxbus.ZoneItemRemoveEvent;
import cn.nordalix.measure.domain.zone.ZoneDisplayItem;
import cn.nordalix.measure.helper.PopupHelper;
import cn.nordalix.measure.ui.activity.biz.IssueActivity;
import cn.nordalix.measure.ui.activity.biz.PlanLayerActivity;
import cn.nordalix.measure.ui.activity.biz.ZoneIssueActivity;
import cn.nordalix.measure.widget.InputControlEditText;
import cn.nordalix.framework.util.ObjectUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MeasureZoneItemView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ZoneDisplayItem zoneDisplayItem;
    private LinearLayout zoneNameRoot;
    private ImageView dataCompleteIcon;
    private TextView zoneNameText;
    private ImageView locationIcon;
    private ImageView conflictReasonIcon;
    private TextView conflictOperationText;
    private TextView deleteUnuploadText;
    private TextView clearAllText;
    private TextView saveText;
    private TextView issueText;
    private LinearLayout dataRoot;

    private ZoneResultView resultView;

    /**
     * Together with insideZoneIndex this identifies the item; both are handed to child result
     * views and compared against incoming InputValueChangeEvent fields.
     */
    private int dataListPos;
    @Nullable
    private Integer insideZoneIndex;
    /**
     * Created in onAttachedToWindow and disposed in onDetachedFromWindow.
     */
    private Disposable subscription;
    /**
     * Built during field initialisation, so it binds to the Looper of the thread constructing the
     * view; it holds the view only weakly.
     */
    private ZoneItemHandler handler = new ZoneItemHandler(this);
    private static final int MSG_WHAT_RESET_SAVE_BUTTON = 111;
    /**
     * Milliseconds between a finished save and the save label being restored.
     */
    private static final long DELAY_DISMISS_INPUT_POS_IND = 500;


    /**
     * Builds everything at once; initViews must run before refreshDataViews because the rebuild
     * and updateViewState use the views it looks up.
     */
    public MeasureZoneItemView(Context context, ZoneDisplayItem zoneDisplayItem, int dataListPos, Integer insideZoneIndex) {
        super(context);
        this.context = context;
        this.zoneDisplayItem = zoneDisplayItem;
        this.dataListPos = dataListPos;
        this.insideZoneIndex = insideZoneIndex;
        setOrientation(VERTICAL);

        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_measure_zone, this);
        initViews();
        refreshDataViews();
    }

    private void initViews() {
        zoneNameRoot = findViewById(R.id.ll_measure_zone_name_root);
        dataCompleteIcon = findViewById(R.id.iv_is_data_complete);
        zoneNameText = findViewById(R.id.tv_measure_zone_name);
        locationIcon = findViewById(R.id.iv_show_measure_zone_location);
        conflictReasonIcon = findViewById(R.id.iv_conflict_reason);
        conflictOperationText = findViewById(R.id.tv_conflict_operation);
        deleteUnuploadText = findViewById(R.id.tv_delete_unupload_zone);
        clearAllText = findViewById(R.id.tv_clear_all);
        saveText = findViewById(R.id.tv_save);
        issueText = findViewById(R.id.tv_issue);
        dataRoot = findViewById(R.id.ll_measure_zone_data_root);

        conflictReasonIcon.setOnClickListener(this);
        conflictOperationText.setOnClickListener(this);
        deleteUnuploadText.setOnClickListener(this);
        clearAllText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        // The issue button is handled by openIssues instead of the shared onClick switch.
        issueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openIssues();
            }
        });
    }

    private void refreshDataViews() {
        // Clearing first makes repeated calls replace the data area rather than append to it.
        dataRoot.removeAllViews();
        if (zoneDisplayItem.getUploadedZoneResultDisplay() != null) {
            // The uploaded result is always shown with editable false.
            ZoneResultView uploadedResultView = new ZoneResultView(getContext(), dataListPos, insideZoneIndex, zoneDisplayItem.getUploadedZoneResultDisplay(), false);
            dataRoot.addView(uploadedResultView);
        }

        // The separator and the input-value caption appear only when both results exist, to divide
        // uploaded data from local input.
        if (zoneDisplayItem.getUploadedZoneResultDisplay() != null
                && zoneDisplayItem.getLocalZoneResultDisplay() != null) {
            View dottedLine = LayoutInflater.from(getContext()).inflate(R.layout.dotted_line, null);
            dataRoot.addView(dottedLine);
            // The line was inflated without a parent, so addView gave it default LinearLayout
            // params; that is why the cast holds and the 10 px top and bottom margins can be set
            // afterwards.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) dottedLine.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 10);
            TextView inputDataText = ViewFactory.createPrimaryText(getContext(), getContext().getString(R.string.input_value));
            dataRoot.addView(inputDataText);
        }

        if (zoneDisplayItem.getLocalZoneResultDisplay() != null) {
            // Local input stays editable only while the item is not in conflict.
            boolean editable = !zoneDisplayItem.isDataConflict();
            resultView = new ZoneResultView(getContext(), dataListPos, insideZoneIndex, zoneDisplayItem.getLocalZoneResultDisplay(), editable);
            dataRoot.addView(resultView);
        }

        // A closing separator is appended to dataRoot in every case.
        LayoutInflater.from(getContext()).inflate(R.layout.dotted_line, dataRoot);

        updateViewState();
    }

    /**
     * Returns the local result's input fields in their order, or an empty list when no local
     * result view has been built.
     */
    public LinkedList<InputControlEditText> getOrederEditTextList() {
        LinkedList<InputControlEditText> orederEditTextList = new LinkedList<>();
        if (resultView != null) {
            orederEditTextList.addAll(resultView.getOrederEditTextList());
        }
        return orederEditTextList;
    }

    /**
     * The blocks run in sequence and later ones override earlier ones: for example, a conflict
     * disables save and hides clear even when the data changed after the last save.
     */
    private void updateViewState() {
        // A src_type of 2 selects the alternate name label.
        if (zoneDisplayItem.getMeasureZone().getSrc_type() == 2) {
            zoneNameText.setText(getContext().getString(R.string.zone_and_num_from_client));
        } else {
            zoneNameText.setText(getContext().getString(R.string.zone_and_num));
        }

        // A close_status of 2 greys out the name.
        if (zoneDisplayItem.getMeasureZone().getClose_status() == 2) {
            zoneNameText.setTextColor(getContext().getResources().getColor(R.color.theme_secondary_text));
        } else {
            zoneNameText.setTextColor(getContext().getResources().getColor(R.color.theme_primary_text));
        }

        // Starts disabled; it turns enabled when an uploaded result exists, or when the local
        // result passes isGroupCountValid.
        dataCompleteIcon.setBackgroundResource(R.drawable.ic_result_input_complete_disable);
        if (zoneDisplayItem.getUploadedZoneResultDisplay() != null) {
            dataCompleteIcon.setBackgroundResource(R.drawable.ic_result_input_complete_enable);
        } else if (zoneDisplayItem.getLocalZoneResultDisplay() != null) {
            if (ZoneDisplayManager.getInstance().isGroupCountValid(zoneDisplayItem.getLocalZoneResultDisplay())) {
                dataCompleteIcon.setBackgroundResource(R.drawable.ic_result_input_complete_enable);
            }
        }

        List<Issue> issueList = IssueManager2.getInstance().getIssuesByZone(zoneDisplayItem.getMeasureZone());
        // A null list is treated the same as an empty one, and both hide the issue button.
        if (issueList == null || issueList.isEmpty()) {
            issueText.setVisibility(GONE);
        } else {
            issueText.setVisibility(VISIBLE);
        }

        // Save is only offered when there are changes since the last save.
        if (zoneDisplayItem.isDataChangedAfterSave()) {
            saveText.setEnabled(true);
        } else {
            saveText.setEnabled(false);
        }

        if (zoneDisplayItem.isDataEmpty()) {
            clearAllText.setEnabled(false);
        } else {
            clearAllText.setEnabled(true);
        }

        // With no local result there is nothing to save or clear, so this overrides the two blocks
        // above.
        if (zoneDisplayItem.getLocalZoneResultDisplay() == null) {
            saveText.setEnabled(false);
            clearAllText.setEnabled(false);
        }

        // For a src_type 2 zone with upload_flag 1 and no data, delete replaces clear-all;
        // otherwise clear-all is shown.
        if (zoneDisplayItem.getMeasureZone().getSrc_type() == 2
                && zoneDisplayItem.getMeasureZone().getUpload_flag() == 1
                && zoneDisplayItem.isDataEmpty()) {
            deleteUnuploadText.setVisibility(VISIBLE);
            clearAllText.setVisibility(GONE);
        } else {
            deleteUnuploadText.setVisibility(GONE);
            clearAllText.setVisibility(VISIBLE);
        }

        // Conflict mode hides delete and clear and disables save; the operation text is set to the
        // upload label only when getConflictDataUploadFlag is true.
        if (zoneDisplayItem.isDataConflict()) {
            conflictReasonIcon.setVisibility(VISIBLE);
            conflictOperationText.setVisibility(VISIBLE);
            if (zoneDisplayItem.getConflictDataUploadFlag()) {
                conflictOperationText.setText(getContext().getString(R.string.upload));
            }
            deleteUnuploadText.setVisibility(GONE);
            clearAllText.setVisibility(GONE);
            saveText.setEnabled(false);
        } else {
            conflictReasonIcon.setVisibility(GONE);
            conflictOperationText.setVisibility(GONE);
        }
    }

    /**
     * Called from the handler after the save delay; it only restores the label, since enablement
     * was already set by updateViewState during the rebuild.
     */
    private void resetSaveButton() {
        saveText.setText(R.string.common_save);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each branch acts on this item's MeasureZone or its
        // display data.
        final MeasureZone measureZone = zoneDisplayItem.getMeasureZone();
        switch (v.getId()) {
            case R.id.iv_show_measure_zone_location: {
                PlanLayerActivity.startWithRegion(getContext(), measureZone.getRegion_uuid());
            }
            break;
            case R.id.tv_save: {
                // The cast requires the view to be created with an Activity context. Ready is set
                // before clearing focus, so any InputValueChangeEvent posted while the field loses
                // focus is ignored by this view's listener, which acts only when not ready.
                View view = ((Activity) getContext()).getCurrentFocus();
                if (view != null && view instanceof InputControlEditText) {
                    SessionState.getInstance().setReady(true);
                    view.clearFocus();
                }

                // onPreExecute and onPostExecute run on the main thread around doInBackground,
                // which does the storage work off it.
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        saveText.setEnabled(false);
                        saveText.setText(R.string.saving);
                    }


                    protected Void doSave(Void... params) {
                        // If every local value is empty, the stored result is cleared and the item
                        // marked empty and unchanged instead of being saved.
                        if (ZoneDisplayManager.getInstance().isDataEmpty(zoneDisplayItem.getLocalZoneResultDisplay())) {
                            ZoneDisplayManager.getInstance().clearZoneResult(zoneDisplayItem.getLocalZoneResultDisplay());
                            zoneDisplayItem.setDataEmpty(true);
                            zoneDisplayItem.setDataChangedAfterSave(false);
                        } else {
                            // The result of isGroupCountValid decides whether the save and the
                            // issue sync may create an issue automatically.
                            boolean autoCreateIssue = ZoneDisplayManager.getInstance().isGroupCountValid(zoneDisplayItem.getLocalZoneResultDisplay());
                            ZoneDisplayManager.getInstance().saveLocalZoneResult(zoneDisplayItem, autoCreateIssue);
                            ZoneDisplayManager.getInstance().syncIssue(zoneDisplayItem, autoCreateIssue);
                        }

                        return null;
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        return doSave(params);
                    }

                    @Override
                    protected void onPostExecute(Void v) {
                        onSaveFinished(v);
                    }

                    protected void onSaveFinished(Void v) {
                        // Ready stays true through the background save and is released only here.
                        // The rebuild then disables save, because the changed flag was just
                        // cleared, and the label is reset 500 ms later.
                        zoneDisplayItem.setDataChangedAfterSave(false);
                        SessionState.getInstance().setReady(false);
                        refreshDataViews();
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT_RESET_SAVE_BUTTON), DELAY_DISMISS_INPUT_POS_IND);
                    }
                };
                task.execute();
            }
            break;
            case R.id.tv_conflict_operation: {
                // The choices are compared by their localized text, so the chosen value is matched
                // against the same strings placed in the popup.
                List<String> conflictOperationList = new ArrayList<>();
                final String UPLOAD = getContext().getString(R.string.upload);
                final String CLEAR = getContext().getString(R.string.clear_all);
                conflictOperationList.add(UPLOAD);
                conflictOperationList.add(CLEAR);
                PopupHelper.show(getContext(), v, conflictOperationList, new PopupHelper.ValueSelectListener() {
                    @Override
                    public void onValueSelected(String value) {
                        if (value.equals(UPLOAD)) {
                            // Marks the conflicting local result as uploaded and shows the chosen
                            // label on the operation text.
                            MeasureZoneResultManager.getInstance().markConflictUploaded(zoneDisplayItem.getLocalZoneResultDisplay().getZoneResult());
                            conflictOperationText.setText(value);
                        } else if (value.equals(CLEAR)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.hint);
                            builder.setMessage(R.string.confirm_to_clear_all_input);
                            builder.setNegativeButton(R.string.common_cancel, null);
                            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the stored local result and drops its display, so
                                    // the rebuild shows only the uploaded part, and
                                    // updateViewState then disables save and clear.
                                    MeasureZoneResultManager.getInstance().removeResult(zoneDisplayItem.getLocalZoneResultDisplay().getZoneResult());
                                    zoneDisplayItem.setLocalZoneResultDisplay(null);
                                    refreshDataViews();
                                }
                            });
                            builder.show();
                        }
                    }
                });
            }
            break;
            case R.id.iv_conflict_reason: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getContext().getString(R.string.data_upload_fail_reason));
                // The stored conflict reason is shown as the dialog message.
                builder.setMessage(zoneDisplayItem.getConflictReason());
                builder.setNegativeButton(R.string.common_ok, null);
                builder.show();
            }
            break;
            case R.id.tv_delete_unupload_zone: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.hint);
                builder.setMessage(getContext().getString(R.string.confirm_to_delete_this_zone));
                builder.setNegativeButton(R.string.common_cancel, null);
                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the zone by uuid, then posts a ZoneItemRemoveEvent carrying this
                        // item's dataListPos and insideZoneIndex.
                        ZoneService.getInstance().deleteZone(zoneDisplayItem.getMeasureZone().getUuid());
                        RxBus.getInstance().post(new ZoneItemRemoveEvent(dataListPos, insideZoneIndex));
                    }
                });
                builder.show();
            }
            break;
            case R.id.tv_clear_all: {
                // Ready is raised before the dialog opens and lowered in the dismiss listener,
                // which runs after either button, so input events are ignored while the clear is
                // pending.
                SessionState.getInstance().setReady(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.hint);
                builder.setMessage(getContext().getString(R.string.confirm_to_clear_all_input));
                builder.setNegativeButton(R.string.common_cancel, null);
                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the local values, marks the item empty and unchanged, and
                        // rebuilds so the buttons reflect the empty state.
                        ZoneDisplayManager.getInstance().clearZoneResult(zoneDisplayItem.getLocalZoneResultDisplay());
                        zoneDisplayItem.setDataEmpty(true);
                        zoneDisplayItem.setDataChangedAfterSave(false);
                        refreshDataViews();
                    }
                });

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SessionState.getInstance().setReady(false);
                    }
                });
                builder.show();
            }
            break;
            default:
                break;
        }
    }

    /**
     * A single issue opens directly in IssueActivity, which needs an Activity context; zero or
     * several issues open the zone's issue list.
     */
    private void openIssues() {
        List<Issue> issues = IssueManager2.getInstance().getIssuesByZone(zoneDisplayItem.getMeasureZone());
        if (issues.size() == 1) {
            IssueActivity.start((Activity) context, issues.get(0).getUuid());
        } else {
            ZoneIssueActivity.start(context, zoneDisplayItem.getMeasureZone().getUuid());
        }
    }

    /**
     * Subscribing on attach and disposing on detach means only attached views react to input
     * events; a view that is attached again subscribes anew.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        subscribeInputChange();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribe();
    }

    private void subscribeInputChange() {
        this.subscription = RxBus.getInstance()
                .toObservable(InputValueChangeEvent.class)
                .subscribe(new Consumer<InputValueChangeEvent>() {
                    @Override
                    public void accept(InputValueChangeEvent inputValueChangeEvent) {
                        // The dirty flag is reset for every event, before any of the filters
                        // below.
                        SessionState.getInstance().setDirty(false);
                        // Events are handled only when no save or clear holds the ready flag and
                        // the list position matches. A null event index matches any view;
                        // otherwise it must equal this view's index. For example, event index 1
                        // with view index null is ignored, while event index null with view index
                        // 2 is accepted.
                        if (!SessionState.getInstance().isReady()
                                && inputValueChangeEvent.getMeasureDataListPos() == dataListPos) {
                            Integer eventRulePos = inputValueChangeEvent.getInsideZoneIndex();
                            if (eventRulePos != null && !eventRulePos.equals(insideZoneIndex)) {
                                return;
                            }

                            ZoneDisplayItem zoneDisplayItem = MeasureZoneItemView.this.zoneDisplayItem;
                            // The category key must also match this item's rule, compared with
                            // ObjectUtils.isEqual.
                            if (!ObjectUtils.isEqual(inputValueChangeEvent.getCategoryKey(),
                                    zoneDisplayItem.getMeasureRule().getCategory_key())) {
                                return;
                            }

                            // An autosave request that carries no post-save change only clicks
                            // save if it is currently enabled; every other event first updates the
                            // flags below.
                            if (!inputValueChangeEvent.isInputChangeAfterSaved()
                                    && inputValueChangeEvent.isNeedAutoSave()) {
                                if (saveText.isEnabled()) {
                                    saveText.performClick();
                                }
                            } else {
                                zoneDisplayItem.setDataChangedAfterSave(inputValueChangeEvent.isInputChangeAfterSaved());
                                // A non-empty input always clears the empty flag, but an empty
                                // input marks the item empty only if the whole local result is
                                // empty. If one of two points is cleared, isDataEmpty is false and
                                // the item stays non-empty.
                                if (zoneDisplayItem.isDataEmpty() != inputValueChangeEvent.isInputEmpty()) {
                                    if (!inputValueChangeEvent.isInputEmpty()) {
                                        zoneDisplayItem.setDataEmpty(false);
                                    } else {
                                        if (ZoneDisplayManager.getInstance().isDataEmpty(zoneDisplayItem.getLocalZoneResultDisplay())) {
                                            zoneDisplayItem.setDataEmpty(true);
                                        } else {
                                            zoneDisplayItem.setDataEmpty(false);
                                        }
                                    }
                                }

                                // State is recomputed before the enabled check below, because
                                // updateViewState enables save from the changed flag set just
                                // above.
                                MeasureZoneItemView.this.updateViewState();

                                if (inputValueChangeEvent.isNeedAutoSave() && saveText.isEnabled()) {
                                    saveText.performClick();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Under RxJava an error ends the subscription, so no further events arrive
                        // until the view is attached again.
                        throwable.printStackTrace();
                    }
                });
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Static, with a weak reference, so pending delayed messages do not keep the view reachable; a
     * message whose view has been collected is dropped.
     */
    private static class ZoneItemHandler extends Handler {
        private WeakReference<MeasureZoneItemView> viewRef;

        public ZoneItemHandler(MeasureZoneItemView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            MeasureZoneItemView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_WHAT_RESET_SAVE_BUTTON:
                        view.resetSaveButton();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
