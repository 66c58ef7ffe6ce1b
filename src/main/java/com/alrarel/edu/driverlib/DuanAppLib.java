/*
 * Keeps the learner-side session state in static fields and saves it, along with other per-device
 * records, in one private SharedPreferences file named by pkNameStr. getUser loads the user lazily
 * from the "userJson" entry. updateUserJson writes it back after updateUser or updateCookie change
 * it in memory. Web cookies, video progress and safety tips are each stored as one JSON string, so
 * every update reads the whole structure, changes one entry and rewrites it. Every write uses
 * commit, so it is finished before the method returns.
 */
package com.alrarel.edu.driverlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import cn.alrarel.baselibjy.bean.JyUser;
import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;

public class DuanAppLib {
    /**
     * Activities add themselves here so that one caller can finish all of them at once, as the
     * environment settings screen does before the process exits.
     */
    public static ArrayList<FragmentActivity> dacList = new ArrayList<>();//所有学习端Activity

    /**
     * Null until getUser first runs; updateUser and updateCookie write into this object directly,
     * so getUser has to be called before them.
     */
    private static JyUser user;//学习端本地用户信息

    /**
     * Compared as a string, "1" or "0", not as a boolean.
     */
    public static String isHavaStandardImg = "1";//有无开启已培训人员标准人脸库 1:开启。0：不开启。
    public static Bitmap base64Image = null;//当前登录用户标准人脸图片bitmap

    public static boolean isLivenessRandom = false;
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public static String pkNameStr = "edupeoplelib";//本地存储SharedPreferences名称及本地目录名

    /**
     * Writes an empty string instead of removing the key, and getUser treats both the same way;
     * the new JyUser has no id, so the next getUser reads storage again and gets another empty
     * user.
     */
    public static void deleteSp(Context context) {//清空本地用户信息、退出用户登录状态
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        editor.putString("userJson", "");
        editor.commit();

        user = new JyUser();
    }

    public static void updateUserJson(Context context) {//将当前用户信息存储到本地
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        editor.putString("userJson", JSON.toJSONString(user));
        editor.commit();
    }

