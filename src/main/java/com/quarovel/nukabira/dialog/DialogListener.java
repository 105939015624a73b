package com.quarovel.nukabira.dialog;

import java.util.EventListener;

/**
 * ダイアログリスナー インターフェイス。
 *
 */
public interface DialogListener extends EventListener {

    /**
     * ダイアログが操作されたときのイベントハンドラ。
     *
     * @param tag     ダイアログのタグ
     * @param message 引数
     */
    void onDialogAction(String tag, Object message);
}
