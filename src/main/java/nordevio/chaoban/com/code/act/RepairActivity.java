/*
 * Collects a repair request made of item text, a description and camera photos, which are uploaded
 * with the Qiniu UploadManager and kept as URLs in photoUrls. PhotoAdapter draws photoUrls in a
 * four-column staggered grid, where a null entry becomes the add tile that launches the camera.
 * onActivityResult passes the thumbnail to uploadRepairPic, which appends the returned URL and
 * puts the add tile back while the list has fewer than eight entries. onSubmit joins the non-empty
 * URLs with commas and sends them with tid, hid and both texts, and a returncode of 1 resets the
 * form.
 */
package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.request.RepairRequest;
import nordevio.chaoban.com.code.utils.ResponseCallBack;
import nordevio.chaoban.com.code.utils.SpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Response;

public class RepairActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private PhotoAdapter mAdapter;
    private EditText goods;
    private EditText content;
    /**
     * Both ids come from the launching intent's "tid" and "hid" extras and fall back to 0 when
     * missing; onSubmit passes them unchanged into RepairRequest.
     */
    private long tid;
    private long hid;
    // a null entry stands for the "add photo" slot
    private List<String> photoUrls = new ArrayList<>();
    /**
     * Shared loader singleton, initialised in onCreate before the adapter calls displayImage;
     * options shows the add-photo drawable while an image loads and when it fails.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_act);
        tid = getIntent().getLongExtra("tid", 0);
        hid = getIntent().getLongExtra("hid", 0);
        goods = (EditText) findViewById(R.id.repair_goods);
        content = (EditText) findViewById(R.id.repair_content);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.tianjiatupiantb)
                .showImageOnLoading(R.drawable.tianjiatupiantb)
                .build();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four columns, so the add tile and the photos wrap in rows of four;
        // SpaceItemDecoration(10) spaces the cells.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, OrientationHelper.VERTICAL));
        mAdapter = new PhotoAdapter();
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        mRecyclerView.setAdapter(mAdapter);
        // Seeds the list with the add slot, so the grid starts with a single tappable tile.
        photoUrls.add(null);
    }

    public void onRepairRecord(View view) {
        Intent it = new Intent(this, RepairRecordActivity.class);
        startActivity(it);
    }

    public void onSubmit(View view) {
        // Joins the uploaded URLs with commas and skips the null add slot; e.g. [u1, u2, null]
        // gives "u1,u2,", and the trailing comma is cut below to leave "u1,u2". With no photos,
        // pic stays empty and is sent that way.
        String pic = "";
        for (String url : photoUrls) {
            if (!TextUtils.isEmpty(url)) {
                pic += url + ",";
            }
        }
        if (pic.length() > 0) {
            pic = pic.substring(0, pic.lastIndexOf(","));
        }
        String goods_str = goods.getText().toString().trim();
        String content_str = content.getText().toString().trim();
        // Both fields are required after trimming; if either is empty, a snackbar is shown,
        // nothing is sent and the photos are kept.
        if (TextUtils.isEmpty(goods_str) || TextUtils.isEmpty(content_str)) {
            toSnackBar("您是不是漏了什么没填?", "我看看", this, false);
            return;
        }
        // Hides the soft keyboard through the decor view's window token before the request goes
        // out.
        View v = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        RepairRequest req = new RepairRequest(tid, hid, goods_str, content_str, pic);
        API.applyfor(USER.getToken(), req).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The base callback runs first; a missing body ends handling here.
                super.onResponse(call, response);
                if (response.body() == null) {
                    return;
                }
                int code = response.body().get("returncode").getAsInt();
                // Only returncode 1 clears the form; any other code leaves the texts and photos in
                // place for another try.
                if (code == 1) {
                    toSnackBar("我已经收到了,我马上处理!", "嗯嗯", RepairActivity.this, true);
                    goods.setText("");
                    content.setText("");
                    // Clearing and re-adding null restores the one-tile starting state, and
                    // notifyDataSetChanged redraws the whole grid.
                    photoUrls.clear();
                    photoUrls.add(null);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads photoUrls directly and keeps no copy of its own, so each change to that list in this
     * class is followed by notifyDataSetChanged.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the add tile for a null entry; type 1 is a photo URL.
            return photoUrls.get(position) == null || photoUrls.size() == 0 ? 0 : 1;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new PhotoViewHolder(View.inflate(RepairActivity.this, R.layout.view_def_add_img_repair, null));
            } else {
                return new PhotoViewHolder(View.inflate(RepairActivity.this, R.layout.repair_photo_view, null));
            }
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            if (getItemViewType(position) == 1) {
                imageLoader.displayImage(photoUrls.get(position), holder.photo, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Once the image has loaded, the bitmap is also set as the view's
                        // background.
                        holder.photo.setBackground(new BitmapDrawable(loadedImage));
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
                holder.deletephoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the tapped photo, then puts the add tile back if the list had
                        // none because it was full, so another photo can be taken.
                        photoUrls.remove(position);
                        if (!photoUrls.contains(null)) {
                            photoUrls.add(null);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // The null check skips holders whose inflated layout has no add_img view.
                if (holder.add != null)
                    holder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAddPhoto(v);
                        }
                    });
            }
        }

        @Override
        public int getItemCount() {
            // Reports at least one item; because photoUrls normally holds the add slot, this is
            // usually just its size.
            return photoUrls.size() == 0 ? 1 : photoUrls.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            Button deletephoto;
            ImageView add;

            /**
             * One holder class serves both layouts; findViewById returns null for ids the inflated
             * layout lacks, so photo and deletephoto are null on the add tile and add is null on a
             * photo tile.
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);
                try {
                    photo = (ImageView) itemView.findViewById(R.id.photo_repair);
                    deletephoto = (Button) itemView.findViewById(R.id.deletephoto);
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

    private void onAddPhoto(View v) {
        // With no output URI set, the camera returns only a small thumbnail Bitmap in the "data"
        // extra, which onActivityResult reads; request code 100 is matched there.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 100 with RESULT_OK, so cancelled captures are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {

            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");
            uploadRepairPic(bitmap);
        }

    }

    private void uploadRepairPic(Bitmap bitmap) {
        // Encodes the bitmap as PNG (the quality value has no effect for PNG) and uploads the
        // bytes with a null key, so the service picks the key and returns it in the response.
        final UploadManager uploadManager = new UploadManager();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String token = "YOUR_QINIU_UPLOAD_TOKEN";
        uploadManager.put(baos.toByteArray(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (response == null) {
                    return;
                }
                try {
                    // Builds the photo's public URL from the key that the upload response returns.
                    String url = "http://cdn.tenant-app.example/" + response.get("key");
                    System.out.println("url----:" + url);
                    // Rebuilds the list. A leading null means there are no photos yet, so the list
                    // is cleared; otherwise a trailing add slot is removed. The URL is then
                    // appended, followed by a new add slot while there are fewer than eight
                    // entries. E.g. [u1..u6, null] becomes [u1..u7, null], and [u1..u7, null]
                    // becomes [u1..u8] with no add tile.
                    if (photoUrls.get(0) == null) {
                        photoUrls.clear();
                    }
                    if (photoUrls.size() > 0) {
                        if (photoUrls.get(photoUrls.size() - 1) == null)
                            photoUrls.remove(null);
                    }
                    photoUrls.add(url);
                    if (photoUrls.size() < 8) {
                        photoUrls.add(null);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {

            }
        }, null));
    }
}
