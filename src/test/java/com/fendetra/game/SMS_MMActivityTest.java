/*
 * Drives SMS_MMActivity under Robolectric with a faked SIM operator and checks what reaches the
 * game. Operators 46003 and 46001 send an SMS, while 46000 or no operator use MM billing. Results
 * are read back from the stub UnityPlayer's "Unity" log and the latest toast, after idling the
 * main looper so that posted handler messages run.
 */
package com.fendetra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.List;

import mm.vending.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMS_MMActivityTest {
	static SMS_MMActivity start(String operator) {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimOperator(operator);
		return Robolectric.buildActivity(SMS_MMActivity.class).setup().get();
	}

	static TextSmsParams sendSms(SMS_MMActivity activity, int kind) {
		// Clearing first means a null return shows that this call sent no SMS, as on the MM path.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		activity.SendSMS(kind);
		ShadowLooper.idleMainLooper();
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	static void assertPayResult(String result, String toast) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// Only the newest Unity log entry counts, so earlier results in the same test can't
		// satisfy the check.
		assertEquals("PayResult.payResult(" + result + ")", logs.get(logs.size() - 1).msg);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsPaymentSendsTheOperatorsSmsAndReportsItsResult() throws Exception {
		TextSmsParams sms = sendSms(start("46003"), 1);
		assertEquals("1066916503", sms.getDestinationAddress());
		assertEquals("130#HJ46#YB", sms.getText());

		SMS_MMActivity activity = start("46001");
		sms = sendSms(activity, 1);
		assertEquals("10655556006", sms.getDestinationAddress());
		assertEquals("4#HJ20#YB", sms.getText());
		// Firing the sent PendingIntent with a result code plays the radio's part: RESULT_OK gives
		// 1 and RESULT_ERROR_NO_SERVICE gives 0.
		sms.getSentIntent().send(activity, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertPayResult("1", "支付成功");
		sms.getSentIntent().send(activity, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		ShadowLooper.idleMainLooper();
		assertPayResult("0", "支付失败");

		ShadowLog.clear();
		// A plain broadcast of the same action, not delivered through the PendingIntent, must
		// report nothing to Unity.
		activity.sendBroadcast(new Intent("SENT_SMS_ACTION"));
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}

	@Test
	public void mmStartShowsTheDialogUntilInitFinishes() {
		// 46000 and a missing operator both take the MM path, where the stub's init answers at
		// once, so the dialog is already dismissed when setup returns.
		for (String operator : new String[] {"46000", null}) {
			SMS_MMActivity activity = start(operator);
			assertSame(activity.getProgressDialog(), ShadowDialog.getLatestDialog());
			assertFalse(activity.getProgressDialog().isShowing());
		}
	}

	@Test
	public void mmPaymentOrdersThroughBillingUnpaid() {
		// No SMS is sent, and the stub billing answers every order with ORDER_UNPAID, so the
		// result is 0.
		assertNull(sendSms(start("46000"), 1));
		assertPayResult("0", "支付失败");
	}

	@Test
	public void mmPaidOrderReportsSuccess() {
		SMS_MMActivity activity = start("46000");
		new IAPListener(activity, new IAPHandler(activity)).onBillingFinish(Purchase.ORDER_OK);
		ShadowLooper.idleMainLooper();
		assertPayResult("1", "支付成功");
	}
}
