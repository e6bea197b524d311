/*
 * Lists property fee items for a chosen month of the current year. A horizontal RecyclerView shows
 * twelve month chips built by initDateIndicator. When a chip gains focus, its month-start
 * timestamp in seconds goes through requestFeeListByMonth to requestData, whose response replaces
 * feeList and refreshes the ListView. A local FeeRecord table, keyed by that timestamp, is filled
 * for months that returned items and cleared for months that returned none. MonthAdapter reads it
 * to mark chips, and FeesAdapter renders each item's status and routes its button to another
 * screen.
 */
package nordevio.chaoban.com.code.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanbetec.bean.FeeRecord;
import com.lanbetec.dao.FeeRecordDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.bean.MyFeeItem;
import nordevio.chaoban.com.code.request.PropertyFeesListRequest;
import nordevio.chaoban.com.code.utils.BaseUntil;
import nordevio.chaoban.com.code.utils.DataBaseUtil;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class PropertyFeesActivity extends BaseActivity {

    private Context mCtx;
    private RecyclerView mRecyclerView;
    private MonthAdapter monthAdapter;
    private ListView     mListView;
    private FeesAdapter  feesAdapter;
    private FeeRecordDao dao;

    /**
     * Holds January to December in order, so adapter position equals month minus one; the scroll
     * in onCreate depends on this.
     */
    private List<DateIndicator> mDates      = new ArrayList<>();
    private List<MyFeeItem>     feeList     = new ArrayList<>();
    private List<View>          mMonthes    = new ArrayList<>();
    /**
     * Start of the most recently focused month, in epoch seconds.
     */
    private long                timestamp;

    /**
     * Pairs a 1-based month with the epoch-second time of that month's first day at local
     * midnight; the same value is the request time and the DAO key.
     */
    class DateIndicator {
        public int  month;
        public long timeStamp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_fee_act);
        mCtx = this;
        // The DAO is set before the adapters because onBindViewHolder calls dao.load for every
        // chip.
        dao = DataBaseUtil.getDaoSession(mCtx).getFeeRecordDao();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_selection);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setClipToPadding(true);
        monthAdapter = new MonthAdapter();
        mRecyclerView.setAdapter(monthAdapter);
        mListView = (ListView) findViewById(R.id.lv_info);
        feesAdapter = new FeesAdapter();
        mListView.setAdapter(feesAdapter);
        // mDates is filled after setAdapter without a notify call; the chips appear because the
        // first layout pass happens after onCreate returns.
        initDateIndicator(Calendar.getInstance().get(Calendar.YEAR));
        // Calendar.MONTH is 0-based, so in March (2) this scrolls to position 2, which holds month
        // 3.
        mRecyclerView.scrollToPosition(Calendar.getInstance().get(Calendar.MONTH));
    }

    private void initDateIndicator(int year) {
        // One Calendar is reused for all twelve months. set() leaves the millisecond field from
        // getInstance untouched, and dividing by 1000 drops those leftover 0 to 999 ms, so each
        // key is a whole second that matches across runs.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 12; i++) {
            DateIndicator dateIndicator = new DateIndicator();
            dateIndicator.month = i + 1;
            calendar.set(year, i, 1, 0, 0, 0);
            dateIndicator.timeStamp = calendar.getTimeInMillis() / 1000;
            mDates.add(dateIndicator);
        }
    }

    /**
     * Called only from the focus listener, always with page 1.
     */
    private void requestFeeListByMonth(long timeStamp, int page) {
            PropertyFeesListRequest req = new PropertyFeesListRequest();
            req.time = timeStamp;
            req.page = page;
            requestData(req);
    }

    private void requestData(PropertyFeesListRequest req) {
        API.getPropertyFeesList(USER.getToken(), req).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                try {
                    System.out.println("request on:" + req.time);
                    // The old month's items are cleared before parsing, so a null body (which
                    // throws below) or an empty result leaves an empty list rather than stale
                    // rows.
                    feeList.clear();
                    List<MyFeeItem> datas = new Gson().fromJson(response.body().get("data"), new TypeToken<List<MyFeeItem>>() {
                    }.getType());
                    // A missing or empty "data" array means no bill for the month, so any stored
                    // record under that month key is removed.
                    if (datas == null || datas.size() == 0) {
                        toSnackBar("暂无该月缴费清单", "哦,是吗", PropertyFeesActivity.this, false);
                        dao.deleteByKey(req.time);
                    } else {
                        feeList.addAll(datas);
                        // The record is inserted only when no row with this time exists, so
                        // refocusing the same month never inserts a duplicate key.
                        FeeRecord record = new FeeRecord();
                        record.setRecordtime(req.time);
                        if (dao.load(record.getRecordtime()) == null) {
                            dao.insert(record);
                        }
                        System.out.println("订单:" + dao.loadAll().size());
                    }
                    // Only the fee list is refreshed; a chip's marker reflects the DAO only when
                    // that chip is next bound.
                    feesAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure path also notifies the adapter so the cleared list is drawn.
                    feesAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onSelectYear(View view) {
    }

    private class FeesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return feeList.size();
        }

        @Override
        public Object getItem(int position) {
            return feeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = View.inflate(mCtx, R.layout.item_property_info, null);
                holder = new ViewHolder();
                holder.name = (TextView) (convertView.findViewById(R.id.property_name));
                holder.info = (TextView) (convertView.findViewById(R.id.property_info));
                holder.state = (TextView) (convertView.findViewById(R.id.property_state));
                holder.detail = (Button) (convertView.findViewById(R.id.property_detail));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyFeeItem info = feeList.get(position);
            // Status 0 to 4 pick a label and drawables, with 4 reusing the paid drawables; any
            // other value leaves the recycled row's previous label and backgrounds in place.
            switch (info.status) {
                case 0:
                    holder.state.setText("未缴费");
                    holder.state.setBackgroundResource(R.drawable.shape_had_not_paid);
                    holder.detail.setBackgroundResource(R.drawable.shape_btn_not_pay_yet);
                    break;
                case 1:
                    holder.state.setText("已缴费");
                    holder.state.setBackgroundResource(R.drawable.shape_had_paid);
                    holder.detail.setBackgroundResource(R.drawable.shape_btn_have_paid);
                    break;
                case 2:
                    holder.state.setText("已提交");
                    holder.state.setBackgroundResource(R.drawable.shape_had_submit);
                    holder.detail.setBackgroundResource(R.drawable.shape_btn_have_submited);
                    break;
                case 3:
                    holder.state.setText("滞纳金");
                    holder.state.setBackgroundResource(R.drawable.shape_had_over_time);
                    holder.detail.setBackgroundResource(R.drawable.shape_btn_over_time);
                    break;
                case 4:
                    holder.state.setText("未生成");
                    holder.state.setBackgroundResource(R.drawable.shape_had_paid);
                    holder.detail.setBackgroundResource(R.drawable.shape_btn_have_paid);
                    break;
            }
            // A null or empty tname gives a name starting with a space, for example " " + hname.
            holder.name.setText((TextUtils.isEmpty(info.tname) ? "" : (info.tname)) + " " + info.hname);
            holder.info.setText(info.desc);
            // A fresh listener is attached on every bind and captures this row's item, so a
            // recycled row opens the item it currently shows.
            holder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 4 opens the house info screen with the long "hid" that
                    // PropertyFeeInfoActivity reads; every other status opens the fee detail
                    // screen with the item id.
                    if (info.status == 4) {
                        Intent it = new Intent(PropertyFeesActivity.this, PropertyFeeInfoActivity.class);
                        it.putExtra("hid", info.hid);
                        startActivity(it);
                    } else {
                        Intent it = new Intent(PropertyFeesActivity.this, FeeDetailActivity.class);
                        it.putExtra("id", info.id);
                        startActivity(it);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView info;
            TextView state;
            Button   detail;
        }
    }

    private class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(PropertyFeesActivity.this, R.layout.item_month_selection, null);
            int itemWidth = BaseUntil.Dp2Px(mCtx, 50);
            int itemHight = BaseUntil.Dp2Px(mCtx, 40);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHight);
            // setMargins takes pixels, so these 5s are not scaled like the dp-based size above.
            params.setMargins(5, 0, 5, 0);
            view.setLayoutParams(params);
            mMonthes.add(view);
            return new MonthViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MonthViewHolder holder, int position) {
            final DateIndicator indicator = mDates.get(position);
            holder.month.setText(indicator.month + "月");
            // Loading is driven by focus, not clicks: gaining focus records the month and requests
            // its first page.
            holder.month.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        timestamp = indicator.timeStamp;
                        System.out.println("focus on :" + timestamp);
                        requestFeeListByMonth(timestamp, 1);
                    }
                }
            });

            // Calendar.MONTH is 0-based, so adding 1 matches DateIndicator.month. The current
            // month is relabelled and focused, and because the listener is set first, that focus
            // loads the current month on startup.
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            if (indicator.month == month) {
                holder.month.setText("当月");
                holder.month.requestFocus();
            }
            // Mark months that already have a stored fee record
            if (dao.load(indicator.timeStamp) == null) {
                // INVISIBLE rather than GONE keeps every chip's layout identical whether or not it
                // is marked.
                holder.xhd.setVisibility(View.INVISIBLE);
            } else {
                holder.xhd.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDates.size();
        }

        class MonthViewHolder extends RecyclerView.ViewHolder {
            TextView  month;
            ImageView xhd;

            public MonthViewHolder(View itemView) {
                super(itemView);
                month = (TextView) itemView.findViewById(R.id.month_selection);
                xhd = (ImageView) itemView.findViewById(R.id.xiaohongdian);
            }
        }
    }
}
