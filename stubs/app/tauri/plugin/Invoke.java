// Stand-in for the plugin runtime's Invoke: a command's arguments and the future of its answer.
package app.tauri.plugin;

import java.util.concurrent.CompletableFuture;

public class Invoke extends CompletableFuture<JSObject> {
    private final JSObject args;

    public Invoke(JSObject args) {
        this.args = args;
    }

    public JSObject getArgs() {
        return args;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        complete(result);
    }

    public void reject(String message) {
        completeExceptionally(new Exception(message));
    }
}
