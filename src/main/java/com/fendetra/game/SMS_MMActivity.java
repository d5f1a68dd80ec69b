/*
 * Chooses and runs a payment path for a Unity game, based on the SIM operator code. In onCreate,
 * getOperator must run before the branch because it sets smsKind. Kind 0 sets up the Purchase
 * library with a listener and shows a progress dialog. Kind 1 sends a fixed text to a fixed number
 * through SmsManager. Unity calls SendSMS, which posts to handler so the work runs on the main
 * thread, and the sent-SMS result is reported back to Unity as "1" or "0".
 */
package com.fendetra.game;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.widget.Toast;

import java.util.UUID;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import mm.vending.Purchase;

public class SMS_MMActivity extends UnityPlayerActivity {
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	private static final String PAYCODE = "YOUR_MM_PAYCODE";
	private ProgressDialog mProgressDialog;
	private Purchase purchase;
	private IAPListener listener;
	String smsMessageCode = "";
	String smsMessageFront = "";
	String smsMessageTotal = "";
	String sendSmsPhoneNum = "";
	int smsKind = 0;
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	private static final String EXTRA_SMS_TOKEN = "sms_token";
	/**
	 * Random per-instance value put on the sent intent and checked in sentSmsReceiver, so
	 * broadcasts of this action without the matching extra are ignored.
	 */
	private final String smsToken = UUID.randomUUID().toString();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍后。。。。。。");

		// If the operator is null or matches no listed code, smsKind stays 0 and the Purchase path
		// is used.
		getOperator();
		if (smsKind == 0) {
			IAPHandler iapHandler = new IAPHandler(this);
			listener = new IAPListener(this, iapHandler);

			purchase = new Purchase(this, APPID, APPKEY, true);
			purchase.init(listener);
			// getProgressDialog lets other code reach this dialog after it is shown.
			showProgressDialog();
		}
		registerReceiverSms();
	}

	/**
	 * A 0 argument posts message 0; any other value posts the stored smsKind instead. For example,
	 * with smsKinds 5 and smsKind 1, message 1 is posted and the SMS is sent.
	 */
	public void SendSMS(int smsKinds) {
		System.out.println("ssss ssss smsKind:" + smsKind);
		if (smsKinds == 0)
			handler.sendEmptyMessage(0);
		else
			handler.sendEmptyMessage(smsKind);
	}

	private void showProgressDialog() {
		// Recreates the dialog with the same settings if it was cleared, so show is never called
		// on null.
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍后。。。。。。");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	public String getSMSStr() {
		return "需支付2元，发送1条短信，2元/条，不含通讯费。";
	}

	private BroadcastReceiver sentSmsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null
					|| !smsToken.equals(intent.getStringExtra(EXTRA_SMS_TOKEN))) {
				return;
			}
			// The result code is the one SmsManager sets when firing sentPI. Only RESULT_OK
			// reports "1"; every other code reports "0".
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("PayResult", "payResult", "1");
				break;
			default:
				Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
				UnityPlayer.UnitySendMessage("PayResult", "payResult", "0");
				break;
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}

	};

	public void registerReceiverSms() {
		registerReceiver(sentSmsReceiver, new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	public void sendMessage() {
	}

	public void sendMessage(final String phone, String content) {
		SmsManager sms = SmsManager.getDefault();
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		sentIntent.setPackage(getPackageName());
		sentIntent.putExtra(EXTRA_SMS_TOKEN, smsToken);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
		// current token is carried.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		deliverIntent.setPackage(getPackageName());
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliverIntent, 0);

		// A null service centre address makes SmsManager use the default one.
		sms.sendTextMessage(phone, null, content, sentPI, deliverPI);
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity and
	 * handles messages there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				System.out.println("移动付费");
				purchase.checkAndOrder(PAYCODE, 1, listener);
				break;
			case 1:
				System.out.println("E付通付费");
				// Uses the number and text set in getOperator. Messages other than 0 and 1 are
				// ignored.
				SMS_MMActivity.this.sendMessage(sendSmsPhoneNum, smsMessageTotal);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * getSimOperator gives the SIM's MCC and MNC digits. For example, "46001" sets the number and
	 * a text of "4#HJ20#" + "YB" = "4#HJ20#YB", with smsKind 1.
	 */
	public void getOperator() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				smsKind = 0;
			} else if (operator.equals("46001")) {
				sendSmsPhoneNum = "10655556006";
				smsMessageCode = "4#HJ20#";
				smsMessageFront = "YB";
				smsMessageTotal = smsMessageCode + smsMessageFront;

				smsKind = 1;
			} else if (operator.equals("46003")) {
				sendSmsPhoneNum = "1066916503";
				smsMessageCode = "130#HJ46#";
				smsMessageFront = "YB";
				smsMessageTotal = smsMessageCode + smsMessageFront;
				smsKind = 1;
			}
		}
	}

}
