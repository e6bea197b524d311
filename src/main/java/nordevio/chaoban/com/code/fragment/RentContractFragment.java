/*
 * Shows the rental contract part of the fee record owned by PropertyFeeInfoActivity: the tenant
 * name, the contract period and three deposits. The record reference is taken in onAttach. The
 * views are found in onCreateView and filled in onResume, so the text is refreshed each time the
 * fragment resumes. Dates come from second-based timestamps, and deposits are stored in hundredths
 * of a yuan.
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
import java.text.SimpleDateFormat;
import java.util.Date;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.act.PropertyFeeInfoActivity;
import nordevio.chaoban.com.code.bean.MyHouseFeeInfo;

public class RentContractFragment extends Fragment {
    private View mFragmentView;
    /**
     * Fixed two-decimal output with at least one integer digit.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private MyHouseFeeInfo mFeeInfo;
    private TextView renter;
    private TextView contract_date;
    private TextView rent_deposit;
    private TextView furniture_deposit;
    private TextView hydropower_deposit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentView = View.inflate(getContext(),R.layout.fragment_rent_contract,null);
        initView();
        return mFragmentView;
    }

    @Override
    public void onResume() {
        // With no record taken at attach time, the views keep their layout text.
        if(mFeeInfo != null) {
            renter.setText(mFeeInfo.name);
            // fromtime is in seconds, and multiplying the long by 1000 gives the milliseconds Date
            // expects. The date is formatted in the device's default time zone.
            String st_fromtime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mFeeInfo.fromtime*1000));
            String st_endtime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mFeeInfo.endtime*1000));
            // Displays as "(start) - (end)", with each date in yyyy-MM-dd form.
            contract_date.setText("("+st_fromtime+") - ("+st_endtime+")");
            // rentpledge is a double, so /100 is floating division: 50000 shows as "500.00 元".
            rent_deposit.setText(df.format(mFeeInfo.rentpledge/100) + " 元");
            furniture_deposit.setText(df.format(mFeeInfo.fitmentpledge/100) + " 元");
            hydropower_deposit.setText(df.format(mFeeInfo.watelepledge/100) +" 元");
        }
        super.onResume();
    }

    private void initView() {
        renter = (TextView) mFragmentView.findViewById(R.id.renter);
        contract_date = (TextView) mFragmentView.findViewById(R.id.contract_date);
        rent_deposit = (TextView) mFragmentView.findViewById(R.id.rent_deposit);
        furniture_deposit = (TextView) mFragmentView.findViewById(R.id.furniture_deposit);
        hydropower_deposit = (TextView) mFragmentView.findViewById(R.id.hydropower_deposit);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PropertyFeeInfoActivity, or this cast throws. A record the activity
        // assigns after attach is not seen here.
        mFeeInfo = ((PropertyFeeInfoActivity)getActivity()).mFeeInfo;
    }
}
