/*
 * Binds File objects to list rows showing a type icon, name, size and last-modified time, with a
 * check mark on selected row indices. getView fills each row on the UI thread. When the
 * show-thumbnails preference is on and the file is of type 2 or 4, it also starts a thread running
 * a ThumbnailHandler for that file. That thread looks the file up in MediaStore and, if found,
 * loads a mini thumbnail and sends a message. The handler then replaces the row icon with the
 * bitmap on the thread that created it, provided the holder still refers to the same file.
 */
package com.quarovel.nukabira.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileManagerAdapter extends ArrayAdapter<File> implements Constants {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Row indices, not files, so selections follow positions. Duplicates are not checked on add.
     */
    private List<Integer> mSelectedPositions;

    public FileManagerAdapter(Context context, List<File> objects) {
        super(context, R.layout.list_file_manager, objects);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedPositions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Text colors and the check mark drawable are applied only to newly inflated rows.
        // Recycled rows reuse them through the holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_file_manager, parent, false);
            holder = new ViewHolder();
            holder.fileImage = convertView.findViewById(R.id.file_image);
            holder.fileName = convertView.findViewById(R.id.file_name);
            holder.fileSize = convertView.findViewById(R.id.file_size);
            holder.fileLastModified = convertView.findViewById(R.id.file_last_modified);
            holder.checkMark = convertView.findViewById(R.id.check_mark);
            String colorDataText = ColorDataManager.getColorData(mContext, 9);
            String colorDataSubText = ColorDataManager.getColorData(mContext, 10);
            holder.fileName.setTextColor(Color.parseColor(colorDataText));
            holder.fileSize.setTextColor(Color.parseColor(colorDataSubText));
            holder.fileLastModified.setTextColor(Color.parseColor(colorDataSubText));
            holder.checkMark.setBackground(MyUtil.getColoredDrawable(mContext, R.drawable.ic_common_check_mark, 8));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        File item = getItem(position);
        if (item != null) {
            int fileType = MyUtil.getFileType(item);
            String fileNameText = item.getName();
            String fileSizeText;
            // Type 1 gets the folder icon, and its size column counts entries from list(). A null
            // list gives "0", and 12 entries give "12" plus the item string.
            if (fileType == 1) {
                String[] fileList = item.list();
                if (fileList == null) {
                    fileSizeText = "0 " + mContext.getString(R.string.item);
                } else {
                    fileSizeText = Objects.requireNonNull(item.list()).length + " " + mContext.getString(R.string.item);
                }
            } else {
                fileSizeText = MyUtil.getFileSize(item.length());
            }
            // kk counts hours from 1 to 24, so midnight is written as 24 rather than 00.
            String fileLastModifiedText = (String) DateFormat.format("yyyy/MM/dd kk:mm", item.lastModified());
            int fileDrawableId = 0;
            switch (fileType) {
                case 0:
                    fileDrawableId = R.drawable.ic_file_type_unknown;
                    break;
                case 1:
                    fileDrawableId = R.drawable.ic_file_type_folder;
                    break;
                case 2:
                    fileDrawableId = R.drawable.ic_file_type_video;
                    break;
                case 3:
                    fileDrawableId = R.drawable.ic_file_type_music;
                    break;
                case 4:
                    fileDrawableId = R.drawable.ic_file_type_image;
                    break;
                case 5:
                    fileDrawableId = R.drawable.ic_file_type_document;
                    break;
                case 6:
                    fileDrawableId = R.drawable.ic_file_type_archive;
                    break;
            }
            holder.fileImage.setBackground(MyUtil.getColoredDrawable(mContext, fileDrawableId, 8));
            // Storing the file in the holder lets a thumbnail that arrives later check whether
            // this row has since been rebound to another file.
            holder.file = item;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean thumbnail = pref.getBoolean("key_show_thumbnails", true);
            // A new thread starts on every bind of a type 2 or 4 file, including rebinds of the
            // same row while scrolling. The preference defaults to true.
            if (thumbnail && (fileType == 2 || fileType == 4)) {
                // ThumbnailHandler is constructed here on the UI thread, so as a Handler it
                // delivers its messages to that thread's looper.
                Thread thumbnailThread = new Thread(new ThumbnailHandler(mContext, item, holder));
                thumbnailThread.start();
            }
            holder.fileName.setText(fileNameText);
            holder.fileSize.setText(fileSizeText);
            holder.fileLastModified.setText(fileLastModifiedText);
            if (mSelectedPositions.contains(position)) {
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.INVISIBLE);
            }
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
        return mSelectedPositions;
    }

    /**
     * A view holder required by ListView.
     */
    private static class ViewHolder {
        ImageView fileImage;
        TextView fileName;
        TextView fileSize;
        TextView fileLastModified;
        ImageView checkMark;
        File file;
    }

    /**
     * A thumbnail handler that runs every time when ListView adapter provides view for each list item.
     */
    private static class ThumbnailHandler extends Handler implements Runnable {

        private Context mContext;
        private File mFile;
        private FileManagerAdapter.ViewHolder mViewHolder;
        /**
         * Null until run finds a thumbnail. It is written on the worker thread and read in
         * handleMessage.
         */
        private Bitmap mBitmap;

        private ThumbnailHandler(Context context, File file, FileManagerAdapter.ViewHolder holder) {
            mContext = context;
            mFile = file;
            mViewHolder = holder;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Only a message sent after a thumbnail lookup reaches here. A null bitmap leaves
                // the type icon in place, and so does a row recycled for another file meanwhile.
                if (mBitmap != null && mFile.equals(mViewHolder.file)) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), mBitmap);
                    mViewHolder.fileImage.setBackground(bitmapDrawable);
                }
            }
        }

        @Override
        public void run() {
            // The type is recomputed here because only types 2 and 4 have a MediaStore table
            // queried below, and any other type does nothing.
            int fileType = MyUtil.getFileType(mFile);
            if (fileType == 2) {
                ContentResolver cr = mContext.getContentResolver();
                String[] columns = {MediaStore.Video.Media._ID};
                // Matches the DATA column against the file's full path and asks only for _ID,
                // which getThumbnail needs.
                Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns, MediaStore.Video.Media.DATA + " = ?", new String[]{mFile.getPath()}, null);
                if (cursor != null) {
                    // If the media entry exists, show its thumbnail. Otherwise insert it to the database.
                    if (cursor.moveToFirst()) {
                        mBitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)), MediaStore.Video.Thumbnails.MINI_KIND, null);
                        this.sendEmptyMessage(0);
                    } else {
                        // No message is sent on this path, so the row keeps its type icon unless a
                        // later bind repeats the lookup and finds the entry.
                        MyUtil.insertThumbnail(mContext, mFile);
                    }
                    // The cursor is closed on both paths, and a null cursor from the query skips
                    // the lookup entirely.
                    cursor.close();
                }
            } else if (fileType == 4) {
                ContentResolver cr = mContext.getContentResolver();
                String[] columns = {MediaStore.Images.Media._ID};
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns, MediaStore.Images.Media.DATA + " = ?", new String[]{mFile.getPath()}, null);
                if (cursor != null) {
                    // If the media entry exists, show its thumbnail. Otherwise insert it to the database.
                    if (cursor.moveToFirst()) {
                        // Same steps as the video branch, but against the Images table and its
                        // thumbnails.
                        mBitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)), MediaStore.Images.Thumbnails.MINI_KIND, null);
                        this.sendEmptyMessage(0);
                    } else {
                        MyUtil.insertThumbnail(mContext, mFile);
                    }
                    cursor.close();
                }
            }
        }
    }
}
