/*
 * Shows web content in a WebView under the title toolbar, with a progress bar during loading, and
 * enables page tracking. onCreate inflates activity_webview into the title frame and sets the
 * title from getLayoutResId. loadContent then loads getUrl() if it is non-empty, or otherwise
 * getHtmlContent() as inline HTML. Subclasses supply content by overriding one of those two
 * methods.
 */
package cn.nordalix.inspectionframework.ui.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.nordalix.inspectionframework.R;

public abstract class BaseWebViewActivity extends BaseTitleActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come after super.onCreate, because the content goes into the container that the
        // parent creates there.
        setContentView(R.layout.activity_webview);
        // The value from getLayoutResId is used as the title resource.
        setTitleRes(getLayoutResId());

        initViews();

        loadContent();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_content);
        progressBar = (ProgressBar) findViewById(R.id.pb_webview_loading);
    }

    protected void loadContent() {
        // The bar is shown before loading starts, and the chrome client below hides it once
        // progress reaches 100.
        progressBar.setVisibility(View.VISIBLE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any later value below 100, such as when a new link
                // starts loading, shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    int visibility = progressBar.getVisibility();
                    if (visibility == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        String url = getUrl();
        // A non-empty URL takes priority. The HTML is used only when getUrl returns null or an
        // empty string.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            String htmlContent = getHtmlContent();
            // The HTML string is loaded with the text/html MIME type and UTF-8 encoding.
            webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
        }
    }

    public WebView getWebView() {
        return webView;
    }

    protected String getUrl() {
        return "";
    }

    protected String getHtmlContent() {
        return "";
    }

    protected abstract int getLayoutResId();
}
