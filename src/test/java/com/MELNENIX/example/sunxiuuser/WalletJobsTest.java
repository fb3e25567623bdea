/*
 * Robolectric tests of the wallet screens, run against the harness's repair server. Each test
 * seeds the user's balance and money moves in the store under its monitor, opens a screen and taps
 * through it. It then checks what the views show and what the store and the device's saved balance
 * hold afterwards. Recharge is expected to be answered unpaid and to change nothing, while a
 * withdrawal must lower both the server's balance and the device's copy.
 */
package com.MELNENIX.example.sunxiuuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.activity.RechargeActivity;
import com.MELNENIX.example.sunxiuuser.activity.UserInfoActivity;
import com.MELNENIX.example.sunxiuuser.activity.WalletActivity;
import com.MELNENIX.example.sunxiuuser.activity.WalletAddBankCarActivity;
import com.MELNENIX.example.sunxiuuser.activity.WalletBalanceActivity;
import com.MELNENIX.example.sunxiuuser.activity.WalletBankCarActivity;
import com.MELNENIX.example.sunxiuuser.activity.WalletInputBankCardInfoActivity;
import com.MELNENIX.example.sunxiuuser.activity.WalletVerificationPhoneActivity;
import com.MELNENIX.example.sunxiuuser.activity.WithdrawActivity;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import repairserver.Store;

/** Wallet jobs: the wallet and its log, recharge (answered unpaid), withdraw, the bank-card screens. */
public class WalletJobsTest extends AppHarness {

	@Test
	public void walletShowsTheBalanceAndTheLogOfMoves() {
		Store.User user = login();
		Store.Move move = new Store.Move();
		// The test expects a paytype-2 move to show under the income label.
		move.paytype = 2;
		move.oid = "CZ42";
		move.price = "50.00";
		move.time = "1500000000";
		synchronized (server.store) {
			user.balance = 50;
			user.moves.add(move);
		}
		UserInfoActivity centre = open(UserInfoActivity.class);
		// Waits until the centre has saved the balance on the device with two decimals, so 50
		// becomes "50.00".
		waitFor(() -> "50.00".equals(SunXiuUtils.getWalltBalance(centre)));
		tap(centre, R.id.userinfo_ll_wallet);
		WalletActivity wallet = follow(centre, WalletActivity.class);
		assertEquals("50.00", text(wallet, R.id.waller_tv_balance));

		ListView log = (ListView) wallet.findViewById(R.id.listView);
		// the list's own footer row is counted too
		waitFor(() -> log.getAdapter() != null && log.getAdapter().getCount() - log.getFooterViewsCount() == 1);
		View row = log.getAdapter().getView(0, null, log);
		assertEquals("收入", text(row, R.id.item_fg_waitgathering_tv_type));
		assertEquals("CZ42", text(row, R.id.item_fg_waitgathering_tv_orderid));
		assertEquals("50.00", text(row, R.id.item_fg_waitgathering_tv_price));
		// The expected time comes from the app's own formatter, so it matches whatever time zone
		// the run uses.
		assertEquals(SunXiuUtils.timeStamp2Date("1500000000", "yyyy-MM-dd HH:mm:ss"),
				text(row, R.id.item_fg_waitgathering_tv_time));
	}

	@Test
	public void rechargeAnsweredUnpaidLeavesTheBalance() {
		Store.User user = login();
		WalletBalanceActivity balance = open(WalletBalanceActivity.class);
		tap(balance, R.id.wallet_balance_tv_recharge);
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The amount field has no id, so it is found as the dialog's first EditText.
		find(dialog.getWindow().getDecorView(), EditText.class).setText("20");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An unpaid answer must show a failure toast and leave the balance at 0 with no move
		// logged.
		waitForToast(balance.getString(R.string.payment_failure));
		synchronized (server.store) {
			assertEquals(0, user.balance, 0);
			assertTrue(user.moves.isEmpty());
		}
	}

	@Test
	public void withdrawReducesTheBalanceOnTheServerAndOnTheDevice() {
		Store.User user = login();
		synchronized (server.store) {
			user.balance = 100;
		}
		// The server's and the device's copies of the balance are both set to 100 before the
		// screen opens.
		SunXiuUtils.saveWalltBalance(context(), "100.00");
		WalletBalanceActivity balance = open(WalletBalanceActivity.class);
		tap(balance, R.id.wallet_balance_tv_withdraw);
		WithdrawActivity withdraw = follow(balance, WithdrawActivity.class);
		assertEquals("可转出余额:100.00元", ((TextView) withdraw.findViewById(R.id.withdraw_et_withdraw_price)).getHint().toString());
		tap(withdraw, R.id.withdraw_rl_select_bankcar);
		// The card entry opens the card list; the steps below go on in the same withdraw screen.
		follow(withdraw, WalletBankCarActivity.class);

		type(withdraw, R.id.withdraw_et_withdraw_username, "张三");
		type(withdraw, R.id.withdraw_et_zhifubao_number, "zhangsan@example.com");
		type(withdraw, R.id.withdraw_et_withdraw_price, "30");
		tap(withdraw, R.id.withdraw_bt_confim);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("您的提现已受理,请耐心等候");
		synchronized (server.store) {
			// 100 less the 30 withdrawn leaves 70, and the move logged first has paytype 3.
			assertEquals(70, user.balance, 0);
			assertEquals(3, user.moves.get(0).paytype);
		}
		// The device's copy must drop to "70.00" too.
		assertEquals("70.00", SunXiuUtils.getWalltBalance(withdraw));
		assertTrue(withdraw.isFinishing());
	}

	@Test
	public void bankCardScreensOpenFromTheirEntriesAndLeadOn() {
		login();
		WalletActivity wallet = open(WalletActivity.class);
		tap(wallet, R.id.waller_ll_bank_car);
		WalletBankCarActivity cards = follow(wallet, WalletBankCarActivity.class);
		ListAdapter rows = ((ListView) cards.findViewById(R.id.waller_bank_car_lv)).getAdapter();
		// The card list shows two rows even though no cards are seeded in the store.
		assertEquals(2, rows.getCount());
		tap(cards, R.id.iv_fun);
		WalletAddBankCarActivity add = follow(cards, WalletAddBankCarActivity.class);
		tap(add, R.id.wallet_add_bank_car_bt_exit);
		WalletInputBankCardInfoActivity input = follow(add, WalletInputBankCardInfoActivity.class);
		tap(input, R.id.wallet_input_bank_car_bt_exit);
		follow(input, WalletVerificationPhoneActivity.class);

		RechargeActivity recharge = open(RechargeActivity.class);
		tap(recharge, R.id.recharge_rl_select_bankcar);
		follow(recharge, WalletBankCarActivity.class);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The first view of the given type under root (the recharge dialog's amount field has no id). */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
