/*
 * A font-request emoji config that owns a FontMetadataLoader built on this instance. fontLoader
 * exposes the inherited metadata loader so that the FontMetadataLoader can delegate to it.
 */
package unnamed;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

public final class EmojiConfig extends FontRequestEmojiCompatConfig {
    public final EmojiCompat.MetadataRepoLoader metadataLoader = new FontMetadataLoader(this);

    public EmojiConfig(Context context, FontRequest request) {
        super(context, request);
    }

    EmojiCompat.MetadataRepoLoader fontLoader() {
        return getMetadataRepoLoader();
    }
}
