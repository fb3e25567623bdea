/*
 * Supplies rows for a list backed by JSON maps held by the base adapter, and inflates the
 * item_wallet_bank_car layout only when no recycled row is passed in.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MELNENIX.example.sunxiuuser.R;

import java.util.List;

import striveen.util.used.json.JsonMap;

/**
 * 
 * 钱包 关联的存银行卡 adapter
 *
 */
public class WalletBankCarAdapter extends MyBaseAdapter {

	private LayoutInflater inflater;

	public WalletBankCarAdapter(Context context) {
		super(context);

	}

	/**
	 * Only this constructor keeps an inflater from the context, and getView uses it to inflate new
	 * rows.
	 */
	public WalletBankCarAdapter(Context context, List<JsonMap<String, Object>> datas) {
		super(context, datas);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled row is returned unchanged, so inflation happens only for a null convertView.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_wallet_bank_car, null);
		}
		return convertView;
	}

	class ViewHolder {

	}
}
