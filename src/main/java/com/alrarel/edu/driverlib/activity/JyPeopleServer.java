/*
 * Builds a fixed lookup table that maps short endpoint keys to the full HTTP URLs of the training
 * service's interface. The table is filled once, in a static initializer that runs when the class
 * is loaded. Nearly every entry joins the production base address with a relative path. Keys take
 * two forms: a bare name such as "login", or the same "group/method" text that follows the base.
 * Callers read an entry with URLS.get(key), which returns null for any key not put in the block.
 * The map is a plain HashMap with no synchronization, so it should only be read after class
 * initialization.
 */
package com.alrarel.edu.driverlib.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and has no instance state, so the class is used through its name and
 * never constructed; touching URLS triggers the static block first.
 */
public class JyPeopleServer {

    // 基础地址，后续拼接的路径都不要以 '/' 开头
    public static final String EDU_BASE_URL_DEMO = "http://demo.training-portal.example:8882/EduInterface/";

    /**
     * Base for nearly every map entry, whose URL is this string plus a relative path. Because it
     * ends in '/', "login" becomes ".../EduInterface/login", and "trainCount/sumLearnHour" becomes
     * ".../EduInterface/trainCount/sumLearnHour". The only entry that ignores it is uploadLog,
     * which names its own absolute host and port. Switching environments therefore means changing
     * the base used in the concatenations below, and the change reaches every other entry. Since
     * the field is final and the map is built once, the base cannot be swapped at run time.
     */
    public static final String EDU_BASE_URL_PRD = "https://training-portal.example/EduInterface/";

    /**
     * Key to absolute URL, filled in source order by the static block. A key does not always match
     * its path: "taskDetail" resolves to base + "offlineTrainApi/detail", "safetyNoticeList" to
     * base + "safetyNotice/list", and "safetyMeetingWeb" to base + "safetyMeeting/infoShow".
     * Callers must therefore pass the exact key and not build it from the path. The pair
     * "uploadLog" and "pxUploadLog" share the path "baseUploadFile/upload" but resolve to
     * different hosts. Putting a key that already exists replaces the earlier URL, so the last put
     * for a key wins. The field is public and the map mutable, so any put or remove changes the
     * lookup for every caller.
     */
    public static final Map<String, String> URLS = new HashMap<>();

