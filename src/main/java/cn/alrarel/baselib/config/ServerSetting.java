/*
 * Maps short request keys to full endpoint URLs under one base address. HttpRequest looks a key up
 * in URLS when it sends, so a request name works only if it was put here. The static block fills
 * the map once, when the class loads, and afterwards it is only read.
 */
package cn.alrarel.baselib.config;

import java.util.HashMap;
import java.util.Map;

public class ServerSetting {

	public static final String IP = "https://px.training.example";
	public static final String PROJECT ="/EduInterface";
	/**
	 * Every endpoint is BASE_URL plus its path, e.g. key "login" resolves to IP + "/EduInterface"
	 * + "/login".
	 */
	public static final String BASE_URL = IP + PROJECT;

    public static final Boolean DEBUG = false;
     /**
     * 请求地址
     */
    public static final Map<String, String> URLS = new HashMap<>();

    static {
    	// The checkVersion address ends in an empty role= parameter, so the role value has to be
    	// appended to the string by whoever uses it; HttpRequest posts a looked-up URL as it is.
    	URLS.put("checkVersion", BASE_URL + "/checkVersion?role=");//版本检查
    	URLS.put("login", BASE_URL + "/login");//登录
    	URLS.put("updatePassword", BASE_URL + "/updatePassword");//修改密码
		URLS.put("forgetPassword", BASE_URL + "/forgetPassword");//忘记密码
    	URLS.put("getBanner", BASE_URL + "/getBanner");//滚动图片
    	// Paths do not follow the keys one to one (e.g. safetyNoticeList maps to
    	// /safetyNotice/list), so always take the value from this map instead of building paths
    	// from key names.
    	URLS.put("countUnLearnTask", BASE_URL + "/trainCount/countUnLearnTask");//未完成任务数
    	URLS.put("sumLearnHour", BASE_URL + "/trainCount/sumLearnHour");//已学课时
    	URLS.put("currentMonthPlan", BASE_URL + "/trainPlan/currentMonthPlan");//当月学习计划列表
    	URLS.put("historyUnfinishedPlan", BASE_URL + "/trainPlan/historyUnfinishedPlan");//历史未学学习计划列表
    	URLS.put("finishedPlan", BASE_URL + "/trainPlan/finishedPlan");//已完成学习计划列表

    	URLS.put("sumLearnHourLib", BASE_URL + "/trainCount/sumLearnHourLib");//课程学习时长

    	URLS.put("uploadFaceImage", BASE_URL + "/face/uploadFaceImage");//人脸画像采集判断
    	URLS.put("findSubject", BASE_URL + "/trainPlan/findSubject");//课程列表
    	URLS.put("saveSubject", BASE_URL + "/trainPlanStudy/saveSubject");//保存课程
    	URLS.put("saveLearnPlan", BASE_URL + "/trainPlanStudy/saveLearnPlan");//保存学习记录
    	URLS.put("searchCarrierPage", BASE_URL + "/manager/searchCarrierPage");//搜索单位列表
    	URLS.put("getCarrierPage", BASE_URL + "/manager/getCarrierPage");//查询单位列表（全部/未上传画像）
    	URLS.put("getPeoplePage", BASE_URL + "/manager/getPeoplePage");//查询人员列表（全部/未上传画像）
    	URLS.put("uploadFaceDetect", BASE_URL + "/face/uploadFaceDetect");//人脸检测

    	URLS.put("alipay", BASE_URL + "/aliPay/alipay");//支付宝

    	URLS.put("wechatPay", BASE_URL + "/wechatPay/wechatPay");//微信支付
		URLS.put("peoplePayByPeriod", BASE_URL + "/peoplePay/peoplePayByPeriod");//获取订单支付状态
		URLS.put("getSMSCodeForgetPassword", BASE_URL + "/getSMSCodeForgetPassword");//忘记密码中获取短信
        URLS.put("getRank", BASE_URL + "/test/getRank");//未开学成绩排名
        URLS.put("getRankSum", BASE_URL + "/test/getRankSum");//未开学单位总数

    	URLS.put("uploadErrorLog", BASE_URL + "/uploadErrorLog");//错误日志上传

		URLS.put("getAddTest", BASE_URL + "/test/getAddTest");//考试试卷试题
		URLS.put("saveAnswer", BASE_URL + "/test/saveAnswer");//保存考试答案

		URLS.put("getCheckTemplate", BASE_URL + "/executeCheck/getCheckTemplate");//获取执法检查模板
		URLS.put("getAttrListByObjectTempId", BASE_URL + "/executeCheck/getAttrListByObjectTempId");//根据执法模板ID获取执法字段集合
		URLS.put("saveObjectInfo", BASE_URL + "/executeCheck/saveObjectInfo");//保存执法结果

        URLS.put("safetyNoticeList", BASE_URL + "/safetyNotice/list");//用户的安全告知书列表
        URLS.put("safetyNoticeDetail", BASE_URL + "/safetyNotice/detail");//某个安全告知书的内容详情
        URLS.put("safetyNoticeConfirm", BASE_URL + "/safetyNotice/confirm");// 确认安全告知书
    }


}
