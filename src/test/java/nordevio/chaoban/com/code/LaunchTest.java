/*
 * Robolectric test that opens the package's launcher screen and checks that startup installed
 * CrashHandler as the default handler for uncaught exceptions. It then checks that the welcome
 * screen's register and login buttons start those screens, and prints which activity, application
 * class and server property the run used.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import nordevio.chaoban.com.code.act.CrashHandler;
import nordevio.chaoban.com.code.act.LoginActivity;
import nordevio.chaoban.com.code.act.RegisterActivity;
import nordevio.chaoban.com.code.act.WelComeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends TenantTestBase {

    @Test
    public void launcherScreenStarts() {
        // Resolving the launcher intent through the package manager tests the manifest's launcher
        // entry rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelComeActivity welcome = open(launch);
        System.out.println("started " + welcome.getLocalClassName() + " in " + welcome.getApplication().getClass().getSimpleName()
                + ", server " + System.getProperty("tenant.server"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        click(welcome, "注册");
        assertEquals(RegisterActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        click(welcome, "登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }
}
