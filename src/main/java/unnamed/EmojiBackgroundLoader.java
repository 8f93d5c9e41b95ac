/*
 * Starts emoji metadata loading as a task on a new single-thread pool and returns that pool, so
 * the caller can await its termination.
 */
package unnamed;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class EmojiBackgroundLoader {
    public final Context context;

    public EmojiBackgroundLoader(Context context) {
        this.context = context;
    }

    public ThreadPoolExecutor load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        // newFixedThreadPool returns a ThreadPoolExecutor, so the cast holds.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        executor.execute(new BackgroundTask(this, callback, executor, 0));
        return executor;
    }
}
