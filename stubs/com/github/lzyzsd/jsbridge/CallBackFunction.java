// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.github.lzyzsd.jsbridge;

/**
 * Sends a handler's answer back to the page's callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
