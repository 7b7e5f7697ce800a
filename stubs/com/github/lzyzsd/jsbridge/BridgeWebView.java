// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView whose page can call native handlers by name. The page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)}; the handler registered under
 * that name gets the data on the main thread, and what it passes to its CallBackFunction reaches
 * the page's callback. Pages learn the bridge is there from the document event
 * {@code WebViewJavascriptBridgeReady}, sent once BridgeWebViewClient has put it in.
 */
public class BridgeWebView extends WebView {

    /** Name of the native object the page side of the bridge talks to. */
    private static final String NATIVE_OBJECT = "JsBridgeNative";

    /** Page side of the bridge: keeps callbacks by id until native answers them. */
    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var callbacks = {}; var nextId = 1;"
            + "window.WebViewJavascriptBridge = {"
            + "  init: function(handler) {},"
            + "  callHandler: function(name, data, callback) {"
            + "    var id = '';"
            + "    if (callback) { id = 'cb_' + (nextId++); callbacks[id] = callback; }"
            + "    if (data === undefined || data === null) { data = ''; }"
            + "    if (typeof data !== 'string') { data = JSON.stringify(data); }"
            + "    " + NATIVE_OBJECT + ".call(name, data, id);"
            + "  },"
            + "  _reply: function(id, data) {"
            + "    var callback = callbacks[id];"
            + "    if (callback) { delete callbacks[id]; callback(data); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_OBJECT);
    }

    /** Page calls under this name go to this handler. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Puts the page side of the bridge into the loaded page. */
    void injectBridge() {
        runJavascript(BRIDGE_JS);
    }

    /** Hands a page's call to the handler registered under its name; unknown names are dropped. */
    private void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (!callbackId.isEmpty()) {
                    runJavascript("WebViewJavascriptBridge._reply('" + callbackId + "', "
                            + JSONObject.quote(response) + ");");
                }
            }
        });
    }

    private void runJavascript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /** The object the page side calls; calls come on a WebView thread and move to the main one. */
    private class NativeBridge {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId == null ? "" : callbackId);
                }
            });
        }
    }
}
