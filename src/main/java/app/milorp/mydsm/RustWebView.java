/*
 * A WebView tagged with a fixed id string. loadUrlMainThread posts the URL and headers as a task
 * to the view's queue instead of loading at once, so the load waits for the UI thread.
 */
package app.milorp.mydsm;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

import unnamed.BackgroundTask;

public class RustWebView extends WebView {
    private final String id;

    public RustWebView(Context context, String id) {
        super(context);
        this.id = id;
    }

    public String getWebViewId() {
        return id;
    }

    public void loadUrlMainThread(String url, Map<String, String> headers) {
        post(new BackgroundTask(this, url, headers, 5));
    }
}
