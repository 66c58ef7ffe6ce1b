/*
 * Holds shared constants as static members: integer request and result codes named after screens,
 * integer and String status codes, return-type selectors, key names, and a map from three names to
 * camera request codes. Apart from the String status codes, every field is final. The map
 * reference is final, but its contents come from the static block when the class loads. Nothing
 * else is computed; every other value is a literal.
 */
package cn.alrarel.baselibjy.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量储存类
 */

public class Constant {

	// 请求码
	public static final int CAMERA_PERMISSIONS_REQUEST=100001;//相机请求码
	/**
	 * Request and result codes together use each value from 10000 to 10039 exactly once, so no
	 * request code equals a result code, while CAMERA_PERMISSIONS_REQUEST lies outside that range.
	 * A new code must take a value not yet used in this file to keep that property.
	 */
	public static final int BASE_ACTIVITY_REQUEST=10000;// 扫描二维码请求码
	public static final int BASE_ACTIVITY_SYS_CAMERA_REQUEST=10013;// 系统拍照请求码
	/**
	 * The CHETOU, CHEGUA and XIANCHANG codes are repeated as literals in siMap below, so
	 * renumbering one here must be mirrored there or the map lookups return the old numbers.
	 */
	public static final int BASE_ACTIVITY_SYS_CAMERA_CHETOU_REQUEST=10014;// 系统拍照请求码
	public static final int BASE_ACTIVITY_SYS_CAMERA_CHEGUA_REQUEST=10015;// 系统拍照请求码
	public static final int BASE_ACTIVITY_SYS_CAMERA_XIANCHANG_REQUEST=10016;// 系统拍照请求码
	public static final int WORK_ACTIVITY_REQUEST = 10002;//主页到-工作
	public static final int ACCEPT_ORDER_ACTIVITY_REQUEST = 10003;//执行订单-待执行-接单
	public static final int EXECUTE_CHECK_ACTIVITY_REQUEST = 10007;//执行订单-待执行-承运人预检录入
	public static final int WRITE_CHECK_OBJECT_INFO_ACTIVITY_REQUEST = 10009;//执行订单-待执行-承运人预检录入-预检对象录入
	public static final int WORK_DETAIL_ACTIVITY_REQUEST = 10011;//执行订单-待执行-承运人预检录入-工作详情
	public static final int HOME_ORDER_DETAIL_ACTIVITY_REQUEST = 10038;//执行订单-待执行-承运人预检录入-订单详情
	public static final int LEARNING_TASKS_THIS_MONTH_ACTIVITY_REQUEST = 10019;//学习任务-本月
	public static final int SAFE_CARD_ACTIVITY_REQUEST = 10024;//学习-相关查询-安全作业卡
	public static final int ORDER_EXECUTE_ACTIVITY_REQUEST = 10030;//订单-执行体系
	public static final int ORDER_RELEASE_ACTIVITY_REQUEST = 10035;//订单-在线调度
	public static final int ORDER_ACTIVITY_REQUEST = 10036;//订单-订单
	public static final int TRANSPORT_LOSS_ACTIVITY_REQUEST = 10034;//运力预报
	public static final int SHIP_ONWAY_ACTIVITY_REQUEST = 10033;//运力预报-船轮
	public static final int EVALUATION_ACTIVITY_REQUEST = 10032;//考核指标
	public static final int CONVEY_ASSESS_ACTIVITY_REQUEST = 10037;//承运人考核
	public static final int CAR_RUN_ACTIVITY_REQUEST = 10039;//车辆上线率情况



