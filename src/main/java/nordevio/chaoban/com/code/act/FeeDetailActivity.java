/*
 * Shows the itemised bill for one fee record and lets the user go on to upload a payment voucher.
 * The record id arrives as the "id" Intent extra, and onResume fetches the record with the user's
 * token every time the screen becomes visible. The response's "data" object is parsed with Gson
 * into PropertFeeInfo, and showFeeInfo writes it into the views that initView looked up. The views
 * must already be bound before the first response arrives, which holds because onCreate runs
 * initView before onResume.
 */
package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.bean.PropertFeeInfo;
import nordevio.chaoban.com.code.request.FeeRequest;
import nordevio.chaoban.com.code.utils.BaseUntil;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class FeeDetailActivity extends BaseActivity {
    private TextView total;
    private TextView lateFee;
    private TextView rent;
    private TextView managerFee;
    private TextView shareFee;
    private TextView water;
    private TextView waterFee;
    private TextView hotwater;
    private TextView hotwaterFee;
    private TextView electricity;
    private TextView electricityFee;
    /**
     * "######0.00" always keeps at least one integer digit and exactly two decimals, so 0.5 prints
     * as "0.50" and 12 prints as "12.00".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private Button btn;
    private long id;
    private TextView detail_curr_month_date;
    private TextView detail_curr_stage_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_detail_act);
        setHeaderView("缴费明细",null,null);
        // If the extra is absent, id is 0, and that 0 is sent in both the fee request and the
        // voucher Intent.
        id = getIntent().getLongExtra("id", 0);
        initView();
    }

    private void initView() {
        total = (TextView) findViewById(R.id.detail_total);
        lateFee = (TextView) findViewById(R.id.detail_latefees);
        rent = (TextView) findViewById(R.id.detail_rent);
        managerFee = (TextView) findViewById(R.id.detail_management_fee);
        shareFee = (TextView) findViewById(R.id.detail_share_fee);
        water = (TextView) findViewById(R.id.detail_water_cost);
        waterFee = (TextView) findViewById(R.id.detail_water_fee);
        hotwater = (TextView) findViewById(R.id.detail_hot_water_cost);
        hotwaterFee = (TextView) findViewById(R.id.detail_hot_water_fee);
        electricity = (TextView) findViewById(R.id.detail_electricity_cost);
        electricityFee = (TextView) findViewById(R.id.detail_electricity_fees);
        btn = (Button) findViewById(R.id.btn_state);
        detail_curr_month_date = (TextView)findViewById(R.id.detail_curr_month_date);
        detail_curr_stage_date = (TextView)findViewById(R.id.detail_curr_stage_date);
    }

    private void requestFeeDetail(long id) {
        API.fee(USER.getToken(), new FeeRequest(id)).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                if (response.body() == null) {
                    return;
                }
                System.out.println(response.body().get("data"));
                try{
                    // Any exception from parsing or from filling the views is caught and printed,
                    // so views that were already set keep their earlier text.
                    PropertFeeInfo feeInfo = new Gson().fromJson(response.body().get("data"), PropertFeeInfo.class);
                    if (feeInfo != null) {
                        showFeeInfo(feeInfo);
                    }
                }catch (Exception e){e.printStackTrace();}

            }
        });
    }

    private void showFeeInfo(PropertFeeInfo feeInfo) {
        // These amounts are divided by 100.0 before formatting, so a totalfee of 12345 shows as
        // "123.45 元".
        total.setText(df.format(feeInfo.totalfee / 100.0) + " 元");
        lateFee.setText(df.format(feeInfo.latefee) + " 元");
        rent.setText(df.format(feeInfo.rent / 100.0) + " 元");
        managerFee.setText(df.format(feeInfo.adminfee / 100.0) + " 元");
        shareFee.setText(df.format(feeInfo.repartitionfee / 100.0) + " 元");
        // Usage is shown as current reading minus previous reading, so readings of 120 and 100
        // display "120.00 - 100.00 = 20.00 吨".
        water.setText(df.format(feeInfo.mmonthday.wtnums) + " - " + df.format(feeInfo.mmonthday.wtprvnums) + " = " + df.format(feeInfo.mmonthday.wtnums - feeInfo.mmonthday.wtprvnums) + " 吨");
        waterFee.setText(df.format(feeInfo.waterfee / 100.0) + " 元");
        hotwater.setText(df.format(feeInfo.mmonthday.hotwtnums) + " - " + df.format(feeInfo.mmonthday.hotwtprvnums) + " = " + df.format(feeInfo.mmonthday.hotwtnums - feeInfo.mmonthday.hotwtprvnums) + " 吨");
        hotwaterFee.setText(df.format(feeInfo.hotwaterfee / 100.0) + " 元");
        electricity.setText(df.format(feeInfo.mmonthday.ekmnums) + " - " + df.format(feeInfo.mmonthday.ekmprvnums) + " = " + df.format(feeInfo.mmonthday.ekmnums - feeInfo.mmonthday.ekmprvnums) + " 度");
        electricityFee.setText(df.format(feeInfo.electricityfee / 100.0) + " 元");
        // Only status 1 (paid) and status 2 (awaiting confirmation) restyle and disable the
        // button. Any other value leaves it as the layout defines it.
        switch (feeInfo.status) {
            case 1:
                btn.setBackgroundResource(R.drawable.shape_btn_have_paid);
                btn.setText("缴费成功");
                btn.setTextColor(Color.WHITE);
                btn.setEnabled(false);
                break;
            case 2:
                btn.setBackgroundResource(R.drawable.shape_btn_have_submited);
                btn.setText("等待确认");
                btn.setEnabled(false);
                btn.setTextColor(Color.WHITE);
                break;
        }

        LinearLayout view = (LinearLayout) findViewById(R.id.ly_custom_fee);
        // The container is cleared first because onResume runs this again on every return to the
        // screen. Without the clear, the custom fee rows would be duplicated.
        view.removeAllViews();
        for(PropertFeeInfo.CustomFee customFeeInfo:feeInfo.feelistcustom)
        {
            RelativeLayout customfeeView = (RelativeLayout) View.inflate(FeeDetailActivity.this,R.layout.view_custom_fee,null);
            TextView name = (TextView) customfeeView.findViewById(R.id.custom_fee_name);
            TextView customFee = (TextView) customfeeView.findViewById(R.id.custom_fee);
            name.setText(customFeeInfo.name);
            customFee.setText(df.format(customFeeInfo.fee)+" 元");
            // Each custom fee row is given full width and a fixed height of 45dp, converted to
            // pixels for this context.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUntil.Dp2Px(FeeDetailActivity.this,45));
            view.addView(customfeeView,layoutParams);
        }
    }

    public void onUpLoadVoucher(View v) {
        Intent it = new Intent(FeeDetailActivity.this, PayVoucherActivity.class);
        // The same record id is passed on, so the voucher screen works on this bill. Returning
        // from it triggers onResume, which reloads the bill status.
        it.putExtra("id", id);
        startActivity(it);
    }

    @Override
    protected void onResume() {
        requestFeeDetail(id);
        super.onResume();
    }
}
