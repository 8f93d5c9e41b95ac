/*
 * Queries content providers for the emoji-font intent and takes the first one whose app has the
 * system flag. It returns an EmojiConfig whose font request names that provider and pins its
 * package's signing certificates. With no such provider it returns null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import androidx.core.provider.FontRequest;

import java.util.ArrayList;
import java.util.List;

public final class EmojiConfigFactory {
    /** For the system's emoji font provider; null when there is none. */
    public static EmojiConfig create(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : pm.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            ProviderInfo provider = info.providerInfo;
            if ((provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                List<byte[]> certs = new ArrayList<>();
                // getPackageInfo throws NameNotFoundException if the package is gone by this
                // point, and that exception propagates to the caller.
                for (Signature signature : pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures) {
                    certs.add(signature.toByteArray());
                }
                // All of the package's signatures go into one certificate set, which is the only
                // set the request offers for matching.
                return new EmojiConfig(context, new FontRequest(provider.authority, provider.packageName,
                        "emojicompat-emoji-font", List.of(certs)));
            }
        }
        return null;
    }
}
