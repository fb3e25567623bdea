/*
 * Feeds an expandable list of skill groups and their sub-skills, with one checkbox per sub-skill.
 * It takes either the urgent or the appointment lists from a SkillBean.DataBean, according to a
 * flag fixed in the constructor. Each check lives in the state map under a "group--child" key, and
 * each checked sub-skill is kept as a SkillInfoBean in mSelectedList, which callers read through
 * getSelected. Names passed to setItemSelected pre-check matching children only as those children
 * are bound, so that call has to come before the rows are shown to take effect.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.moudle.SkillBean;
import com.MELNENIX.example.sunxiuuser.moudle.SkillInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkilltypeAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private SkillBean.DataBean mDataBean;
    private List<SkillBean.DataBean.AppointmentListBean> mParent = new ArrayList<>();
    private List<SkillBean.DataBean.UrgentListBean> mUrgentParent = new ArrayList<>();
    private List<SkillInfoBean> mSelectedList = new ArrayList<>();

    /**
     * Every method below picks mUrgentParent when this is true and mParent when it is false; it
     * stays fixed for the adapter's life.
     */
    private boolean isurgency;

    /**
     * A key such as "2--5" is present only while that child is checked, and the code tests only
     * presence, never the value. Keys follow positions rather than skills, so they stay correct
     * only while the lists keep their order.
     */
    HashMap<String, Boolean> state = new HashMap<String, Boolean>();

    public SkilltypeAdapter(Context context, SkillBean.DataBean mData,boolean isurgency) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataBean = mData;
        this.mParent = mDataBean.getAppointmentList();
        this.mUrgentParent =mDataBean.getUrgentList();

        this.isurgency = isurgency;

    }

    /**
     * 返回组数量
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        return isurgency?mUrgentParent.size():mParent.size();
    }


    /**
     * 返回每组的item数
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from each group's sub list, so a group with an empty sub list shows no
        // children.
        return isurgency?mUrgentParent.get(groupPosition).getSub().size():mParent.get(groupPosition).getSub().size();
    }

    /**
     * 获取父类对象
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        return isurgency?mUrgentParent.get(groupPosition):mParent.get(groupPosition);

    }

    /**
     * 获取Child对象
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return isurgency?mUrgentParent.get(groupPosition).getSub().get(childPosition):mParent.get(groupPosition).getSub().get(childPosition);
    }

    /**
     * 父类id
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 子类id
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * @return true：相同的id代表同一个对象
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 填充父类数据
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Group rows are reused as they come; only the group name is rebound.
            convertView = mInflater.inflate(R.layout.item_generalrepairs, null);
        }
        TextView groupTextView = (TextView) convertView.findViewById(R.id.item_generalrepairs_group_tv_name);

        if (isurgency)
            groupTextView.setText(mUrgentParent.get(groupPosition).getName());
        else
            groupTextView.setText(mParent.get(groupPosition).getName());
        return convertView;
    }

    /**
     * Names that should appear checked, set through setItemSelected. A name is used up by the first
     * bind of its child.
     */
    private String[]split;

    /**
     *  填充数据
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_child_generalrepairs, null);
        }
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.item_generalrepairs_child_cb_name);

            if (isurgency) {
                List<SkillBean.DataBean.UrgentListBean.SubBean> mChild = mUrgentParent.get(groupPosition).getSub();
                SkillBean.DataBean.UrgentListBean.SubBean mSubBean = mChild.get(childPosition);

                cb.setText(mSubBean.getName());
                // A new SkillInfoBean is built on every bind from the group id and the sub-skill's
                // id, sub and name. The list can therefore hold a different object for the same
                // skill than the one a later listener holds.
                final SkillInfoBean skillInfoBean = new SkillInfoBean(mUrgentParent.get(groupPosition).getId(), mSubBean.getId(), mSubBean.getSub(), mSubBean.getName());

                // Position key: group 2, child 5 gives "2--5".
                final String staues = groupPosition+"--"+ childPosition;

                // A name in split marks its child once, on its first bind; later binds keep what
                // the user has chosen since.
                if (split != null) {
                    if (split.length >= 1) {
                        // Each entry equal to this child's name is matched and then nulled, so the
                        // first child with that name to bind takes it, even when another group
                        // holds the same name. A name listed twice adds this skill to
                        // mSelectedList twice in one bind.
                        for (int i = 0; i < split.length; i++) {
                            if (skillInfoBean.getName().equals(split[i])) {
                                state.put(staues, true);
                                mSelectedList.add(skillInfoBean);
                                split[i] = null;
                            }
                        }
                    }
                }

                // The listener is replaced before setChecked below, so the sync fires this row's
                // listener and not the one left on the recycled checkbox by the row it showed
                // before.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            // a restored check is already listed
                            if (state.get(staues) == null)
                                mSelectedList.add(skillInfoBean);

                            state.put(staues,isChecked);

                        } else {
                            state.remove(staues);
                            // remove(i--) steps back after each removal, so the element that
                            // shifted into slot i is checked too; for example, removing A from [A,
                            // A, B] ends as [B].
                            for (int i = 0; i < mSelectedList.size(); i++) {
                                // This branch matches by SkillInfoBean equals, whereas the
                                // appointment branch matches by name.
                                if (mSelectedList.get(i).equals(skillInfoBean)) {
                                    mSelectedList.remove(i--);
                                }
                            }
                        }

                    }
                });

                // For a kept key, the listener sees isChecked true with the key already present,
                // so nothing is added twice. setChecked(false) on a checkbox that was checked
                // fires the listener with false, which removes the key and any selected entries
                // matching this row's skill.
                if (state.get(staues) != null){
                    cb.setChecked(true);
                }else
                    cb.setChecked(false);


            } else {
                // Appointment groups expose the same sub-skill type, so this branch repeats the
                // urgent steps except in how unchecking matches entries.
                List<SkillBean.DataBean.UrgentListBean.SubBean> mChild = mParent.get(groupPosition).getSub();
                SkillBean.DataBean.UrgentListBean.SubBean mSubBean = mChild.get(childPosition);
                cb.setText(mSubBean.getName());


                final SkillInfoBean skillInfoBean = new SkillInfoBean(mParent.get(groupPosition).getId(), mSubBean.getId(), mSubBean.getSub(), mSubBean.getName());

                final String staues = groupPosition+"--"+ childPosition;

                if (split != null) {
                    if (split.length >= 1) {
                        for (int i = 0; i < split.length; i++) {
                            if (skillInfoBean.getName().equals(split[i])) {
                                state.put(staues, true);
                                mSelectedList.add(skillInfoBean);
                                split[i] = null;
                            }
                        }
                    }
                }
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            if (state.get(staues) == null)
                                mSelectedList.add(skillInfoBean);
                            state.put(staues,isChecked);

                        } else {
                            state.remove(staues);
                            for (int i = 0; i < mSelectedList.size(); i++) {
                                // Matching is by name, so unchecking removes every selected skill
                                // with the same name, including one from another group.
                                if (mSelectedList.get(i).getName().equals(skillInfoBean.getName())) {
                                    mSelectedList.remove(i--);
                                }
                            }
                        }

                    }
                });

                if (state.get(staues) != null){
                    cb.setChecked(true);
                }else
                    cb.setChecked(false);
            }



        return convertView;

    }


    /**
     * 子列表是否可点击选择
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Returns the live list, so callers see later checks, and any change they make reaches the
     * adapter.
     */
    public List<SkillInfoBean> getSelected() {
        return mSelectedList;

    }

    public List<SkillBean.DataBean.AppointmentListBean> getAppointmentParent(){
        return mParent;
    }

    public List<SkillBean.DataBean.UrgentListBean> getUrgentParent(){
        return mUrgentParent;
    }

    /**
     * Returns the map itself, not a copy.
     */
    public HashMap<String,Boolean> getState(){
        return state;
    }
    /**
     * Stores the array itself; binding nulls the matched entries, so the caller's array changes
     * too.
     */
    public void setItemSelected(String[] split){
        this.split=split;
    }
}
