// Stand-in for the app's native core (reached through JNI in the real app): keeps each call.
package app.milorp.mydsm;

import java.util.List;
import java.util.Vector;

public final class Rust {
    public static final List<List<String>> ipcCalls = new Vector<>();

    public static void ipc(String webViewId, String url, String message) {
        ipcCalls.add(List.of(webViewId, url, message));
    }
}
