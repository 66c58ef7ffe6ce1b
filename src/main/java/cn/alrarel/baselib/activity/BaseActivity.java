package cn.alrarel.baselib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.alrarel.baselib.Interfaces.CustomPhotoInterface;
import cn.alrarel.baselib.config.App;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseActivity extends AppCompatActivity implements CustomPhotoInterface {
    public static  BaseActivity class_this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        class_this=this;
        ImageLoaderConfiguration config = new  ImageLoaderConfiguration.Builder( getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()  .discCacheFileNameGenerator( new  Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }



    @Override
    public void addImage() {

    }

    @Override
    public void deleteImage(int position) {

    }

    protected void toLogin() {
        String actionStr = null;
        if ("com.alrarel.edu.peopleDev".equals(App.instance().getPkName())
                || "com.alrarel.edu.people".equals(App.instance().getPkName())) {
            actionStr = "com.alrarel.edu.people.LoginActivity";
        } else if("com.alrarel.edu.manangerDev".equals(App.instance().getPkName())
                || "com.alrarel.edu.mananger".equals(App.instance().getPkName())){
            actionStr = "com.alrarel.edu.mananger.LoginActivity";
        }

        App.instance().startActivity(
                new Intent(actionStr).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
