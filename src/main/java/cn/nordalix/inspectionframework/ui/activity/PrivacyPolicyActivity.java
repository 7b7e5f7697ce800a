/*
 * Shows the bundled privacy policy HTML asset in the shared web view screen, returning a string
 * resource from getLayoutResId.
 */
package cn.nordalix.inspectionframework.ui.activity;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseWebViewActivity;

/**
 * 关于隐私声明页面
 */
public class PrivacyPolicyActivity extends BaseWebViewActivity {


    @Override
    protected int getLayoutResId() {
        return R.string.privacy_policy;
    }

    @Override
    protected String getUrl() {
        return "file:///android_asset/privacy_policy.html";
    }
}
