/*
 * Lets the user pick several entries from a list of names and reports the chosen row positions to
 * a DialogListener. The list travels in the arguments and is shown through RemoveDownloadAdapter,
 * which holds the set of selected positions. Each row tap toggles that row in the adapter. The
 * positive button stays disabled and half transparent while nothing is selected, and pressing it
 * passes the adapter's selection along with this fragment's tag.
 */
package com.quarovel.nukabira.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.adapter.RemoveDownloadAdapter;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class RemoveDownloadDialogFragment extends DialogFragment implements
		Constants {
	private DialogListener mDialogListener;
	private RemoveDownloadAdapter mAdapter;
	/**
	 * Kept in a field so the row click handler, which runs only after onCreateDialog returns, can
	 * reach the positive button.
	 */
	private AlertDialog mAlertDialog;

	public static RemoveDownloadDialogFragment newInstance(List<String> list) {
		RemoveDownloadDialogFragment f = new RemoveDownloadDialogFragment();
		Bundle args = new Bundle();
		// Copied into an ArrayList because Bundle.putStringArrayList accepts only that type.
		args.putStringArrayList("list", new ArrayList<String>(list));
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.dialog_remove_download, null);
		ListView listView = view.findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView checkMark = view.findViewById(R.id.check_mark);

				// The tapped row's visible check mark decides the toggle: a checked row is
				// unselected and an unchecked one is selected.
				if (checkMark.getVisibility() == View.VISIBLE) {
					mAdapter.removeSelectedPosition(position);
				} else {
					mAdapter.addSelectedPosition(position);
				}

				Button positive = mAlertDialog
						.getButton(DialogInterface.BUTTON_POSITIVE);

				// For example, unselecting the only selected row leaves the set empty, so the
				// button is disabled again at 0.5 alpha.
				if (mAdapter.getSelectedPositions().isEmpty()) {
					positive.setEnabled(false);
					positive.setAlpha(0.5f);
				} else {
					positive.setEnabled(true);
					positive.setAlpha(1.0f);
				}

				// Redraws the rows so that each check mark matches the adapter's selection.
				mAdapter.notifyDataSetChanged();

			}
		});
		mAdapter = new RemoveDownloadAdapter(getActivity(), getArguments()
				.getStringArrayList("list"));
		listView.setAdapter(mAdapter);
		mAlertDialog = new CustomDialogBuilder(getActivity())
				.setIcon(R.drawable.ic_common_warning)
				.setTitle(getString(R.string.cancel_download)).setCustomView(view)
				.setPositiveButton(getString(R.string.cancel_download), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Positions index the list given to newInstance; for example, selecting
						// the first and third rows passes positions 0 and 2.
						mDialogListener.onDialogAction(getTag(),
								mAdapter.getSelectedPositions());
						dismissAllowingStateLoss();
					}
				}).setNegativeButton(getString(R.string.cancel), null)
				.create();
		return mAlertDialog;
	}

	@Override
	public void onStart() {
		super.onStart();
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
		// Disabled while no row is selected, at open and again when the dialog starts after a
		// return. The item click handler updates it.
		boolean selected = !mAdapter.getSelectedPositions().isEmpty();
		positive.setEnabled(selected);
		positive.setAlpha(selected ? 1.0f : 0.5f);
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setDialogListener(DialogListener listener) {
		this.mDialogListener = listener;
	}
}
