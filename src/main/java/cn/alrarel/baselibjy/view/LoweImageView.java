/*
 * Adds nothing to ImageView; it only provides the constructor used for XML inflation.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoweImageView extends ImageView {

    public LoweImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
