/*
 * Binds File entries to rows showing an icon for the file's kind and its name. getView asks
 * MyUtil.getFileType for a numeric kind, maps it through a switch to a drawable, tints that
 * drawable with MyUtil.getColoredDrawable and sets the name from File.getName. Rows are recycled
 * through a ViewHolder, so the name color is applied only when a row is first inflated.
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

import java.io.File;
import java.util.List;

public class SelectFolderAdapter extends ArrayAdapter<File> implements Constants {

    private Context mContext;
    private LayoutInflater mInflater;

    public SelectFolderAdapter(Context context, List<File> dirs) {
        super(context, R.layout.list_select_folder, dirs);

        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_select_folder, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.fileImage = convertView.findViewById(R.id.file_image);
            viewHolder.fileName = convertView.findViewById(R.id.file_name);

            // Read once per inflated row; recycled rows keep the color they were given here.
            String colorCode = ColorDataManager.getColorData(mContext, 9);
            viewHolder.fileName.setTextColor(Color.parseColor(colorCode));

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        File item = getItem(position);
        // A null item skips binding entirely, so a recycled row keeps whatever icon and name it
        // last showed.
        if (item != null) {
            // Kind codes 0 to 6 select the unknown, folder, video, music, image, document and
            // archive icons in that order; for example a code of 1 selects ic_file_type_folder.
            int fileType = MyUtil.getFileType(item);
            String fileName = item.getName();
            // Final and assigned in every branch, including default, so the compiler guarantees it
            // is set before use.
            final int resourceId;

            switch (fileType) {
                case 0:
                    resourceId = R.drawable.ic_file_type_unknown;
                    break;
                case 1:
                    resourceId = R.drawable.ic_file_type_folder;
                    break;
                case 2:
                    resourceId = R.drawable.ic_file_type_video;
                    break;
                case 3:
                    resourceId = R.drawable.ic_file_type_music;
                    break;
                case 4:
                    resourceId = R.drawable.ic_file_type_image;
                    break;
                case 5:
                    resourceId = R.drawable.ic_file_type_document;
                    break;
                case 6:
                    resourceId = R.drawable.ic_file_type_archive;
                    break;
                default:
                    resourceId = 0;
                    break;

            }

            // Tinted with color data 8 and set as the ImageView background rather than its image
            // source.
            viewHolder.fileImage.setBackground(MyUtil.getColoredDrawable(mContext, resourceId, 8));
            viewHolder.fileName.setText(fileName);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView fileImage;
        TextView fileName;
    }
}
