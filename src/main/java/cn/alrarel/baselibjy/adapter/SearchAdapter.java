/*
 * Shows search results as RecyclerView rows whose text depends on a searchType code given at
 * construction, optionally colouring matches of a keyword through UIHelper. Tapping a row ends the
 * hosting activity and returns the tapped SearchBean and the searchType in the result Intent. The
 * data list and activity come from BaseRecyclerAdapter.
 */
package cn.alrarel.baselibjy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.activity.BaseActivity;
import cn.alrarel.baselibjy.bean.SearchBean;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;

import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<SearchBean, SearchAdapter.ViewHolder> {

    private Context context;
    /**
     * Both constructors overwrite the -1; a value other than 1 to 6 matches no case, leaving the
     * row text untouched by the switch.
     */
    int searchType = -1;
    /**
     * Left null by the three-argument constructor; text is coloured only when
     * MyStringUtil.isNotEmpty accepts the keyword.
     */
    String keyword;

    public SearchAdapter(BaseActivity activity, List<SearchBean> dataList, int searchType) {
        super(activity, dataList);
        this.searchType = searchType;
    }

    /*
     * 关键字标色变色
     * */
    public SearchAdapter(BaseActivity activity, List<SearchBean> dataList, int searchType, String keyword) {
        super(activity, dataList);
        this.keyword = keyword;
        this.searchType = searchType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures this position's bean.
        final SearchBean indexEntity = dataList.get(position);


        // Types 1, 2, 5 and 6 show only the agency name with the address line hidden; 3 shows the
        // address alias with an address line; 4 shows the agency name with an address line.
        switch (searchType) {
            case 1:
                UIHelper.hideViews(holder.tvAddress);
                //name
                String schoolName = indexEntity.getAgencyName();
                if (MyStringUtil.isNotEmpty(keyword)) {
                    UIHelper.stringInterceptionChangeRed(holder.tvName, schoolName, keyword, null);
                } else {
                    holder.tvName.setText(schoolName);
                }

                break;
            case 2:
            case 5:
            case 6:
                UIHelper.hideViews(holder.tvAddress);
                //name
                String coachName = indexEntity.getAgencyName();
                if (MyStringUtil.isNotEmpty(keyword)) {
                    UIHelper.stringInterceptionChangeRed(holder.tvName, coachName, keyword, null);
                } else {
                    holder.tvName.setText(coachName);
                }

                break;

            case 3:
                String addressName = indexEntity.getAddressAlias();
                UIHelper.showViews(holder.tvAddress);
                // Area and address are joined with no separator, so area "AB" and address "12"
                // give "AB12"; the keyword is then coloured in each line on its own.
                String addressAddress = indexEntity.getArea() + indexEntity.getAddress();
                if (MyStringUtil.isNotEmpty(keyword)) {
                    UIHelper.stringInterceptionChangeRed(holder.tvName, addressName, keyword, null);
                    UIHelper.stringInterceptionChangeRed(holder.tvAddress, addressAddress, keyword, null);

                } else {

                    holder.tvName.setText(addressName);
                    holder.tvAddress.setText(addressAddress);
                }

                break;
            case 4:
                // Differs from type 3 only in taking the name line from the agency name rather
                // than the address alias.
                String name = indexEntity.getAgencyName();
                UIHelper.showViews(holder.tvAddress);
                String address = indexEntity.getArea() + indexEntity.getAddress();


                if (MyStringUtil.isNotEmpty(keyword)) {
                    UIHelper.stringInterceptionChangeRed(holder.tvName, name, keyword, null);
                    UIHelper.stringInterceptionChangeRed(holder.tvAddress, address, keyword, null);

                } else {

                    holder.tvName.setText(name);
                    holder.tvAddress.setText(address);
                }

                break;
        }
        // The listener puts the bean under "result" and the type under "searchType", sets result
        // code 10031 and finishes the activity, so whoever started it reads both from the returned
        // Intent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", indexEntity);
                bundle.putSerializable("searchType", searchType);
                activity.setResult(10031, new Intent().putExtras(bundle));
                activity.finish();
            }
        });

    }


    @Override
    public int getItemCount() {
        // Same as the inherited count, read from the shared list.
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddress;

        ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        }
    }

}
