/*
 * Sets the phone-verification title and layout. It reads no Intent extras, so callers pass it
 * nothing.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.os.Bundle;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;

public class WalletVerificationPhoneActivity extends AymActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("验证手机号码", true);
		setContentView(R.layout.activity_walletverificationphone);
		
	}
	
}
