/*
 * Presents a folder browser. The list shows what SearchFileManager finds in the current folder,
 * tapping a directory descends into it, and the back key climbs to the parent until a root folder
 * is reached. mCurrentFolder is the single piece of navigation state: goForward and the back
 * handler both change it and then call reload, which rebuilds the list, the adapter, the path
 * label and the empty-folder notice. The positive button hands mCurrentFolder to the
 * DialogListener with this fragment's tag.
 */
package com.quarovel.nukabira.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.adapter.SelectFolderAdapter;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.entity.SearchFileManager;
import com.quarovel.nukabira.util.Constants;
import com.quarovel.nukabira.util.MyUtil;

import java.io.File;
import java.util.List;

/**
 * フォルダ選択ダイアログ( {@link android.app.DialogFragment}元)
 *
 */
public class SelectFolderDialogFragment extends DialogFragment implements
		Constants {
	private DialogListener mDialogListener;
	private TextView mFolderPath;
	private TextView mEmptyFolder;
	private ListView mListView;
	private List<File> mFileList;
	/**
	 * The upper limit for back navigation, compared with mCurrentFolder by path string.
	 */
	private String mRootPath;
	private File mCurrentFolder;
	private SelectFolderAdapter mAdapter;
	private String mExternalStorageDir;

	/**
	 * @param icon
	 * @param title
	 * @param positiveTitle
	 * @param negativeTitle
	 * @return 自身のインスタンス
	 */
	public static SelectFolderDialogFragment newInstance(int icon, String title,
			String positiveTitle, String negativeTitle) {
		SelectFolderDialogFragment f = new SelectFolderDialogFragment();
		Bundle args = new Bundle();
		args.putInt("icon", icon);
		args.putString("title", title);
		args.putString("positiveTitle", positiveTitle);
		args.putString("negativeTitle", negativeTitle);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int icon = getArguments().getInt("icon");
		String title = getArguments().getString("title");
		String positiveTitle = getArguments().getString("positiveTitle");
		String negativeTitle = getArguments().getString("negativeTitle");
		String emptyColor = ColorDataManager.getColorData(getActivity(),
				9);
		String textColor = ColorDataManager.getColorData(getActivity(),
				10);

		View v = View.inflate(getActivity(), R.layout.dialog_select_folder,
				null);
		mFolderPath = v.findViewById(R.id.folder_path);
		mFolderPath.setTextColor(Color.parseColor(textColor));
		mEmptyFolder = v.findViewById(R.id.empty_folder);
		mEmptyFolder.setTextColor(Color.parseColor(emptyColor));
		mListView = v.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries that are not directories are ignored, so only folders can be entered.
				File folder = mFileList.get(position);

				if (folder.isDirectory())
					goForward(folder);
			}
		});
		// Browsing always starts at MyUtil's root path, whatever mRootPath is set to below.
		mCurrentFolder = new File(MyUtil.getRootPath(getActivity()));
		mFileList = SearchFileManager.searchFiles(getActivity(),
				mCurrentFolder.getPath());
		mAdapter = new SelectFolderAdapter(getActivity(), mFileList);
		mFolderPath.setText(mCurrentFolder.getPath());
		mListView.setAdapter(mAdapter);
		mExternalStorageDir = Environment.getExternalStorageDirectory()
				.getPath();

		// Only a title equal to the destination_folder string lets the back key climb up to the
		// external storage directory; any other title, or null, keeps the limit at MyUtil's root
		// path.
		if (title != null
				&& title.equals(getString(R.string.destination_folder))) {
			mRootPath = mExternalStorageDir;
		} else {
			mRootPath = MyUtil.getRootPath(getActivity());
		}

		if (mFileList.isEmpty())
			mEmptyFolder.setVisibility(View.VISIBLE);
		else
			mEmptyFolder.setVisibility(View.GONE);

		AlertDialog dialog = new CustomDialogBuilder(getActivity())
				.setIcon(icon).setTitle(title).setCustomView(v)
				.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
					/**
					 * 決定ボタンを押した時に動作する。
					 *
					 * @param dialog
					 * @param which
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogListener.onDialogAction(getTag(),
								mCurrentFolder);
						dismissAllowingStateLoss();
					}
				}).setNegativeButton(negativeTitle, null).create();
		// Not cancelable, so touching outside does not close it, and the back key is left to the
		// key listener below for navigation.
		setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Acting only on ACTION_UP handles each back press once instead of on both down
				// and up. For example, with root R and current folder R/A, a press moves to R; a
				// further press stays at R and shows the toast only if R is the external storage
				// directory.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (mCurrentFolder.getPath().equals(mRootPath)) {
						if (mRootPath.equals(mExternalStorageDir))
							Toast.makeText(getActivity(),
									R.string.only_internal_storage,
									Toast.LENGTH_SHORT).show();
					} else {
						mCurrentFolder = mCurrentFolder.getParentFile();
						reload();
					}
				}
				// Returning true consumes every key event, back or not, so none reaches the
				// dialog's default handling.
				return true;
			}
		});
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The same button styling as the other dialogs here: keys 9 and 11 color the text and
		// background, applied in onStart because the buttons exist only once the dialog is shown.
		// The path label above uses key 10 instead.
		String textColor = ColorDataManager.getColorData(getActivity(),
				9);
		String backgroundColor = ColorDataManager.getColorData(getActivity(),
				11);
		Button positive = ((AlertDialog) getDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE);
		Button negative = ((AlertDialog) getDialog())
				.getButton(DialogInterface.BUTTON_NEGATIVE);
		positive.setBackgroundColor(Color.parseColor(backgroundColor));
		negative.setBackgroundColor(Color.parseColor(backgroundColor));
		positive.setTextColor(Color.parseColor(textColor));
		negative.setTextColor(Color.parseColor(textColor));
	}

	public void setDialogListener(DialogListener listener) {
		this.mDialogListener = listener;
	}

	private void goForward(File folder) {
		mCurrentFolder = folder;
		reload();
	}

	/**
	 * フォルダの中身をリロードする。
	 */
	private void reload() {
		// Discards the previous list and adapter, then builds a fresh adapter over a new search of
		// mCurrentFolder.
		mFileList.clear();
		mAdapter.clear();
		mAdapter = null;
		mFileList = SearchFileManager.searchFiles(getActivity(),
				mCurrentFolder.getPath());
		mAdapter = new SelectFolderAdapter(getActivity(), mFileList);
		mFolderPath.setText(mCurrentFolder.getPath());
		mListView.setAdapter(mAdapter);
		// The empty-folder notice follows the new result by the same rule used when the dialog is
		// created.
		if (mFileList.isEmpty())
			mEmptyFolder.setVisibility(View.VISIBLE);
		else
			mEmptyFolder.setVisibility(View.GONE);
	}
}
