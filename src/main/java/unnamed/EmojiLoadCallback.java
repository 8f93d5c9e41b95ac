/*
 * Forwards a metadata load's outcome to the wrapped callback, then shuts down the loading
 * executor, which lets awaitTermination on it return once its work ends.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import java.util.concurrent.ThreadPoolExecutor;

public final class EmojiLoadCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    private final EmojiCompat.MetadataRepoLoaderCallback callback;
    private final ThreadPoolExecutor executor;

    public EmojiLoadCallback(EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override public void onLoaded(MetadataRepo metadataRepo) {
        callback.onLoaded(metadataRepo);
        // Shutdown follows the delegate call, so if the delegate throws, the executor keeps
        // running.
        executor.shutdown();
    }

    @Override public void onFailed(Throwable throwable) {
        callback.onFailed(throwable);
        executor.shutdown();
    }
}
