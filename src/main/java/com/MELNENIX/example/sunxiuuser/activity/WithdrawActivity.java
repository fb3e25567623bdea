/*
 * Lets the user withdraw wallet balance to a named account. onCreate puts the stored balance into
 * the amount hint, and accounttime fills the arrival-time label from a wheel dialog. withdraw
 * checks three fields, asks for confirmation, then posts them with the session token and uid. On
 * success the balance returned by the server replaces the stored one and the screen closes. Views
 * are injected through ViewInject annotations, whose click attributes name the handler methods
 * below.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.AccountTimeWheelViewDialog;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class WithdrawActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initActivityTitle("提现", true);
		// The hint reads the locally saved balance, so a stored "120.00" shows as "可转出余额:120.00元".
		et_withdraw_price.setHint("可转出余额:"+ SunXiuUtils.getWalltBalance(this)+"元");
	}
	@ViewInject(id=R.id.withdraw_rl_select_bankcar)
	private RelativeLayout rl_select_bankcar;
	@ViewInject(click="accounttime",id=R.id.withdraw_ll_accounttime)
	private LinearLayout ll_accounttime;
	@ViewInject(id=R.id.withdraw_tv_accounttime)
	private TextView tv_accounttime;
	@ViewInject(id=R.id.withdraw_et_withdraw_username)
	private EditText et_withdraw_zhifubao_username;
	@ViewInject(id=R.id.withdraw_et_zhifubao_number)
	private EditText et_withdraw_zhifubao_number;
	@ViewInject(id=R.id.withdraw_et_withdraw_price)
	private EditText et_withdraw_price;
	@ViewInject(click="withdraw",id=R.id.withdraw_bt_confim)
	private Button bt_withdraw;
	//跳转到我的银行卡界面
	public void selcetbankcar(View view){
		// Starts the bank-card list without extras or a request for a result, so a card picked
		// there does not come back to this screen.
		Intent intent=new Intent(this,WalletBankCarActivity.class);
		startActivity(intent);
	}
	//设置账号时间
	public void accounttime(View view){
		 // The listener writes the chosen time string straight into tv_accounttime; nothing else
		 // stores it, and it is not part of the withdrawal request.
		 AccountTimeWheelViewDialog dialog=new AccountTimeWheelViewDialog(this, new AccountTimeWheelViewDialog.SelectTimeListener() {
			
			@Override
			public void selecttime(String time) {
				tv_accounttime.setText(time);
				
			}
		});
		 // builder() runs before the setters and show(); the dialog can be dismissed with back or
		 // by tapping outside it.
		 dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).show();
	}
	//提现
	public void withdraw(View view){
		String username=et_withdraw_zhifubao_username.getText().toString().trim();
		String price=et_withdraw_price.getText().toString().trim();
		String user=et_withdraw_zhifubao_number.getText().toString().trim();
		// Checks run in name, account, amount order, and only the first blank field is reported;
		// trim() above means input of only spaces counts as blank.
		if(StringUtil.isBlank(username)){
			toast.showToast("请输入支付宝用户真实姓名");
		}else if(StringUtil.isBlank(user)){
			toast.showToast("请输入支付宝账号");
		}else if(StringUtil.isBlank(price)){
			toast.showToast("请输入提现金额");
		}else{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			 // The confirmation repeats all three values before anything is sent; the 取消 button
			 // has no listener and just dismisses.
			 AlertDialog dialog=builder.setTitle("确认信息").setMessage("支付宝账号"+user+",用户名："+username+",提现金额："+price).setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// baseMap is shared from AymActivity, so it is cleared first to drop
					// parameters left by earlier requests.
					baseMap.clear();
					baseMap.put("token", SunXiuUtils.getUserToken(WithdrawActivity.this));
					baseMap.put("uid", SunXiuUtils.getUid(WithdrawActivity.this));
					baseMap.put("name", username);
					baseMap.put("user", user);
					baseMap.put("price", price);
					HttpSender sender=new HttpSender("https://service.example/app/clientorder/take","提现",baseMap,new MyOnHttpResListener(WithdrawActivity.this) {
						
						@Override
						public void doSuccess(String data,String name, String info, int status,ResponseInfo<String> responseInfo) {
							WithdrawActivity.this.toast.showToast("您的提现已受理,请耐心等候");
							// The response data is parsed as a JSON object, and its price field
							// becomes the new stored balance, which the next opening of this
							// screen shows in the hint.
							JsonMap<String, Object> map=JsonParseHelper.getJsonMap(data);
							SunXiuUtils.saveWalltBalance(WithdrawActivity.this, map.getStringNoNull("price"));
							WithdrawActivity.this.finish();
						}
					});
					// The request carries token, uid, name, user and price under the label 提现.
					sender.send();
					sender.setContext(WithdrawActivity.this);
				}
			}).setNegativeButton("取消", null).create();
			dialog.show();
		}
		
	}
}
