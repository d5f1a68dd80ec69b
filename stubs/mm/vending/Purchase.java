// Stand-in for the carrier's MM billing SDK: init succeeds and every order is answered unpaid.
package mm.vending;

import android.content.Context;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;

	public interface Listener {
		void onInitFinish(int code);

		void onBillingFinish(int code);
	}

	public Purchase(Context context, String appId, String appKey, boolean debug) {
	}

	public void init(Listener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void checkAndOrder(String payCode, int count, Listener listener) {
		listener.onBillingFinish(ORDER_UNPAID);
	}
}
