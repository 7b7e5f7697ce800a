/*
 * Shows a check item's title, subtitle and attached descriptions and photos as one HTML page
 * inside an alert dialog with a single OK button. onCreateDialog renders the page with
 * CheckItemAttachmentRenderer from the values given to the constructor. It loads the result into a
 * WebView set up for pinch zoom and fit-to-width layout, and drives a loading bar from the
 * WebView's progress.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.domain.biz.ShowDescAndPhotoInfo;
import cn.nordalix.inspectionframework.utils.CheckItemAttachmentRenderer;

import java.util.List;

@SuppressLint("ValidFragment")
public class ShowDescAndPhotoDialogFragment extends DialogFragment {
    public static final String TAG = ShowDescAndPhotoDialogFragment.class.getSimpleName();
    private String title;
    private String subtitle;
    private List<ShowDescAndPhotoInfo> photoInfos;
    private String htmlContent = "";

    /**
     * Android recreates fragments through this empty constructor, which leaves title, subtitle and
     * photoInfos null, and the renderer then receives those nulls.
     */
    public ShowDescAndPhotoDialogFragment() {
    }

    public ShowDescAndPhotoDialogFragment(String title, String subtitle, List<ShowDescAndPhotoInfo> photoInfos) {
        this.title = title;
        this.subtitle = subtitle;
        this.photoInfos = photoInfos;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_show_desc_and_photo, null);
        WebView webView = (WebView) view.findViewById(R.id.wv_content);
        htmlContent = CheckItemAttachmentRenderer.renderCheckItemAttachment(getActivity(), title, subtitle, photoInfos);
        // If rendering yields null or empty text, nothing is loaded and the WebView keeps its
        // default settings.
        if (!TextUtils.isEmpty(htmlContent)) {
            // The page comes from the rendered string rather than from a URL, and the empty base
            // URL gives relative references in it nothing to resolve against.
            webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true); // 支持缩放
            settings.setBuiltInZoomControls(true); // 支持手动缩放
            settings.setDisplayZoomControls(false); // 隐藏缩放控件
            settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
            settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        }

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_webview_loading);
        // The bar is shown before loading starts and hidden once progress reaches 100; if progress
        // later falls below 100, as when a new load begins, the bar is shown again.
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE); // 加载完毕 进度条消失
                } else if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE); // 开始加载 进度条显示
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(view);
        alertDialog.setPositiveButton(
                R.string.common_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        Dialog dialog = alertDialog.create();
        // Tapping outside does not close the dialog, so it is left through OK or the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
