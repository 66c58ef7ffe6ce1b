/*
 * Base activity that stores the most recently created instance in a static field and sets up the
 * shared Universal Image Loader in each onCreate. It also provides empty image hooks and a helper
 * that opens the login screen.
 */
package cn.alrarel.baselibjy.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.alrarel.edu.driverlib.activity.LoginActivity;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseActivity extends AppCompatActivity {
    /**
     * Overwritten by each onCreate, so it refers to the latest created instance, which is not
     * necessarily the visible one.
     */
    public static  BaseActivity class_this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        class_this=this;
        ImageLoaderConfiguration config = new  ImageLoaderConfiguration.Builder( getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()  .discCacheFileNameGenerator( new  Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }



    public void addImage() {

    }

    public void deleteImage(int position) {

    }

    protected void toLogin() {
        // The new-task flag lets the login screen start even if the caller's task differs.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
