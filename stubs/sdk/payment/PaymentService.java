// Stand-in for the payment provider's SDK (the app's resources name Alipay; no payment code was kept, and the provider
// is not rebuilt). It never charges anything: it answers "unpaid" unless a test has called setPaidForTest(true).
package payment;

import android.os.Handler;
import android.os.Looper;

public class PaymentService {

	/** 支付结果回调，在主线程上调用 */
	public interface PayCallback {
		void onPayResult(boolean paid);
	}

	private static boolean paidForTest = false;

	/** 仅供测试：之后的 pay 调用答复已支付(true)或未支付(false，默认) */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** 为订单付款 price 元；结果稍后经主线程交给 callback */
	public static void pay(String orderNumber, String price, final PayCallback callback) {
		final boolean paid = paidForTest;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(paid);
			}
		});
	}
}
