/*
 * Binds HistoryData titles to list rows, reusing recycled rows through a ViewHolder stored in the
 * row's tag.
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
import com.quarovel.nukabira.entity.HistoryData;
import com.quarovel.nukabira.util.Constants;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HistoryData> implements Constants {

    /**
     * Obtained from the context at construction and used for every inflate in getView.
     */
    private LayoutInflater mInflater;

    public HistoryAdapter(Context context, List<HistoryData> objects) {
        super(context, R.layout.list_history, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The text color is read and set only when a row is inflated, so a recycled row keeps the
        // color it was created with.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_history, parent, false);
            holder = new ViewHolder();
            holder.historyTitle = convertView.findViewById(R.id.history_title);
            String colorData = ColorDataManager.getColorData(getContext(), 9);
            holder.historyTitle.setTextColor(Color.parseColor(colorData));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryData item = getItem(position);
        // A null item leaves a recycled row's previous title in place.
        if (item != null) {
            holder.historyTitle.setText(item.title);
        }
        return convertView;
    }

    /**
     * A view holder required by ListView.
     */
    private static class ViewHolder {
        TextView historyTitle;
    }
}
