/*
 * Shows the signed-in user's name and account, asks the server whether ID-card photos may still be
 * collected, and lets the user capture the front and back of the card and upload them. onCreate
 * sends the status request, and handleSuccess handles both the status reply and the upload reply,
 * setting the `info` flag that gates the photo buttons and the save button. Captured photos return
 * through onActivityResult, are downsampled in setImg via decodeFile, and are kept in frontImgBm
 * and reverseImgBm until submit compresses, Base64-encodes and posts them from a background
 * thread.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.IdCardBean;
import com.alrarel.edu.driverlib.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IDCardActivity extends RequestActivity implements HandleSuccess {

    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    /**
     * A single camera request code serves both sides of the card; onActivityResult tells them
     * apart by the "contentType" extra that comes back with the result.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    protected TextView headerTitle;


    protected TextView info_tv;

    ImageView id_card_front_button;
    ImageView id_card_back_button;

    /**
     * Last successfully decoded bitmap for each side, null until setImg stores one; submit refuses
     * to send while either is null.
     */
    Bitmap frontImgBm;
    Bitmap reverseImgBm;
    View save_bt;

    /**
     * Time of the last submit that got past validation, used to ignore a second tap within 500 ms.
     */
    long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_idcard);
        setHandleSuccess(this);

        headerTitle = (TextView) findViewById(R.id.headerTitle);
        info_tv = (TextView) findViewById(R.id.info_tv);



        id_card_front_button = (ImageView) findViewById(R.id.id_card_front_button);
        id_card_back_button= (ImageView) findViewById(R.id.id_card_back_button);
        save_bt = findViewById(R.id.save);





        headerTitle.setText("人员信息");
        info_tv.setText("人员姓名: "+ DuanAppLib.getUser(this).getName() +"\n"+"身份证号: "+DuanAppLib.getUser(this).getAccount());

        // The reply arrives later in handleSuccess; until then `info` is false, so taps on the
        // photo and save buttons do nothing.
        getData();



        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(R.id.id_card_front_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFront();
            }
        });
        findViewById(R.id.id_card_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoBack();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
            // 相册路径
            String picturePath =  getRealPathFromURI(data.getData());

            setImg(picturePath,id_card_front_button);

        }
        if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK && resultCode == Activity.RESULT_OK) {
            // 相册路径
            String picturePath =  getRealPathFromURI(data.getData());
            setImg(picturePath,id_card_back_button);
        }

        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                // The file path is rebuilt with the same FileUtil.getSaveFile call used for
                // "outputFilePath", so both sides share one file; it is decoded at once, so the
                // bitmap in memory is what survives the next capture.
                String contentType = data.getStringExtra("contentType");
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        setImg(filePath,id_card_front_button);
                    } else if ("IDCardBack".equals(contentType)) {
                        setImg(filePath,id_card_back_button);
                    }
                }
            }
        }
    }



    /**
     * Reads the "_data" column of the first row the content resolver returns for the URI; when the
     * query yields no cursor it falls back to the URI's own path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if(null==cursor){
            res = contentUri.getPath();
        }else{
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex("_data");
            res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void getData() {


        HttpRequest request = new HttpRequest(this,
                new TypeReference<RetData<IdCardBean>>() {
                });
        request.postAsyn("getIdentityCardCollectStatus");

    }

    // 返回 +++++++++++++++++++++++++++++++++++++
    public void back() {
        finish();
    }

    /**
     * False until the status reply arrives; set true when collection is still open or an upload
     * failed, and back to false after a successful upload, so it decides whether capture and
     * submit respond at all.
     */
    boolean info = false;

    public void takePhotoFront() {
        if(info){
            Intent intent = new Intent(IDCardActivity.this, CameraActivity.class);
            intent.putExtra("outputFilePath",
                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
            intent.putExtra("contentType", "IDCardFront");
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }

    }
    public void takePhotoBack() {
        if(info){
            Intent intent = new Intent(IDCardActivity.this, CameraActivity.class);
            intent.putExtra("outputFilePath",
                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
            intent.putExtra("contentType", "IDCardBack");
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }

    }



    public void submit() {

        if(info){
            if (frontImgBm == null) {
                UIHelper.toastMessage(this, "请上传身份证头像页");
                return;
            }
            if (reverseImgBm == null) {
                UIHelper.toastMessage(this, "请上传身份证国徽页");
                return;
            }

            // Debounce: a second tap 300 ms after an accepted one gives 300 < 500 and returns
            // without sending.
            if (System.currentTimeMillis() - time < 500) {
                return;
            }
            time = System.currentTimeMillis();

            HttpRequest request = new HttpRequest(this,
                    new TypeReference<RetData<IdCardBean>>() {
                    }, true);
            request.setLeaveArr(true);

            // Compressing and Base64-encoding two full bitmaps can be slow, so the encoding and
            // the call to postAsyn run on a new thread instead of the UI thread.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    // Base64.DEFAULT wraps the output with line breaks, so the server receives the
                    // encoded JPEG split into lines.
                    map.put("frontImgStr", new String(Base64.encode(  BitmapToBytes(frontImgBm), Base64.DEFAULT)));
                    map.put("reverseImgStr", new String(Base64.encode(  BitmapToBytes(reverseImgBm), Base64.DEFAULT)));
                    request.postAsyn("identityCardCollect", map);
                }
            });

            thread.start();
        }



    }

    // 请求结果的回调 +++++++++++++++++++++++++++++++++++++
    @Override
    public void handleSuccess(String reqUrl, Object retObj) {
        // reqUrl is the request name given to postAsyn, which is how the status and upload replies
        // are told apart.
        switch (reqUrl) {
            case "identityCardCollect":
                IdCardBean bean = (IdCardBean) retObj;
                // On a failed upload the server message is shown when there is one, and the save
                // button and `info` are turned back on so the user can retry; a code of 1 closes
                // the screen.
                if (null == bean || bean.getCode() != 1) {
                    if (bean != null) {
                        UIHelper.toastMessage(this,bean.getMsg());
                    }
                    UIHelper.showViews(save_bt);
                    info = true;


                }else{
                    UIHelper.toastMessage(this,"上传成功");
                    info = false;
                    UIHelper.hideViews(save_bt);
                    finish();
                }
                break;
            case "getIdentityCardCollectStatus":

                IdCardBean body = (IdCardBean) retObj;

                // A status code other than 1 means collection is still open: any stored images are
                // shown as previews and capture and saving are enabled.
                if (null == body || body.getCode() != 1) {
                    if(body != null && body.getData()!=null){

                        if (MyStringUtil.isNotEmpty(body.getData().getFrontImgUrl())) {
                            ImageLoadUtil.intoImageView(body.getData().getFrontImgUrl(), id_card_front_button,
                                    R.drawable.jy_ad_people_defult, R.drawable.jy_ad_people_defult,
                                    R.drawable.jy_ad_people_defult, false, true);
                        }
                        if (MyStringUtil.isNotEmpty(body.getData().getReverseImgUrl())) {
                            ImageLoadUtil.intoImageView(body.getData().getReverseImgUrl(), id_card_back_button,
                                    R.drawable.jy_ad_people_defult, R.drawable.jy_ad_people_defult,
                                    R.drawable.jy_ad_people_defult, false, true);
                        }

                    }

                    UIHelper.showViews(save_bt);
                    info = true;
                }else{
                    // body cannot be null here because a null body takes the first branch; with
                    // code 1 the stored images are only shown and the save button hidden, leaving
                    // `info` false so the screen is read-only.
                    if(body.getData()!=null){

                        if (MyStringUtil.isNotEmpty(body.getData().getFrontImgUrl())) {
                            ImageLoadUtil.intoImageView(body.getData().getFrontImgUrl(), id_card_front_button,
                                    R.drawable.jy_ad_people_defult, R.drawable.jy_ad_people_defult,
                                    R.drawable.jy_ad_people_defult, false, true);
                        }
                        if (MyStringUtil.isNotEmpty(body.getData().getReverseImgUrl())) {
                            ImageLoadUtil.intoImageView(body.getData().getReverseImgUrl(), id_card_back_button,
                                    R.drawable.jy_ad_people_defult, R.drawable.jy_ad_people_defult,
                                    R.drawable.jy_ad_people_defult, false, true);
                        }
                    }
                    UIHelper.hideViews(save_bt);


                }
                break;
            default:
                break;
        }

    }

    /**
     * The first pass, with inJustDecodeBounds, reads only the dimensions; the scale doubles until
     * both sides fit within the larger screen dimension. Example: a 4000x3000 photo on a 1080x2340
     * screen gives reqSize 2340, scale 1 fails (4000 > 2340), scale 2 fits (2000x1500), so the
     * image is decoded at inSampleSize 2.
     */
    public Bitmap decodeFile(String pathName) throws IOException {
        File f = new File(pathName);
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        FileInputStream stream1 = new FileInputStream(f);
        BitmapFactory.decodeStream(stream1, null, o);
        stream1.close();

        int reqSize = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int scale = 1;
        while (o.outWidth / scale > reqSize || o.outHeight / scale > reqSize) {
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        FileInputStream stream2 = new FileInputStream(f);
        Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
        stream2.close();
        return bitmap;
    }

    /**
     * Decoding errors are only printed, leaving both the view and the stored bitmap unchanged; any
     * view other than the front button stores into reverseImgBm.
     */
    void  setImg(String imgPath,ImageView view){

        Bitmap bm = null;
        try {
            bm = decodeFile(imgPath);

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bm != null) {
            view.setImageBitmap(bm);
            if(view.getId() == R.id.id_card_front_button){
                frontImgBm = bm;
            }else{
                reverseImgBm = bm;
            }

        }


    }
    /**
     * 将bitmap转成byte数组，并对图片大小压缩到200K
     *
     * @param bitmap
     * @return
     */
    public byte[] BitmapToBytes(Bitmap bitmap) {

        // -----对图像进行压缩------

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100, then lowers quality by 10 and re-encodes while the
        // result exceeds 200 KB by integer division, so up to 204,799 bytes pass. Example: 600 KB
        // at 100, 350 KB at 90, 190 KB at 80 returns the quality-80 bytes. The loop stops after
        // the quality-10 attempt even if that is still larger.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200K,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10压缩数量
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options<=10) {
                break;
            }
        }

        return baos.toByteArray();
    }

}
