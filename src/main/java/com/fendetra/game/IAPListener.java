package com.fendetra.game;

import android.content.Context;

import mm.vending.Purchase;

/**
 * Hands each MM billing result on to the IAPHandler as a message: what is INIT_FINISH or
 * BILLING_FINISH, arg1 the result code.
 */
public class IAPListener implements Purchase.Listener {
	public static final int INIT_FINISH = 0;
	public static final int BILLING_FINISH = 1;
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		iapHandler.obtainMessage(INIT_FINISH, code, 0).sendToTarget();
	}

	@Override
	public void onBillingFinish(int code) {
		iapHandler.obtainMessage(BILLING_FINISH, code, 0).sendToTarget();
	}
}
