/*
 * Shows the signed-in user's record screen: personal details, ID-card upload status, monthly
 * training hours with online and offline lists, and job-training statistics. onCreate binds every
 * view once and wires click toggles that show or hide the expandable panels. onResume fires four
 * independent asynchronous POST requests, one per section. Each reply comes back through
 * handleSuccess with its API path, which sends the payload to the matching init method that fills
 * only that section's views. Because no two handlers write the same views, replies can arrive in
 * any order.
 */
package com.alrarel.edu.driverlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;
import cn.alrarel.baselibjy.view.MyListView;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.adapter.MyRecordJopTrainAdapter;
import com.alrarel.edu.driverlib.adapter.MyRecordTrainAdapter;
import com.alrarel.edu.driverlib.bean.BasicInfo;
import com.alrarel.edu.driverlib.bean.CertificateInfo;
import com.alrarel.edu.driverlib.bean.JobTrainInfo;
import com.alrarel.edu.driverlib.bean.MonthlyTrainInfo;

/**我的档案
 */
public class MyRecordActivity extends RequestActivity implements HandleSuccess {
    /**
     * View fields are bound once in onCreate and then overwritten by the init methods each time a
     * request succeeds, so they must be assigned before onResume runs.
     */
    TextView  headerTitle;
    TextView  agencyName, area, entryDate,idcard,peopleCategory,peopleName,contact_tv,existsIdCard_tv,lastUpdateDate,existsIdCard_ll_tv;
    TextView  totalHour,totalHour_tv,totalHourOnLine,totalHourOffLine;
    TextView  durationCount_tv,durationCount,total_duration,topicNum,duration,qualifiedTime,learnHour,trainTime,course,trainPeopleName,followPeopleName,operationDetailList_num;
    View monthlyTrainInfo_ll,jobTrainInfo_top_ll,jobTrainInfo_ll,existsIdCard_ll;
    MyListView offLineTrainList, onLineTrainList,operationDetailList;
    ImageView head;
    int jobTrainNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_my_record);
        // Registers this activity as the success callback before any request is made; requests
        // only start in onResume, which runs after onCreate, so every reply has a handler.
        setHandleSuccess(this);

        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("我的档案");

        jobTrainNum =  getIntent().getIntExtra("jobTrainNum",0);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        agencyName = (TextView) findViewById(R.id.agencyName);
        area = (TextView) findViewById(R.id.area);
        entryDate =  (TextView) findViewById(R.id.entryDate);
        head =  (ImageView) findViewById(R.id.head);
        idcard = (TextView) findViewById(R.id.idcard);
        peopleCategory = (TextView) findViewById(R.id.peopleCategory);
        peopleName =(TextView) findViewById(R.id.peopleName);
        contact_tv =(TextView) findViewById(R.id.contact_tv);
        existsIdCard_tv =(TextView) findViewById(R.id.existsIdCard_tv);
        existsIdCard_ll =   findViewById(R.id.existsIdCard_ll);
        existsIdCard_ll_tv =   (TextView)findViewById(R.id.existsIdCard_ll_tv);
        lastUpdateDate =(TextView) findViewById(R.id.lastUpdateDate);
        // Tapping the ID-card status row flips the detail block and the update-date line together,
        // based on the detail block's current visibility, so both always share one state.
        existsIdCard_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(existsIdCard_ll.getVisibility() == View.VISIBLE){
                    UIHelper.hideViews(existsIdCard_ll,lastUpdateDate);
                }else {
                    UIHelper.showViews(existsIdCard_ll,lastUpdateDate);
                }
            }
        });
        // Both this line and the status text open IDCardActivity; when the user returns, onResume
        // reloads the certificate info, so a new upload shows without restarting this screen.
        lastUpdateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startActivity(MyRecordActivity.this, IDCardActivity.class);
            }
        });
        existsIdCard_ll_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startActivity(MyRecordActivity.this, IDCardActivity.class);
            }
        });
        monthlyTrainInfo_ll =   findViewById(R.id.monthlyTrainInfo_ll);
        totalHour = (TextView) findViewById(R.id.totalHour);
        totalHour_tv = (TextView) findViewById(R.id.totalHour_tv);
        totalHourOnLine =(TextView) findViewById(R.id.totalHourOnLine);
        totalHourOffLine =(TextView) findViewById(R.id.totalHourOffLine);

        offLineTrainList = (MyListView) findViewById(R.id.offLineTrainList);
        onLineTrainList =(MyListView) findViewById(R.id.onLineTrainList);

        // Same visibility toggle pattern as above, here for the monthly training panel only.
        totalHour_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(monthlyTrainInfo_ll.getVisibility() == View.VISIBLE){
                    UIHelper.hideViews(monthlyTrainInfo_ll);
                }else {
                    UIHelper.showViews(monthlyTrainInfo_ll);
                }
            }
        });

        jobTrainInfo_top_ll  =  findViewById(R.id.jobTrainInfo_top_ll);
        durationCount_tv =(TextView)findViewById(R.id.durationCount_tv);
        durationCount =(TextView)findViewById(R.id.durationCount);


        jobTrainInfo_ll  =  findViewById(R.id.jobTrainInfo_ll);
        total_duration =(TextView)findViewById(R.id.total_duration);
        topicNum =(TextView)findViewById(R.id.topicNum);
        duration =(TextView)findViewById(R.id.duration);
        qualifiedTime =(TextView)findViewById(R.id.qualifiedTime);
        learnHour =(TextView)findViewById(R.id.learnHour);
        trainTime =(TextView)findViewById(R.id.trainTime);
        course =(TextView)findViewById(R.id.course);
        trainPeopleName =(TextView)findViewById(R.id.trainPeopleName);
        followPeopleName =(TextView)findViewById(R.id.followPeopleName);
        operationDetailList_num  = (TextView)findViewById(R.id.operationDetailList_num);
        operationDetailList  =(MyListView) findViewById(R.id.operationDetailList);

        // Expands or collapses the job-training detail panel under the duration count header.
        durationCount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(jobTrainInfo_ll.getVisibility() == View.VISIBLE){
                    UIHelper.hideViews(jobTrainInfo_ll);
                }else {
                    UIHelper.showViews(jobTrainInfo_ll);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests are sent on every resume, not just on creation, so each section shows fresh
        // data after returning from another screen; each call builds its own request object, so
        // they run independently.
        getBasicInfo();
        getCertificateInfo();
        getMonthlyTrainInfo();
        getJobTrainInfo();
    }

    /**
     * The TypeReference tells HttpRequest which payload type to parse, and the path string given
     * to postAsyn is the key handleSuccess switches on; the two must match the cast and case
     * below.
     */
    public void getJobTrainInfo() {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<JobTrainInfo>>() {
        });
        request.postAsyn("jobTrainInfo");
    }

    public void getMonthlyTrainInfo() {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<MonthlyTrainInfo>>() {
        });
        request.postAsyn("monthlyTrainInfo");
    }

    public void getCertificateInfo() {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<CertificateInfo>>() {
        });
        request.postAsyn("certificateInfo");
    }

    public void getBasicInfo() {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<BasicInfo>>() {
        });
        request.postAsyn("basicInfo");
    }

    @Override
    public void handleSuccess(String apiPath, Object object) {
        // Paths with no case here are ignored silently. A new section needs a fetch method, a case
        // here and an init method, all using the same path string.
        switch (apiPath) {
            case "basicInfo":
                initBasicInfo((BasicInfo) object);
                break;
            case "certificateInfo":
                initCertificateInfo((CertificateInfo) object);
                break;
            case "monthlyTrainInfo":
                initMonthlyTrainInfo((MonthlyTrainInfo) object);
                break;
            case "jobTrainInfo":
                initJobTrainInfo((JobTrainInfo) object);
                break;

        }
    }

    public void initBasicInfo(BasicInfo data) {
        // A null payload leaves the previous or empty text in place instead of clearing the views.
        if(data == null)return;
        agencyName.setText(data.getAgencyName());
        area.setText(data.getArea());
        entryDate.setText(data.getEntryDate());
        idcard.setText(data.getIdcard());
        peopleCategory.setText(data.getPeopleCategory());
        peopleName.setText(data.getPeopleName());
        // Only the contact field goes through MyStringUtil here; the other basic fields are set
        // straight from the bean.
        contact_tv.setText(MyStringUtil.isEmptyToStr(data.getContact()));
        // The same head drawable is passed for all three fallback slots, so the default avatar
        // appears whenever no face image can be shown.
        ImageLoadUtil.intoImageView(data.getFaceImgUrl(), head, R.mipmap.jy_img_record_head, R.mipmap.jy_img_record_head, R.mipmap.jy_img_record_head, false, true);
    }

    public void initCertificateInfo(CertificateInfo data) {
        if(data == null)return;
         // getExistsIdCard returns a boxed value, so it is null-checked before the comparison with
         // 1 unboxes it. Only exactly 1 counts as uploaded; null, 0 or any other value takes the
         // else branch.
         if(data.getExistsIdCard() != null && data.getExistsIdCard() ==1){
             // When uploaded, the summary text is blanked and the detail text shows the uploaded
             // label in the first opaque ARGB colour; otherwise both show pending labels and the
             // second colour.
             existsIdCard_tv.setText("");
             existsIdCard_ll_tv.setText("已上传");
             existsIdCard_ll_tv.setTextColor(0XFF00C657);
         }else {
             existsIdCard_tv.setText("待补充");
             existsIdCard_ll_tv.setText("未上传");
             existsIdCard_ll_tv.setTextColor(0XFFFF3333);
         }
        // The update date is wrapped in fixed prefix and suffix text so the line also reads as a
        // link to the certificate screen, matching its click listener.
        lastUpdateDate.setText("信息更新于" + MyStringUtil.isEmptyToStr(data.getLastUpdateDate()) + "，点击查看证件信息");
    }

    public void initMonthlyTrainInfo(MonthlyTrainInfo data) {
        if(data == null)return;
        // The three hour totals go through isEmptyTo0, unlike the plain text fields in
        // initBasicInfo.
        totalHour.setText(MyStringUtil.isEmptyTo0(data.getTotalHour()));
        totalHourOnLine.setText(MyStringUtil.isEmptyTo0(data.getTotalHourOnLine()));
        totalHourOffLine.setText(MyStringUtil.isEmptyTo0(data.getTotalHourOffLine()));

        offLineTrainList = (MyListView) findViewById(R.id.offLineTrainList);
        // A new adapter is built on every refresh, replacing the previous one instead of updating
        // it, so each list always reflects the latest reply.
        MyRecordTrainAdapter trainAdapter = new MyRecordTrainAdapter(this, data.getOffLineTrainList());
        offLineTrainList.setAdapter(trainAdapter);
        onLineTrainList =(MyListView) findViewById(R.id.onLineTrainList);
        MyRecordTrainAdapter lineTrainAdapter = new MyRecordTrainAdapter(this, data.getOnLineTrainList());
        onLineTrainList.setAdapter(lineTrainAdapter);

    }

    public void initJobTrainInfo(JobTrainInfo data) {
        if(data == null)return;
       durationCount.setText(MyStringUtil.isEmptyTo0(data.getDurationCount()));

        // total_duration and duration both read getDuration; the second appends the unit text for
        // the detail area, while the first shows the bare value.
        total_duration.setText(MyStringUtil.isEmptyTo0(data.getDuration()));
        // The topic count also gets a unit suffix; learnHour below does not.
        topicNum.setText(MyStringUtil.isEmptyTo0(data.getTopicNum())+"个");
        duration.setText(MyStringUtil.isEmptyTo0(data.getDuration())+"学时");
        qualifiedTime.setText(MyStringUtil.isEmptyToStr(data.getQualifiedTime()));
        learnHour.setText(MyStringUtil.isEmptyTo0(data.getLearnHour()));
        trainTime.setText(MyStringUtil.isEmptyToStr(data.getTrainTime()));
        course.setText(MyStringUtil.isEmptyToStr(data.getCourse()));
        trainPeopleName.setText(MyStringUtil.isEmptyToStr(data.getTrainPeopleName()));
        followPeopleName.setText(MyStringUtil.isEmptyToStr(data.getFollowPeopleName()));
        // The count label comes from the list size, not from a server field. For example, three
        // operation entries show "3", and a null list shows "0".
        operationDetailList_num.setText(data.getOperationDetailList() != null ? ""+data.getOperationDetailList().size() : "0");
        // The list is handed to the adapter as returned, so the displayed rows and the count above
        // come from the same list.
        MyRecordJopTrainAdapter  operationDetailListAdapter = new MyRecordJopTrainAdapter(this, data.getOperationDetailList());
        operationDetailList.setAdapter(operationDetailListAdapter);

    }

    /**
     * Used by the header back button; it just closes this screen, so the activity that opened it
     * is shown again.
     */
    public void back() {
        finish();
    }


}
