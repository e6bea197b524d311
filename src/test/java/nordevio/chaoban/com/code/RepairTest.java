/*
 * Robolectric test for filing a repair: the form with its photo grid, the repair history with
 * paging, and failures of the photo store and the server. addPhoto taps the grid's add tile,
 * answers the camera and waits for the expected tile count. The form is opened directly with house
 * and tenant ids after login, and the record filed later must carry those ids.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import nordevio.chaoban.com.code.act.RepairActivity;
import nordevio.chaoban.com.code.act.RepairRecordActivity;
import nordevio.chaoban.com.code.bean.RepairRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A 1500dp-tall screen lets the whole grid and the history list lay out, since the test counts
 * laid-out children.
 */
@Config(qualifiers = "h1500dp")
public class RepairTest extends TenantTestBase {

    /** Taps the grid's add tile, answers the camera with a small photo and waits for the grid to show that many tiles. */
    private static void addPhoto(RepairActivity repair, RecyclerView grid, int tiles) {
        // Waits for the add tile first, since it comes back only after the grid rebinds.
        waitFor(() -> grid.findViewById(R.id.add_img) != null);
        grid.findViewById(R.id.add_img).performClick();
        takePhoto(repair, 4);
        waitFor(() -> grid.getChildCount() == tiles);
        assertNotNull(grid.getChildAt(0).findViewById(R.id.deletephoto));
    }

    @Test
    public void repairWithPhotoIsFiledAndHeadsThePagedHistory() throws Exception {
        login(TENANT, PASSWORD);
        RepairActivity repair = open(new Intent(RuntimeEnvironment.getApplication(), RepairActivity.class)
                .putExtra("hid", 102L).putExtra("tid", 12L));
        EditText goods = repair.findViewById(R.id.repair_goods);
        EditText content = repair.findViewById(R.id.repair_content);
        RecyclerView grid = repair.findViewById(R.id.recyclerView);

        // A missing item name and a missing description both block submission with the same
        // snackbar.
        for (String[] form : new String[][]{{"", "卫生间下水道堵塞"}, {"下水道", ""}}) {
            goods.setText(form[0]);
            content.setText(form[1]);
            assertEquals("您是不是漏了什么没填?", snackbarAfter(() -> click(repair, "提交")));
        }

        // eight photos fill the grid; deleting brings the add tile back, down to the last photo
        for (int photos = 1; photos <= 8; photos++) {
            // The add tile stays until the eighth photo: 1 photo gives 2 tiles, 7 photos give 8,
            // and 8 photos give 8 with the add tile gone.
            addPhoto(repair, grid, Math.min(photos + 1, 8));
        }
        // Deleting from eight photos brings the add tile back at once. From then on tiles equal
        // photos + 1, down to 0 photos and one tile.
        for (int photos = 7; photos >= 0; photos--) {
            int tiles = photos + 1;
            grid.getChildAt(0).findViewById(R.id.deletephoto).performClick();
            waitFor(() -> grid.getChildCount() == tiles && grid.findViewById(R.id.add_img) != null);
        }
        addPhoto(repair, grid, 2);

        goods.setText("下水道");
        content.setText("卫生间下水道堵塞");
        // A successful submit clears both fields and leaves only the add tile.
        click(repair, "提交");
        waitForSnackbar("我已经收到了,我马上处理!");
        assertEquals("", goods.getText().toString());
        assertEquals("", content.getText().toString());
        waitFor(() -> grid.getChildCount() == 1 && grid.getChildAt(0).getId() == R.id.add_img);

        click(repair, "报修记录");
        RepairRecordActivity history = open(nextStarted(repair));
        ListView list = history.findViewById(R.id.lv_record);
        waitFor(() -> findText(list, "下水道", false) != null);
        // The list holds three records plus one row that is not a record. The new record comes
        // first, with the submitted state and the ids the form was opened with.
        assertEquals(3 + 1, list.getCount());
        assertEquals("下水道", text(list.getChildAt(0), R.id.record_title));
        assertEquals("已提交", text(list.getChildAt(0), R.id.record_status));
        RepairRecord filed = (RepairRecord) list.getItemAtPosition(0);
        assertEquals(102L, filed.hid);
        assertEquals(12L, filed.tid);
        // The upload store holds exactly one file, named as the photo URL without its host prefix.
        assertArrayEquals(new String[]{filed.pic.replace("http://cdn.tenant-app.example/", "")},
                uploads.getRoot().list());

        // One load-more adds two records. A second one finds none and shows the end-of-list text
        // without changing the count.
        click(history, "加载更多");
        waitFor(() -> list.getCount() == 5 + 1);
        click(history, "加载更多");
        waitFor(() -> findText(list, "没更多记录了", false) != null);
        assertEquals(5 + 1, list.getCount());

        // With the store failing, a new photo adds no tile.
        photoStoreWorks(false);
        grid.findViewById(R.id.add_img).performClick();
        takePhoto(repair, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());

        // With the server failing, both submitting and opening the history report the no-server
        // error.
        serverAnswersErrors();
        goods.setText("下水道");
        content.setText("卫生间下水道堵塞");
        assertEquals(NO_SERVER, snackbarAfter(() -> click(repair, "提交")));
        assertEquals(NO_SERVER, snackbarAfter(() -> open(new Intent(RuntimeEnvironment.getApplication(), RepairRecordActivity.class))));
    }
}
