/*
 * Describes one learning task, a course inside a plan, for the task list and detail screens. It
 * holds server values for course, plan, progress, payment, offline training, sign-in and sign-out,
 * exams and certificates, plus a few client-only flags. Its list of LearnFile objects carries the
 * files to study. getIntCompletionRate turns the completion text into an int; every other member
 * is a plain field with a getter and setter. The class implements Serializable so a task can
 * travel as one object.
 */
package com.alrarel.edu.driverlib.bean;

import cn.alrarel.baselibjy.util.MyStringUtil;

import java.io.Serializable;
import java.util.List;

public class LearnTask implements Serializable {
	/**
	 * topicId, planId, people_id and learn_id are primitive ints, so a task parsed without them
	 * reports 0 rather than null.
	 */
	private int topicId;// 课程ID,
	private int planId;// 计划ID,
	/**
	 * temprownumber and tempcolumn are ints here, while MeetingBean keeps fields of the same names
	 * as Strings, so moving values between the two needs an explicit parse.
	 */
	private int temprownumber;// 行,
	private String topic;// 标题,
	private int tempcolumn;// 列,
	private String completion_rate;// 完成比例,
	private String duration;// 总学时,
	/**
	 * learn_duration is a double while duration, the total, is a String. To compare learned time
	 * with the total, parse duration first; for example, "12" becomes 12.0 before it is compared
	 * with 7.5.
	 */
	private double learn_duration;// 已学学时
	private int people_id;// 所学人员ID
	private int learn_id;// 学习情况ID
	private String period;// 必/选修
	private String completion_date;// 完成日期
	private String hasExam;// 否有考试

	/**
	 * payType and payStatus are primitive ints, so a task whose values were never set reports 0
	 * for both. A check that expects only the documented codes must handle that default.
	 */
	private int payType; //收费类型 1为主动缴费 2为强制缴费
	private String canLearnMsg;//不能学习的提示语
	/**
	 * canLearn starts as false, so a task counts as not learnable until setCanLearn(true) is
	 * called. canLearnMsg stays null unless it is set.
	 */
	private boolean canLearn;//是否可以学习

	/**
	 * This field and the others below that have no access modifier are package-private. Other
	 * classes in this bean package can read and write them directly, bypassing the setters.
	 */
	String offlineTrainTime;
	String offlineTitle;
	String offlineManagerPersonName;
	String offlineAddress;
	String offlineTrainId;
	String offlineTrainStatus;

	/**
	 * The status and flag fields from here on are Strings, not ints or booleans. Compare them with
	 * equals, as in "1".equals(getLearnStatus()), because == on Strings tests identity.
	 */
	String name;		//	企业联络员
	String signatureStatus;		//	拟取证书状态	0未拟取 1已拟取
	String signatureId;		//	拟取证书id
	String title;		//	拟发证主题
	String learnStatus;		//	该课程学习状态	0未学完 1 已学完
	String presignedUrl;		//	证书访问路径

	private int payStatus;//0 本月 1下月强制缴费必修课 2下月主动缴费选修课 3下月强制缴费选修课 4下月主动缴费选修课
	private String historyTrainSwitch;//	限制历史上完成学习学时查询开关	0不查询 1是查询
	/**
	 * The train*Id fields are Strings, unlike topicId, planId and people_id, which are ints, so
	 * matching one against the other needs a conversion.
	 */
	String trainPlanPeopleId;
	String trainDocumentPlanId;
	String trainDocumentPeopleId;

	String trainWay;


	String managerFlag;
	String managerPerson;

	String signInStatus;
	String signOutStatus;
	String superviseFlag;

	String superviseSignOutStatus;
	String superviseSignInStatus;
	String managerSignOutStatus;
	String managerSignInStatus;

	String questionSwitch;
	String examNum;

	String faceCheck;
	String alreadyExamNum;
	String examStatus;

	String gradeAvg;
	String questionNum;

