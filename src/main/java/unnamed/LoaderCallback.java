package unnamed;

import androidx.emoji2.text.EmojiCompat;

/** The caller's callback for {@link EmojiBackgroundLoader}. */
public abstract class LoaderCallback extends EmojiCompat.MetadataRepoLoaderCallback {
}
