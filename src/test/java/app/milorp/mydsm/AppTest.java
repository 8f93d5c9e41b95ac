/*
 * Robolectric tests that each start MainActivity. They check the page load and an IPC message
 * reaching the native core, and the phone plugin's open, install and save commands through a
 * reflective runner. They also cover emoji metadata loading with and without a system font
 * provider, enum names and aliases with their lookup table, and line-feed indentation.
 */
package app.milorp.mydsm;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

import app.milorp.mydsm.phone.PhonePlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import device.EmojiFontProvider;

import java.io.*;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * setupActivity drives the activity through create, start and resume, so the web view is
     * already the content view.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final RustWebView webView = (RustWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    private final File cache = activity.getCacheDir();

    @Test
    public void startLoadsTheAppsPageWhoseMessagesReachTheNativeCore() {
        // The load was only posted, and idling the paused main looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(MainActivity.HEADERS, shadowOf(webView).getLastAdditionalHttpHeaders());
        Ipc ipc = (Ipc) shadowOf(webView).getJavascriptInterface("ipc");
        ipc.postMessage(MainActivity.URL, "{}");
        // postMessage also only posts, so the looper is idled again before checking that the core
        // got the view id, URL and message exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(List.of("main", MainActivity.URL, "{}")), Rust.ipcCalls);
    }

    /** Runs a command as the plugin runtime does: its result, or why it was rejected. */
    private String run(String command, String... keysAndValues) throws Exception {
        JSObject args = new JSObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Invoke invoke = new Invoke(args);
        // Looks the command up by name, so it must be a public method that takes an Invoke.
        PhonePlugin.class.getMethod(command, Invoke.class).invoke(new PhonePlugin(activity), invoke);
        // Waits for the answer: either the result's JSON with JSONObject's escaped slashes turned
        // back into "/", or the rejection's message.
        return invoke.handle((result, e) -> e == null ? result.toString().replace("\\/", "/") : e.getMessage()).get();
    }

    @Test
    public void openCopiesTheDocumentIntoTheCacheOrRejects() throws Exception {
        shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse("content://d/a.pdf"), new ByteArrayInputStream(new byte[] {1, 2}));
        assertEquals("{\"path\":\"" + cache + "/a.pdf\"}", run("open", "uri", "content://d/a.pdf"));
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(cache, "a.pdf").toPath()));
        File big = new File(activity.getFilesDir(), "big");
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            // One byte over the 40 << 20 limit, set by length so the bytes never have to be
            // written.
            sparse.setLength((40 << 20) + 1);
        }
        // The oversized copy is rejected with the size message and leaves no partial file in the
        // cache.
        assertEquals("That file is too large to open (40 MB maximum).", run("open", "uri", Uri.fromFile(big).toString()));
        assertFalse(new File(cache, "big").exists());
        // A missing source gets the general message, not the size one.
        assertEquals("That file could not be opened.", run("open", "uri", "file:///no/such.pdf"));
    }

    @Test
    public void installAsksForThePermissionThenOpensTheInstaller() throws Exception {
        // Without install permission the command answers "permission" and opens the
        // unknown-sources settings for this package.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals("{\"status\":\"permission\"}", run("install", "path", cache + "/update.apk"));
        assertEquals("package:app.milorp.mydsm#Intent;action=android.settings.MANAGE_UNKNOWN_APP_SOURCES;end",
                shadowOf(activity).getNextStartedActivity().toUri(0));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once permission is granted, it answers "installing".
        assertEquals("{\"status\":\"installing\"}", run("install", "path", cache + "/update.apk"));
        // launchFlags 0x10000001 is FLAG_ACTIVITY_NEW_TASK (0x10000000) combined with
        // FLAG_GRANT_READ_URI_PERMISSION (0x1), so the started activity may read the content URI.
        assertEquals("content://app.milorp.mydsm.mydsm.updates/updates/update.apk#Intent;" // VIEW, the default action
                + "type=application/vnd.android.package-archive;launchFlags=0x10000001;end", shadowOf(activity).getNextStartedActivity().toUri(0));
    }

    @Test
    public void saveWritesTheFileToTheDocumentOrRejects() throws Exception {
        Files.write(new File(cache, "notes").toPath(), new byte[] {4, 5});
        ByteArrayOutputStream document = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse("content://d/notes"), document);
        // A successful save resolves with an empty object, and the document receives exactly the
        // file's bytes.
        assertEquals("{}", run("save", "path", cache + "/notes", "uri", "content://d/notes"));
        assertArrayEquals(new byte[] {4, 5}, document.toByteArray());
        assertEquals("The file could not be saved there.", run("save", "path", cache + "/gone", "uri", "content://d/notes"));
    }

    private Object loadEmoji() throws Exception {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        // awaitTermination is true only once the loader's pool is shut down and idle within 30
        // seconds, so a load that never finishes fails here.
        assertTrue(new EmojiBackgroundLoader(activity).load(new EmojiCompat.MetadataRepoLoaderCallback() {
            @Override public void onLoaded(MetadataRepo metadataRepo) {
                outcome.complete(metadataRepo);
            }

            @Override public void onFailed(Throwable throwable) {
                outcome.complete(throwable);
            }
        }).awaitTermination(30, SECONDS));
        return outcome.get();
    }

    @Test
    public void emojiLoadingFailsWithoutAFontProvider() throws Exception {
        // With no provider registered for the emoji-font intent, the load fails with this message
        // instead of hanging.
        assertEquals("EmojiCompat font provider not available on this device.", ((Throwable) loadEmoji()).getMessage());
    }

    @Test
    public void emojiMetadataLoadsFromTheSystemFontProvider() throws Exception {
        // Sets up an installed system app named "device" with one signature and one provider whose
        // authority is also "device".
        ResolveInfo info = new ResolveInfo();
        ProviderInfo provider = info.providerInfo = new ProviderInfo();
        PackageInfo device = new PackageInfo();
        device.packageName = provider.packageName = provider.authority = "device";
        device.applicationInfo = provider.applicationInfo = new ApplicationInfo();
        device.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        device.signatures = new Signature[] {new Signature("0102")};
        device.providers = new ProviderInfo[] {provider};
        // The installed package lets getPackageInfo return its signatures, and the resolve info
        // makes the provider answer the emoji-font intent.
        shadowOf(activity.getPackageManager()).installPackage(device);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);
        // Creates EmojiFontProvider under that authority so the font request's query and file open
        // reach it.
        Robolectric.buildContentProvider(EmojiFontProvider.class).create(provider);
        // Reading a code point from the parsed metadata shows that the font was fetched and
        // parsed, not just located.
        assertEquals(0x1F600, ((MetadataRepo) loadEmoji()).getMetadataList().list(0).codepoints(0));
    }

    /** "Aa", "BB" and "C#" hash alike: the names fill primary, secondary and overflow slots. */
    enum Tone { AaAa, @JsonAlias({"soft", "quiet"}) AaBB, BBAa, @JsonEnumDefaultValue BBBB }

    private static EnumResolver resolver(MappingFeature... enabled) {
        return EnumResolver.construct(new MappingConfig(new TypeIntrospector(), List.of(enabled)), Tone.class);
    }

    @Test
    public void enumResolverFindsNamesAndAliasesIgnoringCaseOnlyWhenEnabled() {
        // Names and aliases match exactly by default, so the alias in capitals misses.
        assertEquals(Tone.BBAa, resolver().findEnum("BBAa"));
        assertEquals(Tone.AaBB, resolver().findEnum("quiet"));
        assertNull(resolver().findEnum("SOFT"));
        assertEquals(Tone.AaBB, resolver(MappingFeature.ACCEPT_CASE_INSENSITIVE_ENUMS).findEnum("SOFT"));
        assertEquals(Tone.BBBB, resolver().defaultValue);
        // A non-enum type must raise IllegalArgumentException. A NullPointerException from the
        // null introspector would fail this assertion.
        assertThrows(IllegalArgumentException.class, () -> EnumResolver.construct(new MappingConfig(null, List.of()), String.class));
    }

    @Test
    public void lookupTableFindsEveryNameAndAlias() {
        HashMap names = resolver().nameMap;
        EnumLookupTable table = resolver().toLookupTable();
        for (Object key : names.keySet()) {
            assertEquals(names.get(key), table.find((String) key));
        }
        // "C#C#" hashes like "AaAa", so the lookup has to probe past colliding keys and still
        // return null.
        assertNull(table.find("C#C#"));
        assertNull(table.find("loud"));
        // A resolver with an empty name map returns the shared EMPTY table, not a new one.
        assertSame(EnumLookupTable.EMPTY, new EnumResolver(null, null, new HashMap(), null, false, false).toLookupTable());
        assertNull(EnumLookupTable.EMPTY.find("AaAa"));
    }

    @Test
    public void indenterWritesTheLineFeedThenTwoSpacesALevel() {
        OutputGenerator generator = new OutputGenerator();
        // Levels 0, 3 and 40 write a CRLF followed by 0, 6 and 80 spaces. Level 40 checks that
        // deep levels are written in full.
        for (int level : new int[] {0, 3, 40}) {
            new LinefeedIndenter("\r\n").writeIndent(generator, level);
        }
        assertEquals("\r\n\r\n      \r\n" + " ".repeat(80), generator.toString());
    }
}
