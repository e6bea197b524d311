/*
 * Lists the user's repair requests in a ListView and fetches them page by page. onCreate asks for
 * page 1, and the click handler onLoadMore moves to the next page and fetches it. Each non-empty
 * page is appended to mRecords, which RepairRecordAdapter reads directly. An empty or missing page
 * disables the footer and changes its text to mark the end of the list.
 */
package nordevio.chaoban.com.code.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.bean.RepairRecord;
import nordevio.chaoban.com.code.request.RepairListRequest;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class RepairRecordActivity extends BaseActivity {
    private ListView listView;
    private RepairRecordAdapter mAdapter;
    private List<RepairRecord> mRecords = new ArrayList<>();
    /**
     * Last page requested; it starts at 1 and is only ever increased.
     */
    private int page = 1;
    private TextView footview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_record_act);
        listView = (ListView) findViewById(R.id.lv_record);
        mAdapter = new RepairRecordAdapter();
        listView.setAdapter(mAdapter);
        // The request is asynchronous, so footview is assigned below before any response arrives,
        // and the callback can write to it when a page comes back empty.
        getListByPage(page);
        footview = (TextView) View.inflate(this,R.layout.view_foot,null);
        listView.addFooterView(footview);
    }

    /**
     * The page argument goes into RepairListRequest; the field of the same name is not changed
     * here.
     */
    public void getListByPage(int page) {
        API.repairlist(USER.getToken(), new RepairListRequest(page)).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                if (response.body() == null) {
                    return;
                }
                Gson gson = new Gson();
                JsonArray array = response.body().getAsJsonArray("data");
                // Gson maps the "data" array to RepairRecord objects; if the array is missing,
                // fromJson returns null, which the check below treats as the end of the list.
                List<RepairRecord> datas = gson.fromJson(array, new TypeToken<List<RepairRecord>>() {
                }.getType());
                if (datas != null && datas.size() > 0) {
                    mRecords.addAll(datas);
                } else {
                    footview.setEnabled(false);
                    footview.setText("没更多记录了");

                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onLoadMore(View view) {
        // page is raised before the request and is not lowered on failure or on an empty page, so
        // each later tap asks for a higher page.
        page += 1;
        getListByPage(page);
    }

    private class RepairRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Only new rows are inflated and have their views looked up; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(RepairRecordActivity.this, R.layout.item_record, null);
                holder.status = (TextView) convertView.findViewById(R.id.record_status);
                holder.title = (TextView) convertView.findViewById(R.id.record_title);
                holder.date = (TextView) convertView.findViewById(R.id.record_date);
                holder.content = (TextView) convertView.findViewById(R.id.record_content);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            RepairRecord record = mRecords.get(position);
            holder.title.setText(record.goods);
            // createat is read as Unix seconds and multiplied by 1000 for Date, which expects
            // milliseconds (e.g. 1500000000 becomes 1500000000000), then formatted as yyyy-MM-dd
            // in the default time zone.
            holder.date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(record.createat * 1000L)));
            holder.content.setText(record.content);
            // Statuses 2 and 1 get their own label and badge; 0 and any other value keep these
            // submitted defaults, so an unknown status is shown as submitted.
            String status_str = "已提交";
            int bg = R.drawable.shape_had_submit;
            switch (record.status) {
                case 2: {
                    status_str = "已处理";
                    bg = R.drawable.shape_had_handled;
                    break;
                }
                case 1: {
                    status_str = "已获悉";
                    bg = R.drawable.shape_had_known;
                    break;
                }
                case 0: {
                    status_str = "已提交";
                    bg = R.drawable.shape_had_submit;
                    break;
                }

            }
            holder.status.setText(status_str);
            holder.status.setBackgroundResource(bg);
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView date;
            TextView content;
            TextView status;
        }
    }
}
