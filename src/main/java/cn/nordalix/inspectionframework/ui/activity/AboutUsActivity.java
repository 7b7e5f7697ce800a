/*
 * Shows an about page in the web view provided by BaseWebViewActivity. start puts an icon path,
 * app name and version name into intent extras. On creation those extras are read back and passed
 * to AboutUsRenderer, and the HTML it returns is loaded into the web view.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseWebViewActivity;
import cn.nordalix.inspectionframework.utils.AboutUsRenderer;

public class AboutUsActivity extends BaseWebViewActivity {
    private static final String EXTRA_INT_ICON_PATH = "EXTRA_INT_ICON_PATH";
    private static final String EXTRA_STR_APP_NAME = "EXTRA_STR_APP_NAME";
    private static final String EXTRA_STR_VERSION_NAME = "EXTRA_STR_VERSION_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for any extra that was not set, and those nulls are
            // passed to the renderer unchanged.
            String iconPath = intent.getStringExtra(EXTRA_INT_ICON_PATH);
            String appName = intent.getStringExtra(EXTRA_STR_APP_NAME);
            String versionName = intent.getStringExtra(EXTRA_STR_VERSION_NAME);

            String data = AboutUsRenderer.renderAboutUs(this, iconPath, appName, versionName);

            // If the renderer returns null or an empty string, nothing is loaded.
            if (!TextUtils.isEmpty(data)) {
                // The base URL and history URL are empty strings, and the HTML is loaded as UTF-8
                // text.
                getWebView().loadDataWithBaseURL("", data, "text/html", "utf-8", "");
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.string.title_activity_about_us;
    }

    /**
     * The extra keys used here must match the keys read in initViews. Any of the three values may
     * be null.
     */
    public static void start(Context context, String appIcon, String appName, String versionName) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        intent.putExtra(EXTRA_INT_ICON_PATH, appIcon);
        intent.putExtra(EXTRA_STR_APP_NAME, appName);
        intent.putExtra(EXTRA_STR_VERSION_NAME, versionName);
        context.startActivity(intent);
    }
}
