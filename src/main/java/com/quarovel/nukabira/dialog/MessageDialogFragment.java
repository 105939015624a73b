/*
 * Builds a notice or confirmation dialog from the arguments that newInstance stores, and reports
 * each button press to a DialogListener together with this fragment's tag. Because the values live
 * in the argument Bundle and are read back in onCreateDialog, they survive when the system
 * re-creates the fragment. onStart then recolors the buttons from ColorDataManager.
 * setDialogListener must be called before a button is pressed, since each click handler calls the
 * listener.
 */
package com.quarovel.nukabira.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

public class MessageDialogFragment extends DialogFragment implements
		Constants {
	private DialogListener mDialogListener;

	/**
	 * Leaves the button-title keys unset, so onCreateDialog reads null for both and falls back to
	 * the ok and cancel strings.
	 */
	public static MessageDialogFragment newInstance(int type, int icon,
			String title, String message) {
		MessageDialogFragment f = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("icon", icon);
		args.putString("title", title);
		args.putString("message", message);
		f.setArguments(args);
		return f;
	}

	public static MessageDialogFragment newInstance(int type, int icon,
			String title, String message, String positiveTitle,
			String negativeTitle) {
		MessageDialogFragment f = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("icon", icon);
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positiveTitle", positiveTitle);
		args.putString("negativeTitle", negativeTitle);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Reading from getArguments rather than from fields means these values come back when the
		// fragment is re-created, for example after rotation.
		int type = getArguments().getInt("type");
		int icon = getArguments().getInt("icon");
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		String positiveTitle = getArguments().getString("positiveTitle");
		String negativeTitle = getArguments().getString("negativeTitle");

		// A null or empty title gets the default label; for example, passing "" as positiveTitle
		// still shows the ok string.
		if (positiveTitle == null || positiveTitle.isEmpty())
			positiveTitle = getString(R.string.ok);

		if (negativeTitle == null || negativeTitle.isEmpty())
			negativeTitle = getString(R.string.cancel);

		// The cast restores the CustomDialogBuilder static type after the chained setters, so
		// setNegativeButton can be added conditionally below.
		CustomDialogBuilder builder = (CustomDialogBuilder) new CustomDialogBuilder(getActivity())
				.setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tag tells a listener shared by several dialogs which one fired, and
						// dismissAllowingStateLoss removes the fragment even after the host's
						// state has been saved.
						mDialogListener.onDialogAction(getTag(),
								DialogInterface.BUTTON_POSITIVE);
						dismissAllowingStateLoss();
					}
				});

		// type 1 also shows a negative button
		if (type == 1)
			builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialogListener.onDialogAction(getTag(),
							DialogInterface.BUTTON_NEGATIVE);
					dismissAllowingStateLoss();
				}
			});

		// Create the AlertDialog object and return it
		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Styling runs in onStart because AlertDialog.getButton returns buttons only once the
		// dialog has been created and shown. Keys 9 and 11 select the stored text and background
		// color strings, and Color.parseColor throws if a stored string is not a color it
		// recognizes.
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

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setDialogListener(DialogListener listener) {
		this.mDialogListener = listener;
	}
}
