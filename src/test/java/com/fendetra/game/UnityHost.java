/*
 * Runs the activity once with the operator and kind taken from system properties, with kind
 * defaulting to 0. It prints getSMSStr, any SMS that was sent, and each Unity message, since
 * ShadowLog streams to stdout.
 */
package com.fendetra.game;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

/** Does the game's part: mvn test -Dtest=UnityHost -Doperator=46001 -Dkind=1 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		SMS_MMActivity activity = SMS_MMActivityTest.start(System.getProperty("operator"));
		System.out.println(activity.getSMSStr());
		activity.SendSMS(Integer.getInteger("kind", 0));
		ShadowLooper.idleMainLooper();
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null) {
			System.out.println("SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
			// An SMS that was sent is always answered with a failure code, so this run reports 0
			// to the game.
			sms.getSentIntent().send(activity, SmsManager.RESULT_ERROR_NO_SERVICE, null);
			ShadowLooper.idleMainLooper();
		}
	}
}
