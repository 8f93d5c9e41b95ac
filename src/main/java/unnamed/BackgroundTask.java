/*
 * Runs one of several background jobs chosen by an integer kind, casting the three stored argument
 * objects to the types that job expects. The jobs load emoji font metadata and report the outcome
 * to a callback, forward an IPC message to native Rust code, copy a content URI into the cache,
 * open the package installer or the unknown-sources settings screen, copy a file into a content
 * URI, or load a URL with headers into a web view. The three phone-plugin jobs report back only
 * through the Invoke, resolving with a result or rejecting with a user-facing message. The kind
 * must match the argument types or the casts throw ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.emoji2.text.EmojiCompat;

import app.milorp.mydsm.Ipc;
import app.milorp.mydsm.Rust;
import app.milorp.mydsm.RustWebView;
import app.milorp.mydsm.phone.PhonePlugin;
import app.milorp.mydsm.phone.WriteArgs;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.io.CloseableKt;

/**
 * Runnable shared by several background jobs; {@code kind} selects the job
 * and the three objects are its arguments.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Values 0 to 4 select a job; any other value, negatives included, falls through to the
     * default web view load.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                EmojiBackgroundLoader loader = (EmojiBackgroundLoader) this.first;
                EmojiCompat.MetadataRepoLoaderCallback callback = (EmojiCompat.MetadataRepoLoaderCallback) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    EmojiConfig config = EmojiConfigFactory.create(loader.context);
                    // Throwing here, rather than returning, routes the missing provider into the
                    // catch below so the callback still hears of the failure.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader metadataLoader = (FontMetadataLoader) config.metadataLoader;
                    // The executor is assigned under the loader's own lock before load is called.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }
                    config.metadataLoader.load(new EmojiLoadCallback(callback, executor));
                } catch (Throwable t) {
                    // Any failure, including a bad cast above, goes to the callback and the
                    // executor is shut down; on success the executor is handed to
                    // EmojiLoadCallback instead.
                    callback.onFailed(t);
                    executor.shutdown();
                }
                return;
            }
            case 1: {
                Ipc ipc = (Ipc) this.first;
                String url = (String) this.second;
                String message = (String) this.third;
                Rust.ipc(ipc.webView.getWebViewId(), url, message);
                return;
            }
            case 2: {
                PhonePlugin plugin = (PhonePlugin) this.first;
                Uri uri = (Uri) this.second;
                Invoke invoke = (Invoke) this.third;
                try {
                    File file = plugin.copyUriToCache(uri);
                    JSObject result = new JSObject();
                    result.put("path", file.getAbsolutePath());
                    invoke.resolve(result);
                } catch (FileTooLargeException e) {
                    invoke.reject("That file is too large to open (40 MB maximum).");
                } catch (Exception e) {
                    invoke.reject("That file could not be opened.");
                }
                return;
            }
            case 3: {
                Activity activity = ((PhonePlugin) this.first).activity;
                Invoke invoke = (Invoke) this.second;
                File file = (File) this.third;
                try {
                    JSObject result = new JSObject();
                    // On API 26 and later, without install permission, the app's unknown-sources
                    // settings screen is opened and the call resolves with status "permission"
                    // instead of installing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                        activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                Uri.parse("package:" + activity.getPackageName())));
                        result.put("status", "permission");
                        invoke.resolve(result);
                    } else {
                        // The authority is the package name plus ".mydsm.updates"; getUriForFile
                        // throws if no FileProvider matches it, which lands in the catch below.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".mydsm.updates", file);
                        // The read grant lets the installer open the APK through the content URI.
                        Intent intent = new Intent("android.intent.action.VIEW")
                                .setDataAndType(uri, "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                        result.put("status", "installing");
                        invoke.resolve(result);
                    }
                } catch (Exception e) {
                    invoke.reject("Android's installer could not be opened.");
                }
                return;
            }
            case 4: {
                WriteArgs args = (WriteArgs) this.first;
                Invoke invoke = (Invoke) this.second;
                PhonePlugin plugin = (PhonePlugin) this.third;
                FileInputStream input;
                try {
                    // If the source cannot be opened, the call rejects and returns before any
                    // stream needs closing.
                    input = new FileInputStream(new File(args.getPath()));
                } catch (Exception e) {
                    invoke.reject("The file could not be saved there.");
                    return;
                }
                try {
                    try {
                        // Mode "wt" truncates the target, so a shorter file leaves no old trailing
                        // bytes.
                        OutputStream output = plugin.activity.getContentResolver().openOutputStream(Uri.parse(args.getUri()), "wt");
                        if (output == null) {
                            throw new Exception("unwritable");
                        }
                        try {
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KB chunks until read returns -1.
                            for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                                output.write(buffer, 0, read);
                            }
                        } catch (Throwable t) {
                            // closeFinally closes the stream while preserving the original
                            // throwable, which is then rethrown; the outer catch closes the input
                            // the same way.
                            CloseableKt.closeFinally(output, t);
                            throw t;
                        }
                        output.close();
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(input, t);
                        throw t;
                    }
                    input.close();
                    invoke.resolve();
                } catch (Exception e) {
                    // Any exception, including a null output stream, rejects with the same message
                    // as a failed open.
                    invoke.reject("The file could not be saved there.");
                }
                return;
            }
            default: {
                RustWebView webView = (RustWebView) this.first;
                String url = (String) this.second;
                Map headers = (Map) this.third;
                webView.loadUrl(url, headers);
                return;
            }
        }
    }
}
