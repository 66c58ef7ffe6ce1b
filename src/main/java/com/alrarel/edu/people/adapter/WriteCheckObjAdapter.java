/*
 * Lists the attributes of a check object, each with its name, a main-attribute marker and a value
 * field. Attribute names found in the map cannot be typed into: tapping the field or its arrow
 * asks WriteCheckObjectActivity to open a search screen with the mapped code. Other attributes are
 * typed directly. Every text change is written back into the CheckObjectAtrr in dataList, and
 * getList returns that same list so the activity can read the entered values.
 */
package com.alrarel.edu.people.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.WriteCheckObjectActivity;
import com.alrarel.edu.people.bean.CheckObjectAtrr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteCheckObjAdapter extends RecyclerView.Adapter<WriteCheckObjAdapter.MyViewHolder> {

    private List<CheckObjectAtrr> dataList;
    private WriteCheckObjectActivity activity;
/**
 * Maps an attribute name to the search code passed to startSearchActivity. Two different names
 * share code "2".
 */
private Map<String,String> map;

    public WriteCheckObjAdapter(WriteCheckObjectActivity activity, List<CheckObjectAtrr> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        map=new HashMap<>();
        map.put("车牌号","1");
        map.put("司机","2");
        map.put("驾驶员","2");
        map.put("押运员","3");
        map.put("车挂号","4");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_write_check_object, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // Keeping the holder out of recycling ties the text watcher and the position captured
        // below to this row, because each bind adds another watcher.
        viewHolder.setIsRecyclable(false);
        final CheckObjectAtrr objectAtrr = dataList.get(position);
        viewHolder.attrName.setText(objectAtrr.getCNATTR());
        viewHolder.attrValue.setText(objectAtrr.getAttrValue());

        if (objectAtrr.getISMAINATTR() == 1) {
            viewHolder.isMainAttr.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isMainAttr.setVisibility(View.GONE);
        }
        // A name found in the map means the value is chosen on a search screen; a missing name
        // means the user types it directly.
        if(map.get(objectAtrr.getCNATTR())!=null){//跳转输入
        viewHolder.attrValue.setHint("请选择");
            viewHolder.more.setVisibility(View.VISIBLE);
            // Turning off focus in touch mode stops the keyboard from opening, so a tap reaches
            // the click listener instead.
            viewHolder.attrValue.setFocusableInTouchMode(false);
            viewHolder.attrValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startSearchActivity(map.get(objectAtrr.getCNATTR()));
                }
            });
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startSearchActivity(map.get(objectAtrr.getCNATTR()));
                }
            });
        }else{//直接输入
            viewHolder.attrValue.setHint("请输入");
        }
        viewHolder.attrValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Writes the edited text into the item at the position captured at bind time,
                // which keeps the list in step with what is on screen.
                dataList.get(position).setAttrValue(editable.toString());
            }
        });
        viewHolder.attrValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                } else if (event != null
                        &&
                        // Detect the Hardware Enter key
                        KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        &&
                        // Only on ACTION_DOWN
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                // Returning false leaves the editor action unconsumed, so the default keyboard
                // handling still runs.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the same list instance the watchers write into, including values typed by the user.
     */
    public List<CheckObjectAtrr> getList() {
        return dataList;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.attrName)
        TextView attrName;
        @BindView(R.id.isMainAttr)
        TextView isMainAttr;
        @BindView(R.id.attrValue)
        EditText attrValue;
        @BindView(R.id.more)
        ImageView more;


        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated
            // WriteCheckObjAdapter$MyViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);

        }

    }
}
