/*
 * Lists measurement regions as plain text items and passes the tapped region to a listener. Labels
 * are built through RegionManager each time the dialog is created, in the same order as the region
 * list, so a tapped index maps straight back to its region object.
 */
package cn.nordalix.measure.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.db.model.MeasureRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置选择对话框
 */
public class SelectRegionDialogFragment extends DialogFragment {

    private AlertDialog dialog;
    private List<MeasureRegion> regions;
    private OnRegionSelectListener listener;

    /**
     * With the empty constructor the list is empty, so the dialog shows only the cancel button.
     */
    public SelectRegionDialogFragment() {
        this(new ArrayList<MeasureRegion>());
    }

    public SelectRegionDialogFragment(List<MeasureRegion> regions) {
        this.regions = regions;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> regionNames = new ArrayList<>();

        for (MeasureRegion region : regions) {
            regionNames.add(RegionManager.getInstance().getRegionLabel(getContext(), region));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        // The item array holds exactly one label per region, which keeps which within the bounds
        // of regions.
        builder.setItems(regionNames.toArray(new String[regions.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // A setItems dialog closes by itself after an item tap, so no explicit dismiss
                    // is needed here.
                    listener.onRegionSelected(regions.get(which));
                }
            }
        });

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();

        return dialog;
    }

    public void setOnRegionSelectListener(OnRegionSelectListener listener) {
        this.listener = listener;
    }

    public interface OnRegionSelectListener {
        void onRegionSelected(MeasureRegion region);
    }

}
