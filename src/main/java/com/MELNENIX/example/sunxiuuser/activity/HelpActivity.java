/*
 * Shows a fixed help list: five question strings are the groups, and each group's answer text sits
 * in a map keyed by the same index, 0 to 4. Both collections are filled before the adapter is
 * built from them. callforhelp opens the phone dialer pre-filled with a fixed number.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.HelpActivityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends AymActivity {
	private ExpandableListView mListView;
	private List<String> parent = new ArrayList<>();
	/**
	 * Each key is the group position of its question in parent, so an index added to one
	 * collection must also be added to the other.
	 */
	private Map<Integer, String> child = new HashMap<>();
	private HelpActivityAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initActivityTitle("客户与帮助", true);
		mListView = (ExpandableListView) findViewById(R.id.exlistview);
		// Must run before the adapter is created, because the adapter receives these two
		// collections.
		initData();
		mAdapter = new HelpActivityAdapter(this, parent, child);
		mListView.setAdapter(mAdapter);
	}
	private void initData() {
		parent.add("1.关于准时到达的特殊情况，如果没有准时到达如何处理？");
		parent.add("2.商品多久内可以评价？评价后是否可以修改？");
		parent.add("3.维修完成后过不久又出现问题怎么办？");
		parent.add("4.对接单的技工服务不满意如何处理？");
		parent.add("5.修理的东西需要购买配件由谁来提供？");
		child.put(0, "紧急订单的准时到达服务时间为下单后的2小时内\n"
				+ "预约订单的准时到达服务时间为下单时预约的时间\n" 
				+ "若技工在未事先电话告知特殊情况而没有准时到达,\n"
				+ "a.用户可在评价时对技工进行实际的评分（此分数会影响到技工在这个平台的接单率并且会扣除相应费用）;\n"
				+ "b.也可取消订单重新下单;\n" 
				+ "c.也可致电客服进行协调。");
		child.put(1, "商品可在任意时间进行评价，一旦评价即不可修改。");
		child.put(2, "瞬修享有7天质保服务，若在7天内出现相同问题可致电瞬修官方客服电话申请质保。");
		child.put(3, "a.可在评价时对技工的服务进行打分（此分数会影响到技工在这个平台的接单率并且会扣除相应费用）\n"
				+"b.也可致电瞬修官方客服电话投诉\n");
		child.put(4, "a.可自行购买由技工直接安装\n" + "b.也可由技工直接购买并安装");

	}
	public void callforhelp(View view){
		// ACTION_DIAL only fills in the dialer and leaves the call to the user, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:4000000000");
		intent.setData(data);
		startActivity(intent);
	}

}
