/*
 * Lets the user adjust one stored color with red, green and blue seek bars and reports which
 * button closed the dialog. onCreateDialog reads the color type from the arguments, loads its
 * current value from ColorDataManager and sets each bar to that channel divided by 5, so a bar
 * step equals 5 channel units. Dragging a bar updates the preview swatch and RGB text live;
 * releasing it writes the three bar positions back through ColorDataManager. The dialog is built
 * with CustomDialogBuilder, and its buttons are recolored in onStart once they exist.
 */
package com.quarovel.nukabira.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

/**
 * 色選択ダイアログフラグメント。
 *
 */
public class EditColorsDialogFragment extends DialogFragment implements Constants {

    /**
     * Set from the arguments in onCreateDialog and used again by setColorData to choose which
     * color entry is written.
     */
    private int mColorType;

    private View mPalette;
    private TextView mRgb;
    private SeekBar mRedSeekBar, mGreenSeekBar, mBlueSeekBar;

    /**
     * Must be set through setDialogListener before a button is pressed; the button handlers call
     * it without a null check.
     */
    private DialogListener mDialogListener;

    /**
     * コンストラクタ。
     */
    public EditColorsDialogFragment() {
    }

    /**
     * 新しいインスタンスを作成する。
     *
     * @param colorType 色の種類
     * @param icon      アイコン
     * @param title     タイトル
     *
     * @return 新しいインスタンス
     */
    public static EditColorsDialogFragment newInstance(int colorType, int icon, String title) {
        EditColorsDialogFragment fragment = new EditColorsDialogFragment();

        Bundle args = new Bundle();
        args.putInt("colorType", colorType);
        args.putInt("icon", icon);
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the Bundle filled by newInstance, so the fragment needs to be created through
        // newInstance.
        mColorType = getArguments().getInt("colorType");
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");

        String colorCode = ColorDataManager.getColorData(getActivity(), 9);

        View view = View.inflate(getActivity(), R.layout.dialog_edit_colors, null);

        int color = Color.parseColor(ColorDataManager.getColorData(getActivity(), mColorType));
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        mRgb = view.findViewById(R.id.rgb);
        mRgb.setText(String.format(getString(R.string.rgb), red, green, blue));
        mRgb.setTextColor(Color.parseColor(colorCode));

        mPalette = view.findViewById(R.id.palette);
        mPalette.setBackgroundColor(color);

        mRedSeekBar = view.findViewById(R.id.red_seek_bar);
        // Integer division loses the remainder: a stored red of 0x80 (128) gives progress 128 / 5
        // = 25, which the preview later shows as 25 * 5 = 125.
        mRedSeekBar.setProgress((red / 0x05));
        // Attached after setProgress, so the initial positioning does not fire onProgressChanged,
        // which would read mGreenSeekBar and mBlueSeekBar before they are assigned.
        mRedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving happens only when a drag ends, not on every progress step.
                setColorData();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Rebuilds the color from all three bars, using the callback value for this bar;
                // for example positions 51, 0 and 10 become 255, 0 and 50, giving the string
                // #ff0032.
                int redColor = i * 0x05;
                int greenColor = mGreenSeekBar.getProgress() * 0x05;
                int blueColor = mBlueSeekBar.getProgress() * 0x05;

                // %02x pads each channel to two lowercase hex digits, giving the #rrggbb form that
                // Color.parseColor accepts.
                String rgb = String.format("#%02x%02x%02x", redColor, greenColor, blueColor);
                mPalette.setBackgroundColor(Color.parseColor(rgb));
                mRgb.setText(String.format(getString(R.string.rgb), redColor, greenColor, blueColor));
            }
        });

        mGreenSeekBar = view.findViewById(R.id.green_seek_bar);
        mGreenSeekBar.setProgress((green / 0x05));
        mGreenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setColorData();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int redColor = mRedSeekBar.getProgress() * 0x05;
                int greenColor = i * 0x05;
                int blueColor = mBlueSeekBar.getProgress() * 0x05;

                String rgb = String.format("#%02x%02x%02x", redColor, greenColor, blueColor);
                mPalette.setBackgroundColor(Color.parseColor(rgb));
                mRgb.setText(String.format(getString(R.string.rgb), redColor, greenColor, blueColor));
            }
        });

        mBlueSeekBar = view.findViewById(R.id.blue_seek_bar);
        mBlueSeekBar.setProgress((blue / 0x05));
        mBlueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setColorData();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int redColor = mRedSeekBar.getProgress() * 0x05;
                int greenColor = mGreenSeekBar.getProgress() * 0x05;
                int blueColor = i * 0x05;

                String rgb = String.format("#%02x%02x%02x", redColor, greenColor, blueColor);
                mPalette.setBackgroundColor(Color.parseColor(rgb));
                mRgb.setText(String.format(getString(R.string.rgb), redColor, greenColor, blueColor));

            }
        });

        // Runs after all three bars are assigned because it tints each bar's thumb.
        setSeekBarColor();

        // setCustomView must come before setPositiveButton in this chain, because the button
        // setters return the base AlertDialog.Builder type, which lacks the package-private
        // setCustomView.
        return new CustomDialogBuilder(getActivity())
                .setIcon(icon)
                .setTitle(title)
                .setCustomView(view)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    // Reports the platform constant of the pressed button; the color was already
                    // written on each drag release, so the listener decides what either button
                    // means.
                    mDialogListener.onDialogAction(getTag(), AlertDialog.BUTTON_POSITIVE);
                    dismissAllowingStateLoss();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    mDialogListener.onDialogAction(getTag(), AlertDialog.BUTTON_NEGATIVE);
                    dismissAllowingStateLoss();
                }).create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and AlertDialog buttons exist only after that, so this
        // recoloring cannot move into onCreateDialog.
        super.onStart();

        String colorCode = ColorDataManager.getColorData(getActivity(), 9);
        String backgroundColorCode = ColorDataManager.getColorData(getActivity(), 11);
        Button positive = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setBackgroundColor(Color.parseColor(backgroundColorCode));
        negative.setBackgroundColor(Color.parseColor(backgroundColorCode));
        positive.setTextColor(Color.parseColor(colorCode));
        negative.setTextColor(Color.parseColor(colorCode));
    }

    /**
     * ダイアログリスナーを設定する。
     *
     * @param dialogListener ダイアログリスナー
     */
    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    /**
     * シークバーのつまみの色を設定する。
     */
    private void setSeekBarColor() {
        // %x prints the ARGB int as unsigned hex, so an opaque color gives an eight-digit
        // #aarrggbb string that parseColor reads back; for example 0xFF112233 becomes #ff112233.
        String redCode = String.format("#%1$x", getActivity().getColor(R.color.tomato));
        String greenCode = String.format("#%1$x", getActivity().getColor(R.color.lime_green));
        String blueCode = String.format("#%1$x", getActivity().getColor(R.color.deep_sky_blue));
        // SRC_IN keeps the thumb's shape and replaces its pixels with the given color.
        mRedSeekBar.getThumb().setColorFilter(Color.parseColor(redCode), PorterDuff.Mode.SRC_IN);
        mGreenSeekBar.getThumb().setColorFilter(Color.parseColor(greenCode), PorterDuff.Mode.SRC_IN);
        mBlueSeekBar.getThumb().setColorFilter(Color.parseColor(blueCode), PorterDuff.Mode.SRC_IN);
    }

    private void setColorData() {
        // Hands ColorDataManager the bar positions themselves, not the values multiplied by 5 that
        // the preview shows.
        int red = mRedSeekBar.getProgress();
        int green = mGreenSeekBar.getProgress();
        int blue = mBlueSeekBar.getProgress();
        ColorDataManager.putColorData(getActivity(), mColorType, red, green, blue);
    }
}
