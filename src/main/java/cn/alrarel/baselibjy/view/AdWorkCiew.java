/*
 * Compound view that inflates jy_view_ad_work and fills it from a ViewWorkBean. Each constructor
 * inflates the layout and looks up the child views, so loadData can be called right after
 * creation. loadData writes each field through UIHelper.setText and hides the rows whose source
 * value is empty.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrarel.baselibjy.bean.ViewWorkBean;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;

public class AdWorkCiew extends LinearLayout {
	/**
	 * Holds the last bean passed to loadData.
	 */
	ViewWorkBean testResult;
	TextView diverName;
	TextView escort;
	TextView deputyDriver;
	TextView taskDemand;
	TextView carNumber;
	TextView trailerNumber;
	TextView notes;
	PhoneHideTextView telDiver;
	PhoneHideTextView telGuard;
	PhoneHideTextView telDiver2;
	LinearLayout notesLy;
	LinearLayout driver2Llyt;
	LinearLayout guardLlyt;

	/**
	 * Each constructor inflates into this layout and then caches the children; findViews has to
	 * follow inflate, or every child field stays null and loadData fails.
	 */
	public AdWorkCiew(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.jy_view_ad_work, this);
		findViews();
	}

	public AdWorkCiew(Context context, AttributeSet attrs) {

		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.jy_view_ad_work, this);
		findViews();
	}

	public AdWorkCiew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.jy_view_ad_work, this);
		findViews();
	}

	private void findViews() {
		diverName = (TextView) this.findViewById(R.id.diver_name);
		escort = (TextView) this.findViewById(R.id.escort);
		deputyDriver = (TextView) this.findViewById(R.id.deputy_driver);
		taskDemand = (TextView) this.findViewById(R.id.task_demand);
		carNumber = (TextView) this.findViewById(R.id.car_number);
		trailerNumber = (TextView) this.findViewById(R.id.trailer_number);
		notes = (TextView) this.findViewById(R.id.notes);
		telDiver = (PhoneHideTextView) this.findViewById(R.id.tel_diver);
		telGuard = (PhoneHideTextView) this.findViewById(R.id.tel_guard);
		telDiver2 = (PhoneHideTextView) this.findViewById(R.id.tel_diver2);
		notesLy = (LinearLayout) this.findViewById(R.id.notesLy);
		driver2Llyt = (LinearLayout) this.findViewById(R.id.driver2Llyt);
		guardLlyt = (LinearLayout) this.findViewById(R.id.guardLlyt);
	}

	public void loadData(ViewWorkBean testResult) {
		this.testResult = testResult;

		// 每加载一个都要判断是否为空，为空设置不可见
		notes.setText(testResult.getRemark());
		// The row is hidden for a null remark, an empty one, or the string "null".
		if (testResult.getRemark() == null || "".equals(testResult.getRemark())
				|| "null".equals(testResult.getRemark())) {
			notesLy.setVisibility(View.GONE);
		} else {
			notesLy.setVisibility(View.VISIBLE);
		}
	
		UIHelper.setText(diverName, testResult.getDriver());
		UIHelper.setText(deputyDriver, testResult.getDriver2());
		UIHelper.setText(escort, testResult.getGuard());
		UIHelper.setText(telDiver, testResult.getDriverPhone());
		UIHelper.setText(telDiver2, testResult.getDriver2Phone());
		UIHelper.setText(telGuard, testResult.getGuardPhone());
		UIHelper.setText(taskDemand, testResult.getDemand());
		UIHelper.setText(carNumber, testResult.getVehHeader());		
		UIHelper.setText(trailerNumber, testResult.getVehBack());
		// The second-driver and guard rows depend only on MyStringUtil.isEmpty, while the remark
		// and trailer checks also test for the string "null".
		if(MyStringUtil.isEmpty(testResult.getDriver2())){
			driver2Llyt.setVisibility(View.GONE);
		}else{
			driver2Llyt.setVisibility(View.VISIBLE);
		}
		if(MyStringUtil.isEmpty(testResult.getGuard())){
			guardLlyt.setVisibility(View.GONE);
		}else{
			guardLlyt.setVisibility(View.VISIBLE);
		}
		
		// Reads the text trailerNumber shows after UIHelper.setText, so any value that call leaves
		// empty also hides it; INVISIBLE keeps the view's space in the layout, unlike the GONE
		// used for the rows above.
		if ("null".equals(testResult.getVehBack()) || "".equals(trailerNumber.getText().toString())
				|| "".equals(testResult.getVehBack())) {
			trailerNumber.setVisibility(View.INVISIBLE);
		} else {
			trailerNumber.setVisibility(View.VISIBLE);
		}

	}

}
