/*
 * Robolectric test for push notifications. push sends the push library's notification-received
 * broadcast to this package with a title and alert text. The home screen shows a red dot on the
 * repair or the bill tile depending on the title, and the notify centre then lists both messages
 * newest first with the time each arrived. format builds the expected date and time text.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nordevio.chaoban.com.code.act.IndexActivity;
import nordevio.chaoban.com.code.act.NotifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends TenantTestBase {

    private static void push(String title, String text) {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers.
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(JPushInterface.EXTRA_ALERT, text);
        context.sendBroadcast(intent);
    }

    @Test
    public void pushesShowRedDotsAndListInNotifyCentreNewestFirst() {
        IndexActivity index = login(TENANT, PASSWORD);
        View repairDot = index.findViewById(R.id.wx_xhd);
        View billDot = index.findViewById(R.id.jf_xhd);
        assertEquals(View.INVISIBLE, repairDot.getVisibility());
        assertEquals(View.INVISIBLE, billDot.getVisibility());

        // Both pushes are stamped between before and after. A minute boundary may pass in between,
        // so each row may show either time and both are accepted.
        long before = System.currentTimeMillis();
        push("维修", "您的报修已受理");
        waitFor(() -> repairDot.getVisibility() == View.VISIBLE);
        push("缴费", "本月账单已出");
        waitFor(() -> billDot.getVisibility() == View.VISIBLE);
        long after = System.currentTimeMillis();

        click(index, "通知");
        NotifyActivity notify = open(nextStarted(index));
        ListView list = notify.findViewById(R.id.lv_notify);
        // Counting children works here because both rows fit on screen and are laid out.
        assertEquals(2, list.getChildCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.notify_msg)).getText().toString());
            String when = ((TextView) row.findViewById(R.id.notify_date)).getText() + " "
                    + ((TextView) row.findViewById(R.id.notify_time)).getText();
            assertTrue(when, when.equals(format(before)) || when.equals(format(after)));
        }
        // The bill push came last, so it heads the list.
        assertEquals(List.of("本月账单已出", "您的报修已受理"), shown);
    }

    private static String format(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Produces yyyy-MM-dd, a space, then hour and minute without zero padding, so 9:07 becomes
        // "9:7".
        return String.format("%tF %d:%d", c, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}
