/*
 * Gives page JavaScript a postMessage entry. Those calls arrive on the WebView's bridge thread, so
 * each one is posted as a task to the UI thread.
 */
package app.milorp.mydsm;

import android.webkit.JavascriptInterface;

import unnamed.BackgroundTask;

public class Ipc {
    public final RustWebView webView;

    public Ipc(RustWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void postMessage(String url, String message) {
        webView.post(new BackgroundTask(this, url, message, 1));
    }
}
