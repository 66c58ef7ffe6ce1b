/*
 * Feeds StringBean rows to an AdapterView, each showing the bean's name, a divider and an image
 * visible only while the bean is selected. Row views are recycled through a holder kept in the
 * tag, and the list is shared with the caller, so selection changes show after
 * notifyDataSetChanged.
 */
package cn.alrarel.baselibjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrarel.baselibjy.bean.StringBean;

import com.alrarel.edu.driverlib.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
    private List<StringBean> stringEntityList;
    private LayoutInflater inflater;
    private int type;

    public StringListAdapter(List<StringBean> stringEntityList, Context context, int type) {
        this.stringEntityList = stringEntityList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
    }


    @Override
    public int getCount() {
        return stringEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return stringEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder = null;
        // A row is inflated only when nothing is offered for reuse; the holder stored as its tag
        // lets reused rows skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.jy_string_list_item, null);
            viewholder = new Viewholder();
            convertView.setTag(viewholder);
            viewholder.tv1 = (TextView) convertView.findViewById(R.id.tv1);

            viewholder.view1 = (View) convertView.findViewById(R.id.view1);
            viewholder.img1 = (ImageView) convertView.findViewById(R.id.img1);

        } else {
            viewholder = (Viewholder) convertView.getTag();
        }


        final StringBean bean = stringEntityList.get(position);

        viewholder.tv1.setText(bean.getName());
        // the divider is hidden under the last item
        if (position == stringEntityList.size() - 1) {
            // With three items only position 2 hides the divider; the else branch restores it when
            // a recycled last row is reused higher up.
            viewholder.view1.setVisibility(View.GONE);
        } else {
            viewholder.view1.setVisibility(View.VISIBLE);
        }

        // Both branches set visibility so a reused row never keeps the previous item's selection
        // image.
        if (bean.isSelect()) {
            viewholder.img1.setVisibility(View.VISIBLE);
        } else {
            viewholder.img1.setVisibility(View.GONE);

        }

        return convertView;
    }

    class Viewholder {
        ImageView img1;
        TextView tv1;
        View view1;

    }
}
