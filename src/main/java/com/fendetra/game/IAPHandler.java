/*
 * Turns IAPListener's billing results into UI and game updates on this handler's looper: it
 * dismisses the progress dialog, or shows a toast and sends a payResult message to Unity's
 * PayResult object.
 */
package com.fendetra.game;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import mm.vending.Purchase;

public class IAPHandler extends Handler {
	private SMS_MMActivity context;

	public IAPHandler(SMS_MMActivity context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Init only closes the dialog; an order reports "1" to Unity when paid, "0" otherwise.
		if (msg.what == IAPListener.INIT_FINISH) {
			context.getProgressDialog().dismiss();
		} else if (msg.arg1 == Purchase.ORDER_OK) {
			Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
			UnityPlayer.UnitySendMessage("PayResult", "payResult", "1");
		} else {
			Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
			UnityPlayer.UnitySendMessage("PayResult", "payResult", "0");
		}
	}
}
