/*
 * Robolectric tests for the mine and settings screens: avatar capture and upload, cache size and
 * clearing, the links and feedback popup, update checks with download, and the crash report
 * written for an uncaught exception. MediaStoreProvider is registered under the media store
 * authority so that framework calls made during the camera flow can be answered. mine() logs in
 * with external storage mounted and follows to the mine screen; the avatar test relies on that
 * storage for the camera's output file.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import nordevio.chaoban.com.code.act.MineActivity;
import nordevio.chaoban.com.code.act.SettingActivity;
import nordevio.chaoban.com.code.act.WebActivity;
import nordevio.chaoban.com.code.utils.UpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MineSettingsTest extends TenantTestBase {

    /** The system's media store, which the framework asks about a camera's file:// output. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private MineActivity mine() {
        // Storage is marked as mounted before login, so the avatar file under external storage can
        // be written and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return follow(login(TENANT, PASSWORD), "我的");
    }

    /** Clicks the row that holds this text. */
    private static void clickRow(Activity activity, String text) {
        // The label itself is usually not the click target, so this climbs to the nearest
        // clickable ancestor.
        View view = findText(activity.getWindow().getDecorView(), text, false);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void assertWebPage(Activity activity, String title) {
        click(activity, title);
        // Checks both that a WebActivity starts and that its title extra equals the tapped text.
        assertEquals(title, assertOpens(WebActivity.class, nextStarted(activity)).getStringExtra("title"));
    }

    @Test
    public void avatarPhotoIsUploadedAndKeptByServer() throws Exception {
        // Registering the provider under MediaStore.AUTHORITY lets framework calls for that
        // authority resolve during the camera flow.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MineActivity mine = mine();
        mine.findViewById(R.id.user_icon).performClick();
        Intent camera = shadowOf(mine).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data and the app reads the photo from this path. The test
        // therefore writes a real 40×40 PNG there before delivering RESULT_OK.
        File photo = new File(Environment.getExternalStorageDirectory(), "zuke/user_icon.png");
        assertEquals(Uri.fromFile(photo), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, null);
        waitForSnackbar("头像上传成功!");
        // The user's avatar URL must now start with the upload host that the photo store returned.
        String url = lastUser().getCosplay();
        assertTrue(url, url.startsWith("http://cdn.upload.example/"));
        // With the photo store failing, a second capture reports failure.
        photoStoreWorks(false);
        mine.findViewById(R.id.user_icon).performClick();
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitForSnackbar("头像好像上传失败?!");
        assertWebPage(mine, "联系我们");

        // Logging in again fetches the user anew. The URL is still the first one, so the failed
        // upload changed nothing on the server.
        login(TENANT, PASSWORD);
        assertEquals(url, lastUser().getCosplay());
    }

    @Test
    public void settingsShowCacheAndVersionAndClearTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 2048 bytes in the cache directory show as 2.00KB; clearing leaves 0B and an empty
        // directory.
        Files.write(new File(app.getCacheDir(), "img.cache").toPath(), new byte[2048]);
        SettingActivity setting = follow(mine(), "设置");
        TextView cache = setting.findViewById(R.id.cache_size);
        assertEquals("2.00KB", cache.getText().toString());
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.version_code)).getText().toString());

        clickRow(setting, "清除缓存");
        // Item 0 of the confirmation dialog confirms the clearing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("0B", cache.getText().toString());
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void settingsLinksAndCommentsPopup() {
        SettingActivity setting = follow(mine(), "设置");
        assertWebPage(setting, "关于我们");
        assertWebPage(setting, "帮助中心");

        Uri market = Uri.parse("market://details?id=" + setting.getPackageName());
        // Each pass reopens the popup. The first two buttons open the store page for this package
        // by market URI, the refusal starts nothing, and every button closes the popup.
        for (String button : new String[] {"我要吐槽", "给个好评", "残忍拒绝"}) {
            click(setting, "意见反馈");
            PopupWindow pop = shadowOf(setting.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            findText(pop.getContentView(), button, true).performClick();
            assertFalse(pop.isShowing());
            Intent started = shadowOf(setting).getNextStartedActivity();
            if (button.equals("残忍拒绝")) {
                assertNull(started);
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(market, started.getData());
            }
        }
    }

    @Test
    public void updateIsOfferedOnlyForNewerVersionAndDownloaded() throws Exception {
        SettingActivity setting = follow(mine(), "设置");
        Map<String, String> info = new HashMap<>();
        info.put("version", "1.0");
        // Each manager gets a copy of info, so later puts on info only affect managers created
        // afterwards. An offered version of 1.0 equals the installed one, so only a toast appears.
        new UpdateManager(setting, new HashMap<>(info)).checkUpdate();
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        byte[] apk = {'P', 'K', 3, 4, 42};
        File source = File.createTempFile("tenant", ".apk");
        Files.write(source.toPath(), apk);
        // Installed 1.9 is checked against offered 1.10. The dialog must appear, which holds only
        // if the parts compare as numbers (10 > 9); compared as strings, 1.10 sorts before 1.9.
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "1.9";
        info.put("version", "1.10");
        // The download URL is a local file URI, so the download reads the temp file written above.
        info.put("url", source.toURI().toString());
        new UpdateManager(setting, new HashMap<>(info)).checkUpdate();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming downloads to update.apk in the external cache and starts the package
        // installer view on it; the saved bytes must match the source exactly.
        Intent install = nextStarted(setting);
        File saved = new File(setting.getExternalCacheDir(), "update.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        source.delete();
    }

    @Test
    public void uncaughtCrashIsWrittenToReport() throws Exception {
        // The thread's exception reaches the process-wide default handler before the thread ends.
        // After join, crash.log in filesDir must contain the message.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("tenant crash 4711");
        });
        crashing.start();
        crashing.join();
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log");
        assertTrue(new String(Files.readAllBytes(report.toPath()), "UTF-8").contains("tenant crash 4711"));
    }
}
