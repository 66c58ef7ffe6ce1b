/*
 * Shows a searchable list of carriers fetched from the server and hands the user's choice back to
 * the calling activity. onCreate wires the views, shares carrierList2 with the adapter and calls
 * getVehicle, whose result handleSuccess stores in carrierList and copies into carrierList2.
 * Typing rebuilds carrierList2 from carrierList by name. selectedCarrier ends the screen with
 * result code 1006, while the close icon and back key end it with 1007.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;
import cn.alrarel.baselibjy.view.ClearEditText;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.adapter.SelectSinCarrierAdapter;
import com.alrarel.edu.driverlib.bean.Carrier;

import java.util.ArrayList;
import java.util.List;

public class SelectSinCarrierActivity extends RequestActivity implements HandleSuccess,View.OnClickListener{

    private  RecyclerView mRecyclerView;

    private TextView search;
    private ImageView closeIv;
    private ClearEditText clearEditText;
    /**
     * Full server result; stays null until a non-empty response arrives, so searching before then
     * yields an empty list.
     */
    private List<Carrier> carrierList;


    /**
     * Handed to the adapter by reference, so it must be changed in place (clear/add) rather than
     * reassigned for the view to see the new contents.
     */
    private List<Carrier> carrierList2 = new ArrayList<>();
    private SelectSinCarrierAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_select_sin_carrier);
        setHandleSuccess(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        clearEditText = (ClearEditText) findViewById(R.id.searchEdt);
        closeIv = (ImageView) findViewById(R.id.closeIv);

        search = (TextView) findViewById(R.id.search);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1007 with an empty intent tells the caller nothing was chosen; the back key
                // sends the same code.
                setResult(1007,new Intent());
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new SelectSinCarrierAdapter(this, carrierList2);
        mRecyclerView.setAdapter(mAdapter);

        getVehicle();

        clearEditText.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void onAfterTextChanged(String text) {
                // Skips refiltering when the text equals the term already applied, so repeated
                // callbacks with the same value leave the list as is.
                if (MyStringUtil.isEmptyToStr(mAdapter.getSearchStr()).equals(text)){
                    return;
                }
                carrierList2.clear();
                if (carrierList != null) {
                    for (Carrier carrier : carrierList) {
                        // String.contains is case-sensitive: with a name "Acme Transport", "Trans"
                        // keeps it but "trans" drops it; an empty term keeps every carrier.
                        if (MyStringUtil.isEmptyToStr(carrier.getAgencyName()).contains(text)){  //如果运输单位名称(企业名称)包含搜索词，添加
                            carrierList2.add(carrier);
                        }
                    }
                }
                mAdapter.setSearchStr(text);
                mAdapter.notifyDataSetChanged();
            }
        });

        search.setVisibility(View.GONE);
    }




    /**
     * Issues the carrier list request with no parameters; its result arrives in handleSuccess.
     */
    public void getVehicle() {
        TypeReference<RetData<List<Carrier>>> trf = new TypeReference<RetData<List<Carrier>>>() {};
        HttpRequest req = new HttpRequest(this, trf);
        req.postAsyn("sinoepc/getSinCarriers");
    }


    /**
     * Result code 1006 marks a real selection; the carrier travels as the "selectedCarrier" extra,
     * which putExtra only accepts because Carrier is Serializable or Parcelable.
     */
    public void selectedCarrier(Carrier carrier) {
        Intent intent = new Intent();
        intent.putExtra("selectedCarrier", carrier);
        setResult(1006, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1007,new Intent());
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleSuccess(String api, Object t) {
        List<Carrier> list = (List<Carrier>)t;
        // A null or empty response only shows a toast and leaves carrierList unset.
        if(list==null || list.size()==0){
            UIHelper.toastMessage(this,"暂无数据");
            return ;
        }
        carrierList = list;
        // Appended rather than replaced, so the full result shows until a search term filters it.
        carrierList2.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

    }
}
