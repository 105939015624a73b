/*
 * Shows a message above an editable text field prefilled from the arguments and, when OK is
 * pressed, passes the trimmed text to the DialogListener. onCreateDialog builds the layout and the
 * dialog with CustomDialogBuilder and keeps the AlertDialog in a field, so the field's focus
 * listener can ask its window to show the soft keyboard. onStart recolors the two buttons after
 * the dialog is shown.
 */
package com.quarovel.nukabira.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

/**
 * 文字列編集ダイアログフラグメント。
 *
 */
public class EditTextDialogFragment extends DialogFragment implements Constants {

    private DialogListener mDialogListener;

    /**
     * Assigned at the end of onCreateDialog; the focus listener reads it later, once it has been
     * assigned.
     */
    private AlertDialog mAlertDialog;

    /**
     * コンストラクタ。
     */
    public EditTextDialogFragment() {
    }

    /**
     * 新しいインスタンスを作成する。
     *
     * @param icon    アイコン
     * @param title   タイトル
     * @param message メッセージ
     * @param text    テキストビューの文字列
     *
     * @return 新しいインスタンス
     */
    public static EditTextDialogFragment newInstance(int icon, String title, String message, String text) {
        EditTextDialogFragment fragment = new EditTextDialogFragment();

        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("text", text);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String text = getArguments().getString("text");
        String yes = getString(R.string.ok);
        String no = getString(R.string.cancel);

        // Null or empty text becomes an empty string, so setText and the cursor placement below
        // get a non-null value.
        if (text == null || text.isEmpty()) {
            text = "";
        }

        String foregroundColorCode = ColorDataManager.getColorData(getActivity(), 9);
        String messageColorCode = ColorDataManager.getColorData(getActivity(), 10);

        View view = View.inflate(getActivity(), R.layout.dialog_edit_text, null);

        TextView messageView = view.findViewById(R.id.message);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor(messageColorCode));

        EditText editText = view.findViewById(R.id.edit_text);
        editText.setTextColor(Color.parseColor(foregroundColorCode));
        editText.setText(text);
        // Places the cursor after the last character; for prefilled text "abc" the selection index
        // is 3.
        editText.setSelection(editText.length());

        // The cast is needed because setPositiveButton and setNegativeButton return the base
        // AlertDialog.Builder type; the cancel button has no listener, so it closes the dialog
        // without notifying the DialogListener.
        CustomDialogBuilder builder = (CustomDialogBuilder) new CustomDialogBuilder(getActivity())
                .setIcon(icon)
                .setTitle(title)
                .setCustomView(view)
                .setPositiveButton(yes, (dialog, which) -> {
                    // Sends the text trimmed, so input of "  name " arrives as "name" and
                    // whitespace-only input arrives as an empty string.
                    mDialogListener.onDialogAction(getTag(), editText.getText().toString().trim());
                    dismissAllowingStateLoss();
                })
                .setNegativeButton(no, null);

        // onCreateDialog() でソフトキーボードを開くには、下記のようにする
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Guards against a null window; once the field gains focus,
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard.
            if (hasFocus && mAlertDialog.getWindow() != null) {
                mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        mAlertDialog = builder.create();

        return mAlertDialog;
    }

    @Override
    public void onStart() {
        // The buttons exist only once super.onStart has shown the dialog.
        super.onStart();

        String foregroundColorCode = ColorDataManager.getColorData(getActivity(), 9);
        String backgroundColorCode = ColorDataManager.getColorData(getActivity(), 11);
        Button positive = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setBackgroundColor(Color.parseColor(backgroundColorCode));
        negative.setBackgroundColor(Color.parseColor(backgroundColorCode));
        positive.setTextColor(Color.parseColor(foregroundColorCode));
        negative.setTextColor(Color.parseColor(foregroundColorCode));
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
