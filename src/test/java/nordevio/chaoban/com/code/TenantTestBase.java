package nordevio.chaoban.com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetec.bean.UserData;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.TenantServer;

import nordevio.chaoban.com.code.act.BaseActivity;
import nordevio.chaoban.com.code.act.IndexActivity;
import nordevio.chaoban.com.code.act.LoginActivity;
import nordevio.chaoban.com.code.utils.DataBaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TenantTestBase {
    protected static final String TENANT = "13800000001";
    protected static final String PASSWORD = "123456";
    /** What the app shows when the server can't be reached or answers with an HTTP error. */
    protected static final String NO_SERVER = "服务器连接超时,请检查网络连接";

    static {
        // Retrofit hands its answers to the main thread only on Android's VM, as on a device
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Rule
    public TemporaryFolder uploads = new TemporaryFolder();

    protected TenantServer server;
    private HttpServer failing;

    @Before
    public void startServer() throws Exception {
        server = TenantServer.start(0);
        System.setProperty("tenant.server", "http://127.0.0.1:" + server.port() + "/");
        photoStoreWorks(true);
        // the app and the snackbar library keep these in statics, which outlive one test
        BaseActivity.USER = null;
        BaseActivity.mActivityList.clear();
        Field current = SnackbarManager.class.getDeclaredField("snackbarReference");
        current.setAccessible(true);
        current.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
        System.clearProperty("upload.dir");
    }

    /** Stops the stand-in and answers every call on its port with HTTP 404, as a broken server would. */
    protected void serverAnswersErrors() throws IOException {
        int port = server.port();
        server.stop();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.start();
    }

    /** Lets the photo store keep uploads, or makes them fail (its folder is then a plain file). */
    protected void photoStoreWorks(boolean works) throws IOException {
        File folder = works ? uploads.getRoot() : File.createTempFile("uploads", null);
        folder.deleteOnExit();
        System.setProperty("upload.dir", folder.getPath());
    }

    /** Runs the main looper, with its clock, until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected static String snackbarText() {
        Snackbar snackbar = SnackbarManager.getCurrentSnackbar();
        return snackbar == null ? null : snackbar.getText().toString();
    }

    protected static void waitForSnackbar(String text) {
        waitFor(() -> text.equals(snackbarText()));
    }

    /** Takes the step and returns the text of the next snackbar it brings. */
    protected static String snackbarAfter(Runnable step) {
        Snackbar before = SnackbarManager.getCurrentSnackbar();
        step.run();
        waitFor(() -> SnackbarManager.getCurrentSnackbar() != before);
        return snackbarText();
    }

    /** The first view under root whose text is the given one (with clickable, the first that takes clicks). */
    protected static TextView findText(View root, String text, boolean clickable) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && (root.isClickable() || !clickable)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view that shows this text, as a person would. */
    protected static void click(Activity activity, String text) {
        TextView view = findText(activity.getWindow().getDecorView(), text, true);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks the view that shows this text and opens the screen it starts. */
    protected static <T extends Activity> T follow(Activity from, String text) {
        click(from, text);
        return open(nextStarted(from));
    }

    protected static Intent assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the camera that the activity started with a small photo (its size makes its content). */
    protected static void takePhoto(Activity activity, int size) {
        Intent camera = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    protected static UserData lastUser() {
        List<UserData> users = DataBaseUtil.getUserDao(RuntimeEnvironment.getApplication()).loadAll();
        return users.get(users.size() - 1);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through the login screen and returns the home screen it opens. */
    protected IndexActivity login(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.mPhoneEdit.setText(phone);
        login.mPassWordsEdit.setText(password);
        click(login, "登录");
        return open(nextStarted(login));
    }
}
