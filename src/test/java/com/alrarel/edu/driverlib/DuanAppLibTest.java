/*
 * Robolectric tests of DuanAppLib's local storage, run on the real application context. They check
 * that a stored user survives loss of the in-memory copy and is gone after deleteSp. They also
 * check that a face check counts only while more than ten seconds of it remain, and that video
 * progress is stored per video id.
 */
package com.alrarel.edu.driverlib;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alrarel.baselibjy.bean.JyUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DuanAppLibTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedUserSurvivesMemoryLossAndIsClearedOnLogout() {
        DuanAppLib.deleteSp(context);
        JyUser fromServer = JSON.parseObject("{\"id\":\"7\",\"account\":\"zhang\",\"name\":\"张三\",\"faceStatus\":1}", JyUser.class);
        fromServer.setPassword("secret");
        DuanAppLib.updateUser(fromServer, context);
        DuanAppLib.getUser(context).setId(null); // 内存中的用户失效后从本地读取
        // Password and faceStatus must come back from storage here, because the cached copy was
        // made invalid above.
        JyUser stored = DuanAppLib.getUser(context);
        assertEquals("zhang", stored.getAccount());
        assertEquals("secret", stored.getPassword());
        assertEquals(1, stored.getFaceStatus());

        DuanAppLib.deleteSp(context);
        assertNull(DuanAppLib.getUser(context).getAccount());
    }

    @Test
    public void faceCheckIsValidOnlyUntilItsExpiry() {
        assertEquals(0, DuanAppLib.getFaceTime("u1", context)[0]); // 从未认证
        DuanAppLib.saveFaceTime("u1", System.currentTimeMillis() + 60 * 1000, context);
        int[] valid = DuanAppLib.getFaceTime("u1", context);
        assertEquals(1, valid[0]);
        // An expiry 60 s ahead, less the 10 s margin, leaves about 50; the delta of 1 covers the
        // time between the save and this read.
        assertEquals(50, valid[1], 1);
        DuanAppLib.saveFaceTime("u1", System.currentTimeMillis() + 5 * 1000, context); // 不足10秒视为过期
        assertEquals(0, DuanAppLib.getFaceTime("u1", context)[0]);
    }

    @Test
    public void videoProgressIsKeptPerVideoAndNotForVideosWithoutId() {
        DuanAppLib.setVideoMap("v1", 5000, 6000, context);
        // With an empty id nothing is kept, so the learn duration for "" below reads 0.
        DuanAppLib.setVideoMap("", 7000, 7000, context);
        assertEquals(5000, DuanAppLib.getLocalLearnDuration("v1", context));
        // Map values are read back as strings: the max position 6000 becomes "6000".
        assertEquals("6000", DuanAppLib.getVideoMap("v1", context).get("maxCurrentPosition"));
        assertEquals(0, DuanAppLib.getLocalLearnDuration("", context));
        DuanAppLib.deleteVideoMap("v1", context);
        assertEquals(0, DuanAppLib.getLocalLearnDuration("v1", context));
    }
}
