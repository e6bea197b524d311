/*
 * Shows the meter-based charges (cold water, hot water and electricity) of the fee record owned by
 * PropertyFeeInfoActivity. onAttach takes the activity's mFeeInfo reference. onCreateView inflates
 * the layout and looks up the three text views. onResume writes the amounts, so by then both the
 * record and the views are in place. Amounts are stored in hundredths and shown in yuan with two
 * decimals.
 */
package nordevio.chaoban.com.code.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.act.PropertyFeeInfoActivity;
import nordevio.chaoban.com.code.bean.MyHouseFeeInfo;

public class ChaneableFeeFragment extends Fragment {
    private View mFragmentView;
    /**
     * Always prints two decimals and at least one integer digit, so 0.5 becomes "0.50" and 1234.5
     * becomes "1234.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private MyHouseFeeInfo mFeeInfo;
    private TextView change_water_fee_unit;
    private TextView change_hot_water_fee_unit;
    private TextView change_electricity_fee_unit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentView = View.inflate(getContext(), R.layout.fragment_changeable_fee,null);
        initView();
        return mFragmentView;
    }

    @Override
    public void onResume() {
        // With no record taken at attach time, the views keep whatever text the layout gives them.
        if(mFeeInfo != null) {
            // A stored 1550 is divided by 100.0 and shown as "15.50 元".
            change_water_fee_unit.setText(df.format(mFeeInfo.waterfee / 100.0) + " 元");
            change_hot_water_fee_unit.setText(df.format(mFeeInfo.hotwaterfee / 100.0) + " 元");
            change_electricity_fee_unit.setText(df.format(mFeeInfo.electricityfee / 100.0) + " 元");
        }
        super.onResume();
    }

    private void initView() {
        change_water_fee_unit = (TextView) mFragmentView.findViewById(R.id.change_water_fee_unit);
        change_hot_water_fee_unit = (TextView) mFragmentView.findViewById(R.id.change_hot_water_fee_unit);
        change_electricity_fee_unit = (TextView) mFragmentView.findViewById(R.id.change_electricity_fee_unit);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PropertyFeeInfoActivity, or this cast throws. Only the reference is
        // read, once, so a record the activity assigns later is not seen here.
        mFeeInfo = ((PropertyFeeInfoActivity)getActivity()).mFeeInfo;
    }
}
