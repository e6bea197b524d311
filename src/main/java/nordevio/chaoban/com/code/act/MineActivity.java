/*
 * Shows the user's profile screen: it loads the stored avatar URL into a round image, routes taps
 * to the rent, password, settings and contact screens, and lets the user retake the avatar with
 * the camera. A new avatar goes from onSetIcon, which fixes the output file in the photo field, to
 * onActivityResult, which decodes that file, to uploadUserIcon, which sends it to Qiniu cloud
 * storage and then saves the returned URL on USER, in the local user table and on the server. The
 * photo field is shared state that onSetIcon must set before a result for request 100 arrives.
 */
package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.request.UpdateUserRequest;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的界面
 */
public class MineActivity extends BaseActivity {
    /**
     * Round image view holding the avatar; it is updated locally as soon as a new photo is
     * decoded, before the upload finishes.
     */
    private CircleImageView userIcon;
    /**
     * File name for the captured avatar, set in onSetIcon.
     */
    private String pic = null;
    /**
     * File the camera writes to and onActivityResult reads back; it is null until onSetIcon has
     * run.
     */
    private File photo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_act);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        userIcon = (CircleImageView)findViewById(R.id.user_icon);
        // The avatar is loaded only when USER holds a non-empty URL; otherwise the layout's
        // default image stays.
        if (!TextUtils.isEmpty(USER.getCosplay())){
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared ImageLoader gets a default configuration here before its first use on
            // this screen.
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            imageLoader.displayImage(USER.getCosplay(), userIcon);
        }
    }

    /**我的租期信息*/
    public void onMyRentInfo(View view){
        Intent it = new Intent(this,PropertiesActivity.class);
        startActivity(it);
    }

    /**修改密码*/
    public void onChangePassword(View view){
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**设置*/
    public void onSetting(View view){
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**切换fragment*/
    public void onReplaceFragment(View view){
        // Only the index tab is handled, and it closes this screen to go back; any other id is
        // ignored.
        switch (view.getId()){
            case R.id.index_rb://返回上一级
                finish();
                break;
            default:
                break;
        }
    }


    /**设置头像*/
    public void onSetIcon(View view){
        // Without mounted external storage the camera is not started and the tap does nothing.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Every capture writes to the same fixed file under the external storage root, so only
            // the latest avatar is kept on the device.
            String outPutFilePath = Environment.getExternalStorageDirectory() + "/zuke";
            File dir = new File(outPutFilePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            pic = "user_icon.png";
            photo = new File(dir, pic);

            // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
            // a thumbnail, which is why onActivityResult reads the file and not the intent.
            Uri uri = Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches onSetIcon; a cancelled capture gives a result other than OK,
        // and nothing is read.
        if (requestCode == 100){
            if (resultCode == RESULT_OK){
                try (FileInputStream in = new FileInputStream(photo)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoder rounds inSampleSize down to a power of two, so 10 acts as 8: a
                    // 4000x3000 photo decodes to about 500x375, which keeps an avatar small in
                    // memory.
                    options.inSampleSize = 10;
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    uploadUserIcon(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        ((RadioButton)findViewById(R.id.mine_rb)).setChecked(true);
        super.onResume();
    }

    /**联系我们*/
    public void onConnectUs(View view){
        Intent it = new Intent(this,WebActivity.class);
        it.putExtra("title","联系我们");
        it.putExtra("url","http://www.contact.example:8091/WebServer/zuke/contactus.html");
        startActivity(it);
    }

    private void uploadUserIcon(Bitmap bitmap) {
        UploadManager uploadManager = new UploadManager();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded as PNG into memory; PNG is lossless, so the quality value of 60
        // does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);//将bitmap转化成byte
        userIcon.setImageBitmap(bitmap);
        //七牛密钥   保存路径  空间  回调
        String token = "YOUR_QINIU_UPLOAD_TOKEN";
        // The key is passed as null, and the key under which the file was stored is read back from
        // the response.
        uploadManager.put(baos.toByteArray(), null, token, new UpCompletionHandler() {//上传图片
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null response means the upload gave no JSON body; the user sees a failure
                // message and nothing is saved.
                if (response == null) {
                    toSnackBar("头像好像上传失败?!","不会吧?",MineActivity.this,false);
                    return;
                }
                String headPath = null;
                try {
                    headPath = "http://cdn.upload.example/" + response.get("key");
                    System.out.println("url----:" + headPath);
                    // The URL goes into USER and the local user record first and is then sent to
                    // the server; a server failure only shows a message and does not undo the
                    // local change.
                    USER.setCosplay(headPath);
                    getUserDao(MineActivity.this).update(USER);
                    API.upusers(USER.getToken(),new UpdateUserRequest(USER)).enqueue(new ResponseCallBack(MineActivity.this){
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A returncode of 1 counts as success; a missing body or any other
                            // code shows the failure message.
                            if (response.body() != null && response.body().get("returncode").getAsInt() == 1){
                                toSnackBar("头像上传成功!","欧耶!",MineActivity.this,false);
                            }else {
                                toSnackBar("头像好像上传失败?!","不会吧?",MineActivity.this,false);
                            }
                            super.onResponse(call, response);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            // Upload progress is not shown for the avatar.
            @Override
            public void progress(String key, double percent) {


            }
        }, null));
    }
}
