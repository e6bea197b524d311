/*
 * Shows a house's property information in three switchable tabs, backed by three fragment
 * instances that are created once in onCreate. onCreate reads the "hid" extra and requests that
 * house's fee info with the user's token. The parsed "data" object is stored in the public
 * mFeeInfo field, and only after that is the fixed-fee fragment shown. The three tab handlers swap
 * the same content container between these retained fragment instances.
 */
package nordevio.chaoban.com.code.act;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.bean.MyHouseFeeInfo;
import nordevio.chaoban.com.code.fragment.ChaneableFeeFragment;
import nordevio.chaoban.com.code.fragment.FixedFeeFragment;
import nordevio.chaoban.com.code.fragment.RentContractFragment;
import nordevio.chaoban.com.code.request.MyHouseRequest;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class PropertyFeeInfoActivity extends BaseActivity {

    private FixedFeeFragment mFixFeeFragment;
    private ChaneableFeeFragment mChaneableFeeFragment;
    private RentContractFragment mRentContractFragment;
    private long hid;
    /**
     * Stays null until the network response has been parsed in onCreate's callback.
     */
    public MyHouseFeeInfo mFeeInfo;

    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderView("物业信息", null, null);
        setContentView(R.layout.property_info_act);
        setHeaderView("物业信息", null, null);
        setSegmentedTab("固定费用", "变动费用", "合约时间");
        mFixFeeFragment = new FixedFeeFragment();
        mChaneableFeeFragment = new ChaneableFeeFragment();
        mRentContractFragment = new RentContractFragment();
        // A missing extra yields 0, which is still sent in the request unchanged.
        hid = getIntent().getLongExtra("hid", 0);
        MyHouseRequest req = new MyHouseRequest(hid);
        API.myhouse(USER.getToken(), req).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                try {
                    mFeeInfo = new Gson().fromJson(response.body().get("data"), MyHouseFeeInfo.class);
                    // The first fragment is attached only after mFeeInfo is assigned; a tab tapped
                    // before the response arrives can show a fragment while mFeeInfo is still
                    // null.
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_fragment, mFixFeeFragment);
                    // commitAllowingStateLoss lets the replace go through even if the response
                    // arrives after the activity has saved its state, where commit() would throw.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each tab handler replaces whatever fills content_fragment with its own fragment object from
     * onCreate, so switching back reuses that instance rather than building a new one.
     */
    public void onLeftTab(View view) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_fragment, mFixFeeFragment);
        transaction.commitAllowingStateLoss();
    }

    public void onCenterTab(View view) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_fragment, mChaneableFeeFragment);
        transaction.commitAllowingStateLoss();
    }

    public void onRightTab(View view) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_fragment, mRentContractFragment);
        transaction.commitAllowingStateLoss();
    }
}
