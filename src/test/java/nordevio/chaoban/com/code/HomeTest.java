/*
 * Robolectric tests for the tenant home screen after login: the banner carousel, the repair and
 * help-line pickers, the links to other screens, the service popup and leaving by pressing back
 * twice. choose taps a button and answers the list dialog it opens, after checking that the dialog
 * is new and lists exactly the expected items. Toast counts are compared across two uses of a
 * picker to show that its list is fetched once and then reused.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import nordevio.chaoban.com.code.act.IndexActivity;
import nordevio.chaoban.com.code.act.MineActivity;
import nordevio.chaoban.com.code.act.NotifyActivity;
import nordevio.chaoban.com.code.act.PropertyFeesActivity;
import nordevio.chaoban.com.code.act.RepairActivity;
import nordevio.chaoban.com.code.act.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends TenantTestBase {

    /**
     * These are the item lists the pickers must show, in the order that the item index passed to
     * choose refers to.
     */
    private static final String[] HOUSES = {"阳光花园-3栋502", "翠湖公寓-A座1208"};
    private static final String[] CONTACTS = {"阳光花园物业客服", "翠湖公寓管家"};

    /** Taps the button, waits for a new list dialog with these items and chooses one. */
    private static void choose(IndexActivity home, String button, int item, String... items) {
        // Keeping the previous dialog lets the wait notice a new one; until the tap produces its
        // dialog, an older one may still be the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(home, button);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(items, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void bannersFillCarouselAndRepairListsMyHouses() {
        IndexActivity home = login(TENANT, PASSWORD);
        ViewPager pager = home.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Three banners fill the pager. After jumping to the last page and back, only the shown
        // page and its neighbour stay as children, since ViewPager keeps one page on each side by
        // default.
        assertEquals(3, pager.getAdapter().getCount());
        // swiping to the last banner and back keeps only the shown page and its neighbour
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        waitFor(() -> pager.getChildCount() == 2);

        // Picking the second house shows a loading toast and opens the repair form with that
        // house's hid and tid.
        choose(home, "报修", 1, HOUSES);
        assertEquals("正在读取列表...", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        Intent repair = nextStarted(home);
        assertEquals(RepairActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals(102L, repair.getLongExtra("hid", 0));
        assertEquals(12L, repair.getLongExtra("tid", 0));

        // A second pick shows no new toast, so the house list is not read again, and it passes the
        // first house's ids.
        choose(home, "报修", 0, HOUSES);
        assertEquals(toasts, ShadowToast.shownToastCount());
        repair = nextStarted(home);
        assertEquals(101L, repair.getLongExtra("hid", 0));
        assertEquals(11L, repair.getLongExtra("tid", 0));
    }

    @Test
    public void helpLineDialsChosenContactOnlyWithPermission() {
        IndexActivity home = login(TENANT, PASSWORD);
        choose(home, "客服", 1, CONTACTS);
        assertEquals("正在获取客服信息...", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // Without the CALL_PHONE permission, running the queued work starts no call.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same pick dials the contact's number directly and
        // adds no loading toast.
        choose(home, "客服", 1, CONTACTS);
        assertEquals(toasts, ShadowToast.shownToastCount());
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());
    }

    @Test
    public void linksOpenTheirScreensAndBackTwiceLeaves() {
        IndexActivity home = login(TENANT, PASSWORD);
        click(home, "缴费");
        assertOpens(PropertyFeesActivity.class, nextStarted(home));
        click(home, "通知");
        assertOpens(NotifyActivity.class, nextStarted(home));
        click(home, "我的");
        assertOpens(MineActivity.class, nextStarted(home));

        // The service popup opens a web page titled after the tapped entry and then dismisses
        // itself.
        click(home, "服务");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.jingshudashi).performClick();
        Intent web = nextStarted(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("静树大师", web.getStringExtra("title"));
        assertFalse(pop.isShowing());

        // The first back press only warns with a toast; the second moves the task to the back
        // instead of finishing the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.dispatchKeyEvent(back);
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }
}
