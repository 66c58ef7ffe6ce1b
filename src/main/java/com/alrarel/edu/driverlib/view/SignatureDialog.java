/*
 * Shows a bottom-anchored dialog where the user draws signatures on a pad and can store up to
 * five, each displayed as a thumbnail in one of five image slots. The counter weizhi is the shared
 * state: it indexes the next free slot and stored bitmap, and at five the pad area is hidden. The
 * next button and the submit button both store the pad's drawing. getBitmap joins the stored
 * images side by side. setOnClickListener must be called to give the submit button any action.
 */
package com.alrarel.edu.driverlib.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;

import java.util.ArrayList;
import java.util.List;

public class SignatureDialog {
    View view;
    View tips_iv,sign_ll,sign_rl,imgs_ll;
    FragmentActivity activity;
    BottomStyleDialog signatureDialog;
    SignatureView mSignaturePad;
    View clear_ll;
    NormalSubmitView submit_tv;
    TextView result_tv;
    /**
     * Count of stored signatures, from 0 to 5. It is also the index of the next thumbnail slot to
     * fill.
     */
    int weizhi=0;
    List<ImageView> imgList = new ArrayList<>();
    /**
     * Stored signature images, kept in the same order as their slots.
     */
    List<Bitmap> bitmapList = new ArrayList<>();


    public SignatureDialog(FragmentActivity activity) {
        this.activity = activity;
        this.view = activity.getLayoutInflater().inflate(R.layout.jy_dialog_sianature, null);
        // Neither the back key nor an outside touch cancels the dialog, so only dismiss closes it.
        signatureDialog = new BottomStyleDialog(activity, view, Gravity.BOTTOM, false, false);
        initView();
    }

    public void initView() {
        result_tv = view.findViewById(R.id.result_tv);
        tips_iv = view.findViewById(R.id.tips_iv);
        sign_ll = view.findViewById(R.id.sign_ll);
        imgs_ll = view.findViewById(R.id.imgs_ll);
        ImageView img1 = view.findViewById(R.id.img_1);
        ImageView img2 = view.findViewById(R.id.img_2);
        ImageView img3 = view.findViewById(R.id.img_3);
        ImageView img4 = view.findViewById(R.id.img_4);
        ImageView img5 = view.findViewById(R.id.img_5);
        imgList.add(img1);
        imgList.add(img2);
        imgList.add(img3);
        imgList.add(img4);
        imgList.add(img5);

        View tips_tv = view.findViewById(R.id.tips_tv);
        sign_rl = view.findViewById(R.id.sign_rl);
        mSignaturePad = view.findViewById(R.id.signature_pad);
        clear_ll = view.findViewById(R.id.clear_ll);
        View clear_iv = view.findViewById(R.id.clear_iv);
        View next_iv = view.findViewById(R.id.next_iv);
        submit_tv = view.findViewById(R.id.submit_tv);
        submit_tv.setText("提交签名");
        mSignaturePad.setOnSignedListener(new SignatureView.OnSignedListener() {
            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {
                UIHelper.showViews(tips_tv);
                UIHelper.invisibleViews(clear_ll);
            }

            @Override
            public void onMove() {
                // Acts only on the first stroke while the hint is showing. It hides the hint and
                // shows the clear bar only if fewer than five signatures are stored.
                if (tips_tv.getVisibility() == View.VISIBLE) {
                    UIHelper.hideViews(tips_tv);
                    if (weizhi<5) {
                        UIHelper.showViews(clear_ll);
                    }else {
                        UIHelper.hideViews(clear_ll);
                    }
                }
            }
        });
        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });
        next_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only five slots exist, so a sixth signature is refused.
                if (weizhi==5){
                    UIHelper.toastMessage(activity,"最多五个签名");
                    return;
                }
                submit_tv.setBg(0xFF00BA8B,0xFF00BA8B);
                submit_tv.setTextColor(Color.WHITE);
                // Captures the current drawing into slot weizhi, then clears the pad ready for the
                // next one.
                Bitmap bitmap = mSignaturePad.getSignatureBitmap();
                UIHelper.showViews(imgList.get(weizhi));
                imgList.get(weizhi).setImageBitmap(bitmap);
                bitmapList.add(bitmap);
                mSignaturePad.clear();
                weizhi++;
                // After the fifth signature the pad area is hidden, so no more can be drawn.
                if(weizhi==5){
                    UIHelper.invisibleViews(sign_rl);
                }
            }
        });

    }
    public Bitmap getBitmap(){
        // Returns null when nothing is stored. A drawing still on the pad but not yet stored is
        // not included.
        if (weizhi==0){
            return null;
        }
            return mergeBitmap();
    }
    public void show() {
        signatureDialog.show();
    }

    public void dismiss() {
        signatureDialog.hide();
        signatureDialog.dismiss();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // Each call replaces any earlier submit action.
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the clear bar is visible, the pad's current drawing is first stored as the
                // next slot, as the next button does. With five already stored, the click shows a
                // toast and returns without calling the listener.
                if (clear_ll.getVisibility() == View.VISIBLE) {
                    if (weizhi==5){
                        UIHelper.toastMessage(activity,"最多五个签名");
                        return;
                    }
                    submit_tv.setBg(0xFF00BA8B,0xFF00BA8B);
                    submit_tv.setTextColor(Color.WHITE);
                    Bitmap bitmap = mSignaturePad.getSignatureBitmap();
                    UIHelper.showViews(imgList.get(weizhi));
                    imgList.get(weizhi).setImageBitmap(bitmap);
                    bitmapList.add(bitmap);
                    mSignaturePad.clear();
                    weizhi++;
                    if(weizhi==5){
                        UIHelper.invisibleViews(sign_rl);
                    }
                }
                listener.onClick(v);
            }
        });
    }

    public void setSubmitText(String submitText) {
        submit_tv.setText(submitText);
    }
    /**
     * Stays -1 until setJoinSuccess sets it to 0, and getInfoType exposes it to callers.
     */
    int infoType = -1;

    /**
     * Hides the hint and the signing area and relabels the button, turning the dialog into a
     * result message.
     */
    public void setJoinSuccess() {
        infoType = 0;
        UIHelper.hideViews(tips_iv,sign_ll);
        submit_tv.setText("确定");
        result_tv.setText("参会成功");
    }
    public int getInfoType(){
        return infoType;
    }
    /**
     * 生成拼接图
     */
    private Bitmap mergeBitmap() {
        if (bitmapList.size() == 0)
            return null;
        Bitmap bm = null;
        Canvas canvas = null;
        Bitmap b;
        for (int i = 0; i < bitmapList.size(); i++) {
            b = bitmapList.get(i);
            if (bm == null) {
                // The canvas width is the first image's width times the count, so three 200x100
                // images give a 600x100 result.
                bm = Bitmap.createBitmap(b.getWidth() * bitmapList.size(), b.getHeight(), b.getConfig());
                canvas = new Canvas(bm);
                canvas.drawBitmap(b, new Matrix(), null);
            } else {
                // Image i is drawn at x = its width times i, so 200-pixel images start at x = 0,
                // 200 and 400. The first image is drawn at the origin through an identity matrix.
                canvas.drawBitmap(b, b.getWidth() * i, 0, null);
            }
        }
        return bm;
    }
}