	// 返回码
	public static final int CSTM_CAMERA_ACTIVITY_RESULT=10001;// 选取图片返回码
	public static final int ACCEPT_ORDER_ACTIVITY_RESULT = 10004;//执行订单-待执行-接单
	public static final int EXECUTE_ANSWER_ACTIVITY_RESULT = 10005;//执行订单-待执行-答题
	public static final int WEBVIEW_ACTIVITY_RESULT = 10006;//执行订单-待执行-网页
	public static final int EXECUTE_CHECK_ACTIVITY_RESULT = 10008;//执行订单-待执行-承运人预检录入
	public static final int WRITE_CHECK_OBJECT_INFO_ACTIVITY_RESULT = 10010;//执行订单-待执行-承运人预检录入-预检对象录入
	public static final int WORK_DETAIL_ACTIVITY_RESULT = 10012;//执行订单-待执行-承运人预检录入-工作详情
	public static final int UP_SHIP_INFO_ACTIVITY_RESULT = 10017;//执行订单-执行中-执行信息-上船作业记录
	public static final int DOWN_SHIP_INFO_ACTIVITY_RESULT = 10018;//执行订单-执行中-执行信息-下船作业记录
	public static final int VIDEO_PLAYER_ACTIVITY_RESULT = 10020;//执行订单-执行中-视频播放
	public static final int PDF_DOWN_ACTIVITY_RESULT = 10021;//PDF下载
	public static final int LEARN_EXAM_ACTIVITY_RESULT = 10022;//执行订单-执行中-学习考试
	public static final int SCOLLER_WEBVIEW_ACTIVITY_RESULT = 10023;//滚动网页
	public static final int CHECK_LOG_ACTIVITY_RESULT = 10025;//检查日志
	public static final int PHOTO_ADD_ACTIVITY_RESULT = 10027;//添加照片
	public static final int WRITE_OBJ_SEARCH_ACTIVITY_RESULT = 10026;//承运人预检录入-预检对象录入
	/**
	 * Although named REQUEST, this code is grouped with the result codes; its value 10028 matches
	 * no other code in this file.
	 */
	public static final int EXECUTE_ANSWER_ACTIVITY_REQUEST = 10028;//执行订单-待执行-答题
	public static final int SIGNATURE_ACTIVITY_RESULT = 10029;//用户签名
	public static final int SEARCH_ACTIVITY_RESULT = 10031;//搜索返回




	/**
	 * The trailing slash lets a file name be appended directly, for example IMG_DIR + "a.jpg"
	 * gives "image/a.jpg".
	 */
	public static final String IMG_DIR = "image/";//输出图片路径
	public static final String RESUBMIT_TOKEN = "resubmitToken";//防重复提交唯一标识符

	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
	public static final int NET_FAIL = 3;
	/**
	 * These three are key names, not data: APK_DOWNLOAD_URL is the literal "url", and the others
	 * work the same way.
	 */
	public final static String APK_DOWNLOAD_URL = "url";//apk下载的url 键名称
	public final static String APK_VERSION_CODE = "versionCode";//下载的apk的版本名称
	public final static String APK_UPDATE_CONTENT = "updateMessage";// 更新日志


	/**
	 * The values 0, 1 and 2 are distinct, so a caller selecting a return type matches exactly one
	 * of them.
	 */
	public final static int RET_TYPE_DATA = 0;//json数据和状态数据都作为data返回
	public final static int RET_TYPE_RETDATA = 1;//json数据作为data返回
	public final static int RET_TYPE_JSON = 2;//直接返回json数据

	/**
	 * These String codes are public static but not final, so any class can reassign them at
	 * runtime and every later reader sees the new value. They are separate from the int codes
	 * SUCCESS, FAIL and NET_FAIL above.
	 */
	public static String OK         = "200";
	public static String NO         = "0";
	public static String NO_USE     = "-100";
	//自定义写死
	public static String FACE_NO    ="-6"; //人脸识别失败
	public static String AUTO_LOGIN = "-1";      //自动登录
	public static String NO_AUTH      = "-2";      //没有权限
	public static String MANUAL_LOGIN = "-3";      //手工登录
	public static String JSON_EXCEPTION = "-4";   //解析异常
	public static String NET_EXCEPTION  = "-5";   //网络问题






	/**
	 * Hour, minute and second are numbered 1, 2 and 3, in order from the largest unit to the
	 * smallest.
	 */
	public final static int VIDEO_HOUR = 1;
	public final static int VIDEO_MINUTE = 2;
	public final static int VIDEO_SECOND = 3;
	/**
	 * Maps chetou, chegua and xianchang to the same numbers as the three matching
	 * BASE_ACTIVITY_SYS_CAMERA_*_REQUEST constants. A get with any other name returns null, which
	 * throws a NullPointerException if it is unboxed to int.
	 */
	public static final Map<String ,Integer > siMap = new HashMap<String, Integer>();
	static{
		siMap.put("chetou", 10014);
		siMap.put("chegua", 10015);
		siMap.put("xianchang", 10016);
	}


}
