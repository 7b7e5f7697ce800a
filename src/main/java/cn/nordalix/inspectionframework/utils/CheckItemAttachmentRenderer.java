/*
 * Fills the CheckItemAttachmentTemplate.mustache asset with a title, a main description and a list
 * of description-and-photo entries, returning the rendered text or null if reading or rendering
 * throws.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.inspectionframework.domain.biz.ShowDescAndPhotoInfo;

import java.util.HashMap;
import java.util.List;

public class CheckItemAttachmentRenderer {

    @Nullable
    public static String renderCheckItemAttachment(Context context, String title, String mainDescription, List<ShowDescAndPhotoInfo> descAndPhotoInfoList) {
        HashMap<String, Object> params = buildParams(title, mainDescription, descAndPhotoInfoList);
        String strTemplate = null;
        try {
            // No region folder is used here; the template is read by its bare name from the assets
            // root.
            strTemplate = com.samskivert.mustache.Mustache.compiler()
                    .compile(FileUtils.readAssetFile(context, "CheckItemAttachmentTemplate.mustache")).execute(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTemplate;
    }

    private static HashMap<String, Object> buildParams(String title, String mainDescription, List<ShowDescAndPhotoInfo> descAndPhotoInfoList){
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("mainDesc", mainDescription);
        // Under "data" the list becomes a Mustache section, so the template repeats its block once
        // per entry and renders nothing for an empty list.
        params.put("data", descAndPhotoInfoList);
        return params;
    }
}
