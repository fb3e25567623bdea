/*
 * Lists bank cards through WalletBankCarAdapter, backed here by two empty JsonMap entries, so the
 * list has two rows with no fields. The title bar's add icon opens WalletAddBankCarActivity. Row
 * clicks are routed by the itemClick binding to itemBankCarClick.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.WalletBankCarAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import striveen.util.used.json.JsonMap;

/**
 * 银行卡
 */
public class WalletBankCarActivity extends AymActivity {
    @ViewInject(id = R.id.waller_bank_car_lv, itemClick = "itemBankCarClick")
    private ListView bank_car_lv;
    private List<JsonMap<String, Object>> bank_car_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTitle("银行卡", true, R.drawable.add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletBankCarActivity.this, WalletAddBankCarActivity.class);
                startActivity(intent);
            }
        });
        setContentView(R.layout.activity_wallet_bank_car);
        // The list is created after setContentView so the injected ListView exists when the
        // adapter is set.
        bank_car_data = new ArrayList<>();
        bank_car_data.add(new JsonMap<String, Object>());
        bank_car_data.add(new JsonMap<String, Object>());
        bank_car_lv.setAdapter(new WalletBankCarAdapter(this, bank_car_data));
    }

    /**
     * Receives row clicks through the itemClick binding and takes no action on them.
     */
    public void itemBankCarClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
