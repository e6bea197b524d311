/*
 * Home screen that shows a carousel of server-supplied banner images and lets the user start a
 * repair request, call a property service contact, pay fees or open notices. onCreate picks the
 * current user, registers for EventBus and prepares the image loader. Each onResume re-requests
 * the banner list, and its reply refills mImages and rebuilds the ViewPager with
 * ImagePagerAdapter. The repair and help handlers show an action-sheet picker from the cached
 * mMyTen or mServiceCalls list; when there is nothing to show they fetch the list, and the fetch
 * callback then shows the picker itself. MessageEvent posts make the red dots visible, and opening
 * the matching screen hides them again.
 */
package nordevio.chaoban.com.code.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanbetec.bean.UserData;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.bean.IndexInfo;
import nordevio.chaoban.com.code.bean.MessageEvent;
import nordevio.chaoban.com.code.bean.MyTenementRequest;
import nordevio.chaoban.com.code.bean.PropertyInfo;
import nordevio.chaoban.com.code.bean.TenService;
import nordevio.chaoban.com.code.request.IndexRequest;
import nordevio.chaoban.com.code.utils.BaseUntil;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class IndexActivity extends BaseActivity {

    private ViewPager  mVp;
    private CircleIndicator mIndicator;

    /**
     * Banner image URLs, one per pager page. It may hold a single null entry, so an empty reply
     * still gives one page that shows the placeholder drawable.
     */
    private List<String> mImages = new ArrayList<>();
    private List<ImageView> mImageViews = new ArrayList<>();
    /**
     * Properties from the mytenement reply. Each response replaces the list. onRepair reads it to
     * choose between showing the picker and fetching first.
     */
    private List<PropertyInfo> mMyTen = new ArrayList<>();
    /**
     * Service contacts from the myservices reply. onCallHelp reads it to choose between showing
     * the picker and fetching first.
     */
    private List<TenService> mServiceCalls = new ArrayList<>();

    /**
     * Time in ms of the last back press that showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    private long exitTime;
    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    /**
     * Red-dot views. showRedDot makes them visible; the repair picker hides wx_xhd after starting
     * RepairActivity, and onPayBill hides jf_xhd.
     */
    private ImageView wx_xhd;
    private ImageView jf_xhd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // USER is replaced only when it is null, so a user already set is kept. Every request
        // method below reads USER.getToken().
        if (USER == null) {
            List<UserData> userDatas = getUserDao(this).loadAll();
            USER = userDatas.get(userDatas.size() -1); //把最新登录的设为当前用户
        }

        setContentView(R.layout.activity_index);
        wx_xhd = (ImageView) findViewById(R.id.wx_xhd);
        jf_xhd= (ImageView) findViewById(R.id.jf_xhd);
        // Registering lets the @Subscribe methods below receive MessageEvent posts. onDestroy
        // unregisters, so the bus drops its reference when the activity ends.
        EventBus.getDefault().register(this);

        // The same placeholder drawable is shown while loading, on failure and for an empty or
        // null URI. That is how the null entry added for an empty banner list is drawn.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.guanggaozwt)
                .showImageOnFail(R.drawable.guanggaozwt)
                .showImageOnLoading(R.drawable.guanggaozwt).build();

        imageLoader = ImageLoader.getInstance();
        // init must run before the adapter calls loadImage on this singleton.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Called from the banner reply on every resume, so a new adapter is built each time over the
     * current mImages. The box height is fixed at 290dp, the same height instantiateItem uses as
     * the decode target.
     */
    private void initViewPager() {

        RelativeLayout ry= (RelativeLayout) findViewById(R.id.ry);
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) ry.getLayoutParams();
        params.height = BaseUntil.Dp2Px(getBaseContext(),290);
        ry.setLayoutParams(params);

        mVp = (ViewPager) findViewById(R.id.viewpager);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        mVp.setAdapter(adapter);
        mIndicator = (CircleIndicator) findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so it sees the page count of the new
        // adapter.
        mVp.setPageTransformer(true, new ZoomOutPageTransformer());
        mIndicator.setViewPager(mVp);
    }


    /**
     * The type is wrapped in IndexRequest; onResume always passes 1. Any exception while handling
     * the reply is caught and printed.
     */
    private void requestIndexInformation(int type){
        API.myIndex(USER.getToken(), new IndexRequest(type)).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                try {
                    // A reply without data leaves mImages and the pager as they were.
                    if (response.body().get("data")!=null) {
                        List<IndexInfo> mIndexInfos = new Gson().fromJson(response.body().get("data").getAsJsonArray(), new TypeToken<List<IndexInfo>>(){}.getType());
                        mImages.clear();
                        System.out.println("mIndexInfos:"+mIndexInfos.size());
                        for (IndexInfo info : mIndexInfos){
                            mImages.add(info.pic);
                        }

                        // An empty data array would give an adapter with no pages. Adding null
                        // gives one placeholder page and also keeps position % size in
                        // instantiateItem away from a zero divisor.
                        if (mIndexInfos.size() == 0){
                            mImages.add(null);
                        }
                        initViewPager();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the user's properties and then opens the picker itself. On onRepair's fallback path
     * the sheet therefore appears 1000 ms after the reply arrives.
     */
    private void myTen(){
        API.mytenement(USER.getToken(), new MyTenementRequest()).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                if (response.body() == null) {
                    return;
                }
                mMyTen = new Gson().fromJson(response.body().getAsJsonArray("data"), new TypeToken<List<PropertyInfo>>(){}.getType());

                if (mMyTen != null){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each label is tname-hname. A label's index equals its list index,
                            // which onItemClick uses to read hid and tid.
                            String[] tnames = new String[mMyTen.size()];
                            for (int i = 0 ; i < mMyTen.size(); i++){
                                tnames[i] = mMyTen.get(i).tname+"-"+mMyTen.get(i).hname;
                            }

                            new AlertView("您的物业列表", "请点击选择", "取消", null, tnames, IndexActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // A position of -1 is treated as no choice. Any other position
                                    // opens RepairActivity with that property's id as hid and its
                                    // tid as tid.
                                    if (position!=-1){
                                        Intent it = new Intent(IndexActivity.this,RepairActivity.class);
                                        it.putExtra("hid",mMyTen.get(position).id);
                                        it.putExtra("tid",mMyTen.get(position).tid);
                                        startActivity(it);
                                        wx_xhd.setVisibility(View.INVISIBLE);   //隐藏小红点
                                    }

                                }
                            }).show();
                        }
                    },1000);
                }
            }
        });
    }

    /**
     * Bottom-bar click handler; only mine_rb does anything. onResume re-checks index_rb, so coming
     * back here restores the home tab.
     */
    public void onReplaceFragment(View view) {
        switch (view.getId()){
            case R.id.mine_rb:
                Intent intent = new Intent(this, MineActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reuses MyTenementRequest with action set to myservices as the request body. A reply with
     * data replaces mServiceCalls and opens the same contact picker as onCallHelp.
     */
    private void myService(){
        MyTenementRequest request = new MyTenementRequest();
        request.action = "myservices";
        API.myservice(USER.getToken(), request).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                if (response.body() != null && response.body().get("data") != null){
                    mServiceCalls = new Gson().fromJson(response.body().get("data").getAsJsonArray(), new TypeToken<List<TenService>>(){}.getType());

                    String[] snames = new String[mServiceCalls.size()];
                    for (int i =0 ; i < mServiceCalls.size(); i++){
                        snames[i] = mServiceCalls.get(i).name;
                    }

                    new AlertView("您的物业客服", "请点击选择", "取消", null, snames, IndexActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position!=-1) {
                                // ACTION_CALL places the call directly. If CALL_PHONE is not
                                // granted, nothing further happens for that choice.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mServiceCalls.get(position).phone));
                                if (ActivityCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(intent);
                                }
                            }
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Shows the picker from cached contacts when there are any. Otherwise it shows a toast and
     * calls myService, whose reply opens the picker.
     */
    public void onCallHelp(View view){
        if (mServiceCalls != null && mServiceCalls.size() != 0){
            String[] snames = new String[mServiceCalls.size()];
            for (int i =0 ; i < mServiceCalls.size(); i++){
                snames[i] = mServiceCalls.get(i).name;
            }

            new AlertView("您的物业客服", "请点击选择", "取消", null, snames, IndexActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position!=-1) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mServiceCalls.get(position).phone));
                        if (ActivityCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }
                    }
                }
            }).show();
        } else {
            Toast.makeText(this,"正在获取客服信息...",Toast.LENGTH_SHORT).show();
            myService();
        }
    }

    /**
     * With cached properties the picker opens after 500 ms. With none, myTen fetches them and
     * opens the picker 1000 ms after its reply.
     */
    public void onRepair(View view){
        if (mMyTen != null && mMyTen.size() !=0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String[] tnames = new String[mMyTen.size()];
                    for (int i = 0 ; i < mMyTen.size(); i++){
                        tnames[i] = mMyTen.get(i).tname+"-"+mMyTen.get(i).hname;
                    }

                    new AlertView("您的物业列表", "请点击选择", "取消", null, tnames, IndexActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position!=-1){
                                Intent it = new Intent(IndexActivity.this,RepairActivity.class);
                                it.putExtra("hid", mMyTen.get(position).id);
                                it.putExtra("tid", mMyTen.get(position).tid);
                                startActivity(it);
                                wx_xhd.setVisibility(View.INVISIBLE);   //隐藏小红点
                            }

                        }
                    }).show();
                }
            },500);

        } else {
            Toast.makeText(this,"正在读取列表...",Toast.LENGTH_SHORT).show();
            myTen();
        }
    }

    /**
     * Opening the fee screen also hides the fee red dot that showRedDot set.
     */
    public void  onPayBill(View view){
        Intent it = new Intent(this, PropertyFeesActivity.class);
        startActivity(it);
        jf_xhd.setVisibility(View.INVISIBLE);
    }



    public void onNotify(View view){
        Intent it = new Intent(this, NotifyActivity.class);
        startActivity(it);
    }

    /**
     * Runs on the first show and on every return, so the home tab is re-checked and the banner
     * list is fetched again each time.
     */
    @Override
    protected void onResume() {
        RadioButton rb = (RadioButton) findViewById(R.id.index_rb);
        rb.setChecked(true);
        requestIndexInformation(1);
        super.onResume();
    }

    /**
     * The page count is mImages.size(). Each page is keyed by its ImageView, which instantiateItem
     * returns and destroyItem removes from the container.
     */
    private class ImagePagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is taken modulo the list size, and a negative result is moved into
            // range. For example, with 3 images position 4 gives p 1, and -1 gives -1 and then 2.
            int p = position % mImages.size();
            if (p < 0) {
                p = p + mImages.size();
            }

            ImageView img;
            // A view is reused from mImageViews only when p is below that list's size; otherwise a
            // new ImageView is made.
            if (p < mImageViews.size()){
                img = mImageViews.get(p);
            } else {
                img = new ImageView(IndexActivity.this);
            }
            // The decode target is screen width by 290dp, which matches the carousel box that
            // initViewPager sizes.
            ImageSize size = new ImageSize(getWindowManager().getDefaultDisplay().getWidth(), BaseUntil.Dp2Px(getBaseContext(),290));
            String url = mImages.get(p);
            // Loading is asynchronous. The view is returned empty and gets the bitmap as its
            // background when loading completes.
            imageLoader.loadImage(url ,size,options,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), loadedImage);
                    img.setBackground(bitmapDrawable);
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });

            // addView throws if the child already has a parent, so a reused view is detached from
            // any old parent first.
            ViewParent vp = img.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(img);
            }

            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图滚动动画效果
     */
    private class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Pages shrink to at most 85% size and fade to at most 50% opacity as they move away from
         * the centre.
         */
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Pages more than one width off either side are made fully transparent.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                // Example: position 0.1 gives scaleFactor 0.9. A page 1000 px wide and 400 px high
                // then has horzMargin 50 and vertMargin 20, so it shifts by -50 + 10 = -40 px. Its
                // alpha is 0.5 + 0.05/0.15*0.5 ≈ 0.667. From |position| 0.15 upward the scale is
                // clamped at 0.85 and the alpha at 0.5.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else {
                view.setAlpha(0);
            }
        }
    }

    /**
     * 监听返回键, 连按两次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs;

        // Back never reaches super.onKeyDown, so the default back handling is skipped and exit
        // decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            rs = false;
        } else {
            rs = super.onKeyDown(keyCode, event);
        }

        return rs;
    }


    public void exit() {
        // A press more than 2000 ms after the last hinted press shows the hint and restarts the
        // window. For example, presses at 10000 and 11500 ms: the first shows the hint and the
        // second leaves.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(),
                    "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {

            // As the task root the task is only sent to the background and the activity is kept.
            // Otherwise the activity finishes and the one below it returns.
            if (isTaskRoot()) {
                moveTaskToBack(false);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
    * EventBus
    * */
    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {

    }

    @Subscribe
    public void showRedDot(MessageEvent messageEvent){
        // Only these two event strings have an effect: the first shows wx_xhd, the second jf_xhd,
        // and any other value changes nothing. With the default thread mode the handler runs on
        // the posting thread, so these view changes rely on the event being posted from the main
        // thread.
        if ("维修".equals(messageEvent.event)){
            wx_xhd.setVisibility(View.VISIBLE);   //显示小红点
        }

        if("缴费".equals(messageEvent.event)){
            jf_xhd.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {

    }
}
