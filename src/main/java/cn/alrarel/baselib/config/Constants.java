/*
 * Holds shared codes and names: PARSE_* tell a request how to decode its reply (none, one object,
 * plain list or paged list). FAIL through JSON_EXCEPTION are outcome codes carried in
 * Message.what, and HttpRequest sets SUCCESS, NET_EXCEPTION and MANUAL_LOGIN among them.
 */
package cn.alrarel.baselib.config;

public class Constants {


	public static final int PARSE_ON = -1;//不解析数据
	public static final int PARSE_OBJ = 0;//解析单个对象
	public static final int PARSE_ARR = 1;//解析列表(无分页)
	public static final int PARSE_PAGE = 2;//解析列表(有分页)
	
	public static final int FAIL = 0;  
	public static final int SUCCESS = 1;
	public static final int NET_EXCEPTION = -1; 
	public static final int NO_AUTH = -2; 
	public static final int MANUAL_LOGIN = -3;
	public static final int JSON_EXCEPTION = -4;

	public static final int NO_PROGRESS = 0;
	public static final int HAS_PROGRESS = 1;
	/**
	 * @param PREFERENCES_NAME
	 *            缓存文件名
	 */
	public static final String PREFERENCES_NAME = "AppPreferences";
	
	
	/**
	 * @param IMG_DIR
	 *            图片存储目录
	 */
	public static final String IMG_DIR = "image/";

	/**
	 * 视频返回的时，时、分、秒
	 */
	public static final int VIDEO_HOUR = 1;
	public static final int VIDEO_MINUTE = 2;
	public static final int VIDEO_SECOND = 3;

	/**
	 * HttpRequest's cookie jar looks for a cookie with exactly this name and stores it in App as
	 * the session cookie.
	 */
	public static final String SESSION_ID_NAME = "JSESSIONID";


 	//拍照回调完成
	public static final int CAMERAACTIVITY_RESULT_OK = 666; 
}
