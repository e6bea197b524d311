/*
 * Shows the fixed monthly charges of the record owned by PropertyFeeInfoActivity: the total, the
 * area, rent, management and shared fees with their price per square metre, the late-fee rate, and
 * one row for each extra named charge. The record reference is taken in onAttach and the views are
 * found in onCreateView. Everything is written in onResume. Stored money and area values are
 * hundredths, and the late-fee rate is in thousandths.
 */
package nordevio.chaoban.com.code.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.act.PropertyFeeInfoActivity;
import nordevio.chaoban.com.code.bean.MyHouseFeeInfo;
import nordevio.chaoban.com.code.utils.BaseUntil;

public class FixedFeeFragment extends Fragment {
    private View mFragmentView;
    /**
     * Fixed two-decimal output with at least one integer digit.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private MyHouseFeeInfo mFeeInfo;
    private TextView acreage;
    private TextView fixed_month_fee;
    private TextView fee_rent;
    private TextView fee_manager_fee;
    private TextView fee_share;
    private TextView fee_late_fee;
    private TextView unit_rent;
    private TextView fee_manager_unit_price;
    private TextView fee_share_unit_price;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentView = View.inflate(getContext(), R.layout.fragment_fixed_fee,null);
        initView();
        return mFragmentView;
    }

    @Override
    public void onResume() {
        if(mFeeInfo != null) {
            fixed_month_fee.setText(df.format(mFeeInfo.totalfee / 100.0) + " 元");
            // Not passed through df, so the plain double is printed: a stored 8550 shows as "85.5
            // ㎡".
            acreage.setText((mFeeInfo.area / 100.0)+" ㎡");
            // Guards the divisions below against a zero area. When area is not positive, the three
            // unit-price views keep their earlier text.
            if(mFeeInfo.area > 0) {
                // Rent and area are both in hundredths, so the scale cancels and the result is
                // yuan per square metre. For example, rent 300000 and area 10000 give "30.00 元/㎡".
                unit_rent.setText(df.format(mFeeInfo.rent / mFeeInfo.area) + " 元/㎡");
                fee_manager_unit_price.setText(df.format(mFeeInfo.adminfee / mFeeInfo.area) + " 元/㎡");
                fee_share_unit_price.setText(df.format(mFeeInfo.repartitionfee / mFeeInfo.area) + " 元/㎡");
            }
            fee_rent.setText(df.format(mFeeInfo.rent / 100.0) + " 元");
            fee_manager_fee.setText(df.format(mFeeInfo.adminfee / 100.0) + " 元");
            fee_share.setText(df.format(mFeeInfo.repartitionfee / 100.0) + " 元");
            // A latefee of 1500 gives 1500 / 1000.0 = 1.5 and displays as "1.50 %".
            fee_late_fee.setText(df.format(mFeeInfo.latefee / 1000.0) + " %");
            // Looked up on every resume rather than in initView.
            LinearLayout customLy = (LinearLayout) mFragmentView.findViewById(R.id.ly_custom_fee);
            // Clearing first keeps repeated resumes from stacking duplicate custom-fee rows.
            customLy.removeAllViews();
            for(MyHouseFeeInfo.CustomFee customFee : mFeeInfo.feelistcustom){

                RelativeLayout view = (RelativeLayout)View.inflate(getContext(),R.layout.view_custom_fee,null);
                TextView name = (TextView) view.findViewById(R.id.custom_fee_name);
                name.setText(customFee.name);
                TextView fee = (TextView)view.findViewById(R.id.custom_fee);
                // The custom fee amount is formatted as stored, with no division by 100.
                fee.setText(df.format(customFee.fee)+" 元");
                // Each row gets full width and a height of 45 dp, passed through BaseUntil.Dp2Px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseUntil.Dp2Px(getContext(),45));
                customLy.addView(view,params);
            }
        }
        super.onResume();
    }

    private void initView() {
        acreage = (TextView) mFragmentView.findViewById(R.id.acreage);
        fixed_month_fee = (TextView) mFragmentView.findViewById(R.id.fixed_month_fee);
        unit_rent = (TextView) mFragmentView.findViewById(R.id.unit_rent);
        fee_rent = (TextView) mFragmentView.findViewById(R.id.fee_rent);
        fee_manager_unit_price = (TextView) mFragmentView.findViewById(R.id.fee_manager_unit_price);
        fee_manager_fee = (TextView) mFragmentView.findViewById(R.id.fee_manager_fee);
        fee_share_unit_price = (TextView) mFragmentView.findViewById(R.id.fee_share_unit_price);
        fee_share = (TextView) mFragmentView.findViewById(R.id.fee_share);
        fee_late_fee = (TextView) mFragmentView.findViewById(R.id.fee_late_fee);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PropertyFeeInfoActivity, or this cast throws.
        mFeeInfo = ((PropertyFeeInfoActivity)getActivity()).mFeeInfo;
    }
}
