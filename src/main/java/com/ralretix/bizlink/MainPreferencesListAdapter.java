/*
 * Builds each row of the default-screen preference list from the option strings and reuses
 * recycled rows when it can. Each time a row is bound, its check is set again from the default
 * stored in MainSharedDelegate.
 */
package com.ralretix.bizlink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the default-screen preference: a label and a check image. The row of the current
 * default (Prices at 0, Supply at 1) shows checked.
 */
public class MainPreferencesListAdapter extends ArrayAdapter<String> {

    public MainPreferencesListAdapter(Context context, String[] options) {
        super(context, R.layout.main_preferences_list_row, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its text and check are set on every call, so it never
        // keeps the state of the row it showed before.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.main_preferences_list_row, parent, false);
        }
        TextView name = (TextView) row.findViewById(R.id.text_preference_name);
        ImageView check = (ImageView) row.findViewById(R.id.image_preference_check);
        name.setText(getItem(position));
        int defaultPosition = MainSharedDelegate.isPriceSelectedAsDefault() ? 0 : 1;
        // With Prices as the default, row 0 is selected and row 1 is not; a position past 1 is
        // never checked.
        check.setSelected(position == defaultPosition);
        return row;
    }
}
