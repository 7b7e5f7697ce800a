/*
 * Shows the bundled terms of service HTML asset in the shared web view screen, returning a string
 * resource from getLayoutResId.
 */
package cn.nordalix.inspectionframework.ui.activity;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseWebViewActivity;

/**
 * 使用条款页面
 */
public class TermOfServiceActivity extends BaseWebViewActivity {

    @Override
    protected int getLayoutResId() {
        return R.string.term_of_service;
    }

    @Override
    protected String getUrl() {
        return "file:///android_asset/term_of_service.html";
    }
}
