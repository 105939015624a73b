/*
 * Shows a button-less dialog with an icon, a title, a progress indicator and a message, all
 * rebuilt in onCreateDialog from the arguments that newInstance stores. The colors for the
 * indicator and the message text come from ColorDataManager keys 8 and 9.
 */
package com.quarovel.nukabira.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

public class ProgressDialogFragment extends DialogFragment implements
		Constants {

	public static ProgressDialogFragment newInstance(int icon, String title,
			String message) {
		ProgressDialogFragment f = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putInt("icon", icon);
		args.putString("title", title);
		args.putString("message", message);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int icon = getArguments().getInt("icon");
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		String progressColor = ColorDataManager.getColorData(getActivity(),
				8);
		String textColor = ColorDataManager.getColorData(getActivity(),
				9);

		View v = View.inflate(getActivity(), R.layout.dialog_progress, null);
		TextView tv = v.findViewById(R.id.message);
		tv.setText(message);
		tv.setTextColor(Color.parseColor(textColor));
		ProgressBar pb = v.findViewById(R.id.progress_bar);
		// SRC_IN keeps the drawable's shape and alpha but replaces its pixels with the chosen
		// color, which tints the indeterminate animation.
		pb.getIndeterminateDrawable().setColorFilter(
				Color.parseColor(progressColor), PorterDuff.Mode.SRC_IN);

		// The message is never passed to the builder, so it appears only through the inflated
		// layout's TextView set above.
		return new CustomDialogBuilder(getActivity())
				.setIcon(icon)
				.setTitle(title)
				.setCustomView(v)
				.create();
	}
}
