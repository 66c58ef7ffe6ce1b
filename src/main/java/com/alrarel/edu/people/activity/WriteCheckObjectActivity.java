/*
 * Screen for filling in a check object's attributes and submitting them. On creation it loads the
 * attribute list for the template passed in the intent and shows it in a RecyclerView; the save
 * button posts the edited attributes plus a photo file. requestApi starts each request under a
 * string key, and handleSuccess switches on the same keys, so a new request needs a matching case
 * in both. The template must arrive under the "checkTemplate" extra, since both requests read it.
 */
package com.alrarel.edu.people.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.util.MyStringUtil;
import cn.alrarel.baselib.util.ParseJson;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.adapter.WriteCheckObjAdapter;
import com.alrarel.edu.people.bean.CheckObjectAtrr;
import com.alrarel.edu.people.bean.CheckTemplate;
import com.alrarel.edu.people.bean.ObjectAtrrResult;
import com.alrarel.edu.people.bean.People;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成检查对象
 */
public class WriteCheckObjectActivity extends RequestActivity {
    /**
     * Taken from the intent in onCreate and not null-checked; the save step writes the entered
     * pass number into it before serializing.
     */
    private CheckTemplate checkTemplate;
    private People driver;
    private People guard;

    private String mainObject;
    /**
     * Backing list for the attribute RecyclerView; it starts empty and is filled by the load
     * response.
     */
    private List<CheckObjectAtrr> checkObjectAtrrList;
    private WriteCheckObjAdapter writeCheckObjAdapter;
    private List<CheckObjectAtrr> listResult;
    private List<File> compressFileList = new ArrayList<>();
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.passNo)
    EditText passNo;
    @BindView(R.id.templateName)
    TextView templateName;
    @BindView(R.id.checkPerson)
    TextView checkPerson;
    @BindView(R.id.checkTime)
    TextView checkTime;
    @BindView(R.id.rvMainObjPhoto)
    RecyclerView rvMainObjPhoto;
    @BindView(R.id.rvCheckObj)
    RecyclerView rvCheckObj;
    @BindView(R.id.tvSaveObj)
    TextView tvSaveObj;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_write_check_object);
        // Must follow setContentView, since the view lookups need the inflated layout; every
        // annotated field is null until then.
        ButterKnife.bind(this);
        tvHeaderTitle.setText("填写安全检查对象信息");
        checkTemplate = (CheckTemplate) getIntent().getSerializableExtra("checkTemplate");

        findViewById(R.id.createPassNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        checkObjectAtrrList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCheckObj.setLayoutManager(layoutManager);
        writeCheckObjAdapter = new WriteCheckObjAdapter(this, checkObjectAtrrList);
        rvCheckObj.setAdapter(writeCheckObjAdapter);
        // Started last so the adapter and list exist before a response can arrive.
        requestApi("getAttrListByObjectTempId");
    }

    public void startSearchActivity(String title) {
    }

    @OnClick(R.id.tvSaveObj)
    public void saveObj() {
        requestApi("saveObjectInfo");
    }


    protected void requestApi(String whichRequest) {
        HttpRequest httpRequest;
        Map<String, String> params = new HashMap<>();
        switch (whichRequest) {
            case "getAttrListByObjectTempId":
                httpRequest = new HttpRequest(this, CheckObjectAtrr.class, 1, 1);
                // String concatenation converts the template id for the string-only params map.
                params.put("objectTempId", checkTemplate.getOBJECTTEMPID() + "");
                httpRequest.postAsyn(whichRequest, params);
                break;
            case "saveObjectInfo":
                // An empty pass number stops here with a toast and sends nothing.
                if (MyStringUtil.isEmpty(passNo.getText().toString())) {
                    Toast.makeText(this, "趟号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                checkTemplate.setTrainNo(passNo.getText().toString());
                List<CheckObjectAtrr> listResult = writeCheckObjAdapter.getList();
                ObjectAtrrResult result = new ObjectAtrrResult();
                result.setCheckTemplate(checkTemplate);
                result.setObjectAtrrList(listResult);
                // The template and the adapter's current list go as one JSON string under a single
                // parameter, so the template must hold the pass number before this line.
                params.put("objectAtrrResult", ParseJson.gson.toJson(result));
                // The uploaded photo is a fixed file at the root of external storage; this code
                // neither creates nor checks it.
                File file = new File(Environment.getExternalStorageDirectory(), "f1.jpg");
                httpRequest = new HttpRequest(this, String.class, 0, 1);
                httpRequest.postAsynFile(whichRequest, params, file);

                break;

        }
    }

    @Override
    public void handleSuccess(String whichRequest, Object result) {
        switch (whichRequest) {
            case "getAttrListByObjectTempId":
                List<CheckObjectAtrr> list = (List<CheckObjectAtrr>) result;
                // Inserting at the old size keeps notifications exact: with 3 rows already shown
                // and 4 returned, positions 3 to 6 are announced.
                int start = checkObjectAtrrList.size();
                checkObjectAtrrList.addAll(list);
                writeCheckObjAdapter.notifyItemRangeInserted(start, list.size());
                break;
            case "saveObjectInfo":
                break;
        }
    }

}
