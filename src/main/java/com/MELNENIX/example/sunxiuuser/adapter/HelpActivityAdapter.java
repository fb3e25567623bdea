/*
 * Expandable list adapter for question and answer pairs: group i shows parent.get(i), and its
 * single child shows child.get(i), keyed by group position. Views are recycled through convertView
 * and built from Android's built-in layouts, and children can't be selected.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 帮助: each question is a group, and its answer (child.get(groupPosition)) the group's one child.
 */
public class HelpActivityAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<String> parent;
    /**
     * Keyed by group index, not by question text.
     */
    private Map<Integer, String> child;

    public HelpActivityAdapter(Context context, List<String> parent, Map<Integer, String> child) {
        this.inflater = LayoutInflater.from(context);
        this.parent = parent;
        this.child = child;
    }

    @Override
    public int getGroupCount() {
        return parent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one answer row, whatever the map holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parent.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored; with one child per group it can only be 0.
        return child.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only 0 occurs, since each group has one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The ViewGroup parameter shadows the list field, hence this.parent below.
        if (convertView == null) {
            // Inflated without attaching, because the list view adds the returned row itself.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(this.parent.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(child.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps expand or collapse groups, but tapping an answer does nothing.
        return false;
    }
}
