/*
 * Shows a list of strings in a dialog, reports the index of the tapped row to the DialogListener
 * and then dismisses. newInstance stores the items in the argument Bundle, and onCreateDialog
 * reads them back into a ListDialogAdapter inside the CustomDialogBuilder layout. Its one button
 * carries the cancel label in the positive slot and closes the dialog without a callback.
 */
package com.quarovel.nukabira.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.adapter.ListDialogAdapter;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * リストダイアログフラグメント。
 *
 */
public class ListDialogFragment extends DialogFragment implements Constants {

    private DialogListener mDialogListener;

    /**
     * コンストラクタ。
     */
    public ListDialogFragment() {
    }

    /**
     * 新しいインスタンスを作成する。
     *
     * @param icon  アイコン
     * @param title タイトル
     * @param items リストの項目
     *
     * @return 新しいインスタンス
     */
    public static ListDialogFragment newInstance(int icon, String title, List<String> items) {
        ListDialogFragment fragment = new ListDialogFragment();

        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        // Copied into an ArrayList because Bundle.putStringArrayList takes that type, so any List
        // implementation can be passed in.
        args.putStringArrayList("list", new ArrayList<>(items));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String no = getString(R.string.cancel);

        View view = View.inflate(getActivity(), R.layout.dialog_list, null);

        ListView listView = view.findViewById(R.id.list_view);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Passes the row position boxed as an Integer, so tapping the third row sends 2;
            // setDialogListener must have been called first.
            mDialogListener.onDialogAction(getTag(), position);
            dismissAllowingStateLoss();
        });
        listView.setAdapter(new ListDialogAdapter(getActivity(), getArguments().getStringArrayList("list")));

        // Cancel uses the positive slot with a null listener, which only closes the dialog;
        // onStart styles that same button.
        return new CustomDialogBuilder(getActivity())
                .setIcon(icon)
                .setTitle(title)
                .setCustomView(view)
                .setPositiveButton(no, null).create();
    }

    @Override
    public void onStart() {
        super.onStart();

        String foregroundColorCode = ColorDataManager.getColorData(getActivity(), 9);
        String backgroundColorCode = ColorDataManager.getColorData(getActivity(), 11);
        // Only the positive button is styled because it is the one button this dialog adds.
        Button positive = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setBackgroundColor(Color.parseColor(backgroundColorCode));
        positive.setTextColor(Color.parseColor(foregroundColorCode));
    }

    /**
     * ダイアログリスナーを設定する。
     *
     * @param dialogListener ダイアログリスナー
     */
    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }
}