    public static JyUser getUser(Context context) {
        // A cached user without an id counts as absent, so after deleteSp storage is reread on
        // every call until a user with an id is saved.
        if (user == null || user.getId() == null) {//内存中无用户时从本地获取用户
            SharedPreferences sp = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE);
            if ("".equals(sp.getString("userJson", ""))) {
                user = new JyUser();
            } else {
                user = JSON.parseObject(sp.getString("userJson", ""), JyUser.class);
            }
        }
        return user;
    }

    public static void updateCookie(String cookie, Context context) {//设置本地app登录用户cookie
        // Changes only the in-memory user, then rewrites the whole user JSON.
        user.setCookie(cookie);
        updateUserJson(context);
    }

    public static void removeWebCookieStr(Context context) {//删除本地存储的所有web cookie
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        editor.remove("webCookieStr");
        editor.commit();
    }

    /**
     * @param key：本地存储web cookie的key值，一般为web url
     * @param cookieList：设置的web cookie集合
     * @Description 设置本地web登录web cookie
     */
    public static void updateWebCookieStr(String key, List<Cookie> cookieList, Context context) {
        // The stored value is a two-level map: key, then cookie name, then cookie text; saving "a"
        // and "b" under key K when K already holds "a" and "c" leaves K with the new "a", the old
        // "c" and "b", and other keys are kept as they were.
        SharedPreferences sp = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE);
        String webCookieStr = sp.getString("webCookieStr", "");
        // Starts empty, so the first save with nothing stored builds a map that holds only this
        // key.
        ConcurrentHashMap<String, ConcurrentHashMap<String, String>> cookieMapMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, String> cookieMap = new ConcurrentHashMap<>();
        if (!MyStringUtil.isEmpty(webCookieStr)) {
            cookieMapMap = JSON.parseObject(webCookieStr, new TypeReference<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {
            });
            if (cookieMapMap.get(key) == null) {
                cookieMap = new ConcurrentHashMap<>();
            } else {
                cookieMap = cookieMapMap.get(key);
            }
        }

        for (Cookie cookie : cookieList) {
            // The domain is appended to the cookie text so the host is kept with it; a cookie with
            // a name already present replaces the earlier one.
            cookieMap.put(cookie.name(), cookie.toString() + ";domain=" + cookie.domain());
        }

        cookieMapMap.put(key, cookieMap);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("webCookieStr", JSON.toJSONString(cookieMapMap));
        editor.commit();
    }

    public static void updateUser(JyUser newUser, Context context) {//更新用户信息并存储到本地
        // Copies each listed field onto the cached user instead of replacing the object, so fields
        // not listed here, such as the cookie, keep their current values.
        user.setToken(newUser.getToken());
        user.setAccount(newUser.getAccount());
        user.setAddress(newUser.getAddress());
        user.setIdcardStatus(newUser.getIdcardStatus());
        user.setFaceStatus(newUser.getFaceStatus());
        user.setAgencyId(newUser.getAgencyId());
        user.setAgencyName(newUser.getAgencyName());
        user.setArea(newUser.getArea());
        user.setContact(newUser.getContact());
        user.setContactPerson(newUser.getContactPerson());
        user.setId(newUser.getId());
        user.setPeopleId(newUser.getPeopleId());
        user.setIsVirtual(newUser.getIsVirtual());
        user.setName(newUser.getName());
        user.setPassword(newUser.getPassword());
        user.setUserType(newUser.getUserType());
        user.setLiveface(newUser.getLiveface());
        user.setFaceImgUrl(newUser.getFaceImgUrl());
        user.setFrontImgUrl(newUser.getFrontImgUrl());
        user.setReverseImgUrl(newUser.getReverseImgUrl());
        user.setCollectIdCardSign(newUser.getCollectIdCardSign());
        user.setBioAssaySign(newUser.getBioAssaySign());
        user.setLocationSign(newUser.getLocationSign());
        user.setSinoepcFlag(newUser.getSinoepcFlag());

        DuanAppLib.updateUserJson(context);
    }

    public static String getWebCookieStr(Context context) {
        SharedPreferences sp = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE);
        return sp.getString("webCookieStr", "");//本地存储的web cookie json
    }

    public static String getSDCardAppDir() {
        // Builds a folder path under the external storage root using the same name as the
        // preferences file; the folder is not created here.
        String ds = Environment.getExternalStorageDirectory() + "/" + pkNameStr;
        return ds;
    }

    /**
     * @Description 释放内存base64Image图片
     */
    public static void bestBmGc() {
        // The recycled check stops a second call from recycling the same bitmap again, and
        // clearing the field lets other code test whether an image is loaded.
        if (base64Image != null && !base64Image.isRecycled()) {
            base64Image.recycle();
            base64Image = null;
            System.gc();
        }
    }

    public static void setUsePlace(Context context, String usePlace) {//存储当前环境标识
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        editor.putString("usePlace", usePlace);
        editor.commit();
    }

    public static String getUsePlace(Context context) {
        SharedPreferences sp = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE);
        // Returns "prd" until setUsePlace has stored another value.
        return sp.getString("usePlace", "prd");
    }

    public static void saveMediaOnError(Context context) {//视频播放错误；true有错；false无错
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        // This class only ever sets the flag to true; it has no method that clears it.
        editor.putBoolean("mediaOnError", true);
        editor.commit();
    }

    public static boolean getMediaOnError(Context context) {
        SharedPreferences sp = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE);
        return sp.getBoolean("mediaOnError", false);
    }

    public static void saveFaceTime(String userId, long currentTimeMillis/*时间有效期毫秒值*/, Context context) {//记录登录用户的最近一次人脸合格时间
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        // Saves two longs: the value passed, under the user id, and the moment of saving, under
        // the id plus "c", which getFaceTime uses to check the clock.
        editor.putLong(userId, currentTimeMillis);
        editor.putLong(userId + "c", System.currentTimeMillis());//保存时的系统当前时间
        editor.commit();
    }

    /**
     * @param userId
     * @return int[]
     * @Description 返回登录用户的最近一次人脸有效期时间
     */
    public static int[] getFaceTime(String userId, Context context) {
        SharedPreferences sp = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE);
        // Adding 10 seconds makes a validity period that ends within the next 10 seconds count as
        // already expired.
        long now = System.currentTimeMillis() + 10 * 1000;//当前时间加10秒
        long c = sp.getLong(userId + "c", now);//取人脸认证时的系统当前时间
        long t = sp.getLong(userId, now);//获取上一次人脸有效期时间
        int[] ai = new int[2];//返回数组
        // True when no record exists, because c then defaults to now, or when the clock now reads
        // at least 10 seconds earlier than at saving; both cases return {0, 0}.
        if (now - c <= 0) {
            ai[0] = 0;
        } else {
            // Seconds left, with t treated as an absolute time in milliseconds; for t 70,000 ms
            // after the current time, now is 10,000 later, so i is 60 and the result is {1, 60}.
            int i = (int) ((t - now) / 1000);
            if (i <= 0) {
                ai[0] = 0;
            } else {
                ai[0] = 1;
                ai[1] = i;
            }
        }
        return ai;
    }

    public static void setVideoMap(String videoId, int currentPosition/*当前播放位置，毫秒*/,int maxCurrentPosition,Context context) {//记录视频播放进度
        // Reads every stored entry first because the whole map is rewritten below as one JSON
        // string.
        Map<String, Map<String, String>> videoMap = getVideoMap(context);
        if (MyStringUtil.isEmpty(videoId)) return;//不记录无ID的视频播放进度

        Map<String, String> currentPositionMap = new HashMap<>();
        // Positions are stored as strings, and getLocalLearnDuration parses them back into an int.
        currentPositionMap.put("currentPosition", currentPosition + "");
        currentPositionMap.put("maxCurrentPosition", maxCurrentPosition + "");

        videoMap.put(videoId, currentPositionMap);
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        editor.putString("videoJson", JSON.toJSONString(videoMap));
        editor.commit();

    }

    /**
     * Returns a new HashMap on each call, so callers can add or remove entries; changes are kept
     * only once they are written back under "videoJson".
     */
    static Map<String, Map<String, String>> getVideoMap(Context context) {
        Map<String, Map<String, String>> map_return = new HashMap<>();
        SharedPreferences sp = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE);
        String videoJson = sp.getString("videoJson", "");
        if (MyStringUtil.isEmpty(videoJson)) return map_return;
        map_return.putAll(JSONObject.parseObject(videoJson, new TypeReference<Map<String, Map<String, String>>>() {
        }));
        return map_return;
    }

    public static Map<String, String> getVideoMap(String videoId, Context context) {
        // Null when the video has no record.
        return getVideoMap(context).get(videoId);
    }

    /**
     * @param videoId
     * @return int 最近一次播放位置
     * @Description 获取本地视频或文档进度，即最近一次播放位置
     */
    public static int getLocalLearnDuration(String videoId, Context context) {
        Map<String, Map<String, String>> videoMap = getVideoMap(context);
        int duration = 0;
        // Zero when no record exists; only currentPosition is read here, not maxCurrentPosition.
        if (videoMap.get(videoId) != null) {
            duration = Integer.valueOf(MyStringUtil.isEmptyTo0(videoMap.get(videoId).get("currentPosition")));
        }
        return duration;
    }

    public static void deleteVideoMap(String videoId, Context context) {//删除视频播放记录
        Map<String, Map<String, String>> videoMap = getVideoMap(context);
        // If videoId has no entry, the same map is written back unchanged.
        videoMap.remove(videoId);
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        editor.putString("videoJson", JSON.toJSONString(videoMap));
        editor.commit();
    }

    public static Map<String, String> getSafetyTip(Context context) {
        // Maps each user id to the last safety tip title recorded for it; empty when nothing is
        // stored.
        Map<String, String> map_return = new HashMap<>();
        SharedPreferences sp = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE);
        String safetyTipJson = sp.getString("safetyTip", "");
        if (MyStringUtil.isEmpty(safetyTipJson)) return map_return;
        map_return.putAll(JSONObject.parseObject(safetyTipJson, new TypeReference<Map<String, String>>() {
        }));
        return map_return;
    }

    public static void setSafetyTip(String userId, String safetyTipTitle, Context context) {//记录用户显示的安全提示标题
        Map<String, String> map = getSafetyTip(context);
        // Each user keeps only one title, so a new title replaces the old one.
        map.put(userId, safetyTipTitle);
        SharedPreferences.Editor editor = context.getSharedPreferences(pkNameStr, Context.MODE_PRIVATE).edit();
        editor.putString("safetyTip", JSON.toJSONString(map));
        editor.commit();
    }
}
