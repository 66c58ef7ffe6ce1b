package com.alrarel.edu.driverlib;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 宿主（Robolectric）的 CookieManager 像真机一样：网页的 cookie 取自 JyUser.cookie，主版本从不设置它（null）。
 * 真机 WebView 的 CookieManager.setCookie(url, null) 只记一条日志，Robolectric 的 RoboCookieManager 却抛 NullPointerException。
 * 在 robolectric.properties 中对所有测试生效。
 */
@Implements(CookieManager.class)
public class DeviceCookieManager {
    /**
     * A single shared instance, so cookies set anywhere are seen by every getInstance() caller.
     */
    private static final CookieManager INSTANCE = new RoboCookieManager() {
        @Override
        public void setCookie(String url, String value) {
            // A null value is dropped silently; non-null values pass through unchanged.
            if (value != null) super.setCookie(url, value);
        }
    };

    @Implementation
    protected static CookieManager getInstance() {
        return INSTANCE;
    }
}
