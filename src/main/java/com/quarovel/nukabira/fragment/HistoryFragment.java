/*
 * Lists stored browsing history from HistoryDataManager on a themed background and returns a
 * tapped entry's URL to the host activity, which then closes. actionClear asks for confirmation in
 * a dialog, and only a positive answer, delivered to onDialogAction, wipes all stored history and
 * rebuilds the list. Ad banners are shown or hidden from a preference on each resume.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.adapter.HistoryAdapter;
import com.quarovel.nukabira.dialog.DialogListener;
import com.quarovel.nukabira.dialog.MessageDialogFragment;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.entity.HistoryData;
import com.quarovel.nukabira.entity.HistoryDataManager;
import com.quarovel.nukabira.util.Constants;

import java.util.List;

public class HistoryFragment extends Fragment implements Constants, DialogListener {
    private boolean mShowAd;
    private Activity mActivity;
    private View mRootView;
    private ImageView mOfflineBanner;
    private FrameLayout mAdBannerFrame;
    private ListView mListView;
    /**
     * The same list is handed to the adapter, so a clicked position indexes it directly.
     */
    private List<HistoryData> mDataList;
    private HistoryAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_history, container, false);

        mOfflineBanner = mRootView.findViewById(R.id.offline_banner);
        mAdBannerFrame = mRootView.findViewById(R.id.ad_banner);
        mListView = mRootView.findViewById(R.id.list_view);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();

        //リストアイテムのクリック
        mListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // The URL goes back to the calling activity as an OK result, and the screen closes.
            Intent intent = new Intent();
            intent.putExtra("key_selected_history", mDataList.get(position).url);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        });

        // Only the root background is themed here; Color.parseColor throws
        // IllegalArgumentException on a string that is not a color.
        String backColor11 = ColorDataManager.getColorData(mActivity, 11); //ListView、ボタン
        mRootView.setBackgroundColor(Color.parseColor(backColor11));

        mDataList = HistoryDataManager.getHistoryData(mActivity);
        mAdapter = new HistoryAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applied on every resume, so a changed ad preference shows when the user returns.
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

    /**
     * Empties the old list and adapter, then loads a new list from storage and gives the list view
     * a fresh adapter.
     */
    private void reload() {
        mDataList.clear();
        mAdapter.clear();
        mAdapter = null;

        mDataList = HistoryDataManager.getHistoryData(mActivity);
        mAdapter = new HistoryAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Public entry point for the host; nothing is cleared until the user confirms in the dialog.
     */
    public void actionClear() {
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(1, R.drawable.ic_menu_clear,
                getString(R.string.action_clear), getString(R.string.are_you_sure));
        dialogFragment.setDialogListener(this);
        dialogFragment.show(getFragmentManager(), getString(R.string.action_clear));
    }

    /**
     * All stored history is removed, and reload then shows the now-current stored data.
     */
    private void deleteHistory() {
        HistoryDataManager.clearHistoryData(mActivity);
        reload();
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

    /**
     * Answers are matched by the clear dialog's tag; the payload is the pressed button, and only
     * the positive button clears history.
     */
    @Override
    public void onDialogAction(String dialogTag, Object o) {
        if (dialogTag.equals(getString(R.string.action_clear))) {
            int which = (Integer) o;
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteHistory();
            }
        }
    }
}
