/*
 * Shows the add-bank-card screen, and its button opens the card detail input screen.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class WalletAddBankCarActivity extends AymActivity {
    @ViewInject(click = "exit", id = R.id.wallet_add_bank_car_bt_exit)
    private Button add_bankcar_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTitle("新增银行卡", true);
        setContentView(R.layout.activity_wallet_add_bank_car);
    }

    /**
     * Despite the name, this starts WalletInputBankCardInfoActivity instead of closing the screen.
     */
    public void exit(View view) {
        Intent intent = new Intent(this, WalletInputBankCardInfoActivity.class);
        startActivity(intent);
    }
}
