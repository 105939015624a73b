/*
 * Builds AlertDialogs whose content is one inflated dialog_custom layout, so the icon, title and
 * message setters write into that layout's own views rather than the platform's. The constructor
 * inflates the layout, installs it with setView and colors it from ColorDataManager entries 8, 9
 * and 11; callers then chain setters and setCustomView, which adds a child to the custom panel.
 * create hides the title or message panel when its text is blank, so the setters must run before
 * create or show.
 */
package com.quarovel.nukabira.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.Constants;

/**
 * カスタムダイアログのビルダークラス。
 */
class CustomDialogBuilder extends AlertDialog.Builder implements Constants {

    /**
     * Root of the inflated layout; the other view fields are looked up inside it and it is the
     * view passed to setView.
     */
    private View mDialogView;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mMessage;

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     */
    CustomDialogBuilder(Context context) {
        super(context);

        mDialogView = View.inflate(context, R.layout.dialog_custom, null);
        setView(mDialogView);

        mIcon = mDialogView.findViewById(R.id.icon);
        mTitle = mDialogView.findViewById(R.id.title);
        mMessage = mDialogView.findViewById(R.id.message);
        View divider = mDialogView.findViewById(R.id.title_divider);

        // Entry 8 tints the icon, title and divider, entry 9 colors the message and entry 11 fills
        // the background.
        String accentColorCode = ColorDataManager.getColorData(context, 8);
        String colorCode = ColorDataManager.getColorData(context, 9);
        String backgroundColorCode = ColorDataManager.getColorData(context, 11);

        mDialogView.setBackgroundColor(Color.parseColor(backgroundColorCode));
        mIcon.setColorFilter(Color.parseColor(accentColorCode));
        mTitle.setTextColor(Color.parseColor(accentColorCode));
        mMessage.setTextColor(Color.parseColor(colorCode));
        divider.setBackgroundColor(Color.parseColor(accentColorCode));
    }

    /**
     * ダイアログのタイトル欄にアイコンを表示する。
     *
     * @param resourceId アイコン画像のリソース ID
     *
     * @return これ自身
     */
    @Override
    public CustomDialogBuilder setIcon(int resourceId) {
        mIcon.setImageResource(resourceId);

        return this;
    }

    /**
     * ダイアログのタイトル欄にアイコンを表示する。
     *
     * @param icon アイコン画像
     *
     * @return これ自身
     */
    @Override
    public CustomDialogBuilder setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);

        return this;
    }

    /**
     * ダイアログのタイトルを設定する。
     *
     * @param title タイトル
     *
     * @return これ自身
     */
    @Override
    public CustomDialogBuilder setTitle(CharSequence title) {
        mTitle.setText(title);

        return this;
    }

    /**
     * ダイアログのメッセージを設定する。
     *
     * @param resourceId メッセージのリソース ID
     *
     * @return これ自身
     */
    @Override
    public CustomDialogBuilder setMessage(int resourceId) { //NOPMD
        mMessage.setText(resourceId);

        return this;
    }

    /**
     * ダイアログのメッセージを設定する。
     *
     * @param message メッセージ
     *
     * @return これ自身
     */
    @Override
    public CustomDialogBuilder setMessage(CharSequence message) { //NOPMD
        mMessage.setText(message);

        return this;
    }

    @Override
    public AlertDialog create() {
        // Checked at create time rather than in the setters and trimmed first, so a
        // whitespace-only title also hides the top panel.
        if (mTitle.getText().toString().trim().isEmpty()) {
            mDialogView.findViewById(R.id.top_panel).setVisibility(View.GONE);
        }
        if (mMessage.getText().toString().trim().isEmpty()) {
            mDialogView.findViewById(R.id.message_panel).setVisibility(View.GONE);
        }

        return super.create();
    }

    @Override
    public AlertDialog show() {
        // AlertDialog.Builder.show calls create, so the blank-panel hiding in create applies here
        // too.
        return super.show();
    }

    /**
     * ダイアログにカスタムの View を設定する。
     *
     * @param customView カスタム View
     *
     * @return これ自身
     */
    CustomDialogBuilder setCustomView(View customView) {
        // Each call adds another child to the same FrameLayout, so calling it twice stacks two
        // views.
        FrameLayout customPanel = mDialogView.findViewById(R.id.custom_panel);
        customPanel.addView(customView);

        return this;
    }
}
