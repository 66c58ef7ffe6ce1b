/*
 * Collects pictures of both sides of an ID card and a face photo for the logged-in user, turns
 * each into a size-capped Base64 JPEG, and uploads all three in one request. Images arrive by
 * three routes: URLs passed in the Intent are downloaded at start, the OCR camera writes ID-card
 * shots to one shared save file that setImg decodes, and the face check hands back its bitmap
 * through the static DuanAppLib.base64Image. The fields frontImgBm, reverseImgBm and bestImage0
 * are the shared state. Each route fills them, submit checks and sends them, and handleSuccess
 * moves on to the home screen once the server reports code 1.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.bean.IdCardBean;
import com.alrarel.edu.driverlib.util.FileUtil;
import com.alrarel.edu.driverlib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IDCardHeadActivity extends FaceInitActivity implements HandleSuccess {
    /**
     * Both ID-card sides use this one request code, and onActivityResult tells them apart by the
     * content type the camera returns.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Codes 201 and 202 are gallery picks, whose result is a content Uri that onActivityResult
     * resolves to a file path.
     */
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    private static final int REQUEST_CODE_PICK_IMAGE_FACE_BACK = 203;
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    protected TextView headerTitle;
    protected TextView info_tv;
    ImageView id_card_front_button;
    ImageView id_card_back_button;
    ImageView face_button;
    View save_bt;
    /**
     * Base64 JPEGs, without line breaks, of the front side, back side and face. Each stays null
     * until an image is loaded, and submit checks them before sending.
     */
    String frontImgBm;
    String reverseImgBm;
    String bestImage0;
    String frontImgUrl;
    String reverseImgUrl;
    String faceImgUrl;
    /**
     * Time of the last accepted submit in milliseconds. Because it starts at 0, the first tap
     * always passes the 500 ms guard.
     */
    long time;
    /**
     * Cleared after a successful upload.
     */
    boolean isInfo = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.jy_ac_idcard);
        setHandleSuccess(this);

        headerTitle = findViewById(R.id.headerTitle);
        info_tv =  findViewById(R.id.info_tv);

        //身份证正面图标
        id_card_front_button = (ImageView) findViewById(R.id.id_card_front_button);
        //身份证反面图标
        id_card_back_button = (ImageView) findViewById(R.id.id_card_back_button);

        face_button = findViewById(R.id.face_button);
        save_bt = findViewById(R.id.save);

        headerTitle.setText("人员信息");
        // The stored user's name and account are shown as the person's name and ID number.
        info_tv.setText("人员姓名: "+DuanAppLib.getUser(this).getName()+"\n" +
                "身份证号: "+DuanAppLib.getUser(this).getAccount());

        // Optional URLs of images saved earlier. When present they are downloaded and encoded, so
        // a returning user can resubmit without retaking photos.
        frontImgUrl = getIntent().getStringExtra("frontImgUrl");
        reverseImgUrl = getIntent().getStringExtra("reverseImgUrl");
        faceImgUrl = getIntent().getStringExtra("faceImgUrl");


        if (MyStringUtil.isNotEmpty(frontImgUrl)) {
            ImageLoadUtil.intoImageView(frontImgUrl, id_card_front_button, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The placeholder shows while downloading and again on failure or cancel. In
                    // those cases frontImgBm stays unset, and submit will ask for this photo.
                    id_card_front_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_idcard_front));
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    id_card_front_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_idcard_front));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Encoding the downloaded bitmap here is what lets submit accept a preloaded
                    // image, and the back side and face listeners below do the same.
                    frontImgBm = new String(Base64.encode(BitmapToBytes(bitmap),Base64.NO_WRAP) );
                    id_card_front_button.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    id_card_front_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_idcard_front));
                }
            });
        }
        if (MyStringUtil.isNotEmpty(reverseImgUrl)) {
            ImageLoadUtil.intoImageView(reverseImgUrl, id_card_back_button, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    id_card_back_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_idcard_back));
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    id_card_back_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_idcard_back));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    reverseImgBm = new String(Base64.encode(BitmapToBytes(bitmap),Base64.NO_WRAP) );
                    id_card_back_button.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    id_card_back_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_idcard_back));
                }
            });
        }
        if (MyStringUtil.isNotEmpty(faceImgUrl)) {
            ImageLoadUtil.intoImageView(faceImgUrl, face_button, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    face_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_head));
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    face_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_head));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    bestImage0 = new String(Base64.encode(BitmapToBytes(bitmap),Base64.NO_WRAP) );
                    face_button.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    face_button.setImageDrawable(ContextCompat.getDrawable(IDCardHeadActivity.this,R.drawable.jy_img_ocr_head));
                }
            });
        }
        //头部返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        //点击图标跳转相机
        findViewById(R.id.id_card_front_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhotoFront();
            }
        });
        findViewById(R.id.id_card_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhotoBack();
            }
        });
        findViewById(R.id.face_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhotoFace();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        //不采集身份证则隐藏图片,且身份证不需要上传,身份证照片为空
        if (DuanAppLib.getUser(this).getCollectIdCardSign() == 0) {
            id_card_front_button.setVisibility(View.GONE);
            id_card_back_button.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked Uri is resolved to a file path and decoded into the front
        // view and frontImgBm.
        if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
            String imgPath = getRealPathFromURI(data.getData());
            setImg(imgPath,id_card_front_button);
        }
        if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK && resultCode == Activity.RESULT_OK) {
            String imgPath = getRealPathFromURI(data.getData());
            setImg(imgPath,id_card_back_button);
        }
        // Front and back shots both land in the same save file, so the content type in the result
        // decides which view and field the file is decoded into. A missing type returns without
        // touching either.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
            String path = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(contentType)) {
                if("IDCardFront".equals(contentType)){
                    setImg(path,id_card_front_button);
                }else if("IDCardBack".equals(contentType)){
                    setImg(path,id_card_back_button);
                }
            } else {
                return;
            }
        }
        // Face result: takePhotoFace starts it with code 1003. It counts only with result code
        // 1004, the bestImage0 flag set, and a bitmap left in the static DuanAppLib.base64Image,
        // which is then encoded into bestImage0.
        if (requestCode == 1003 && resultCode == 1004 && data.getBooleanExtra("bestImage0",false) && DuanAppLib.base64Image != null) {
            Bitmap bitmap = DuanAppLib.base64Image;
            if (bitmap!=null) {
                face_button.setImageBitmap(bitmap);
                bestImage0 = new String(Base64.encode(BitmapToBytes(bitmap),Base64.NO_WRAP) );
            } else {
                bestImage0 = null;
            }
        }
    }

    /**
     * 根据图片的uri获取图片的绝对路径
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        // With a null projection every column comes back, and the path is read from the first
        // row's _data column.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (null == cursor) {
            // 没有相应的 ContentProvider 时直接取uri的路径
            res = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex("_data");
            res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        // takePhotoFace asks the face check not to recycle its bitmap, so the shared face image is
        // released here when the screen closes.
        DuanAppLib.bestBmGc();
        super.onDestroy();
    }

    /**
     * 返回
     */
    public void back() {
        finish();
    }

    /**
     * 拍摄身份正面
     */
    public void takePhotoFront() {
        Intent intent = new Intent(IDCardHeadActivity.this, CameraActivity.class);
        // Front and back shots are written to the same file from FileUtil.getSaveFile, which
        // onActivityResult reads back.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 拍摄身份反面
     */
    public void takePhotoBack() {
        Intent intent = new Intent(IDCardHeadActivity.this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 拍摄人脸
     */
    public void takePhotoFace() {
        Intent data = new Intent();
        data.putExtra("thanType", "4");
        data.putExtra("bestBmAutoGc", false);//不自动回收照片
        // Request code 1003 is the one onActivityResult matches for the face result.
        Utils.faceCheck(this, data, 1003);
    }

    /**
     * 提交
     */
    public void submit() {
        //只有在应用于身份证采集才校验身份证照片
        if (DuanAppLib.getUser(this).getCollectIdCardSign() == 1) {
            //  身份证正面照片
            if(MyStringUtil.isEmpty(frontImgBm)){
                UIHelper.toastMessage(this,"请上传身份证头像页");
                return;
            }
            //  身份证反面照片
            if(MyStringUtil.isEmpty(reverseImgBm)){
                UIHelper.toastMessage(this,"请上传身份证国徽页");
                return;
            }
        }
        //  人脸识别照片
        if(MyStringUtil.isEmpty(bestImage0)){
            UIHelper.toastMessage(this,"请上传人脸特征照片");
            return;
        }
        // Taps within 500 ms of the last accepted submit are dropped. Since time is set only after
        // every photo check passes, a rejected tap does not block the next one.
        if(System.currentTimeMillis()-time<500){
            return;
        }
        time = System.currentTimeMillis();

        // The response is parsed as RetData<IdCardBean>, and handleSuccess receives it under the
        // tag uploadPeopleInfo that is passed to postAsyn.
        final HttpRequest<RetData<IdCardBean>> request = new HttpRequest<>(this, new TypeReference<RetData<IdCardBean>>() {
        }, true);
        request.setLeaveArr(true);
        // The map is built and posted on a new thread, which reads the three fields when it runs.
        // When ID cards are not collected, frontImgStr and reverseImgStr may carry null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<>();
                //  身份证照片
                map.put("frontImgStr",frontImgBm);
                map.put("reverseImgStr",reverseImgBm);
                //  人脸识别照片
                map.put("faceImgStr",bestImage0);
                request.postAsyn("uploadPeopleInfo",map);
            }
        }).start();
    }

    @Override
    public void handleSuccess(String tag, Object data) {
        switch (tag) {
            case "uploadPeopleInfo":
                Log.e("tag",""+(System.currentTimeMillis()-time)/1024);
                IdCardBean idCardBean = (IdCardBean) data;
                // A null body or any code other than 1 counts as failure. The server message is
                // shown if there is one, and the save button stays visible for another try.
                if(idCardBean==null || idCardBean.getCode() != 1){
                    if (idCardBean != null) {
                        UIHelper.toastMessage(this,idCardBean.getMsg());
                    }
                    UIHelper.showViews(save_bt);
                }else{
                    UIHelper.toastMessage(this,idCardBean.getMsg());
                    isInfo = false;
                    UIHelper.hideViews(save_bt);

                    //  人脸采集，人脸状态改为已采集
                    DuanAppLib.getUser(this).setFaceStatus(1);
                    // Persisting after setFaceStatus stores the collected face status with the
                    // user record before moving on.
                    DuanAppLib.updateUserJson(this);

                    // The home screen starts before this one finishes, so this screen is removed
                    // from the back stack.
                    startActivity(new Intent(this, HomeMainActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first pass reads only the bounds, and their result is not used. The second pass decodes
     * the whole file with inSampleSize 1, so the bitmap is full resolution. An unreadable path
     * throws IOException, and decodeStream gives null for data that is not an image.
     */
    public Bitmap decodeFile(String path) throws IOException {
        // decode image size (decode metadata only, not the whole image)
        BitmapFactory.Options o1 = new BitmapFactory.Options();
        o1.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(new File(path));
        BitmapFactory.decodeStream(fis, null, o1);
        fis.close();
        int scale = 1;


        // decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        fis = new FileInputStream(new File(path));
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o2);

        fis.close();

        return bitmap;
    }

    /**
     * Decodes path into button and stores its Base64 in that side's field. The front view's id
     * selects frontImgBm, and any other view selects reverseImgBm. If decoding throws or yields
     * null, the view and fields are left as they were.
     */
    void setImg(String path,ImageView button){
        Bitmap bitmap = null;
        try {
            bitmap = decodeFile(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bitmap!=null){
            button.setImageBitmap(bitmap);
            if(button.getId() == R.id.id_card_front_button){
                frontImgBm = new String(Base64.encode(BitmapToBytes(bitmap),Base64.NO_WRAP) );
            }else{
                reverseImgBm = new String(Base64.encode(BitmapToBytes(bitmap),Base64.NO_WRAP) );
            }
        }
    }

    /**
     * Re-encodes as JPEG, starting at quality 100 and dropping in steps of 10, until the result is
     * at most 200 KB in integer kilobytes, stopping at quality 10 whatever the size. For example,
     * 450 KB at 100 and 260 KB at 90 lead to a try at 80, and if that gives 180 KB it is returned.
     */
    public byte[] BitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream  baos=new  ByteArrayOutputStream();
        //压缩质量
        int  percent = 100;
        //将压缩后的图片保存到baos中
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division means anything up to 205823 bytes still counts as 200 and ends the
        // loop.
        while (baos.toByteArray().length/1024 > 200) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            //将每次减少10%的质量
            percent-=10;
            bm.compress(Bitmap.CompressFormat.JPEG, percent, baos);
            // The check follows the compress, so quality 10 is still tried once before the loop
            // gives up.
            if(percent<=10){
                break;
            }
        }
        return baos.toByteArray();
    }
}
