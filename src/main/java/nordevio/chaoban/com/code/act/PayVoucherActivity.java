/*
 * Lets the user attach photos of a payment receipt and submit them for one bill. A captured or
 * picked image is uploaded to Qiniu by uploadVoucherPic, and each returned URL is added to
 * voucherUrls, which ends with a null marker while more photos can be added. VoucherAdapter draws
 * that list as a two-column grid, with the last entry as the add button and every earlier entry as
 * a photo with a delete control. onSubmit joins the URLs and posts them with the bill id from the
 * starting intent.
 */
package nordevio.chaoban.com.code.act;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.request.VoucherRequest;
import nordevio.chaoban.com.code.utils.ResponseCallBack;
import nordevio.chaoban.com.code.utils.SpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 费用支付 凭证上传
 */
public class PayVoucherActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private VoucherAdapter mAdapter;
    /**
     * Uploaded image URLs followed by a trailing null that marks the add cell; onCreate seeds it
     * with one null so the grid opens with only the add button.
     */
    private List<String> voucherUrls = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private AlertDialog mDialog;
    private ProgressBar mProbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_voucher_act);
        setHeaderView("支付凭证", "",null);
        mProbar = (ProgressBar)findViewById(R.id.progress_bar);
        // With a maximum of 1, the int-cast upload fraction leaves the bar empty until the
        // fraction reaches 1.0 and then fills it.
        mProbar.setMax(1);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Loading and failure use the same drawable, so a URL that fails to load looks the same as
        // one still loading.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.tianjiatupiantb)
                .showImageOnLoading(R.drawable.tianjiatupiantb)
                .build();
        mRecyclerView = (RecyclerView)findViewById(R.id.rv_voucher);
        mAdapter = new VoucherAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        voucherUrls.add(null);
        // The dialog is built once and shown for each upload; touching outside it does not close
        // it, so it stays until progress reaches 1 or no response comes back.
        mDialog = new AlertDialog.Builder(this).setMessage("图片正在上传.....").setTitle("上传凭证").create();
        mDialog.setCanceledOnTouchOutside(false);
        initData();
    }

    private void initData() {

        // Only refreshes the grid, so the seeded null shows as the add cell.
        mAdapter.notifyDataSetChanged();
    }

    private void onAddPhoto(View view) {
        // The size counts the trailing null, so capture is allowed at size 1 ([null]) and size 2
        // ([u1, null]) and blocked at size 3 ([u1, u2, null]).
        if (voucherUrls.size() != 3) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail bitmap in the
            // result's "data" extra.
            startActivityForResult(intent,100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick is ignored.
        if (resultCode == RESULT_OK){
            if (requestCode == 100){
                // Request 100 reads that thumbnail from the extras.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                uploadVoucherPic(bitmap);
            }else if (requestCode == 101){
                // Request 101 carries a content URI, which is opened through the ContentResolver
                // and decoded at full size.
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                    uploadVoucherPic(bitmap);
                } catch (FileNotFoundException e) {
                    // A URI that cannot be opened is only logged, and nothing is uploaded.
                    e.printStackTrace();
                }
            }
        }
    }


    public void onSubmit(View view){
        VoucherRequest req = new VoucherRequest();
        // URLs are joined with commas and nulls are skipped: [a, b, null] builds "a,b," and the
        // last comma is cut to give "a,b"; with no photos the string stays empty.
        req.certificate = "";
        for (String url : voucherUrls){
            if (!TextUtils.isEmpty(url))
                req.certificate += url+",";
        }
        if (req.certificate.endsWith(","))
            req.certificate = req.certificate.substring(0,req.certificate.lastIndexOf(","));
        // The bill id comes from the launching intent's "id" extra, or 0 when that extra is
        // absent.
        req.id = getIntent().getLongExtra("id",0);

        API.certificate(USER.getToken(),req).enqueue(new ResponseCallBack(this){
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                // With a null body nothing more happens here after the base callback has run.
                if (response.body() == null) {
                    return;
                }
                // A returncode of 1 shows the server's message and closes the screen; any other
                // code shows the message and keeps the photos for another try.
                if (response.body().get("returncode").getAsInt() == 1){
                    toSnackBar(response.body().get("returnmsg").getAsString(),"知道了",PayVoucherActivity.this,true);
                    finish();
                }else {
                    toSnackBar(response.body().get("returnmsg").getAsString(),"知道了",PayVoucherActivity.this,false);
                }
            }
        });
    }



    private class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder>{
        @Override
        public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates the add-button cell and type 1 the photo cell, as chosen by
            // getItemViewType.
            return viewType == 0?new VoucherViewHolder(View.inflate(PayVoucherActivity.this, R.layout.view_def_add_img_voucher, null)):new VoucherViewHolder(View.inflate(PayVoucherActivity.this, R.layout.item_voucher, null));
        }

        @Override
        public int getItemCount() {
            // An empty list still gives one cell, which getItemViewType maps to the add button.
            return voucherUrls.size() == 0 ? 1 : voucherUrls.size();
        }

        @Override
        public void onBindViewHolder(final VoucherViewHolder holder, final int position) {
            if (getItemViewType(position) == 1){
                // Photo cells load their URL through the shared loader and set the bitmap on the
                // view when loading completes.
                imageLoader.displayImage(voucherUrls.get(position),holder.voucher,options, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.voucher.setImageBitmap(loadedImage);
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });

                //删除图片
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry at the position captured when this cell was bound,
                        // then redraws the whole grid so later cells move back one place.
                        voucherUrls.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }else {
                //增加图片
                if (holder.add != null){
                    // In a photo cell add is null, so the listener is attached only when the add
                    // view exists.
                    holder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAddPhoto(v);
                        }
                    });
                }

            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the add cell and every earlier one is a photo: for [u1, u2,
            // null], positions 0 and 1 give 1 and position 2 gives 0; an empty list gives 0.
            if ((voucherUrls.size() - 1 != position) && voucherUrls.size() != 0) {
                return 1;
            }
            return 0;
        }

        class VoucherViewHolder extends RecyclerView.ViewHolder{
            ImageView voucher;
            ImageView delete;
            ImageView add;
            public VoucherViewHolder(View itemView) {
                super(itemView);
                // findViewById returns null for ids not in the inflated layout, so in each cell
                // type either the photo and delete views or the add view stay null.
                try {
                    voucher = (ImageView)itemView.findViewById(R.id.voucher);
                    delete = (ImageView)itemView.findViewById(R.id.deletephoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    add = (ImageView) itemView.findViewById(R.id.add_img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void uploadVoucherPic(Bitmap bitmap) {
        // Shows the progress bar and the dialog before the upload starts; the progress handler
        // hides both again.
        mProbar.setVisibility(View.VISIBLE);
        mDialog.show();
        // A new UploadManager is made for each upload, and the image is sent as an in-memory PNG
        // byte array with a null key.
        UploadManager uploadManager = new UploadManager();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);//将bitmap转化成byte
        //七牛密钥   保存路径  空间  回调
        //转码格式Bitmap.CompressFormat.PNG 质量100  写入到baos
        String token = "YOUR_QINIU_UPLOAD_TOKEN";
        uploadManager.put(baos.toByteArray(), null, token, new UpCompletionHandler() {//上传图片
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (response == null) {
                    // With no response the dialog is closed and the list stays unchanged.
                    mDialog.dismiss();
                    return;
                }
                String voucherUrl = null;
                try {
                    voucherUrl = "http://cdn.upload.example/" + response.get("key");
                    System.out.println("url----:" + voucherUrl);
                    // The list is rebuilt so the new URL goes before one trailing null: [null]
                    // becomes [u1, null], and [u1, null] becomes [u1, u2, null].
                    if (voucherUrls.get(0) == null){
                        voucherUrls.clear();
                    }

                    // remove(null) drops the first null in the list, which after the clear above
                    // is the trailing marker.
                    if (voucherUrls.size() > 0){
                        if (voucherUrls.get(voucherUrls.size() - 1) == null){
                            voucherUrls.remove(null);
                        }
                    }
                    voucherUrls.add(voucherUrl);

                    // A new null marker is added while there are fewer than four entries, so [u1,
                    // u2, u3] gets one but a fourth URL would leave none.
                    if (voucherUrls.size() < 4){
                        voucherUrls.add(null);
                    }
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // The dialog closes once the fraction reaches 1, before the completion callback
                // adds the URL.
                if (percent >= 1){
                    mDialog.dismiss();
                }
                mProbar.setProgress((int) percent);
                if (mProbar.getProgress() == mProbar.getMax()){
                    // 上传完成后延时隐藏进度条
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProbar.setVisibility(View.INVISIBLE);
                        }
                    }, 1000);
                }
            }
        }, null));
    }
}
