package nordevio.chaoban.com.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import nordevio.chaoban.com.code.act.RepairActivity;
import nordevio.chaoban.com.code.act.RepairRecordActivity;
import nordevio.chaoban.com.code.bean.RepairRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1500dp")
public class RepairTest extends TenantTestBase {

    @Rule
    public TemporaryFolder uploads = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("upload.dir", uploads.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("upload.dir");
    }

    /** Taps the grid's add tile and answers the camera with a small photo. */
    private static void addPhoto(RepairActivity repair, RecyclerView grid) {
        waitFor(() -> grid.findViewById(R.id.add_img) != null);
        grid.findViewById(R.id.add_img).performClick();
        Intent camera = nextStarted(repair);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(repair).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> grid.getChildCount() == 2);
        assertNotNull(grid.getChildAt(0).findViewById(R.id.deletephoto));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void repairWithPhotoIsFiledAndHeadsThePagedHistory() {
        login(TENANT, PASSWORD);
        RepairActivity repair = open(new Intent(RuntimeEnvironment.getApplication(), RepairActivity.class)
                .putExtra("hid", 102L).putExtra("tid", 12L));
        EditText goods = repair.findViewById(R.id.repair_goods);
        EditText content = repair.findViewById(R.id.repair_content);
        RecyclerView grid = repair.findViewById(R.id.recyclerView);

        for (String[] form : new String[][]{{"", "卫生间下水道堵塞"}, {"下水道", ""}}) {
            goods.setText(form[0]);
            content.setText(form[1]);
            Snackbar before = SnackbarManager.getCurrentSnackbar();
            click(repair, "提交");
            waitFor(() -> SnackbarManager.getCurrentSnackbar() != before);
            assertEquals("您是不是漏了什么没填?", snackbarText());
        }

        addPhoto(repair, grid);
        grid.getChildAt(0).findViewById(R.id.deletephoto).performClick();
        waitFor(() -> grid.getChildCount() == 1 && grid.getChildAt(0).getId() == R.id.add_img);
        addPhoto(repair, grid);

        goods.setText("下水道");
        content.setText("卫生间下水道堵塞");
        click(repair, "提交");
        waitForSnackbar("我已经收到了,我马上处理!");
        assertEquals("", goods.getText().toString());
        assertEquals("", content.getText().toString());
        waitFor(() -> grid.getChildCount() == 1 && grid.getChildAt(0).getId() == R.id.add_img);

        click(repair, "报修记录");
        RepairRecordActivity history = open(nextStarted(repair));
        ListView list = history.findViewById(R.id.lv_record);
        waitFor(() -> findText(list, "下水道", false) != null);
        assertEquals(3 + 1, list.getCount());
        assertEquals("下水道", text(list.getChildAt(0), R.id.record_title));
        assertEquals("已提交", text(list.getChildAt(0), R.id.record_status));
        RepairRecord filed = (RepairRecord) list.getItemAtPosition(0);
        assertEquals(102L, filed.hid);
        assertEquals(12L, filed.tid);
        assertArrayEquals(new String[]{filed.pic.replace("http://cdn.tenant-app.example/", "")},
                uploads.getRoot().list());

        click(history, "加载更多");
        waitFor(() -> list.getCount() == 5 + 1);
        click(history, "加载更多");
        waitFor(() -> findText(list, "没更多记录了", false) != null);
        assertEquals(5 + 1, list.getCount());
    }
}
