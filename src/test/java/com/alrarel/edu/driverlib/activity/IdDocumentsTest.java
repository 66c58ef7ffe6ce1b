/*
 * Walks two ways of collecting identity photos under Robolectric against a TrainingServer. The
 * first goes from My Info to the ID card screen; the second goes from a monthly task that needs a
 * standard photo to the head-photo screen, which also takes a face capture. photo clicks a capture
 * button, opens the camera screen from the recorded intent and feeds its result back to the
 * caller; user reads the first seeded user from the live server state to check what was stored.
 * Each test starts its own server, and tearDown stops it.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.activity.renlian.FaceLivenessExpActivity;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdDocumentsTest {
    private TrainingServer server;

    @After
    public void tearDown() {
        server.stop();
        // Restores the static flag, because the second test waits for home to set it to "0" and a
        // later test must not start with that value.
        DuanAppLib.isHavaStandardImg = "1";
    }

    /** 点开拍照（界面查到采集状态前点了不响应，就再点），证件相机替身没有摄像头时直接拍下一张证件图，把照片交回界面 */
    private static void photo(Activity screen, int button) throws Exception {
        // The click is repeated inside the wait, because a click made before the screen has loaded
        // the collection status starts nothing; peek leaves the intent recorded for the get below.
        StandIn.waitFor(() -> {
            screen.findViewById(button).performClick();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent camera = shadowOf(screen).getNextStartedActivity();
        CameraActivity shot = Screens.open(screen, camera, CameraActivity.class).get();
        // The camera screen must already be finishing right after setup, having set its result.
        assertTrue(shot.isFinishing());
        // Delivers the camera's result code and data to the caller's onActivityResult, just as a
        // real return from the camera would.
        shadowOf(screen).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
    }

    /**
     * Index 0 is the logged-in account in the default seed.
     */
    private Map user() {
        return (Map) ((List) server.state().get("users")).get(0);
    }

    @Test
    public void collectIdDocumentsFromMyInfo() throws Exception {
        server = StandIn.start();
        HomeMainActivity home = Screens.loginToHome().get();
        home.findViewById(R.id.myLlyt).performClick();
        MyInfoActivity myInfo = Screens.open(home, MyInfoActivity.class).get();
        assertEquals(View.VISIBLE, myInfo.findViewById(R.id.idCard_statustv).getVisibility());
        Thread.sleep(3000);// 我的信息页刚查过采集状态，同一请求 3 秒内不重发
        myInfo.findViewById(R.id.idCardRl).performClick();
        IDCardActivity idCard = Screens.open(myInfo, IDCardActivity.class).get();
        assertEquals("人员姓名: 张三\n身份证号: " + StandIn.ACCOUNT, ((TextView) idCard.findViewById(R.id.info_tv)).getText().toString());
        photo(idCard, R.id.id_card_front_button);
        photo(idCard, R.id.id_card_back_button);
        // Saving needs both the front and the back photo taken; the upload ends by finishing the
        // screen and showing a toast.
        idCard.findViewById(R.id.save).performClick();
        StandIn.waitFor(idCard::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(user().get("frontImgUrl"));

        Thread.sleep(3000);// 同一请求 3 秒内不重发
        myInfo.findViewById(R.id.idCardRl).performClick();
        IDCardActivity again = Screens.open(myInfo, IDCardActivity.class).get();
        // Once the documents exist on the server, a reopened ID card screen hides its save button.
        StandIn.waitFor(() -> again.findViewById(R.id.save).getVisibility() == View.GONE);
    }

    @Test
    public void collectPersonalInfoWhenATaskNeedsTheStandardPhoto() throws Exception {
        // The replacement needs the exact text "faceStatus": 1, in the seed; if it does not match,
        // the user keeps faceStatus 1 and the wait below never ends.
        server = StandIn.start(Screens.seed().replace("\"faceStatus\": 1,", "\"faceStatus\": 0,"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeMainActivity home = Screens.loginToHome().get();
        StandIn.waitFor(() -> "0".equals(DuanAppLib.isHavaStandardImg));// 首页查到还没有标准照
        home.findViewById(R.id.lin1).performClick();
        DuringMonthTaskActivity tasks = Screens.open(home, DuringMonthTaskActivity.class).get();
        XRecyclerView list = tasks.findViewById(R.id.xRecyclerView);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // With no standard photo on record, the first task's video icon leads to
        // IDCardHeadActivity instead of the video.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoIv).performClick();
        IDCardHeadActivity head = Screens.open(tasks, IDCardHeadActivity.class).get();
        photo(head, R.id.id_card_front_button);
        // Save checks its inputs in order: the back page first, then the face photo, and each
        // missing input gives its own toast.
        head.findViewById(R.id.save).performClick();
        assertEquals("请上传身份证国徽页", ShadowToast.getTextOfLatestToast());
        photo(head, R.id.id_card_back_button);
        head.findViewById(R.id.save).performClick();
        assertEquals("请上传人脸特征照片", ShadowToast.getTextOfLatestToast());
        // 人脸照片：活体检测替身拍下一张人脸，thanType 4 不比对，直接交回
        head.findViewById(R.id.face_button).performClick();
        // Peeked rather than taken, so the same intent can be used below to deliver the face
        // result.
        Intent faceIntent = shadowOf(head).peekNextStartedActivity();
        FaceLivenessExpActivity face = Screens.open(head, FaceLivenessExpActivity.class).get();
        StandIn.waitFor(face::isFinishing);
        shadowOf(head).receiveResult(faceIntent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        head.findViewById(R.id.save).performClick();
        StandIn.waitFor(head::isFinishing);
        assertEquals("采集成功", ShadowToast.getTextOfLatestToast());
        Screens.open(head, HomeMainActivity.class);
        // Successful collection sets the server-side faceStatus to 1 and stores the back image.
        assertEquals("1", String.valueOf(user().get("faceStatus")));
        assertNotNull(user().get("reverseImgUrl"));
    }
}
