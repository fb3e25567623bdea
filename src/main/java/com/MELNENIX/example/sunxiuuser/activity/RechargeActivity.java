/*
 * Recharge screen whose only action is the bank-card row. The afinal annotation binds the row and
 * names selcetbankcar as its click handler, which opens WalletBankCarActivity.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class RechargeActivity extends AymActivity {

	@ViewInject(id = R.id.recharge_rl_select_bankcar, click = "selcetbankcar")
	private RelativeLayout rl_select_bankcar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initActivityTitle("充值", true);
	}

	// 选择银行卡
	public void selcetbankcar(View view) {
		Intent intent = new Intent(RechargeActivity.this,
				WalletBankCarActivity.class);
		startActivity(intent);
	}
}
