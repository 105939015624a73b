/*
 * Adapts a list of strings to rows of the list_dialog_entries layout, one text entry per row.
 * Recycled row views carry a ViewHolder in their tag, so each row is inflated and colored only
 * once and later only has its text rebound.
 */
package com.quarovel.nukabira.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

import java.util.List;

public class ListDialogAdapter extends ArrayAdapter<String> implements Constants {

    private LayoutInflater mInflater;

    public ListDialogAdapter(Context context, List<String> items) {
        super(context, R.layout.list_dialog_entries, items);

        // Kept for getView, which inflates rows itself instead of using ArrayAdapter's default row
        // creation.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; its text color from color data
        // 9 is set here once because a recycled row keeps it.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_dialog_entries, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.entry = convertView.findViewById(R.id.entry);

            String colorCode = ColorDataManager.getColorData(getContext(), 9);
            viewHolder.entry.setTextColor(Color.parseColor(colorCode));

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for both fresh and recycled rows, so the text is rebound to the current position on
        // every call.
        String item = getItem(position);
        viewHolder.entry.setText(item);

        return convertView;
    }

    private static class ViewHolder {
        TextView entry;
    }
}
