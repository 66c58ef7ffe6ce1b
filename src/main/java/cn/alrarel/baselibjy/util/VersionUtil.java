/*
 * Reads the installed package's version data for an update check and for display strings.
 */
package cn.alrarel.baselibjy.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.fragment.app.FragmentActivity;

import cn.alrarel.baselibjy.config.ServerSetting;
import cn.alrarel.baselibjy.update.UpdateChecker;

public class VersionUtil {

    public static void checkUpdate(FragmentActivity activity,int appType, boolean showError) {
        int versionCode = 0;
        String versionName = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Builds the query from the configured checkVersion URL. For appType 2, code 15 and name
        // "1.3", it appends "?role=2&versionCode=15&versionName=1.3". If the lookup fails, it
        // sends versionCode=0&versionName=null.
        UpdateChecker.checkForDialog(activity, ServerSetting.newInstance(activity).getUrls().get("checkVersion")+"?role="+appType+"&versionCode=" + versionCode+"&versionName="+versionName,
                showError);
    }
    
    
    public static String getVersionName(FragmentActivity activity){
    	String versionName=null;
    	 try {
             PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
             versionName = info.versionName;
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         }
    	 // Returns null if the package lookup fails.
    	 return versionName;
    }
    
    public static String  getVersionInfo(Application app){
    	StringBuilder versionInfo=new StringBuilder();
    	try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            // The parts have no separators, giving "pkgName=xversionCode=15versionName=1.3". The
            // result is empty if the lookup fails.
            versionInfo.append("pkgName="+app.getPackageName());
            versionInfo.append("versionCode="+info.versionCode);
            versionInfo.append("versionName="+info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    	return versionInfo.toString();
    }

}
