/*
 * Shows download titles as rows with a check mark and tracks the selected rows as a list of row
 * positions. Callers add and remove positions as rows are toggled, and getView reads that list
 * each time it binds a row, showing the mark only for selected positions. Rows are recycled
 * through a ViewHolder, so the title color and the tinted check drawable are set once per inflated
 * row.
 */
package com.quarovel.nukabira.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;
import com.quarovel.nukabira.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoveDownloadAdapter extends ArrayAdapter<String> implements Constants {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds row indices, not titles; duplicates are not rejected, so a position added twice needs
     * two removals to clear.
     */
    private List<Integer> mSelectedPositions;

    public RemoveDownloadAdapter(Context context, List<String> items) {
        super(context, R.layout.list_remove_download, items);

        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedPositions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_remove_download, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.downloadTitle = convertView.findViewById(R.id.download_title);
            viewHolder.checkMark = convertView.findViewById(R.id.check_mark);

            String colorCode = ColorDataManager.getColorData(getContext(), 9);
            viewHolder.downloadTitle.setTextColor(Color.parseColor(colorCode));
            // The check drawable is tinted through MyUtil with color data 8 and set as the view's
            // background.
            viewHolder.checkMark.setBackground(MyUtil.getColoredDrawable(mContext, R.drawable.ic_common_check_mark, 8));

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        viewHolder.downloadTitle.setText(item);

        // Visibility is set on every bind because a recycled row may still show the mark from
        // another position; INVISIBLE keeps the mark's space in the layout.
        if (mSelectedPositions.contains(position)) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.checkMark.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Does not refresh the list; the mark only appears on the next getView, so the caller must
     * trigger a redraw.
     */
    public void addSelectedPosition(int position) {
        mSelectedPositions.add(position);
    }

    public void removeSelectedPosition(int position) {

        // インデックスではなく値として削除する
        mSelectedPositions.remove((Integer.valueOf(position)));
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter the adapter's
     * selection.
     */
    public List<Integer> getSelectedPositions() {
        return mSelectedPositions;
    }

    private static class ViewHolder {
        TextView downloadTitle;
        ImageView checkMark;
    }
}
