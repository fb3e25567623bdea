package com.alipay.android.msp.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Alipay demo code's payment helper, written for this app: there is no billing
 * service here, so every payment answers unpaid (payed(false)) on the main thread.
 */
public class UsedMobileSecurePayHelper {

	/** 支付结果回调 */
	public interface IPayCallBack {
		void payed(boolean isOK);
	}

	public UsedMobileSecurePayHelper(Activity activity) {
	}

	public void play(String orderId, String subject, double price, final IPayCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.payed(false);
			}
		});
	}
}
