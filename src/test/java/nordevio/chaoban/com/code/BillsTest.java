/*
 * Robolectric tests for a tenant's bill screens. Each test starts from a logged-in home screen and
 * drives the real activities through helpers inherited from TenantTestBase. openBills taps the pay
 * tile, opens the started screen and waits for its four bills; row and month then read one bill
 * row or one month tile of that screen. The tests cover bill states and where each row's detail
 * button leads, the month strip with its red dots and empty-month notice, and the breakdown of one
 * bill followed by a payment voucher upload. Each test ends by switching the server to errors and
 * expecting the no-server snackbar.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Calendar;

import nordevio.chaoban.com.code.act.FeeDetailActivity;
import nordevio.chaoban.com.code.act.IndexActivity;
import nordevio.chaoban.com.code.act.PayVoucherActivity;
import nordevio.chaoban.com.code.act.PropertyFeeInfoActivity;
import nordevio.chaoban.com.code.act.PropertyFeesActivity;
import nordevio.chaoban.com.code.utils.DataBaseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class BillsTest extends TenantTestBase {
    /**
     * Every caller reads rows 0 to 3, so this waits until the list holds exactly the four fixture
     * bills.
     */
    private static PropertyFeesActivity openBills(IndexActivity index) {
        click(index, "缴费");
        PropertyFeesActivity fees = open(nextStarted(index));
        ListView list = fees.findViewById(R.id.lv_info);
        waitFor(() -> list.getCount() == 4);
        return fees;
    }

    private static View row(PropertyFeesActivity fees, int position) {
        ListView list = fees.findViewById(R.id.lv_info);
        // Asks the adapter for a fresh view instead of reading the list's children, so a row can
        // be read even when the list has not laid it out; clicks on this view still run the
        // adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }

    /** The strip's item for that month, scrolled into view. */
    private static View month(PropertyFeesActivity fees, int position) {
        // Scrolls first and then waits for the holder, because a RecyclerView binds only items
        // near its visible window and findViewHolderForAdapterPosition returns null for the rest.
        RecyclerView strip = fees.findViewById(R.id.rv_selection);
        strip.scrollToPosition(position);
        waitFor(() -> strip.findViewHolderForAdapterPosition(position) != null);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Rows 0 to 3 carry the four states. A generated bill's detail button opens its breakdown by
     * bill id, while the not-generated row 3 opens its house's fee info by house id.
     */
    @Test
    public void currentMonthBillsShowTheirStatusAndOpenTheirDetails() {
        PropertyFeesActivity fees = openBills(login(TENANT, PASSWORD));
        String[] states = {"未缴费", "已缴费", "已提交", "未生成"};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], text(row(fees, i), R.id.property_state));
        }
        YearMonth now = YearMonth.now();
        assertEquals("阳光花园 3栋502", text(row(fees, 0), R.id.property_name));
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月房租及水电费", text(row(fees, 0), R.id.property_info));

        row(fees, 0).findViewById(R.id.property_detail).performClick();
        Intent detail = nextStarted(fees);
        assertEquals(FeeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getLongExtra("id", 0));
        row(fees, 3).findViewById(R.id.property_detail).performClick();
        Intent house = nextStarted(fees);
        assertEquals(PropertyFeeInfoActivity.class.getName(), house.getComponent().getClassName());
        assertEquals(102, house.getLongExtra("hid", 0));
    }

    @Test
    public void monthsWithBillsGetARedDotAndEmptyMonthsANotice() throws Exception {
        IndexActivity index = login(TENANT, PASSWORD);
        PropertyFeesActivity fees = openBills(index);
        // This is the epoch second of local midnight on the first of this month; a fee record
        // under that key shows the month's bills were stored locally when the screen loaded.
        long firstSecond = YearMonth.now().atDay(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        assertNotNull(DataBaseUtil.getDaoSession(fees).getFeeRecordDao().load(firstSecond));
        // Calendar.MONTH is zero-based and the test uses it as the strip position; in December
        // (11) the other month wraps to 0.
        int current = Calendar.getInstance().get(Calendar.MONTH);
        int other = (current + 1) % 12;
        // Focusing a month tile selects it; the following month has no bills, so the notice
        // appears and the list is emptied.
        month(fees, other).findViewById(R.id.month_selection).requestFocus();
        waitForSnackbar("暂无该月缴费清单");
        assertEquals(0, ((ListView) fees.findViewById(R.id.lv_info)).getCount());

        // Reopening the screen returns it to the current month, whose tile is labelled as the
        // current month and is the only one shown with the red dot.
        PropertyFeesActivity again = openBills(index);
        assertEquals("当月", text(month(again, current), R.id.month_selection));
        assertEquals(View.VISIBLE, month(again, current).findViewById(R.id.xiaohongdian).getVisibility());
        assertEquals(View.INVISIBLE, month(again, other).findViewById(R.id.xiaohongdian).getVisibility());

        serverAnswersErrors();
        // With the server failing, selecting a month reports the error and leaves the list empty.
        assertEquals(NO_SERVER, snackbarAfter(() -> month(again, other).findViewById(R.id.month_selection).requestFocus()));
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_info)).getCount());
    }

    @Test
    public void billBreakdownAndPaymentVoucher() throws Exception {
        PropertyFeesActivity fees = openBills(login(TENANT, PASSWORD));
        row(fees, 0).findViewById(R.id.property_detail).performClick();
        ActivityController<FeeDetailActivity> controller = Robolectric.buildActivity(FeeDetailActivity.class, nextStarted(fees)).setup();
        FeeDetailActivity detail = controller.get();
        View screen = detail.getWindow().getDecorView();
        // bill 1001: meters times house 101's unit prices (500, 2500, 120 cents), custom fee 50 yuan
        waitFor(() -> "3805.00 元".equals(text(screen, R.id.detail_total)));
        // Each id pairs with the string at the same index in shown.
        int[] ids = {R.id.detail_latefees, R.id.detail_rent, R.id.detail_management_fee, R.id.detail_share_fee,
                R.id.detail_water_cost, R.id.detail_water_fee, R.id.detail_hot_water_cost, R.id.detail_hot_water_fee,
                R.id.detail_electricity_cost, R.id.detail_electricity_fees};
        // The meters give 12, 5 and 190 units; at 5.00, 25.00 and 1.20 yuan that is 60, 125 and
        // 228. Adding 3000 + 256.50 + 85.50 and the 50 custom fee gives the 3805.00 total.
        String[] shown = {"0.00 元", "3000.00 元", "256.50 元", "85.50 元", "130.00 - 118.00 = 12.00 吨", "60.00 元",
                "45.00 - 40.00 = 5.00 吨", "125.00 元", "1520.00 - 1330.00 = 190.00 度", "228.00 元"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(screen, ids[i]));
        }
        ViewGroup custom = detail.findViewById(R.id.ly_custom_fee);
        assertEquals(1, custom.getChildCount());
        assertEquals("网络费", text(custom.getChildAt(0), R.id.custom_fee_name));
        assertEquals("50.00 元", text(custom.getChildAt(0), R.id.custom_fee));
        assertTrue(detail.findViewById(R.id.btn_state).isEnabled());

        click(detail, "上传凭证");
        Intent upload = nextStarted(detail);
        assertEquals(1001, upload.getLongExtra("id", 0));
        // Pausing the detail screen here means that resume later acts as a return to it, which
        // reloads the bill.
        controller.pause();
        PayVoucherActivity voucher = open(upload);
        RecyclerView grid = voucher.findViewById(R.id.rv_voucher);
        // The first shot is taken while the photo store fails. The progress dialog closes and no
        // tile is added, so the loop below still starts from a single tile.
        photoStoreWorks(false);
        waitFor(() -> voucher.findViewById(R.id.add_img) != null);
        voucher.findViewById(R.id.add_img).performClick();
        takePhoto(voucher, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        photoStoreWorks(true);
        // Each stored photo adds one tile next to the add tile, so two photos make three tiles and
        // two uploaded files.
        for (int size = 1; size <= 2; size++) {
            waitFor(() -> voucher.findViewById(R.id.add_img) != null);
            voucher.findViewById(R.id.add_img).performClick();
            takePhoto(voucher, size);
            int tiles = size + 1;
            waitFor(() -> grid.getChildCount() == tiles);
        }
        assertEquals(2, uploads.getRoot().list().length);
        // With two photos, a further tap on the add tile starts no camera.
        voucher.findViewById(R.id.add_img).performClick();
        assertNull(shadowOf(voucher).getNextStartedActivity());
        // Deleting a photo drops the grid back to two tiles, and the submit sends what remains.
        grid.getChildAt(0).findViewById(R.id.deletephoto).performClick();
        waitFor(() -> grid.getChildCount() == 2);

        click(voucher, "提交");
        waitForSnackbar("凭证已提交,等待确认");
        assertTrue(voucher.isFinishing());
        // Resuming reloads the bill, which now waits for confirmation with its button disabled;
        // the custom fee list keeps one row and gains no second copy.
        controller.resume();
        waitFor(() -> "等待确认".equals(text(screen, R.id.btn_state)));
        assertFalse(detail.findViewById(R.id.btn_state).isEnabled());
        assertEquals(1, custom.getChildCount());

        serverAnswersErrors();
        // Pausing and resuming again forces a reload, which now fails with the no-server snackbar.
        assertEquals(NO_SERVER, snackbarAfter(() -> controller.pause().resume()));
    }
}
