// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.github.lzyzsd.jsbridge;

/**
 * Native handler of a page's call, registered by name on a BridgeWebView.
 */
public interface BridgeHandler {
    /** Handles the call's data; function answers the page. */
    void handler(String data, CallBackFunction function);
}
