/*
 * Binds BookmarkData titles to list rows, reusing recycled rows through a ViewHolder kept in the
 * row tag. Rows whose index is in the selected-positions list show a check mark. Callers change
 * that list through the add, remove and clear methods, and getView only reads it.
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
import com.quarovel.nukabira.entity.BookmarkData;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;
import com.quarovel.nukabira.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends ArrayAdapter<BookmarkData> implements Constants {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds row indices, not items, so a selection refers to whatever item later sits at that
     * index. add does not check for duplicates.
     */
    private List<Integer> mSelectedPositions;

    public BookmarkAdapter(Context context, List<BookmarkData> objects) {
        super(context, R.layout.list_bookmark, objects);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedPositions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Colors and the check mark drawable are set only when a row is inflated. Recycled rows
        // keep them and only get new text and check visibility.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_bookmark, parent, false);
            holder = new ViewHolder();
            holder.bookmarkTitle = convertView.findViewById(R.id.bookmark_title);
            holder.checkMark = convertView.findViewById(R.id.check_mark);
            String colorData = ColorDataManager.getColorData(getContext(), 9);
            holder.bookmarkTitle.setTextColor(Color.parseColor(colorData));
            holder.checkMark.setBackground(MyUtil.getColoredDrawable(mContext, R.drawable.ic_common_check_mark, 8));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookmarkData item = getItem(position);
        if (item != null) {
            holder.bookmarkTitle.setText(item.title);
        }
        if (mSelectedPositions.contains(position)) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Add a position to the selected positions.
     */
    public void addSelectedPosition(int position) {
        mSelectedPositions.add(position);
    }

    /**
     * Remove a position from the selected positions.
     */
    public void removeSelectedPosition(int position) {
        // The cast selects List.remove(Object), which removes the value position. remove(int)
        // would instead delete by index, so removing 5 from [2, 5] would fail rather than leave
        // [2].
        mSelectedPositions.remove((Integer) position);
    }

    /**
     * Clear the selected positions.
     */
    public void clearSelectedPosition() {
        mSelectedPositions.clear();
    }

    /**
     * Get the selected positions.
     */
    public List<Integer> getSelectedPositions() {
        // Returns the live list, so changes made by the caller alter the adapter's selection
        // directly.
        return mSelectedPositions;
    }

    /**
     * A view holder required by ListView.
     */
    private static class ViewHolder {
        TextView bookmarkTitle;
        ImageView checkMark;
    }
}
