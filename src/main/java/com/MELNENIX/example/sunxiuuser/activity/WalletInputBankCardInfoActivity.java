/*
 * Shows the bank-card entry form under its title, and the injected button opens the
 * phone-verification screen.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class WalletInputBankCardInfoActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("填写银行卡咨询", true);
		setContentView(R.layout.activity_wallet_input_bank_card_info);
	}
	@ViewInject(id=R.id.wallet_input_bank_car_bt_exit,click="exit")
	private Button put_info_exit;
	/**
	 * This handler is named by the ViewInject click attribute above. It starts the
	 * phone-verification screen with a bare Intent, so no form data travels with it, and this
	 * screen stays on the back stack.
	 */
	public void exit(View v){
		Intent intent=new Intent(this,WalletVerificationPhoneActivity.class);
		startActivity(intent);
	}
	
}
