/*
 * Lists the stored notifications from the local database, highest id first. The list is queried
 * once in onCreate into notifies, and the inner adapter fills each row from it with a date, a time
 * and the message, so new notifications appear only when the screen is created again.
 */
package nordevio.chaoban.com.code.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetec.bean.Notify;
import com.lanbetec.dao.NotifyDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.utils.DataBaseUtil;

/**
 * 通知中心
 */
public class NotifyActivity extends BaseActivity {
    private NotifyAdapter mAdapter;
    private ListView mListView;
    /**
     * Replaced by the database query in onCreate; the adapter always reads this field.
     */
    private List<Notify> notifies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_act);
        setHeaderView("通知中心",null,null);
        mListView = (ListView)findViewById(R.id.lv_notify);
        // Sorting by Id in descending order puts the most recently inserted notification at the
        // top.
        notifies = DataBaseUtil.getDaoSession(this).getNotifyDao().queryBuilder().orderDesc(NotifyDao.Properties.Id).list();
        mAdapter = new NotifyAdapter();
        mListView.setAdapter(mAdapter);
    }

    private class NotifyAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return notifies.size();
        }

        @Override
        public Object getItem(int position) {
            return notifies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, because the list has no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its text views are cached in a ViewHolder
            // tag only when no reusable view is passed in.
            if (convertView == null){
                convertView = View.inflate(NotifyActivity.this,R.layout.item_notify,null);
                holder = new ViewHolder();
                holder.date = (TextView)convertView.findViewById(R.id.notify_date);
                holder.time = (TextView)convertView.findViewById(R.id.notify_time);
                holder.msg = (TextView)convertView.findViewById(R.id.notify_msg);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            Notify notify = notifies.get(position);
            // receivetime is used directly as milliseconds since the epoch.
            Date date = new Date(notify.getReceivetime());
            holder.date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
            // Hours and minutes are joined as plain numbers without padding, so 9:05 shows as 9:5.
            holder.time.setText(date.getHours()+":"+date.getMinutes());
            holder.msg.setText(notify.getContent());
            return convertView;
        }

        class ViewHolder{
            TextView date;
            TextView time;
            TextView msg;
        }
    }

}
