/*
 * Renders the about-us page by filling a region-specific Mustache asset with the app image path,
 * name and version, returning the text or null on failure.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.nordalix.framework.util.FileUtils;

import java.util.HashMap;

public class AboutUsRenderer {

    @Nullable
    public static String renderAboutUs(Context context, String appImagePath, String appName, String appVersion) {
        // Picks the asset folder. For example, a US locale reads "us/about_us.mustache" and an
        // unsupported region reads "cn/about_us.mustache".
        String regionCode = LocaleUtils.getSupportedRegionCode();
        HashMap<String, Object> params = buildParams(appImagePath, appName, appVersion);
        String strTemplate = null;
        try {
            strTemplate = com.samskivert.mustache.Mustache.compiler()
                    .compile(FileUtils.readAssetFile(context, regionCode + "/about_us.mustache")).execute(params);

        } catch (Exception e) {
            // A missing asset or a bad template is only logged, and the method then returns null.
            e.printStackTrace();
        }
        return strTemplate;
    }

    private static HashMap<String, Object> buildParams(String appImagePath, String appName, String appVersion) {
        // These keys must match the template's tags: imgPath, appName and appVersion.
        HashMap<String, Object> params = new HashMap<>();
        params.put("imgPath", appImagePath);
        params.put("appName", appName);
        params.put("appVersion", appVersion);
        return params;
    }
}
