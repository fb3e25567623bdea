/*
 * Lets the user pick work types from a two-level list of skill categories read from the cached
 * "skill_type" JSON. The "isurgency" extra decides whether the groups come from the urgent list or
 * the appointment list. Adapter state keyed "group--child" records selected children, and the same
 * scan of that state runs in two places. One is the group-click listener, which refuses to toggle
 * a group while anything is selected. The other is the title-bar confirm action, which requires
 * all selections to share one parent. It then returns comma-joined ids and names as the activity
 * result and also stores them in ACache. getUserSkill is a separate path that posts the selected
 * ids and returns the server's skill name as the result.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.SkilltypeAdapter;
import com.MELNENIX.example.sunxiuuser.moudle.SkillBean;
import com.MELNENIX.example.sunxiuuser.moudle.SkillInfoBean;
import com.MELNENIX.example.sunxiuuser.util.ACache;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import striveen.util.used.json.JsonParseHelper;

public class GeneralRepairsActivity extends AymActivity {
    private ExpandableListView listview;
    private SkilltypeAdapter mAdapter;
    /**
     * Set by the confirm action: true only when every selection shares the first selection's
     * parent id.
     */
    private boolean isOnlyparentId = false;
    /**
     * Rebuilt from the adapter state on each group click and each confirm.
     */
    private List<SkillInfoBean> selects = new ArrayList<>();
    private String onlyParentId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_repairs);
        listview = (ExpandableListView) findViewById(R.id.general_repairs_elv);
        Intent intent = getIntent();
        final boolean isurgency = intent.getBooleanExtra("isurgency", false);
        // The cached JSON is parsed into the same DataBean that the adapter and the listeners
        // below read, so all of them index the same lists.
        String sktype = ACache.get(this).getAsString("skill_type");
        Gson gson = new Gson();
        final SkillBean.DataBean dataBean = gson.fromJson(sktype, SkillBean.DataBean.class);
        mAdapter = new SkilltypeAdapter(this, dataBean, isurgency);
        listview.setAdapter(mAdapter);
        // Callers must pass "parentId" (an empty string for none). A missing extra is null, and
        // equals would then throw. The same applies to "type" below.
        String parentId = intent.getStringExtra("parentId");
        if (!parentId.equals("")) {
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                // Group i's id comes from whichever list matches isurgency. The matching group is
                // expanded and the earlier selection is restored.
                if ((isurgency ? dataBean.getUrgentList().get(i).getId() : dataBean.getAppointmentList().get(i).getId()).equals(parentId)) {
                    listview.expandGroup(i);
                    String type = intent.getStringExtra("type");
                    if (!type.equals("")) {
                        // "type" holds comma-separated child ids. For example "12,15" becomes
                        // {"12","15"} and is handed to the adapter's setItemSelected.
                        String[] types = type.split(",");
                        mAdapter.setItemSelected(types);
                    }
                }
            }
        }
        listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a group collapses every other group, so at most one stays open. The
                // loop bound is the adapter's parent list for the active mode.
                if (isurgency) {
                    for (int i = 0; i < mAdapter.getUrgentParent().size(); i++) {
                        if (groupPosition != i) {
                            listview.collapseGroup(i);
                        }
                    }
                } else {
                    for (int i = 0; i < mAdapter.getAppointmentParent().size(); i++) {
                        if (groupPosition != i) {
                            listview.collapseGroup(i);
                        }
                    }
                }
            }
        });
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so the group neither expands nor collapses.
                // Returning false lets the default toggle happen.
                boolean b = false;
                HashMap<String, Boolean> state = mAdapter.getState();
                selects.clear();
                if (isurgency) {
                    List<SkillBean.DataBean.UrgentListBean> urgentList = dataBean.getUrgentList();
                    for (int i = 0; i < urgentList.size(); i++) {
                        for (int j = 0; j < urgentList.get(i).getSub().size(); j++) {
                            // A child counts as selected whenever the state map has any non-null
                            // value for its key, true or false. For example, child 2 of group 1 is
                            // looked up as "1--2".
                            if (state.get(i + "--" + j) != null) {
                                String parentId = urgentList.get(i).getId();
                                String id1 = urgentList.get(i).getSub().get(j).getId();
                                String sub1 = urgentList.get(i).getSub().get(j).getSub();
                                String name = urgentList.get(i).getSub().get(j).getName();
                                selects.add(new SkillInfoBean(parentId, id1, sub1, name));
                            }
                        }
                    }
                    // With one or more selections the user is told to clear them and the toggle is
                    // blocked. With none, b stays false.
                    if (selects != null && selects.size() != 0) {
                        if (selects.size() > 0) {
                            Toast.makeText(GeneralRepairsActivity.this, "请取消当前选择项", Toast.LENGTH_SHORT).show();
                        }
                        b = true;
                    }
                } else {
                    List<SkillBean.DataBean.AppointmentListBean> appointmentList = dataBean.getAppointmentList();
                    for (int i = 0; i < appointmentList.size(); i++) {
                        for (int j = 0; j < appointmentList.get(i).getSub().size(); j++) {
                            if (state.get(i + "--" + j) != null) {
                                String parentId = appointmentList.get(i).getId();
                                String id1 = appointmentList.get(i).getSub().get(j).getId();
                                String sub1 = appointmentList.get(i).getSub().get(j).getSub();
                                String name = appointmentList.get(i).getSub().get(j).getName();
                                selects.add(new SkillInfoBean(parentId, id1, sub1, name));
                            }
                        }
                    }
                    if (selects != null && selects.size() != 0) {
                        if (selects.size() > 0) {
                            Toast.makeText(GeneralRepairsActivity.this, "请取消当前选择项", Toast.LENGTH_SHORT).show();
                        }
                        b = true;
                    }
                }
                return b;
            }
        });
        // Confirm action in the title bar. It rebuilds selects with the same "i--j" scan as the
        // group-click listener, then validates and returns the selection.
        initActivityTitle("常规保修", true, R.string.app_version_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Boolean> state = mAdapter.getState();
                selects.clear();
                if (isurgency) {
                    List<SkillBean.DataBean.UrgentListBean> urgentList = dataBean.getUrgentList();
                    for (int i = 0; i < urgentList.size(); i++) {
                        for (int j = 0; j < urgentList.get(i).getSub().size(); j++) {
                            if (state.get(i + "--" + j) != null) {
                                String parentId = urgentList.get(i).getId();
                                String id1 = urgentList.get(i).getSub().get(j).getId();
                                String sub1 = urgentList.get(i).getSub().get(j).getSub();
                                String name = urgentList.get(i).getSub().get(j).getName();
                                selects.add(new SkillInfoBean(parentId, id1, sub1, name));
                            }
                        }
                    }
                } else {
                    List<SkillBean.DataBean.AppointmentListBean> appointmentList = dataBean.getAppointmentList();
                    for (int i = 0; i < appointmentList.size(); i++) {
                        for (int j = 0; j < appointmentList.get(i).getSub().size(); j++) {
                            if (state.get(i + "--" + j) != null) {
                                String parentId = appointmentList.get(i).getId();
                                String id1 = appointmentList.get(i).getSub().get(j).getId();
                                String sub1 = appointmentList.get(i).getSub().get(j).getSub();
                                String name = appointmentList.get(i).getSub().get(j).getName();
                                selects.add(new SkillInfoBean(parentId, id1, sub1, name));
                            }
                        }
                    }
                }
                // All selections are compared with the first one's parent id. The first mismatch
                // clears the flag, shows a toast and stops the loop. If every selection matches,
                // the flag ends true.
                if (selects.size() >= 1) {
                    onlyParentId =selects.get(0).getParentId();
                    for (SkillInfoBean s : selects) {
                        if (!onlyParentId.equals(s.getParentId())) {
                            isOnlyparentId = false;
                            Toast.makeText(GeneralRepairsActivity.this, "请选择同一类", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        isOnlyparentId = true;
                    }
                }
                // The ids and names are joined with a trailing comma, which substring then drops.
                // For example ids "3" and "7" become "3,7," and then aid "3,7". This relies on
                // selects holding at least one entry.
                if (isOnlyparentId) {
                    StringBuffer sb1 = new StringBuffer();
                    StringBuffer sb2 = new StringBuffer();
                    for (int i = 0; i < selects.size(); i++) {
                        sb1.append(selects.get(i).getId() + ",");
                        sb2.append(selects.get(i).getName() + ",");
                    }
                    String s = sb1.toString();
                    String s2 = sb2.toString();
                    String worktype = s2.substring(0, s2.length() - 1);
                    String aid = s.substring(0, s.length() - 1);
                    Intent intent = new Intent();
                    intent.putExtra("aid", aid);
                    intent.putExtra("parentId", onlyParentId);
                    intent.putExtra("worktype", worktype);
                    // The same three values are also written to ACache, so the last choice remains
                    // available after this screen closes.
                    ACache.get(GeneralRepairsActivity.this).put("aid", aid);
                    ACache.get(GeneralRepairsActivity.this).put("worktype", worktype);
                    ACache.get(GeneralRepairsActivity.this).put("parentId", onlyParentId);
                    // The caller receives RESULT_OK with the extras "aid", "parentId" and
                    // "worktype".
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                // When nothing is selected, confirm just closes the screen without setting a
                // result, so the caller gets the default cancelled result.
                if (selects.size() == 0 || selects == null) {
                    finish();
                }

            }
        }, true);
    }

    /**
     * Precondition: selects must be non-empty. With an empty list s is "", and substring(0, -1)
     * throws.
     */
    public void getUserSkill(List<SkillInfoBean> selects) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selects.size(); i++) {
            sb.append(selects.get(i).getId() + ",");
        }
        String s = sb.toString();
        Log.e("xyzz", "str: " + s);
        String aid = s.substring(0, s.length() - 1);
        baseMap.clear();
        // The request sends the user id and token from SunXiuUtils together with the comma-joined
        // child ids.
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        baseMap.put("aid", aid);
        HttpSender httpSender = new HttpSender("https://api.example/app/clientorder/fatherTypeOfWork", "获取技工技能", baseMap, new MyOnHttpResListener(this) {
            @Override
            public void doSuccess(String data, String name, String info, int statu, ResponseInfo<String> responseInfo) {
                // The response data is parsed into a map, and its "name" value is returned to the
                // caller as the "skill" extra with RESULT_OK.
                Map<String, Object> map = JsonParseHelper.getMap(data);
                String skillname = (String) map.get("name");
                Log.e("xyzz", "doSuccess() returned: " + skillname);
                Intent intent = new Intent();
                intent.putExtra("skill", skillname);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
        // No loading dialog is shown for this request.
        httpSender.setIsShowDialog(false);
        httpSender.send();
        httpSender.setContext(this);
    }

}
