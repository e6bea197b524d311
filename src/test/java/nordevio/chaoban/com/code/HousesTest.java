/*
 * Robolectric test for the tenant's house list, reached through the mine screen, and for the fee
 * info screen of one house. That screen has three tabs: fixed fees, variable unit prices and
 * contract data. shows checks label texts given as alternating id and expected-text arguments, and
 * waits only on the first pair because the data arrives after the screen opens. Expected dates are
 * built from today, matching a contract that runs six months either side of it.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.LocalDate;

import nordevio.chaoban.com.code.act.IndexActivity;
import nordevio.chaoban.com.code.act.MineActivity;
import nordevio.chaoban.com.code.act.PropertiesActivity;
import nordevio.chaoban.com.code.act.PropertyFeeInfoActivity;

import org.junit.Test;

public class HousesTest extends TenantTestBase {
    /** Waits for the first id to show its text, then checks the others. */
    private static void shows(View screen, Object... idsAndTexts) {
        // Arguments alternate an int view id and its text, so an odd count would index past the
        // end. Only the first pair is waited for; the rest must already show once it does.
        waitFor(() -> idsAndTexts[1].equals(text(screen, (int) idsAndTexts[0])));
        for (int i = 2; i < idsAndTexts.length; i += 2) {
            assertEquals(idsAndTexts[i + 1], text(screen, (int) idsAndTexts[i]));
        }
    }

    @Test
    public void housesShowTheirContractAndOpenTheirFeesInThreeTabs() throws Exception {
        IndexActivity index = login(TENANT, PASSWORD);
        MineActivity mine = follow(index, "我的");
        PropertiesActivity houses = follow(mine, "我的租期信息");
        ListView list = houses.findViewById(R.id.lv_properties);
        // There are two houses, and the name label joins the estate and the building with a double
        // dash.
        waitFor(() -> list.getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        // house 101 runs from 6 months ago to 6 months ahead
        String from = LocalDate.now().minusMonths(6).toString();
        String end = LocalDate.now().plusMonths(6).toString();
        shows(first, R.id.property_name, "阳光花园--3栋502", R.id.property_contract_date, "合约期限: " + from + " - " + end);
        assertEquals("翠湖公寓--A座1208", text(list.getAdapter().getView(1, null, list), R.id.property_name));

        // The check button starts fee info with the house id as the hid extra.
        first.findViewById(R.id.check_info_btn).performClick();
        Intent intent = nextStarted(houses);
        assertEquals(101, intent.getLongExtra("hid", 0));
        PropertyFeeInfoActivity info = open(intent);
        // The fixed total 3542.00 is 3000 rent + 256.50 + 85.50 + 50 + 150 custom. The unit rent
        // 35.09 is 3000 / 85.5 = 35.088, rounded to cents.
        View screen = info.getWindow().getDecorView();
        // rent, admin and shared fees in cents plus custom fees 50 + 150 yuan
        shows(screen, R.id.fixed_month_fee, "3542.00 元", R.id.acreage, "85.5 ㎡", R.id.unit_rent, "35.09 元/㎡",
                R.id.fee_rent, "3000.00 元", R.id.fee_manager_fee, "256.50 元", R.id.fee_late_fee, "1.50 %");
        // There are two custom fee rows, and the second one is the 150 yuan fee.
        ViewGroup custom = info.findViewById(R.id.ly_custom_fee);
        assertEquals(2, custom.getChildCount());
        assertEquals("车位费", text(custom.getChildAt(1), R.id.custom_fee_name));
        assertEquals("150.00 元", text(custom.getChildAt(1), R.id.custom_fee));

        // Each tab click replaces the shown labels; the unit prices here are the ones that price
        // bill 1001's meters.
        click(info, "变动费用");
        shows(screen, R.id.change_water_fee_unit, "5.00 元", R.id.change_hot_water_fee_unit, "25.00 元",
                R.id.change_electricity_fee_unit, "1.20 元");
        click(info, "合约时间");
        shows(screen, R.id.renter, "张三", R.id.contract_date, "(" + from + ") - (" + end + ")",
                R.id.rent_deposit, "6000.00 元", R.id.hydropower_deposit, "500.00 元", R.id.furniture_deposit, "1000.00 元");
        // Returning to the fixed tab shows the same total again.
        click(info, "固定费用");
        shows(screen, R.id.fixed_month_fee, "3542.00 元");

        serverAnswersErrors();
        // With the server failing, reopening the house list reports the error.
        assertEquals(NO_SERVER, snackbarAfter(() -> follow(mine, "我的租期信息")));
    }
}
