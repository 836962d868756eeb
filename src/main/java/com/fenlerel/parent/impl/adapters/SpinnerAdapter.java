/*
 * Backs a spinner with a list of ClassCoordinatorsModel and reuses recycled rows.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.parent.impl.models.ClassCoordinatorsModel;

import java.util.ArrayList;

/**
 * The coordinator picker's rows: one teacher name each.
 */
public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ClassCoordinatorsModel> models;

    public SpinnerAdapter(Context context, ArrayList<ClassCoordinatorsModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only inflated when there is no recycled row to reuse.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(models.get(position).getTeacher_name());
        return convertView;
    }
}
