/*
 * Runs the open, install and save commands from an Invoke's JSON arguments. open and save each
 * start a new thread, and install goes to the UI thread. copyUriToCache copies a content URI into
 * the cache directory, capped at 40 MiB.
 */
package app.milorp.mydsm.phone;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import unnamed.BackgroundTask;
import unnamed.FileTooLargeException;

public class PhonePlugin {
    public final Activity activity;

    public PhonePlugin(Activity activity) {
        this.activity = activity;
    }

    public void open(Invoke invoke) {
        new Thread(new BackgroundTask(this, Uri.parse(invoke.getArgs().optString("uri")), invoke, 2)).start();
    }

    public void install(Invoke invoke) {
        activity.runOnUiThread(new BackgroundTask(this, invoke, new File(invoke.getArgs().optString("path")), 3));
    }

    public void save(Invoke invoke) {
        JSObject args = invoke.getArgs();
        new Thread(new BackgroundTask(new WriteArgs(args.optString("path"), args.optString("uri")), invoke, this, 4)).start();
    }

    public File copyUriToCache(Uri uri) throws IOException {
        // getName drops everything up to the last slash, so a decoded segment "x/a.pdf" becomes
        // "a.pdf".
        File file = new File(activity.getCacheDir(), new File(uri.getLastPathSegment()).getName());
        try (InputStream input = activity.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                // 40 << 20 is 41,943,040 bytes. The total is checked before writing, so a source
                // of 41,943,041 bytes fails on the chunk holding its last byte, and that chunk is
                // never written.
                if ((total += read) > 40 << 20) {
                    throw new FileTooLargeException();
                }
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Removes the partial copy on every failure, including the size limit, before
            // rethrowing.
            file.delete();
            throw e;
        }
        return file;
    }
}
