/*
 * Shows one contract's title and HTML body, fetched from "contractInfoApi/detail", plus a list of
 * fill-in fields built from the contract's replenish map. On sign, it passes the filled values as
 * JSON to the face-liveness screen. productList is the shared state. handleSuccess fills it with
 * keys and labels, the adapter displays the same list instance, and the sign click reads each
 * entry's value back. getData runs only after the adapter is attached, so the response can refresh
 * the list through notifyDataSetChanged.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.ContractFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.adapter.ReplenishAdapter;
import com.alrarel.edu.driverlib.bean.Contract;
import com.alrarel.edu.driverlib.bean.Replenish;
import com.alrarel.edu.driverlib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyContractDetailActivity extends RequestActivity implements HandleSuccess{
	TextView headerTitle;
	TextView title;
	WebView content;
    RecyclerView replenishRv;
	Button signBtn;
	CheckBox readCb;
	/**
	 * Entries get only a key and a label when created. Their values start unset, so any entry
	 * still without a value blocks signing.
	 */
	List<Replenish> productList =new ArrayList<>();
	ReplenishAdapter productAdapter;
	String id_2;
	String signStatus;
	/**
	 * Mirrors the checkbox and stays false until the user checks it. The sign click refuses to
	 * proceed while it is false.
	 */
	boolean read;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_ac_mycontractdetail);

		setHandleSuccess(this);
		// Sent as contractInfoId both in the detail request and to the liveness screen.
		id_2 = getIntent().getStringExtra("id");
		signStatus = getIntent().getStringExtra("signStatus");

		headerTitle = findViewById(R.id.headerTitle);
		title = findViewById(R.id.title);
		content = findViewById(R.id.content);
		replenishRv = findViewById(R.id.replenishRv);
		readCb = findViewById(R.id.readCb);
		signBtn = findViewById(R.id.signBtn);
		headerTitle.setText("我的合同");
		readCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				read = isChecked;
			}
		});
		signBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(read) {
					// Values go into a LinkedHashMap so the JSON keeps list order. For example,
					// entries a=1 and b=2 give {"a":"1","b":"2"}.
					LinkedHashMap map = new LinkedHashMap();
					for (Replenish replenish : productList) {
						if (MyStringUtil.isEmpty((replenish.getValue()))) {
							// The first empty value stops the loop, shows that field's label in a
							// toast and returns without navigating.
							UIHelper.toastMessage(MyContractDetailActivity.this, replenish.getKeyCn() + "未填写");
							return;
						} else {
							map.put(replenish.getKey(), replenish.getValue());
						}
					}

					String data = JSON.toJSONString(map);
					// Liveness is configured before the liveness activity starts. This screen is
					// finished so that back does not return to it.
					Utils.liveFaceConfig(MyContractDetailActivity.this);
					startActivity(new Intent(MyContractDetailActivity.this, ContractFaceLivenessExpActivity.class).putExtra("data", data).putExtra("contractInfoId",id_2));
					finish();
				}else {
					UIHelper.toastMessage(MyContractDetailActivity.this, "请勾选我已仔细阅读合同内容，并已知晓合同的所有细节");

				}
			}
		});
		LinearLayoutManager manager = new LinearLayoutManager(this);
		replenishRv.setLayoutManager(manager);
		productAdapter = new ReplenishAdapter(this,productList);
		replenishRv.setAdapter(productAdapter);
		getData();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// A signStatus of "1" hides the checkbox and button, and INVISIBLE keeps their layout
		// space. Any other value, or a missing extra, leaves signing available.
		if("1".equals(signStatus)){
			readCb.setVisibility(View.INVISIBLE);
			signBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void handleSuccess(String flag, Object data) {
		switch (flag) {
			case "contractInfoApi/detail":
				Contract contract = (Contract)data;
				title.setText(contract.getTitle());
				// The null base URL and history URL mean the string is rendered as standalone
				// HTML.
				content.loadDataWithBaseURL(null, contract.getContent(), "text/html", "utf-8", null);

				if(contract.getReplenishData()!=null) {
					// Each map entry becomes one Replenish, with the map key as its key and the
					// map value as its label. Entries are appended, so a second response would
					// duplicate the fields.
					for (Map.Entry<String, String> entry : contract.getReplenishData().entrySet()) {
						String key = entry.getKey();
						String keyCn = entry.getValue();
						Replenish replenish = new Replenish();
						replenish.setKey(key);
						replenish.setKeyCn(keyCn);
						productList.add(replenish);
					}
					productAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	private void getData() {
		Map<String,String> map = new HashMap<>();
		map.put("contractInfoId", id_2);
		// The request path doubles as the flag that handleSuccess switches on.
		new HttpRequest(this, new TypeReference<RetData<Contract>>(){})
				.postAsyn("contractInfoApi/detail",map);
	}
}
