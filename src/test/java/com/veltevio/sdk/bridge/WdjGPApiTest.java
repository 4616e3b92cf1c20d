/*
 * Checks WdjGPApi, the layer that serves games built on the Wdj listener types. A login requested
 * before init waits for init, and results are forwarded to the game's OnLoginFinishedListener and
 * OnPayFinishedListener. Each pay result is also delivered to the game activity through
 * onActivityResult, which KunlunActivity records. At the end, the IGPApi below WdjGPApi is
 * replaced by a reflection Proxy to feed in a result code directly.
 */
package com.veltevio.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.downjoy.Downjoy;
import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.bridge.demo.guopan.GPDemoActivity;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.dynamic.delegate.DelegateManager;
import com.veltevio.stub.SdkServerStub;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResultImp;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayerImp;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjLoginListener;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayListener;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WdjGPApiTest {

    // the Kunlun game activity that receives the pay result as onActivityResult
    public static class KunlunActivity extends Activity {
        /**
         * Each onActivityResult adds "requestCode/resultCode/status extra" to this list.
         */
        final List<String> results = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(requestCode + "/" + resultCode + "/" + data.getStringExtra("status"));
        }
    }

    @Test
    public void loginWaitsForInitThenBuyMapsTheResults() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        WdjGPApi wdj = WdjGPApi.getInstance();
        UnverifiedPlayerImp[] player = new UnverifiedPlayerImp[1];
        int[] loginCode = {-1};
        // Keeps the player handed to the game's login listener; it stays null unless a login
        // succeeds.
        OnLoginFinishedListener onLogin = (type, p) -> player[0] = p;
        GPSDKWdjLoginListener login = new GPSDKWdjLoginListener() {
            public void onFinish(GPUserResult result) {
                loginCode[0] = result.mErrCode;
            }

            public OnLoginFinishedListener getLoginFinishListener() {
                return onLogin;
            }
        };
        wdj.login(demo, login);
        shadowOf(Looper.getMainLooper()).idle();
        // nothing of the bridge started (it registers its lifecycle callbacks first) and no login dialog before init
        assertTrue(DelegateManager.getActivityLifecycleCallbacksList().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // initSdk with a null observer releases the waiting login, whose dialog is answered next.
        wdj.initSdk(demo, GPDemoActivity.XSDK_APP_ID, GPDemoActivity.XSDK_APP_KEY, null);
        // a cancelled login comes back as a failure, not as a finished login
        DemoApp.answer(DialogInterface.BUTTON_NEGATIVE, null);
        // The result code is 1, and the game's OnLoginFinishedListener never received a player.
        DemoApp.waitFor(() -> loginCode[0] != -1);
        assertEquals(1, loginCode[0]);
        assertNull(player[0]);
        wdj.login(demo, login);
        DemoApp.answer(DialogInterface.BUTTON_POSITIVE, "carol");
        DemoApp.waitFor(() -> player[0] != null);
        // The uid is "1_" followed by the account name's hashCode with the sign bit cleared by &
        // 0x7fffffff, so the number is never negative.
        assertEquals("1_" + ("carol".hashCode() & 0x7fffffff), player[0].mUid);
        // The token handed to the game is WdjGPApi's own login token.
        assertEquals(wdj.getLoginToken(), player[0].mToken);
        assertFalse(player[0].mToken.isEmpty());
        // Init also broadcast GP_SDK_INIT_ACTION with GP_SDK_INIT_RESULT 0 to the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "GP_SDK_INIT_ACTION".equals(i.getAction()) && i.getIntExtra("GP_SDK_INIT_RESULT", -1) == 0));

        KunlunActivity kunlun = Robolectric.buildActivity(KunlunActivity.class).setup().get();
        List<PayResultImp> paid = new ArrayList<>();
        List<PayResultImp> failed = new ArrayList<>();
        OnPayFinishedListener onPay = new OnPayFinishedListener() {
            public void onPaySuccess(PayResultImp result) {
                paid.add(result);
            }

            public void onPayFail(PayResultImp result) {
                failed.add(result);
            }
        };
        // Its own onPayFinish does nothing; results are checked through the game's
        // OnPayFinishedListener and the activity.
        GPSDKWdjPayListener listener = new GPSDKWdjPayListener() {
            public void onPayFinish(GPPayResult result) {
            }

            public OnPayFinishedListener getOnPayFinishedListener() {
                return onPay;
            }
        };
        // The payment names the activity that receives the result, plus a description, the game's
        // trade number and the amount in fen.
        GPSDKWdjPayment payment = new GPSDKWdjPayment();
        payment.mWdjActivity = kunlun;
        payment.mWdjProductDesc = "60 gems";
        payment.mWdjOutTradeNo = "wdj-1";
        payment.mWdjMoneyInFen = 600;
        // Only this first buy is paid; the flag is reset in finally so the following buys are
        // unpaid.
        Downjoy.setPaidForTest(true);
        try {
            wdj.buy(payment, listener);
            DemoApp.answer(DialogInterface.BUTTON_POSITIVE, null);
            DemoApp.waitFor(() -> kunlun.results.size() == 1);
        } finally {
            Downjoy.setPaidForTest(false);
        }
        // The XSDK order takes its order number, fen amount and goods name from the Wdj payment.
        JSONObject order = SdkServerStub.sRequests.get("parnter_order").get(0).getJSONObject("function").getJSONObject("third_pay_req");
        assertEquals("wdj-1", order.getString("order_no"));
        assertEquals(600, order.getInt("order_amount"));
        assertEquals("60 gems", order.getString("goods_name"));
        assertEquals("SUCCESS", paid.get(0).mStatus);
        // mData is JSON holding money in fen, the game's out_trade_no, and the order number that
        // is also given as mOrderId.
        JSONObject data = new JSONObject(paid.get(0).mData);
        assertEquals(600, data.getInt("money"));
        assertEquals("wdj-1", data.getString("out_trade_no"));
        assertEquals(paid.get(0).mOrderId, data.getString("order_no"));

        // unpaid (1000) and cancelled (4) both fail
        wdj.buy(payment, listener);
        DemoApp.answer(DialogInterface.BUTTON_POSITIVE, null);
        DemoApp.waitFor(() -> kunlun.results.size() == 2);
        wdj.buy(payment, listener);
        DemoApp.answer(DialogInterface.BUTTON_NEGATIVE, null);
        DemoApp.waitFor(() -> kunlun.results.size() == 3);
        // Every delivery uses request code 111 and result code 222; only the status extra tells
        // SUCCESS, FAIL or CANCEL apart.
        assertEquals(List.of("111/222/SUCCESS", "111/222/FAIL", "111/222/CANCEL"), kunlun.results);
        assertEquals(1, paid.size());
        // The unpaid failure's message carries code 1000; the cancelled one ends with 用户取消 but
        // still has status FAIL.
        assertEquals("Balance Pay failed! 1000", failed.get(0).mMsg);
        assertTrue(failed.get(1).mMsg.endsWith("用户取消") && failed.get(1).mStatus.equals("FAIL"));

        // a result the layer below answers with 7 reaches the game activity, though no pay result came before it
        Field below = WdjGPApi.class.getDeclaredField("mGPApi");
        below.setAccessible(true);
        Object real = below.get(wdj);
        // The proxy treats the second argument of every call as the pay observer and answers 7 at
        // once, so it must receive only buy.
        below.set(wdj, Proxy.newProxyInstance(IGPApi.class.getClassLoader(), new Class[]{IGPApi.class}, (p, m, a) -> {
            GPPayResult result = new GPPayResult();
            result.mErrCode = 7;
            ((IGPPayObsv) a[1]).onPayFinish(result);
            return null;
        }));
        try {
            // The static mKunlunActivity is null here, so the delivery below cannot depend on an
            // activity held from earlier buys.
            assertNull(WdjGPApi.mKunlunActivity);
            wdj.buy(payment, listener);
        } finally {
            // Puts the real IGPApi back in finally so later calls use it.
            below.set(wdj, real);
        }
        // Code 7 still reaches the game activity, where it is reported as SUCCESS.
        DemoApp.waitFor(() -> kunlun.results.size() == 4);
        assertEquals("111/222/SUCCESS", kunlun.results.get(3));
    }
}
