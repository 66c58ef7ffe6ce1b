/*
 * An Html.TagHandler that makes images in parsed HTML clickable, opening a full-screen popup that
 * shows the image in a ZoomImageView. The popup is built once in the constructor and shared by
 * every image span. handleTag covers the last character of the output with a ClickableImage
 * carrying that image's source, and a click there shows the popup and loads the URL. Like any
 * ClickableSpan, the span needs a movement method such as LinkMovementMethod on the TextView to
 * receive clicks.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.alrarel.baselibjy.util.ImageLoadUtil;

import com.alrarel.edu.driverlib.R;

import java.util.Locale;

import org.xml.sax.XMLReader;

/**
 * 依据HTML标签<br>
 */

public class URLTagHandler implements Html.TagHandler {
    private Context mContext;
    private PopupWindow popupWindow;
    private ZoomImageView tecentChatImage;

    public URLTagHandler(Context context) {
        // Spans hold the application context; the popup layout is inflated with the given context.
        mContext = context.getApplicationContext();

        //下面是TagHandler 点击图片查看大图小窗
        View view2 = LayoutInflater.from(context).inflate(R.layout.jy_pub_zoom_popwindow_layout, null);
        tecentChatImage = (ZoomImageView) view2.findViewById(R.id.image_scale_image);
        // Both the close icon and the background area dismiss the popup.
        view2.findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        view2.findViewById(R.id.image_scale_rll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        // Fills the screen; it is focusable and dismissible by an outside touch, over a
        // translucent dark background.
        popupWindow = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        popupWindow.setBackgroundDrawable(dw);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lower-casing lets IMG and img both match.
        if ("img".equals(tag.toLowerCase(Locale.getDefault()))){
            int len = output.length();
            // Expects the image to be the last character of output: the ImageSpan on [len-1, len)
            // supplies the source URL, and the clickable span covers the same character.
            ImageSpan[] images = output.getSpans(len - 1,len,ImageSpan.class);
            String imgURL = images[0].getSource();

            output.setSpan(new ClickableImage(mContext,imgURL),len - 1,len,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * An inner class, so every instance shares the outer popup and zoom view.
     */
    private class ClickableImage extends ClickableSpan {
        private Context context;
        private String url;


        public ClickableImage(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            //弹出PopUpWindow显示大图
            popupWindow.showAtLocation(widget, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            ImageLoadUtil.intoImageView(url, tecentChatImage);
        }
    }
}