	String manualPeopleId; 		//证书id
	public String getManualPeopleId() {
		return manualPeopleId;
	}
	public void setManualPeopleId(String manualPeopleId) {
		this.manualPeopleId = manualPeopleId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getSignatureId() {
		return signatureId;
	}
	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLearnStatus() {
		return learnStatus;
	}
	public void setLearnStatus(String learnStatus) {
		this.learnStatus = learnStatus;
	}
	public String getPresignedUrl() {
		return presignedUrl;
	}
	public void setPresignedUrl(String presignedUrl) {
		this.presignedUrl = presignedUrl;
	}
	public String getTrainDocumentPeopleId() {
		return trainDocumentPeopleId;
	}
	public void setTrainDocumentPeopleId(String trainDocumentPeopleId) {
		this.trainDocumentPeopleId = trainDocumentPeopleId;
	}
	public String getTrainDocumentPlanId() {
		return trainDocumentPlanId;
	}
	public void setTrainDocumentPlanId(String trainDocumentPlanId) {
		this.trainDocumentPlanId = trainDocumentPlanId;
	}
	public String getExamStatus() {
		return examStatus;
	}
	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}
	public String getAlreadyExamNum() {
		return alreadyExamNum;
	}
	public void setAlreadyExamNum(String alreadyExamNum) {
		this.alreadyExamNum = alreadyExamNum;
	}
	public String getFaceCheck() {
		return faceCheck;
	}
	public void setFaceCheck(String faceCheck) {
		this.faceCheck = faceCheck;
	}
	public String getExamNum() {
		return examNum;
	}
	public void setExamNum(String examNum) {
		this.examNum = examNum;
	}
	public String getQuestionSwitch() {
		return questionSwitch;
	}
	public void setQuestionSwitch(String questionSwitch) {
		this.questionSwitch = questionSwitch;
	}
	public String getQuestionNum() {
		return questionNum;
	}
	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}
	public String getGradeAvg() {
		return gradeAvg;
	}
	public void setGradeAvg(String gradeAvg) {
		this.gradeAvg = gradeAvg;
	}
	public String getSignatureStatus() {
		return signatureStatus;
	}
	public void setSignatureStatus(String signatureStatus) {
		this.signatureStatus = signatureStatus;
	}
	public String getManagerSignInStatus() {
		return managerSignInStatus;
	}
	public void setManagerSignInStatus(String managerSignInStatus) {
		this.managerSignInStatus = managerSignInStatus;
	}
	public String getManagerSignOutStatus() {
		return managerSignOutStatus;
	}
	public void setManagerSignOutStatus(String managerSignOutStatus) {
		this.managerSignOutStatus = managerSignOutStatus;
	}
	public String getSuperviseSignInStatus() {
		return superviseSignInStatus;
	}
	public void setSuperviseSignInStatus(String superviseSignInStatus) {
		this.superviseSignInStatus = superviseSignInStatus;
	}
	public String getSuperviseSignOutStatus() {
		return superviseSignOutStatus;
	}
	public void setSuperviseSignOutStatus(String superviseSignOutStatus) {
		this.superviseSignOutStatus = superviseSignOutStatus;
	}
	public String getSuperviseFlag() {
		return superviseFlag;
	}
	public void setSuperviseFlag(String superviseFlag) {
		this.superviseFlag = superviseFlag;
	}
	public String getSignInStatus() {
		return signInStatus;
	}
	public void setSignInStatus(String signInStatus) {
		this.signInStatus = signInStatus;
	}
	public String getSignOutStatus() {
		return signOutStatus;
	}
	public void setSignOutStatus(String signOutStatus) {
		this.signOutStatus = signOutStatus;
	}






	public String getOfflineAddress() {
		return offlineAddress;
	}

	public void setOfflineAddress(String offlineAddress) {
		this.offlineAddress = offlineAddress;
	}

	public String getOfflineManagerPersonName() {
		return offlineManagerPersonName;
	}

	public void setOfflineManagerPersonName(String offlineManagerPersonName) {
		this.offlineManagerPersonName = offlineManagerPersonName;
	}

	public String getOfflineTitle() {
		return offlineTitle;
	}

	public void setOfflineTitle(String offlineTitle) {
		this.offlineTitle = offlineTitle;
	}

	public String getOfflineTrainId() {
		return offlineTrainId;
	}

	public void setOfflineTrainId(String offlineTrainId) {
		this.offlineTrainId = offlineTrainId;
	}

	public String getOfflineTrainStatus() {
		return offlineTrainStatus;
	}

	public void setOfflineTrainStatus(String offlineTrainStatus) {
		this.offlineTrainStatus = offlineTrainStatus;
	}

	public String getOfflineTrainTime() {
		return offlineTrainTime;
	}

	public void setOfflineTrainTime(String offlineTrainTime) {
		this.offlineTrainTime = offlineTrainTime;
	}

	public String getManagerFlag() {
		return managerFlag;
	}

	public void setManagerFlag(String managerFlag) {
		this.managerFlag = managerFlag;
	}

	public String getManagerPerson() {
		return managerPerson;
	}

	public void setManagerPerson(String managerPerson) {
		this.managerPerson = managerPerson;
	}

	public String getTrainWay() {
		return trainWay;
	}

	public void setTrainWay(String trainWay) {
		this.trainWay = trainWay;
	}

	public String getTrainPlanPeopleId() {
		return trainPlanPeopleId;
	}

	public void setTrainPlanPeopleId(String trainPlanPeopleId) {
		this.trainPlanPeopleId = trainPlanPeopleId;
	}

	/**
	 * The list is stored and returned by reference. getLearnFile hands back the same List that was
	 * given to setLearnFile, so changes made through either side show up in the task. The field is
	 * null until it is set.
	 */
	private List<LearnFile> learnFile;
	public boolean isCanLearn() {
		return canLearn;
	}

	public void setCanLearn(boolean canLearn) {
		this.canLearn = canLearn;
	}

	public String getCanLearnMsg() {
		return canLearnMsg;
	}

	public void setCanLearnMsg(String canLearnMsg) {
		this.canLearnMsg = canLearnMsg;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getHistoryTrainSwitch() {
		return historyTrainSwitch;
	}

	public void setHistoryTrainSwitch(String historyTrainSwitch) {
		this.historyTrainSwitch = historyTrainSwitch;
	}

	/**
	 * select and textFileClick hold client-side list state and both start false. They are not
	 * transient, so Java serialization still writes them out with the server fields.
	 */
	private boolean select = false; //内部使用
	private boolean textFileClick = false;//内部使用;
	public String getHasExam() {
		return hasExam;
	}

	public void setHasExam(String hasExam) {
		this.hasExam = hasExam;
	}

	public String getCompletion_date() {
		return completion_date;
	}

	public void setCompletion_date(String completion_date) {
		this.completion_date = completion_date;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public boolean isTextFileClick() {
		return textFileClick;
	}

	public void setTextFileClick(boolean textFileClick) {
		this.textFileClick = textFileClick;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getLearn_id() {
		return learn_id;
	}

	public void setLearn_id(int learn_id) {
		this.learn_id = learn_id;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getTemprownumber() {
		return temprownumber;
	}

	public void setTemprownumber(int temprownumber) {
		this.temprownumber = temprownumber;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getTempcolumn() {
		return tempcolumn;
	}

	public void setTempcolumn(int tempcolumn) {
		this.tempcolumn = tempcolumn;
	}

	public int getPeople_id() {
		return people_id;
	}

	public void setPeople_id(int people_id) {
		this.people_id = people_id;
	}

	public String getCompletion_rate() {
		return completion_rate;
	}

	/**
	 * Passes completion_rate through MyStringUtil.isEmptyTo0 and then Integer.parseInt. Whatever
	 * the helper returns must be a plain decimal integer: "85" gives 85, but "85.5" or "85%" makes
	 * parseInt throw NumberFormatException. This method does not catch that exception, so it
	 * reaches the caller.
	 */
	public int getIntCompletionRate() {
		return Integer.parseInt(MyStringUtil.isEmptyTo0(completion_rate));
	}

	public void setCompletion_rate(String completion_rate) {
		this.completion_rate = completion_rate;
	}

	/**
	 * Returns the raw double with no rounding; formatting for display is left to callers.
	 */
	public double getLearn_duration() {
		return learn_duration;
	}

	public void setLearn_duration(double learn_duration) {
		this.learn_duration = learn_duration;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public List<LearnFile> getLearnFile() {
		return learnFile;
	}

	/**
	 * Accepts any list, including null or empty. Nothing here checks that each LearnFile's topicId
	 * or planId matches this task.
	 */
	public void setLearnFile(List<LearnFile> learnFile) {
		this.learnFile = learnFile;
	}

}
