/*
 * Lists the stored bookmarks with theme colors from ColorDataManager and either hands a tapped
 * bookmark's URL back to the host activity or, after a long press, enters a multi-select editing
 * mode. While editing, the adapter holds the selected list positions, and resetControlPanel
 * derives the button states and the count text from them after each change. Rename and delete open
 * dialogs whose results come back through onDialogAction, matched by the dialog tag. After
 * persisting through BookmarkDataManager, reload ends editing and rebuilds the list and adapter
 * from storage. onViewCreated must run first, because the listeners and public methods use the
 * adapter and list it creates.
 */
package com.quarovel.nukabira.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.adapter.BookmarkAdapter;
import com.quarovel.nukabira.dialog.DialogListener;
import com.quarovel.nukabira.dialog.EditTextDialogFragment;
import com.quarovel.nukabira.dialog.MessageDialogFragment;
import com.quarovel.nukabira.entity.BookmarkData;
import com.quarovel.nukabira.entity.BookmarkDataManager;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class BookmarkFragment extends Fragment implements Constants, DialogListener {
    private boolean mShowAd;
    private Activity mActivity;
    private View mRootView;
    private ImageView mOfflineBanner;
    private FrameLayout mAdBannerFrame;
    private ListView mListView;
    // The same list is handed to the adapter, so click and selection positions are used directly
    // as indexes into it.
    private List<BookmarkData> mDataList;
    private TextView mOnePoint;
    private TextView mSelectedBookmarkCount;
    private View mControlPanel;
    private Button mControlRename;
    private Button mControlDelete;
    private Button mControlSelectAll;
    private Button mControlDeselectAll;
    private BookmarkAdapter mAdapter;
    // Set by a long press and cleared by doneEditing; it switches what a row click does, and the
    // host can read it through getEditing after invalidateOptionsMenu.
    private boolean mEditing;
    // Holds the title offered as the starting text of the rename dialog.
    private String mEnteredText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_bookmark, container, false);

        mOfflineBanner = mRootView.findViewById(R.id.offline_banner);
        mAdBannerFrame = mRootView.findViewById(R.id.ad_banner);
        mListView = mRootView.findViewById(R.id.list_view);
        mControlPanel = mRootView.findViewById(R.id.control_panel);
        // These widgets are looked up inside the control panel, not the whole root view.
        mOnePoint = mControlPanel.findViewById(R.id.one_point);
        mSelectedBookmarkCount = mControlPanel.findViewById(R.id.selected_bookmark_count);
        mControlRename = mControlPanel.findViewById(R.id.control_rename);
        mControlDelete = mControlPanel.findViewById(R.id.control_delete);
        mControlSelectAll = mControlPanel.findViewById(R.id.control_select_all);
        mControlDeselectAll = mControlPanel.findViewById(R.id.control_deselect_all);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();

        //リストアイテムの単一クリック
        mListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // The row's visible check mark is taken as its current selected state, so a click
            // toggles that position in or out of the adapter's selection.
            if (mEditing) {
                ImageView checkMark = itemView.findViewById(R.id.check_mark);
                if (checkMark.getVisibility() == View.VISIBLE) {
                    mAdapter.removeSelectedPosition(position);
                } else {
                    mAdapter.addSelectedPosition(position);
                }
                // Redraw the check marks first, then recompute the button states and the count for
                // the new selection.
                mAdapter.notifyDataSetChanged();
                resetControlPanel();
            } else {
                // Outside editing, the tapped bookmark's URL goes back to the calling activity as
                // an OK result, and the screen closes.
                Intent intent = new Intent();
                intent.putExtra("key_selected_bookmark", mDataList.get(position).url);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });

        //リストアイテムの長押しクリック
        mListView.setOnItemLongClickListener((parent, itemView, position, id) -> {
            // A long press only starts editing; while already editing it changes nothing, and
            // returning true consumes the press so no item click also fires.
            if (!mEditing) {
                mEditing = true;
                mControlPanel.setVisibility(View.VISIBLE);
                mAdapter.addSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
                resetControlPanel();
                // Rebuild the host's options menu so that it can reflect the editing state.
                mActivity.invalidateOptionsMenu();
            }
            return true;
        });

        mControlRename.setOnClickListener(v -> onClickRename());
        mControlDelete.setOnClickListener(v -> onClickDelete());
        mControlSelectAll.setOnClickListener(v -> onClickSelectAll());
        mControlDeselectAll.setOnClickListener(v -> onClickDeselectAll());
        // Dims the button while it is pressed and restores it on release; returning false leaves
        // the event to the click listener.
        mControlRename.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mControlRename.setAlpha(0.5f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mControlRename.setAlpha(1.0f);
            }
            return false;
        });
        mControlDelete.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mControlDelete.setAlpha(0.5f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mControlDelete.setAlpha(1.0f);
            }
            return false;
        });
        mControlSelectAll.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mControlSelectAll.setAlpha(0.5f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mControlSelectAll.setAlpha(1.0f);
            }
            return false;
        });
        mControlDeselectAll.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mControlDeselectAll.setAlpha(0.5f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mControlDeselectAll.setAlpha(1.0f);
            }
            return false;
        });

        // The number picks which stored theme color to fetch; Color.parseColor throws
        // IllegalArgumentException if a returned string is not a valid color.
        String backColor1 = ColorDataManager.getColorData(mActivity, 1); //コントロールパネル
        String textColor2 = ColorDataManager.getColorData(mActivity, 2); //選択済みのしおり枚数
        String textColor3 = ColorDataManager.getColorData(mActivity, 3); //ワンポイントアドバイス
        String textColor9 = ColorDataManager.getColorData(mActivity, 9); //コントロールパネルのボタン
        String backColor11 = ColorDataManager.getColorData(mActivity, 11); //ListView、ボタン
        mRootView.setBackgroundColor(Color.parseColor(backColor11));
        mControlPanel.setBackgroundColor(Color.parseColor(backColor1));
        mOnePoint.setTextColor(Color.parseColor(textColor3));
        mSelectedBookmarkCount.setTextColor(Color.parseColor(textColor2));
        mControlRename.setBackgroundColor(Color.parseColor(backColor11));
        mControlDelete.setBackgroundColor(Color.parseColor(backColor11));
        mControlSelectAll.setBackgroundColor(Color.parseColor(backColor11));
        mControlDeselectAll.setBackgroundColor(Color.parseColor(backColor11));
        mControlRename.setTextColor(Color.parseColor(textColor9));
        mControlDelete.setTextColor(Color.parseColor(textColor9));
        mControlSelectAll.setTextColor(Color.parseColor(textColor9));
        mControlDeselectAll.setTextColor(Color.parseColor(textColor9));

        // The list and adapter are built after the listeners are set, but before any click can
        // reach them.
        mDataList = BookmarkDataManager.getBookmarkData(mActivity);
        mAdapter = new BookmarkAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);

        mEditing = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applied on every resume, so a changed ad preference takes effect when the user
        // returns to this screen.
        showAd();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // doneEditing must run while the old adapter still exists, because it clears that adapter's
    // selection; only then is the old adapter dropped and a fresh list and adapter loaded from
    // storage.
    private void reload() {
        doneEditing();
        mDataList.clear();
        mAdapter.clear();
        mAdapter = null;

        mDataList = BookmarkDataManager.getBookmarkData(mActivity);
        mAdapter = new BookmarkAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);
    }

    // Public entry point for the host: ends editing and reloads from storage.
    public void actionDone() {
        reload();
    }

    public boolean getEditing() {
        return mEditing;
    }

    // Leaves editing mode: hides the panel, empties the selection, redraws the rows and rebuilds
    // the host menu.
    public void doneEditing() {
        mEditing = false;
        mControlPanel.setVisibility(View.GONE);
        mAdapter.clearSelectedPosition();
        mAdapter.notifyDataSetChanged();
        mActivity.invalidateOptionsMenu();
    }

    // With nothing selected, rename and delete are disabled and dimmed; with exactly one, every
    // button is enabled; with more than one, only rename is off, since it acts on a single
    // bookmark. Example: 3 of 10 selected leaves rename dimmed, delete enabled and the count
    // formatted with 3 and 10.
    private void resetControlPanel() {
        if (mAdapter.getSelectedPositions().isEmpty()) {
            mControlRename.setEnabled(false);
            mControlDelete.setEnabled(false);
            mControlSelectAll.setEnabled(true);
            mControlDeselectAll.setEnabled(true);
            mControlRename.setAlpha(0.5f);
            mControlDelete.setAlpha(0.5f);
            mControlSelectAll.setAlpha(1.0f);
            mControlDeselectAll.setAlpha(1.0f);

        } else if (mAdapter.getSelectedPositions().size() == 1) {
            mControlRename.setEnabled(true);
            mControlDelete.setEnabled(true);
            mControlSelectAll.setEnabled(true);
            mControlDeselectAll.setEnabled(true);
            mControlRename.setAlpha(1.0f);
            mControlDelete.setAlpha(1.0f);
            mControlSelectAll.setAlpha(1.0f);
            mControlDeselectAll.setAlpha(1.0f);

        } else {
            mControlRename.setEnabled(false);
            mControlDelete.setEnabled(true);
            mControlSelectAll.setEnabled(true);
            mControlDeselectAll.setEnabled(true);
            mControlRename.setAlpha(0.5f);
            mControlDelete.setAlpha(1.0f);
            mControlSelectAll.setAlpha(1.0f);
            mControlDeselectAll.setAlpha(1.0f);
        }

        // The format string receives the selected count first, then the total number of bookmarks.
        mSelectedBookmarkCount.setText(String.format(getString(R.string.selected_bookmark_count),
                mAdapter.getSelectedPositions().size(), mDataList.size()));
    }

    // Rename is enabled only when exactly one item is selected, so the first selected position is
    // that item; the dialog tag is the same string onDialogAction matches.
    private void onClickRename() {
        mEnteredText = mDataList.get(mAdapter.getSelectedPositions().get(0)).title;
        EditTextDialogFragment dialogFragment = EditTextDialogFragment.newInstance(R.drawable.ic_control_rename,
                getString(R.string.control_rename), getString(R.string.enter_new_name), mEnteredText);
        dialogFragment.setDialogListener(this);
        dialogFragment.show(mActivity.getFragmentManager(), getString(R.string.control_rename));
    }

    // The bookmark is taken by its selected position before the dialog's answer is checked.
    private void renameBookmark(String rename) {
        BookmarkData data = mDataList.get(mAdapter.getSelectedPositions().get(0));

        // A non-empty name is saved as a new entry with the same id and url, then the list
        // reloads, which also ends editing.
        if (rename != null && !rename.isEmpty()) {
            BookmarkData replaceData = new BookmarkData();
            replaceData.id = data.id;
            replaceData.title = rename;
            replaceData.url = data.url;
            BookmarkDataManager.putBookmarkData(mActivity, replaceData);
            reload();

        } else {
            // An empty or null name reopens the same dialog with the old title; the selection
            // stays intact because nothing has been reloaded.
            mEnteredText = data.title;
            EditTextDialogFragment dialogFragment = EditTextDialogFragment.newInstance(R.drawable.ic_control_rename,
                    getString(R.string.control_rename), getString(R.string.enter_new_name), mEnteredText);
            dialogFragment.setDialogListener(this);
            dialogFragment.show(mActivity.getFragmentManager(), getString(R.string.control_rename));
        }
    }

    // Deletion waits for confirmation; the dialog tag routes the answer back through
    // onDialogAction.
    private void onClickDelete() {
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(1, R.drawable.ic_control_delete,
                getString(R.string.control_delete), getString(R.string.are_you_sure));
        dialogFragment.setDialogListener(this);
        dialogFragment.show(mActivity.getFragmentManager(), getString(R.string.control_delete));
    }

    // Each selected position is mapped to its bookmark's id before removal, and reload runs only
    // after the loop has finished.
    private void deleteBookmark() {
        for (int position : mAdapter.getSelectedPositions()) {
            BookmarkData data = mDataList.get(position);
            BookmarkDataManager.removeBookmarkData(mActivity, data.id);
        }

        reload();
    }

    // The contains check stops duplicates. Example: with 4 bookmarks and position 1 already
    // selected, positions 0, 2 and 3 are added.
    private void onClickSelectAll() {
        for (int i = 0; i < mDataList.size(); i++) {
            if (!mAdapter.getSelectedPositions().contains(i)) {
                mAdapter.addSelectedPosition(i);
            }
        }
        mAdapter.notifyDataSetChanged();
        resetControlPanel();
    }

    // Removes every index still in the selection, then refreshes the rows and the panel.
    private void onClickDeselectAll() {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mAdapter.getSelectedPositions().contains(i)) {
                mAdapter.removeSelectedPosition(i);
            }
        }
        mAdapter.notifyDataSetChanged();
        resetControlPanel();
    }

    private void showAd() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // A missing preference reads as 1, so the banners are shown unless the value is exactly 0.
        int adType = pref.getInt("key_ads_type", 1);

        if (adType == 0) {
            mOfflineBanner.setVisibility(View.GONE);
            mAdBannerFrame.setVisibility(View.GONE);
        } else {
            mOfflineBanner.setVisibility(View.VISIBLE);
            mAdBannerFrame.setVisibility(View.VISIBLE);
        }
    }

    // The tag tells the two dialogs apart: the rename dialog sends the entered text as a String,
    // and the delete dialog sends the pressed button as an Integer.
    @Override
    public void onDialogAction(String dialogTag, Object o) {
        if (dialogTag.equals(getString(R.string.control_rename))) {
            String rename = (String) o;
            renameBookmark(rename);
        } else if (dialogTag.equals(getString(R.string.control_delete))) {
            int which = (Integer) o;
            // Only the positive button deletes; any other button leaves the selection and the data
            // as they are.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteBookmark();
            }
        }
    }
}
