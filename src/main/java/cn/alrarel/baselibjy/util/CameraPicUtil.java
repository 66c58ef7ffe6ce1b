/*
 * Works out where camera photos are saved, in an image/ folder under FileUtil.getAppSDCardDir(),
 * and names each one from a model title, the current user's account and the time in milliseconds.
 */
package cn.alrarel.baselibjy.util;

import android.content.Context;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.util.FileUtil;

public class CameraPicUtil {

    /**
     * 获取拍照图片的文件路径
     *
     * @return
     */
    public static String getDir() {
        return FileUtil.getAppSDCardDir() + "image/";
    }

    /**
     * 生成　拍照图片的名称
     * @param modelTitle
     * @param ctx
     * @return
     */
    public static String createPicName(String modelTitle,Context ctx) {
        StringBuilder sb = new StringBuilder();
        modelTitle = MyStringUtil.isEmptyToStr(modelTitle);
        String account = DuanAppLib.getUser(ctx).getAccount();
        account = MyStringUtil.isEmptyToStr(account);
        // The timestamp follows the account with no separator, so title Exam and account abc at
        // 1234 ms give Exam_abc1234.jpg, and two calls in the same millisecond give the same name.
        sb.append(modelTitle + "_" + account)
                .append(System.currentTimeMillis())
                .append(".jpg");
        return sb.toString();
    }

}
