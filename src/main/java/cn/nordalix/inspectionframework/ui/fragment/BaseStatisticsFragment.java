/*
 * Hosts an HTML statistics page in a bridge-enabled WebView and turns the page's bridge calls into
 * callbacks on a JsCallback set by the host. onCreateView inflates the layout and wires the
 * WebView's progress, error, long-click and key handling. Only then does it call the subclass's
 * initViews, so subclasses can already reach the configured view through getWebView. Page loads
 * drive the progress bar, and a main-frame load error swaps in a tappable empty view that reloads
 * the failing URL. Data arriving under the "jsCallNative" handler is parsed into a
 * JsCallNativeMessage and routed by action name in dispatchMessage.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.domain.js.ErrorEvent;
import cn.nordalix.inspectionframework.domain.js.JsCallNativeMessage;
import cn.nordalix.inspectionframework.utils.JsCallParser;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public abstract class BaseStatisticsFragment extends BaseFragment {

    private BridgeWebView webView;
    private ProgressBar progressBar;
    private View rootView;
    /**
     * Receives routed page messages; while it is null, bridge calls are still answered but their
     * data is neither parsed nor dispatched.
     */
    private JsCallback listener;
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_statistics, container, false);
        webView = (BridgeWebView) rootView.findViewById(R.id.bwv_statistics);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty_view);
        initWebView();
        initViews();
        return rootView;
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values from 0 to 100 go straight to the bar; its visibility is handled
                // separately by the page start and finish callbacks below.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.registerHandler("jsCallNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page gets this fixed reply before any parsing, so it is answered even when
                // no listener is set or the data cannot be parsed.
                function.onCallBack("call native succeed, response data from Android");
                if (listener != null) {
                    JsCallNativeMessage message = JsCallParser.parseJsCallMessage(data);
                    dispatchMessage(message);
                }
            }
        });

        // Consume long clicks so the WebView shows no context menu
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Older platforms report load errors only through this callback; from Marshmallow
                // on, the request-based override below handles them, and the version check keeps
                // this one from acting there too.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showErrorView(view, failingUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the empty view; a failed image or script request
                // leaves the loaded page in place.
                if (request.isForMainFrame()) {
                    showErrorView(view, request.getUrl().toString());
                }
            }
        });
        disableBackKey();
    }

    private void showErrorView(WebView view, final String url) {
        emptyView.setVisibility(View.VISIBLE);
        // Replacing the body with a single space clears the WebView's own error page, so only the
        // empty view is seen.
        view.loadUrl("javascript:document.body.innerHTML=\" \"");
        // The click listener is replaced on each error, so a tap hides the empty view and reloads
        // the URL of the most recent failure.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Called once per onCreateView, after the WebView is fully configured.
     */
    protected abstract void initViews();

    private void dispatchMessage(JsCallNativeMessage message) {
        // A null parse result and a message without an action are both only logged, never passed
        // to the listener.
        String event = message != null ? message.getAction() : null;
        if (event != null) {
            switch (event) {
                // gotoIssueList receives the message data unparsed, errorEvent data is first
                // parsed into an ErrorEvent, and any other action goes to onUnknownMessage with
                // the whole message.
                case "hideBottomTabBar":
                    listener.hideBottomTabBar();
                    break;
                case "showBottomTabBar":
                    listener.showBottomTabBar();
                    break;
                case "gotoIssueList":
                    listener.gotoIssueList(message.getData());
                    break;
                case "errorEvent":
                    ErrorEvent errorEvent = JsCallParser.parseErrorEvent(message.getData());
                    listener.onErrorEvent(errorEvent);
                    break;
                default:
                    listener.onUnknownMessage(message);
            }
        } else {
            Logger.error("js call native dealMessage() error");
        }
    }

    private void disableBackKey() {
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                // Only the back key's up event is reported as handled; every other key event,
                // including the back key's down event, passes on to normal handling.
                return arg2.getAction() == KeyEvent.ACTION_UP && arg1 == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Returns null until onCreateView has run.
     */
    public BridgeWebView getWebView() {
        return webView;
    }

    public void setListener(JsCallback listener) {
        this.listener = listener;
    }

    public interface JsCallback {
        void gotoIssueList(String json);

        void hideBottomTabBar();

        void showBottomTabBar();

        void onErrorEvent(ErrorEvent errorEvent);

        void onUnknownMessage(JsCallNativeMessage message);
    }
}