    static {
        // 获取培训课题列表
        URLS.put("getTrainTopicList", EDU_BASE_URL_PRD + "offlineTrainApi/getTrainTopicList");
        // 培训详情
        URLS.put("taskDetail", EDU_BASE_URL_PRD + "offlineTrainApi/detail");
        // 培训签到签退
        URLS.put("trainSignInOrSignOut", EDU_BASE_URL_PRD + "offlineTrainApi/trainSignInOrSignOut");
        // 位置校验(签到)
        URLS.put("locationCheck", EDU_BASE_URL_PRD + "offlineTrainApi/locationCheck");
        // 版本更新
        URLS.put("checkVersion", EDU_BASE_URL_PRD + "checkVersion");
        // 登录
        URLS.put("login", EDU_BASE_URL_PRD + "login");
        // 注销用户
        URLS.put("logoff", EDU_BASE_URL_PRD + "logoff");
        // 修改密码
        URLS.put("updatePassword", EDU_BASE_URL_PRD + "updatePassword");
        // 忘记密码
        URLS.put("forgetPassword", EDU_BASE_URL_PRD + "forgetPassword");
        // 获取Banner（轮播）
        URLS.put("getBanner", EDU_BASE_URL_PRD + "getBanner");
        // 统计未学习任务数
        URLS.put("countUnLearnTask", EDU_BASE_URL_PRD + "trainCount/countUnLearnTask");
        // 统计已学课时
        URLS.put("sumLearnHour", EDU_BASE_URL_PRD + "trainCount/sumLearnHour");
        // 查询本月计划
        URLS.put("currentMonthPlan", EDU_BASE_URL_PRD + "trainPlan/currentMonthPlan");
        // 查询历史未完成培训计划
        URLS.put("historyUnfinishedPlan", EDU_BASE_URL_PRD + "trainPlan/historyUnfinishedPlan");
        // 查询已完成培训计划
        URLS.put("finishedPlan", EDU_BASE_URL_PRD + "trainPlan/finishedPlan");
        // 根据类别统计已学课时数
        URLS.put("sumLearnHourLib", EDU_BASE_URL_PRD + "trainCount/sumLearnHourLib");
        // 人脸采集接口
        URLS.put("uploadFaceImage", EDU_BASE_URL_PRD + "face/uploadFaceImage");
        // 查询课目
        URLS.put("findSubject", EDU_BASE_URL_PRD + "trainPlan/findSubject");
        // 保存课目
        URLS.put("saveSubject", EDU_BASE_URL_PRD + "trainPlanStudy/saveSubject");
        // 保存学习计划
        URLS.put("saveLearnPlan", EDU_BASE_URL_PRD + "trainPlanStudy/saveLearnPlan");
        // 搜索营运人（分页）
        URLS.put("searchCarrierPage", EDU_BASE_URL_PRD + "manager/searchCarrierPage");
        // 查询营运人（分页）
        URLS.put("getCarrierPage", EDU_BASE_URL_PRD + "manager/getCarrierPage");
        // 查询人员（分页）
        URLS.put("getPeoplePage", EDU_BASE_URL_PRD + "manager/getPeoplePage");
        // 上传人脸检测
        URLS.put("uploadFaceDetect", EDU_BASE_URL_PRD + "face/uploadFaceDetect");
        // 支付宝支付
        URLS.put("alipay", EDU_BASE_URL_PRD + "aliPay/alipay");
        // 微信支付
        URLS.put("wechatPay", EDU_BASE_URL_PRD + "wechatPay/wechatPay");
        // 用户充值
        URLS.put("peoplePayByPeriod", EDU_BASE_URL_PRD + "peoplePay/peoplePayByPeriod");
        // 忘记密码获取短信验证码
        URLS.put("getSMSCodeForgetPassword", EDU_BASE_URL_PRD + "getSMSCodeForgetPassword");
        // 查询排行
        URLS.put("getRank", EDU_BASE_URL_PRD + "test/getRank");
        // 查询排名汇总
        URLS.put("getRankSum", EDU_BASE_URL_PRD + "test/getRankSum");
        // 上传错误日志
        URLS.put("uploadErrorLog", EDU_BASE_URL_PRD + "uploadErrorLog");
        // 获取答题
        URLS.put("getAddTest", EDU_BASE_URL_PRD + "test/getAddTest");
        // 保存答题
        URLS.put("saveAnswer", EDU_BASE_URL_PRD + "test/saveAnswer");
        // 获取检查模板
        URLS.put("getCheckTemplate", EDU_BASE_URL_PRD + "executeCheck/getCheckTemplate");
        // 根据对象模板id获取属性列表
        URLS.put("getAttrListByObjectTempId", EDU_BASE_URL_PRD + "executeCheck/getAttrListByObjectTempId");
        // 保存对象信息
        URLS.put("saveObjectInfo", EDU_BASE_URL_PRD + "executeCheck/saveObjectInfo");
        // 安全通知单列表
        URLS.put("safetyNoticeList", EDU_BASE_URL_PRD + "safetyNotice/list");
        // 安全通知单详情
        URLS.put("safetyNoticeDetail", EDU_BASE_URL_PRD + "safetyNotice/detail");
        // 安全通知单确认
        URLS.put("safetyNoticeConfirm", EDU_BASE_URL_PRD + "safetyNotice/confirm");
        // 身份证采集
        URLS.put("identityCardCollect", EDU_BASE_URL_PRD + "card/identityCardCollect");
        // 身份证采集状态
        URLS.put("getIdentityCardCollectStatus", EDU_BASE_URL_PRD + "card/getIdentityCardCollectStatus");
        // 人脸采集状态
        URLS.put("getFaceCollectStatus", EDU_BASE_URL_PRD + "face/getFaceCollectStatus");
        // 上传人员信息
        URLS.put("uploadPeopleInfo", EDU_BASE_URL_PRD + "peopleInfo/uploadPeopleInfo");
        // 获取安全提示
        URLS.put("getSafetyTip", EDU_BASE_URL_PRD + "safetyTipApi/getSafetyTip");
        // 保存手机信息
        URLS.put("savePhoneInfo", EDU_BASE_URL_PRD + "savePhoneInfo");
        // 查询离线会议列表
        URLS.put("offlineMeetingList", EDU_BASE_URL_PRD + "safetyMeetingApi/offlineMeetingList");
        // 查询历史会议列表
        URLS.put("historyMeetingList", EDU_BASE_URL_PRD + "safetyMeetingApi/historyMeetingList");
        // 统计会议数量
        URLS.put("countMeetingNum", EDU_BASE_URL_PRD + "safetyMeetingApi/countMeetingNum");
        // 离线会议扫码接口
        URLS.put("offlineScan", EDU_BASE_URL_PRD + "safetyMeetingApi/offlineScan");
        // 人脸识别上传
        URLS.put("faceRecognition", EDU_BASE_URL_PRD + "safetyMeetingApi/faceRecognition");
        // 上传签到照片
        URLS.put("uploadSignInImg", EDU_BASE_URL_PRD + "safetyMeetingApi/uploadSignInImg");
        // 保存会议观看率
        URLS.put("saveMeetingLookRate", EDU_BASE_URL_PRD + "safetyMeetingApi/saveMeetingLookRate");
        // 会议信息展示页
        URLS.put("safetyMeetingWeb", EDU_BASE_URL_PRD + "safetyMeeting/infoShow");
        // 培训计划签名
        URLS.put("saveSignature", EDU_BASE_URL_PRD + "trainPlan/saveSignature");
        // 保存轨迹记录
        URLS.put("saveTrackRecord", EDU_BASE_URL_PRD + "trainPlan/saveTrackRecord");
        // 日志文件上传
        URLS.put("uploadLog", "http://203.0.113.10:8030/baseUploadFile/upload");
        // 日志文件上传
        URLS.put("pxUploadLog", EDU_BASE_URL_PRD + "baseUploadFile/upload");

        //查询在岗培训课目
        URLS.put("jobTrainApi/getJobTrainList", EDU_BASE_URL_PRD + "jobTrainApi/getJobTrainList");
        //获取未完成的在岗培训课目列表
        URLS.put("jobTrainApi/getUnfinishedJobTrainList", EDU_BASE_URL_PRD + "jobTrainApi/getUnfinishedJobTrainList");
        //获取已完成的在岗培训课目列表
        URLS.put("jobTrainApi/getFinishedJobTrainList", EDU_BASE_URL_PRD + "jobTrainApi/getFinishedJobTrainList");
        //保存在岗培训课时完成率
        URLS.put("jobTrainApi/saveCompletionRate", EDU_BASE_URL_PRD + "jobTrainApi/saveCompletionRate");
        //在岗培训人脸识别上传
        URLS.put("jobTrainApi/faceRecognition", EDU_BASE_URL_PRD + "jobTrainApi/faceRecognition");
        //查询考试信息和题目信息
        URLS.put("jobExamApi/getExamInfo", EDU_BASE_URL_PRD + "jobExamApi/getExamInfo");
        //提交试卷
        URLS.put("jobExamApi/submitExam", EDU_BASE_URL_PRD + "jobExamApi/submitExam");
        //在岗培训签名
        URLS.put("jobTrainApi/jobTrainSignature", EDU_BASE_URL_PRD + "jobTrainApi/jobTrainSignature");
        //查询培训签名列表
        URLS.put("signatureApi/getTrainSignatureList", EDU_BASE_URL_PRD + "signatureApi/getTrainSignatureList");
        //查询其他签名文件列表
        URLS.put("signatureApi/getOtherSignatureList", EDU_BASE_URL_PRD + "signatureApi/getOtherSignatureList");
        //查询是否存在启动预警
        URLS.put("appStartWarnApi/existAppStartWarn", EDU_BASE_URL_PRD + "appStartWarnApi/existAppStartWarn");
        //标记预警为已读
        URLS.put("appStartWarnApi/readAppStartWarn", EDU_BASE_URL_PRD + "appStartWarnApi/readAppStartWarn");
        //查询合同信息列表
        URLS.put("contractInfoApi/list", EDU_BASE_URL_PRD + "contractInfoApi/list");
        //查询合同详情
        URLS.put("contractInfoApi/detail", EDU_BASE_URL_PRD + "contractInfoApi/detail");
        //合同人脸验证
        URLS.put("contractInfoApi/faceVerify", EDU_BASE_URL_PRD + "contractInfoApi/faceVerify");
        //合同签名处理
        URLS.put("contractInfoApi/signature", EDU_BASE_URL_PRD + "contractInfoApi/signature");

        //培训文档查询课目
        URLS.put("trainDocumentApi/findSubject", EDU_BASE_URL_PRD + "trainDocumentApi/findSubject");
        //培训文档保存课目
        URLS.put("trainDocumentApi/saveSubject", EDU_BASE_URL_PRD + "trainDocumentApi/saveSubject");
        //培训文档人脸验证
        URLS.put("trainDocumentApi/faceVerify", EDU_BASE_URL_PRD + "trainDocumentApi/faceVerify");
        //培训文档签名处理
        URLS.put("trainDocumentApi/signature", EDU_BASE_URL_PRD + "trainDocumentApi/signature");
        //培训文档列表
        URLS.put("trainDocumentApi/list", EDU_BASE_URL_PRD + "trainDocumentApi/list");

        //根据证件号查询在岗培训
        URLS.put("jobTrainInfo", EDU_BASE_URL_PRD + "archiveApi/jobTrainInfo");
        //根据证件号查询月计划内容
        URLS.put("monthlyTrainInfo", EDU_BASE_URL_PRD + "archiveApi/monthlyTrainInfo");
        //查询证件信息
        URLS.put("certificateInfo", EDU_BASE_URL_PRD + "archiveApi/certificateInfo");
        //查询人员档案基本信息
        URLS.put("basicInfo", EDU_BASE_URL_PRD + "archiveApi/basicInfo");
        // 统计业务数据数量
        URLS.put("countBusinessDataNum", EDU_BASE_URL_PRD + "homePage/countBusinessDataNum");
        //获取应用提示
        URLS.put("homePage/getAppTips", EDU_BASE_URL_PRD + "homePage/getAppTips");
        //根据课题id查询课题内容
        URLS.put("trainPlan/getTrainTopicById", EDU_BASE_URL_PRD + "trainPlan/getTrainTopicById");

        //课后评价获取题目
        URLS.put("trainTopicEvaluateApi/getQuestionList", EDU_BASE_URL_PRD + "trainTopicEvaluateApi/getQuestionList");
        //课后评价提交题目
        URLS.put("trainTopicEvaluateApi/submitQuestion", EDU_BASE_URL_PRD + "trainTopicEvaluateApi/submitQuestion");
        //端上课件评论
        URLS.put("app/coursewareCommentery", EDU_BASE_URL_PRD + "app/coursewareCommentery");
        //端上问题反馈
        URLS.put("app/feedback", EDU_BASE_URL_PRD + "app/feedback");
        //端上客服评论
        URLS.put("app/serviceCommentery", EDU_BASE_URL_PRD + "app/serviceCommentery");
        //试题列表根据考试类型
        URLS.put("practiceH5/examListByExamType", EDU_BASE_URL_PRD + "practiceH5/examListByExamType");
        //根据类型查询题目
        URLS.put("practiceH5/getSubjectListByType", EDU_BASE_URL_PRD + "practiceH5/getSubjectListByType");
        //判断是否能考试
        URLS.put("trainDocumentApi/judgeExam", EDU_BASE_URL_PRD + "trainDocumentApi/judgeExam");
        //笔试列表查询
        URLS.put("manualPaperApi/list", EDU_BASE_URL_PRD + "manualPaperApi/list");
        //查询笔试答题模板
        URLS.put("manualPaperApi/findSubject", EDU_BASE_URL_PRD + "manualPaperApi/findSubject");
        //保存笔试答案记录
        URLS.put("manualPaperApi/saveSubject", EDU_BASE_URL_PRD + "manualPaperApi/saveSubject");
        //查询二类人员培训人员列表
        URLS.put("twoTypeApi/getTwoTypeTrainPeopleList", EDU_BASE_URL_PRD + "twoTypeApi/getTwoTypeTrainPeopleList");
        //保存二类人员课时完成率
        URLS.put("twoTypeApi/saveCompletionRate", EDU_BASE_URL_PRD + "twoTypeApi/saveCompletionRate");
        //二类人员人脸识别上传
        URLS.put("twoTypeApi/faceRecognition", EDU_BASE_URL_PRD + "twoTypeApi/faceRecognition");
        //二类人员支付宝支付
        URLS.put("alipayTwoType", EDU_BASE_URL_PRD + "aliPay/alipayTwoType");
        //二类人员微信支付
        URLS.put("wechatPayTwoType", EDU_BASE_URL_PRD + "wechatPay/wechatPayTwoType");
        //二类人员充值
        URLS.put("peoplePayTwoType", EDU_BASE_URL_PRD + "peoplePay/peoplePayTwoType");

        // 根据手机号查询培训课目
        URLS.put("sinoepc/getTrainByPhone", EDU_BASE_URL_PRD + "sinoepc/getTrainByPhone");
        // 保存学习记录
        URLS.put("sinoepc/saveStudyRecord", EDU_BASE_URL_PRD + "sinoepc/saveStudyRecord");
        // 获取试卷
        URLS.put("sinoepc/getTestPaper", EDU_BASE_URL_PRD + "sinoepc/getTestPaper");
        // 保存考试记录
        URLS.put("sinoepc/saveExamRecord", EDU_BASE_URL_PRD + "sinoepc/saveExamRecord");
        // 获取地址
        URLS.put("sinoepc/getUrl", EDU_BASE_URL_PRD + "sinoepc/getUrl");
        // 人脸识别
        URLS.put("sinoepc/faceRecognition", EDU_BASE_URL_PRD + "sinoepc/faceRecognition");
        // 人员电子签名
        URLS.put("sinoepc/signature", EDU_BASE_URL_PRD + "sinoepc/signature");
        // 查询所有营运人
        URLS.put("sinoepc/getSinCarriers", EDU_BASE_URL_PRD + "sinoepc/getSinCarriers");
        // 注册
        URLS.put("registerSin", EDU_BASE_URL_PRD + "registerSin");
    }
}
