/*
 * Shows one RustWebView with id "main", enables JavaScript, registers an Ipc bridge as "ipc" and
 * loads the app's page with an Accept-Language header.
 */
package app.milorp.mydsm;

import android.app.Activity;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;

public class MainActivity extends Activity {
    static final String URL = "http://tauri.localhost/";
    /**
     * Fixed when the class loads, so a later change of locale is not sent.
     */
    static final Map<String, String> HEADERS = Map.of("Accept-Language", Locale.getDefault().toLanguageTag());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RustWebView webView = new RustWebView(this, "main");
        webView.getSettings().setJavaScriptEnabled(true);
        // Added before the load because injected objects only appear from the next page load
        // onward.
        webView.addJavascriptInterface(new Ipc(webView), "ipc");
        setContentView(webView);
        webView.loadUrlMainThread(URL, HEADERS);
    }
}
