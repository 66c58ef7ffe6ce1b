/*
 * A horizontal row of equal-width tabs built from a list of TabBean. addView(list) discards all
 * child views and inflates one per bean, using the style fields. A tab click calls the OnClick
 * listener, then onRefresh marks only the clicked id as checked and rebuilds the whole row. The
 * styled overloads store their values in fields before delegating, so later rebuilds keep that
 * styling. The click handler calls onClick directly, so setOnClick is needed before any tab is
 * tapped.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;

import java.util.List;
import java.util.Objects;

public class TabLayout extends LinearLayout {
    Context context;

    /**
     * Sizes are in dip and colors are ARGB ints; they are used on every rebuild.
     */
    int textSize = 14;
    int checkColor = 0xff5dc189;

    int textColor = 0xff909399;

    int lineColor = 0xff5dc189;
    List<TabBean> itemList;

    public TabLayout(Context context) {
        super(context);
        this.context = context;

    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    public void addView(List<TabBean> itemList) {
        if (itemList == null) return;
        this.itemList = itemList;
        removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            TabBean bean = itemList.get(i);
            // Gives unnumbered tabs their index, so onRefresh can match them. Tabs sharing an id
            // would all become checked together.
            if (bean.getId() == null) {
                bean.setId(i);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.jy_tab_item, null);
            // Zero width with weight 1 splits the row equally, for example four tabs each take a
            // quarter.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            view.setLayoutParams(layoutParams);
            TextView title = view.findViewById(R.id.tab_name_tv);
            ImageView imageView = view.findViewById(R.id.tab_iv);
            ImageView iv_state = view.findViewById(R.id.tab_name_iv);
            View name_ll = view.findViewById(R.id.tab_name_ll);
            TextView tab_line_tv = view.findViewById(R.id.tab_line_tv);
            title.setText(bean.getTabName());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tab_line_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tab_line_tv.setBackgroundColor(lineColor);
            // The underline is sized in ems equal to the name's character count, for example a
            // four-character name gives a four-em line.
            tab_line_tv.setEms(bean.getTabName().length());
            if (bean.getTabImg() != null) {
                imageView.setImageResource(bean.getTabImg());
                // With an image, a checked tab swaps the image for the name and underline. An
                // unchecked tab shows only the image; its underline stays invisible but keeps its
                // space.
                if (bean.isCheck()) {
                    UIHelper.hideViews(imageView);
                    UIHelper.showViews(tab_line_tv, name_ll);
                    title.setTextColor(checkColor);
                } else {
                    UIHelper.showViews(imageView);
                    UIHelper.hideViews(name_ll);
                    UIHelper.invisibleViews(tab_line_tv);
                }
            } else {
                // Without an image the name is always shown; only its color and the underline
                // change with the checked state.
                if (bean.isCheck()) {
                    title.setTextColor(checkColor);
                    UIHelper.showViews(tab_line_tv, name_ll);
                } else {
                    title.setTextColor(textColor);
                    UIHelper.showViews(name_ll);
                    UIHelper.invisibleViews(tab_line_tv);
                }
            }
            // This runs after the checked branch, so a tab with the filter flag never shows its
            // underline, even when checked.
            if (bean.isShaiXuan()) {
                UIHelper.showViews(iv_state);
                UIHelper.invisibleViews(tab_line_tv);
            } else {
                UIHelper.hideViews(iv_state);
            }


            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees the bean before the checked flags change and the row is
                    // rebuilt.
                    onClick.onClick(bean);
                    onRefresh(itemList, bean);
                }
            });

            addView(view);
        }
    }

    void onRefresh(List<TabBean> itemList, TabBean bean) {
        for (int i = 0; i < itemList.size(); i++) {
            TabBean tabBean = itemList.get(i);
            // Objects.equals compares the Integer ids by value; exactly the tabs whose id equals
            // the clicked one become checked.
            tabBean.setCheck(Objects.equals(tabBean.getId(), bean.getId()));
        }
        addView(itemList);
    }

    public void addView(List<TabBean> itemList, int textSize, int checkColor, int textColor, int lineColor) {
        this.textSize = textSize;
        this.checkColor = checkColor;
        this.textColor = textColor;
        this.lineColor = lineColor;
        addView(itemList);
    }

    public void addView(List<TabBean> itemList, int textSize) {
        this.textSize = textSize;
        addView(itemList);
    }

    /**
     * Boxed Integer chooses this overload; a plain int second argument such as addView(list, 5)
     * resolves to the textSize overload instead.
     */
    public void addView(List<TabBean> itemList, Integer lineColor) {
        this.lineColor = lineColor;
        addView(itemList);
    }

    public void addView(List<TabBean> itemList, int checkColor, int textColor) {
        this.checkColor = checkColor;
        this.textColor = textColor;
        addView(itemList);
    }

    OnClick onClick;
    public  interface OnClick {
        void onClick(TabBean tabBean);
    }

    public  void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Children are added in list order after removeAllViews, so index addresses both the bean and
     * its view; it must be within the list.
     */
    public void setText(int index, String newText) {
        itemList.get(index).setTabName(newText);
        ((TextView) getChildAt(index).findViewById(R.id.tab_name_tv)).setText(newText);
    }
}
