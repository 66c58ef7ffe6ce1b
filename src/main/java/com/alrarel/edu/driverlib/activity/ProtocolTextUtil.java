/*
 * Builds protocol text such as a consent line, with tappable phrases and an optional tappable
 * check box image in front. Builder keeps one SpannableStringBuilder and a checked flag: click
 * appends text with clickable spans, checkBox prepends room for the box image, and clickInto puts
 * the result into a TextView and turns on link handling. Toggling the box swaps the image span and
 * sets the text again so the TextView redraws.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 协议文字：前面带勾选框，其中部分文字可点击，如"□我同意隐私策略"
 */
public class ProtocolTextUtil {

    public static Builder getBuilder() {
        return new Builder();
    }

    public interface OnClickListener {
        void onClick(int position);//position：可点击文字的序号
    }

    public interface OnImageClickListener {
        void onChecked();

        void onUnChecked();
    }

    public static class Builder {
        /**
         * Shared text that every builder call edits; each TextView shows this same instance.
         */
        private SpannableStringBuilder ssb = new SpannableStringBuilder();
        /**
         * Starts unchecked; it changes only through a box tap or checked().
         */
        private boolean isChecked = false;

        /**
         * @param text       显示的文字
         * @param color      可点击文字的颜色
         * @param clickTexts text中可点击的文字
         */
        public Builder click(String text, final int color, final OnClickListener listener, String... clickTexts) {
            // The start offset turns positions inside text into positions in the whole builder.
            int start = ssb.length();
            ssb.append(text);
            for (int i = 0; i < clickTexts.length; i++) {
                // Only the first occurrence is made clickable; a phrase not found gets no span,
                // but the others keep their index i.
                int index = text.indexOf(clickTexts[i]);
                if (index < 0) {
                    continue;
                }
                // position is the phrase's index in clickTexts, so for clickTexts "A" and "B" a
                // tap on B reports 1.
                final int position = i;
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(position);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        // Colored without an underline, unlike the default link style.
                        ds.setUnderlineText(false);
                    }
                }, start + index, start + index + clickTexts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * 文字前加勾选框，点击切换勾选状态
         */
        public Builder checkBox(Context context, final TextView textView, final OnImageClickListener listener) {
            // Two spaces are inserted at the start; spans already added by click are moved along
            // with their text, so their offsets stay correct.
            ssb.insert(0, "  ");
            setCheckImage(textView);
            // The clickable span covers the same first character as the image, so a tap on the box
            // toggles it.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    isChecked = !isChecked;
                    setCheckImage(textView);
                    // The image span was replaced, so the text is set again to redraw the box.
                    textView.setText(ssb);
                    if (isChecked) {
                        listener.onChecked();
                    } else {
                        listener.onUnChecked();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder clickInto(TextView textView) {
            // ClickableSpans receive taps only through LinkMovementMethod; the transparent
            // highlight hides the tap flash.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setText(ssb);
            return this;
        }

        /**
         * 设为已勾选
         */
        public void checked(Context context, TextView textView) {
            isChecked = true;
            setCheckImage(textView);
            textView.setText(ssb);
        }

        /**
         * Removes any old image on the first character before adding the new one, so only one box
         * is ever drawn; the icon is a square the height of one line.
         */
        private void setCheckImage(TextView textView) {
            for (ImageSpan span : ssb.getSpans(0, 1, ImageSpan.class)) {
                ssb.removeSpan(span);
            }
            Drawable d = ContextCompat.getDrawable(textView.getContext(), isChecked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
            d.setBounds(0, 0, textView.getLineHeight(), textView.getLineHeight());
            ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
