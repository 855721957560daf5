/*
 * Adapts a list of AppPermission beans for a ListView, using the platform's two-line item layout
 * both in the superclass call and for rows it inflates itself; getView fills each row from the
 * bean at its position.
 */
package com.telvivo.get.apk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvivo.get.apk.beans.BeanApp;

import java.util.List;

/**
 * A row for each requested permission: its name, and its description under it.
 */
public class PermissionAdapter extends ArrayAdapter<BeanApp.AppPermission> {

    public PermissionAdapter(Context context, List<BeanApp.AppPermission> permissions) {
        // The layout id given here is what ArrayAdapter's own getView would use; getView below
        // replaces that and inflates the same layout itself.
        super(context, android.R.layout.simple_list_item_2, permissions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new one is inflated only when the list has none
        // to offer; passing false leaves adding the row to the ListView.
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // getItem returns the bean at this position in the list handed to the constructor, so row
        // order follows that list's order.
        BeanApp.AppPermission permission = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(permission.getPermission());
        ((TextView) view.findViewById(android.R.id.text2)).setText(permission.getDescription());
        return view;
    }
}
