/*
 * load first copies the public executor field into the config as its loading executor, holding the
 * public lock. It then calls the config's inherited loader outside the lock, so a slow load never
 * holds the lock.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.ThreadPoolExecutor;

/** Has emoji2's font request loader load the metadata on {@link #executor}. */
public final class FontMetadataLoader implements EmojiCompat.MetadataRepoLoader {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;
    private final EmojiConfig config;

    FontMetadataLoader(EmojiConfig config) {
        this.config = config;
    }

    @Override public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        synchronized (lock) {
            config.setLoadingExecutor(executor);
        }
        config.fontLoader().load(callback);
    }
}
