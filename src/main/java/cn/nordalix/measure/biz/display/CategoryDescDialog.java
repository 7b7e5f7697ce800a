package cn.nordalix.measure.biz.display;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.nordalix.inspectionframework.domain.biz.ShowDescAndPhotoInfo;
import cn.nordalix.inspectionframework.ui.fragment.ShowDescAndPhotoDialogFragment;
import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.CheckItemAttachmentManager;
import cn.nordalix.measure.biz.area.FileResourceManager;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.CheckItemAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryDescDialog {

    public static void showCategoryDialog(Context context, Category category) {
        // Only attachments of this type, for the category's team and key, are queried.
        Integer attachmentType = 1;
        List<ShowDescAndPhotoInfo> showDescAndPhotoInfoList = new ArrayList<>();
        List<CheckItemAttachment> checkItemAttachmentList = CheckItemAttachmentManager.getInstance().queryAttachments(category.getTeam_id(), category.getKey(), attachmentType);
        for (CheckItemAttachment checkItemAttachment : checkItemAttachmentList) {
            String file_uuid = checkItemAttachment.getFile_uuid();
            String imagePath = FileResourceManager.getInstance().getDiskPath(file_uuid);
            String desc = checkItemAttachment.getDesc();
            boolean isFromLocal = false;
            // The emptiness check runs first, so the File existence test only ever sees a
            // non-empty path.
            if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                imagePath = "file://" + imagePath;
                isFromLocal = true;
            }

            ShowDescAndPhotoInfo showDescAndPhotoInfo = new ShowDescAndPhotoInfo(desc, imagePath, isFromLocal);
            showDescAndPhotoInfoList.add(showDescAndPhotoInfo);
        }

        String desc_title = MeasureApplication.getInstance().getString(R.string.check_item_desc);
        String desc = category.getDesc();
        ShowDescAndPhotoDialogFragment fragment = new ShowDescAndPhotoDialogFragment(desc_title, desc, showDescAndPhotoInfoList);

        // The cast throws ClassCastException when the context is not a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) context;
        fragment.show(activity.getSupportFragmentManager(), ShowDescAndPhotoDialogFragment.TAG);
    }
}
