/*
 * Shows the properties rented by the current user and opens the fee details for one of them when
 * its button is tapped. onCreate attaches an empty adapter and calls requestMyPropertyList, whose
 * callback refills mDatas from the server's data array and refreshes the list. Each row shows the
 * two names joined by "--" and a contract period built from timestamps in seconds.
 */
package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.bean.MyTenementRequest;
import nordevio.chaoban.com.code.bean.PropertyInfo;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的物业列表
 */
public class PropertiesActivity extends BaseActivity {
    private ListView mListView;
    private PropertiesAdapter mAdapter;
    /**
     * The request callback and the adapter both use this list; each response clears and refills it
     * rather than replacing it, so the adapter keeps reading the same object.
     */
    private List<PropertyInfo> mDatas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.properties_act);
        setHeaderView("我的物业",null,null);
        mListView = (ListView)findViewById(R.id.lv_properties);
        mAdapter = new PropertiesAdapter();
        mListView.setAdapter(mAdapter);
        requestMyPropertyList();
    }

    private void requestMyPropertyList() {
        try {
            // The request sends the user's token with an empty MyTenementRequest; the try block
            // catches only exceptions thrown while the call is built or queued, not failures
            // reported later to the callback.
            API.mytenement(USER.getToken(),new MyTenementRequest()).enqueue(new ResponseCallBack(this){
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    super.onResponse(call, response);
                    // With no body the current list is left as it is.
                    if (response.body() == null) {
                        return;
                    }
                    mDatas.clear();
                    // Gson parses the data array into PropertyInfo objects; if the body has no
                    // data entry Gson returns null, and the list stays empty after the clear.
                    List<PropertyInfo> list  = new Gson().fromJson(response.body().getAsJsonArray("data"),new TypeToken<List<PropertyInfo>>(){}.getType());
                    mDatas.clear();
                    if(list != null){
                        mDatas.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PropertiesAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, because items have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its widgets are cached in a ViewHolder only when no recycled
            // view is passed in.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(PropertiesActivity.this,R.layout.item_property,null);
                holder.name = (TextView) convertView.findViewById(R.id.property_name);
                holder.contractdate = (TextView) convertView.findViewById(R.id.property_contract_date);
                holder.checkInfoBtn = (Button)convertView.findViewById(R.id.check_info_btn);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            final PropertyInfo propertyInfo = mDatas.get(position);
            holder.name.setText(propertyInfo.tname+"--"+propertyInfo.hname);
            // fromtime and endtime are in seconds; multiplying by 1000L turns them into
            // milliseconds in long arithmetic, so a value like 1600000000 does not overflow int
            // before it reaches Date.
            String from = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(propertyInfo.fromtime * 1000L));
            String end = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(propertyInfo.endtime * 1000L));
            holder.contractdate.setText("合约期限: "+from+" - "+end);
            // The listener is set again on every bind, so a recycled row opens the property it now
            // shows.
            holder.checkInfoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(PropertiesActivity.this,PropertyFeeInfoActivity.class);
                    // The property id is passed under the "hid" key for the fee screen to read.
                    it.putExtra("hid",propertyInfo.id);
                    startActivity(it);
                }
            });
            return convertView;
        }



        class ViewHolder{
            TextView name;
            TextView contractdate;
            Button   checkInfoBtn;
        }
    }



}
