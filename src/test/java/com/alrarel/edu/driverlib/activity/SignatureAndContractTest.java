/*
 * Covers two flows. In the signature list, the monthly learning signature is redone and the second
 * tab lists other signature kinds. In the contract flow, the user goes from My Info through field
 * checks, a face check and a signature to a signed contract. setUp starts a TrainingServer on the
 * default seed and grants the camera permission for the face screens; tearDown stops the server.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.activity.renlian.ContractFaceLivenessExpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignatureAndContractTest {
    private TrainingServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // With the camera already granted, the face screen goes on without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void seeAndRedoMySignatures() throws Exception {
        HomeMainActivity home = Screens.loginToHome().get();
        home.findViewById(R.id.mySignature).performClick();
        MySignatureActivity signatures = Screens.open(home, MySignatureActivity.class).get();
        RecyclerView list = signatures.findViewById(R.id.mRecyclerView);
        View month = Screens.row(list, 0);
        // The expected title uses the month from the test's clock, e.g. "(3月)" in March.
        assertEquals("日常学习签名（" + YearMonth.now().getMonthValue() + "月）", text(month, R.id.sign_day_tv));
        assertEquals("重签", text(month, R.id.status_tv));
        month.findViewById(R.id.status_tv).performClick();
        Thread.sleep(3000);// 签名用去的时间：签后刷新列表，同一请求 3 秒内不重发
        Screens.signAndSubmit();
        // Submitting closes the dialog once the server has accepted the signature.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After re-signing, the redo button on the month row is hidden.
        StandIn.waitFor(() -> Screens.row(list, 0).findViewById(R.id.status_tv).getVisibility() == View.GONE);
        // 其他签名：岗前培训、安全会议
        ((ViewGroup) signatures.findViewById(R.id.head_tab)).getChildAt(1).performClick();
        StandIn.waitFor(() -> text(Screens.row(list, 0), R.id.sign_day_tv).equals("岗前培训签名"));
        assertEquals("安全会议签名（月度安全例会）", text(Screens.row(list, 1), R.id.sign_day_tv));
        assertEquals("重签", text(Screens.row(list, 1), R.id.status_tv));
    }

    @Test
    public void signAContractAfterFillingTheFieldsAndTickingRead() throws Exception {
        HomeMainActivity home = Screens.loginToHome().get();
        home.findViewById(R.id.myLlyt).performClick();
        MyInfoActivity myInfo = Screens.open(home, MyInfoActivity.class).get();
        myInfo.findViewById(R.id.contractRlyt).performClick();
        // The controller is kept so the list can be paused while the detail is open and resumed
        // afterwards to reload.
        ActivityController<MyContractActivity> listController = Screens.open(myInfo, MyContractActivity.class);
        MyContractActivity contracts = listController.get();
        RecyclerView list = contracts.findViewById(R.id.mRecyclerView);
        View contract = Screens.row(list, 0);
        assertEquals("劳动合同", text(contract, R.id.title_tv));
        assertEquals("查看并签订合同", text(contract, R.id.btn));
        contract.findViewById(R.id.btn).performClick();
        listController.pause();
        MyContractDetailActivity detail = Screens.open(contracts, MyContractDetailActivity.class).get();
        RecyclerView fields = detail.findViewById(R.id.replenishRv);
        // The detail loads asynchronously; its title shows that the fields are in place.
        StandIn.waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().toString().equals("劳动合同"));
        assertEquals("家庭住址", text(Screens.row(fields, 0), R.id.replenishTxt));
        // 未勾选已阅读 / 有空项：提示，不签
        detail.findViewById(R.id.signBtn).performClick();
        // The read checkbox is checked before any field.
        assertEquals("请勾选我已仔细阅读合同内容，并已知晓合同的所有细节", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.readCb).performClick();
        ((EditText) Screens.row(fields, 0).findViewById(R.id.replenishEdt)).setText("北京市朝阳区");
        detail.findViewById(R.id.signBtn).performClick();
        // Only the first field was filled, so the second, the phone number, is reported by name.
        assertEquals("联系电话未填写", ShadowToast.getTextOfLatestToast());
        ((EditText) Screens.row(fields, 1).findViewById(R.id.replenishEdt)).setText("13800000000");
        // With every field filled and the box ticked, the click starts the face check.
        detail.findViewById(R.id.signBtn).performClick();
        // 人脸验证 -> 签名
        ContractFaceLivenessExpActivity face = Screens.open(detail, ContractFaceLivenessExpActivity.class).get();
        // Once the face check passes, the signature dialog opens on the face screen.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.signature_pad) != null);
        assertEquals("人脸验证通过", ShadowToast.getTextOfLatestToast());
        Screens.signAndSubmit();
        StandIn.waitFor(face::isFinishing);

        Thread.sleep(3000);// 同一请求 3 秒内不重发
        listController.resume();
        // A signed contract's button changes to view only.
        StandIn.waitFor(() -> text(Screens.row(list, 0), R.id.btn).equals("查看合同"));
    }
}
