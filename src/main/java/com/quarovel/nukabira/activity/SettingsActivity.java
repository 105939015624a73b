/*
 * Runs the settings screen. The activity colors its status bar, action bar, title and task card
 * from stored colors, hosts PrefsFragment with every option, and asks Google Play Billing whether
 * ads stay on. Billing is a chain of callbacks started in onCreate: connect, fetch the single
 * in-app item's details, then read past purchases; the result sets the shared "key_ads_type"
 * preference to 0 (no ads) or 1 (banner). The fragment opens a dialog for most options and handles
 * every answer in one onDialogAction, which routes by dialog title, writes default
 * SharedPreferences and refreshes that row's summary. Picking "no ads" calls back into the
 * activity's launchPurchaseFlow, so the fragment only works inside SettingsActivity.
 */
package com.quarovel.nukabira.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.quarovel.nukabira.R;
import com.quarovel.nukabira.dialog.DialogListener;
import com.quarovel.nukabira.dialog.EditColorsDialogFragment;
import com.quarovel.nukabira.dialog.EditTextDialogFragment;
import com.quarovel.nukabira.dialog.ListDialogFragment;
import com.quarovel.nukabira.dialog.MessageDialogFragment;
import com.quarovel.nukabira.dialog.SelectFolderDialogFragment;
import com.quarovel.nukabira.entity.AdsTagManager;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.entity.ImportantMessageManager;
import com.quarovel.nukabira.util.Constants;
import com.quarovel.nukabira.util.MyUtil;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief Show settings screen and do its relevant operation.
 */
public class SettingsActivity extends Activity
        implements PurchasesUpdatedListener,
        Constants,
        DialogListener {

    /**
     * Created and connected in setupBillingClient with this activity as purchase listener; every
     * later detail query, purchase query, acknowledgement and purchase flow goes through this one
     * client.
     */
    private BillingClient mBillingClient;
    /**
     * Filled only by a successful querySkuDetails callback; until then it stays null, and
     * launchPurchaseFlow refuses to start while it is null or empty.
     */
    private List<SkuDetails> mSkuDetailsList;

    /**
     * Order of setup: content view, fragment, window colors, orientation, title, then billing
     * last, because billing callbacks may call finish() through turnOnAdsDisplay or
     * turnOffAdsDisplay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ビューの割当て
        setContentView(R.layout.activity_settings);

        // Display the fragment as the main content.
        if (savedInstanceState == null) {
            // Added only on a fresh start; after a configuration change the FragmentManager
            // restores the existing PrefsFragment itself, and adding here again would stack a
            // second copy over it.
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new PrefsFragment())
                    .commit();
        }

        // アクションバーを設定
        setActionBar();

        // タスクカードを設定
        setTaskCard();

        // 画面の向きを設定
        setScreenOrientation();

        // タイトルを設定
        String rgb = ColorDataManager.getColorData(this, 2);
        // A stored color longer than "#RRGGBB" is treated as "#AARRGGBB" and cut to its last six
        // digits for the HTML font tag, e.g. "#FF3366CC" becomes "#3366CC"; a seven-character
        // value passes through unchanged.
        if (rgb.length() > 7) {
            rgb = "#" + rgb.substring(3, 9);
        }
        // The title text is wrapped in a font tag so Html.fromHtml returns styled text that shows
        // the title in color type 2.
        String title = "<font color=\"" + rgb + "\">" + getString(R.string.action_settings) + "</font>";
        setTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));

        // アプリ内課金
        setupBillingClient();
    }

    /**
     * Receives the outcome of launchBillingFlow. OK with a purchase list goes to handlePurchase;
     * ITEM_ALREADY_OWNED re-reads ownership through queryPurchases, which can then switch ads off;
     * every other case shows a toast. This includes USER_CANCELED and also OK with a null list,
     * which shows "OK".
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int resultCode = billingResult.getResponseCode();
        if (resultCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchase(purchases);
        } else if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases();
        } else {
            showResponseCode(resultCode);
        }
    }

    /* ******************************** 独自メソッド ******************************** */

    private void setupBillingClient() {
        // Pending purchases are enabled so that handlePurchase can receive the PENDING state
        // instead of only finished purchases.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Connection is asynchronous. Only an OK setup continues to querySkuDetails. A failed
        // setup shows its code and leaves mSkuDetailsList null, which later makes the no-ads
        // option show "SKU not found".
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                } else {
                    showResponseCode(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    // 課金アイテム情報を取得
    private void querySkuDetails() {
        // 課金アイテムの一覧を作成
        List<String> skuList = new ArrayList<>();
        // The only product id this screen knows. The same literal is matched in handlePurchase and
        // launchPurchaseFlow, so all three must change together.
        skuList.add("item_001");

        // 課金アイテムの一覧を設定
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // The purchase query starts only after details arrive, so by the time ads are switched on
        // or off, launchPurchaseFlow already has the item details it needs.
        mBillingClient.querySkuDetailsAsync(
                params,
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                            skuDetailsList != null) {
                        mSkuDetailsList = skuDetailsList;

                        // 購入履歴を照会
                        queryPurchases();
                    } else {
                        showResponseCode(billingResult.getResponseCode());
                    }
                }
        );
    }

    // 購入履歴を照会
    private void queryPurchases() {
        // Asks for in-app purchases only, the same type the details were queried with.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build();
        // An OK result with an empty list means nothing is owned, so ads are switched back on (a
        // stored 0 becomes 1). A non-empty list goes through handlePurchase, which itself ignores
        // products other than the known item.
        mBillingClient.queryPurchasesAsync(
                params,
                (billingResult, purchasesList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (purchasesList.isEmpty()) {
                            // 未購入：広告を表示
                            turnOnAdsDisplay();
                        } else {
                            handlePurchase(purchasesList);
                        }
                    } else {
                        showResponseCode(billingResult.getResponseCode());
                    }
                }
        );
    }

    // 購入後の処理を行う
    private void handlePurchase(List<Purchase> purchasesList) {
        // Looks at each purchase of the known item. Acknowledged purchases switch ads off at once.
        // Unacknowledged ones are acknowledged first and switch ads off only when that call
        // returns OK. PENDING leaves the setting unchanged, and UNSPECIFIED_STATE switches ads
        // back on.
        for (Purchase purchase : purchasesList) {
            if (!purchase.getProducts().contains("item_001")) {
                continue;
            }
            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.PURCHASED:
                    // 購入済：広告を非表示
                    if (purchase.isAcknowledged()) {
                        turnOffAdsDisplay();
                    } else {
                        // Acknowledgement uses the purchase's token; the "PURCHASED" toast below
                        // is shown right away, before this asynchronous call answers.
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        mBillingClient.acknowledgePurchase(
                                params,
                                billingResult -> {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        turnOffAdsDisplay();
                                    } else {
                                        showResponseCode(billingResult.getResponseCode());
                                    }
                                }
                        );
                        Toast.makeText(this, "PURCHASED", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Purchase.PurchaseState.PENDING:
                    Toast.makeText(this, "PENDING", Toast.LENGTH_SHORT).show();
                    break;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    // 未購入：広告を表示
                    turnOnAdsDisplay();
                    Toast.makeText(this, "UNSPECIFIED_STATE", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    // 広告の表示を解除する
    private void turnOffAdsDisplay() {
        // An unset preference reads as 1, so ads count as on by default. It writes 0 and closes
        // the screen only when the stored value differs. Example: stored 1 becomes 0 and finish()
        // runs; stored 0 writes nothing and the screen stays open.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int currentValue = prefs.getInt("key_ads_type", 1);
        if (currentValue != 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("key_ads_type", 0);
            editor.apply();
            finish();
        }
    }

    // 広告の表示を戻す
    private void turnOnAdsDisplay() {
        // Mirror of turnOffAdsDisplay: only a stored 0 is changed to 1, followed by finish(); any
        // other stored value is left alone, so a missing key never closes the screen.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int currentValue = prefs.getInt("key_ads_type", 1);
        if (currentValue == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("key_ads_type", 1);
            editor.apply();
            finish();
        }
    }

    /**
     * Three response codes get a short text; any other code is shown as "Response code: " followed
     * by its number.
     */
    private void showResponseCode(int resultCode) {
        switch (resultCode) {
            case BillingClient.BillingResponseCode.OK:
                Toast.makeText(this, "OK", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Toast.makeText(this, "User canceled", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "Response code: " + resultCode, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // 購入処理を開始
    private void launchPurchaseFlow() {
        // Reached from the fragment when the user picks the no-ads entry. It returns quietly if
        // ads are already off, shows "SKU not found" if details never loaded, and does nothing if
        // no loaded detail matches the item id.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int currentSetting = prefs.getInt("key_ads_type", 1);
        if (currentSetting == 0) return;

        // 該当する課金アイテム情報を取得
        if (mSkuDetailsList == null || mSkuDetailsList.isEmpty()) {
            Toast.makeText(this, "SKU not found", Toast.LENGTH_SHORT).show();
            return;
        }
        SkuDetails skuDetails = null;
        for (SkuDetails details : mSkuDetailsList) {
            if (details.getSku().equals("item_001")) {
                skuDetails = details;
                break;
            }
        }

        if (skuDetails != null) {
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            // launchBillingFlow only reports whether the flow could start; the purchase result
            // itself arrives later in onPurchasesUpdated.
            BillingResult result = mBillingClient.launchBillingFlow(this, params);

            int resultCode = result.getResponseCode();
            if (resultCode != BillingClient.BillingResponseCode.OK) {
                showResponseCode(resultCode);
            }
        }
    }

    /**
     * A long press on back opens a quit confirmation. Its tag and title are
     * getString(R.string.quit_app), which is the exact string onDialogAction matches, so both must
     * stay the same. Returning true consumes the event.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // アプリケーションを終了する
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_common_warning,
                    getString(R.string.quit_app),
                    "");
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.quit_app));
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /* ******************************** ライフサイクル ******************************** */

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* ******************************** 非公開メソッド ******************************** */

    @SuppressLint("InlinedApi")
    private void setActionBar() {
        // Color type 1 is used for the status bar, the action bar and its split bar.
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // color.
        String rgb = ColorDataManager.getColorData(this, 1);
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and
        // translucent status is off, so this flag pair must stay before the color call.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(rgb));

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(rgb)));
            actionBar.setSplitBackgroundDrawable(new ColorDrawable(Color.parseColor(rgb)));
            // Hides the home icon; the colored title set in onCreate is the only header content.
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @SuppressWarnings("deprecation")
    private void setTaskCard() {
        // Uses the same color type 1 as the action bar, so the recents card matches the bar color.
        String rgb = ColorDataManager.getColorData(this, 1);
        ActivityManager.TaskDescription taskDescription;
        // From Android P on, TaskDescription accepts the icon as a resource id. Older releases
        // need a decoded Bitmap, so the launcher icon is decoded here only on that branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            taskDescription = new ActivityManager.TaskDescription(
                    getString(R.string.app_name),
                    R.mipmap.ic_launcher,
                    Color.parseColor(rgb));
        } else {
            Bitmap taskDescIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            taskDescription = new ActivityManager.TaskDescription(
                    getString(R.string.app_name),
                    taskDescIcon,
                    Color.parseColor(rgb));
        }
        setTaskDescription(taskDescription);
    }

    private void setScreenOrientation() {
        // A missing key reads as false, meaning portrait with sensor flipping. The fragment's
        // orientation dialog applies the same true/false to orientation mapping.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("key_screen_orientation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * The activity only handles the quit dialog; results with any other title are ignored here. On
     * the positive button it finishes this screen and then moves the whole task to the background.
     */
    @Override
    public void onDialogAction(String title, Object result) {
        if (title.equals(getString(R.string.quit_app)) && (int) result == DialogInterface.BUTTON_POSITIVE) {
            finish();
            moveTaskToBack(true);
        }
    }

    // 設定画面のフラグメント
    public static class PrefsFragment extends PreferenceFragment implements DialogListener {

        /**
         * Host activity stored in onCreate. It serves as Context for preferences and views, and is
         * cast to SettingsActivity to reach launchPurchaseFlow.
         */
        private Activity mActivity;
        /**
         * The offline banner and the ad frame are added over the activity content in onCreate and
         * are always shown or hidden together by showAd.
         */
        private ImageView mOfflineBanner;
        private FrameLayout mAdBannerFrame;
        // 広告を表示するかどうか
        private boolean mShowAd;

        // 色編集用
        private int mColorType;
        /**
         * Set by onClickColorEdit before a color dialog opens: mColorType holds the type and this
         * field holds the color stored at that moment. onDialogAction writes that color back for
         * the same type when the dialog answers with the negative button.
         */
        private String mDefaultColor;

        /**
         * Each row follows one pattern: tinted icon, summary built from the stored value, and a
         * click handler. Handlers return false, so the click is not marked as consumed. Every key
         * looked up here must exist in R.xml.preference_screen, since the returned Preference is
         * used without a null check.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // フィールドの取得
            mActivity = getActivity();

            // プリファレンスの読み込み
            addPreferencesFromResource(R.xml.preference_screen);

            // 広告の設定
            Preference pref = findPreference("key_ads_type");
            // Settings icons pass 8 as the color argument. Palette rows pass their own color type,
            // the same number they give to getRgb and onClickColorEdit.
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_ads_type, 8));
            pref.setSummary(getPreferenceSummary("key_ads_type"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickAdsType();
                return false;
            });

            // アプリケーションのバージョン情報
            pref = findPreference("key_app_version");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_app_version, 8));
            // The version row gets no click handler; its summary is the version name from MyUtil.
            pref.setSummary(MyUtil.getVersionName(mActivity));

            // 頻繁に寄せられる質問
            pref = findPreference("key_faq_page");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_faq_page, 8));
            pref.setSummary(R.string.faq_page_message);
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickFaqPage();
                return false;
            });

            // レビューの書き込み
            pref = findPreference("key_write_review");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_write_review, 8));
            pref.setSummary(R.string.please_support_us);
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickWriteReview();
                return false;
            });

            // お問い合わせ
            pref = findPreference("key_contact_us");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_contact_us, 8));
            pref.setSummary(R.string.request_report_bug);
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickContactUs();
                return false;
            });

            // 画面の向き
            pref = findPreference("key_screen_orientation");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_screen_orientation, 8));
            pref.setSummary(getPreferenceSummary("key_screen_orientation"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickScreenOrientation();
                return false;
            });

            // ファイルを並び替え
            pref = findPreference("key_sort_files");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_sort_files, 8));
            pref.setSummary(getPreferenceSummary("key_sort_files"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickSortFiles();
                return false;
            });

            // 隠しフォルダを表示
            pref = findPreference("key_hidden_folder");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_hidden_folder, 8));
            pref.setSummary(getPreferenceSummary("key_hidden_folder"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickHiddenFolder();
                return false;
            });

            // サムネイルを表示
            pref = findPreference("key_show_thumbnails");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_show_thumbnails, 8));
            pref.setSummary(getPreferenceSummary("key_show_thumbnails"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickShowThumbnails();
                return false;
            });

            // 起動時のホームページ
            pref = findPreference("key_home_page");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_home_page, 8));
            pref.setSummary(getPreferenceSummary("key_home_page"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickHomePage();
                return false;
            });

            // ポップアップ遮断
            pref = findPreference("key_popup_block");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_common_warning, 8));
            pref.setSummary(getPreferenceSummary("key_popup_block"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickPopupBlock();
                return false;
            });

            // 保存先フォルダ
            pref = findPreference("key_destination_folder");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_destination_folder, 8));
            pref.setSummary(getPreferenceSummary("key_destination_folder"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                // From Android Q on, no folder picker is offered; an informational dialog is shown
                // instead. It uses the same title as the picker, so its answer reaches the
                // destination_folder branch of onDialogAction, which skips it with its own SDK
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                            0,
                            R.drawable.ic_common_error,
                            getString(R.string.destination_folder),
                            getString(R.string.destination_folder_message));
                    dialogFragment.setDialogListener(this);
                    dialogFragment.show(getFragmentManager(), getString(R.string.destination_folder));
                } else {
                    onClickDestinationFolder();
                }
                return false;
            });

            // Wi-Fi接続のみ
            pref = findPreference("key_wifi_only");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_wifi_only, 8));
            pref.setSummary(getPreferenceSummary("key_wifi_only"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickWifiOnly();
                return false;
            });

            // ダウンロード完了時に着信音を鳴らす
            pref = findPreference("key_ringtone");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_ringtone, 8));
            pref.setSummary(getPreferenceSummary("key_ringtone"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickRingtone();
                return false;
            });

            // 古いCookieの使用を要求
            pref = findPreference("key_request_cookie");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_request_cookie, 8));
            pref.setSummary(getPreferenceSummary("key_request_cookie"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickRequestCookie();
                return false;
            });

            // リファラの送信を要求
            pref = findPreference("key_request_referer");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_request_referer, 8));
            pref.setSummary(getPreferenceSummary("key_request_referer"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickRequestReferer();
                return false;
            });

            // ユーザーエージェントの送信を要求
            pref = findPreference("key_request_ua");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_request_ua, 8));
            pref.setSummary(getPreferenceSummary("key_request_ua"));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickRequestUa();
                return false;
            });

            // アクションバー
            pref = findPreference("key_color_action_bar");
            // The eleven palette rows use color types 1 to 11. Each summary is the "R, G, B" text
            // from getRgb, and each click opens the editor for that type.
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_01, 1));
            pref.setSummary(getRgb(1));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 1);
                return false;
            });
            // カードのタイトルなど
            pref = findPreference("key_color_title");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_02, 2));
            pref.setSummary(getRgb(2));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 2);
                return false;
            });
            // メニューアイコン
            pref = findPreference("key_color_menu_icon");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_03, 3));
            pref.setSummary(getRgb(3));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 3);
                return false;
            });
            // メインタブ
            pref = findPreference("key_color_tab");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_04, 4));
            pref.setSummary(getRgb(4));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 4);
                return false;
            });
            // タブアイコン
            pref = findPreference("key_color_tab_icon");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_05, 5));
            pref.setSummary(getRgb(5));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 5);
                return false;
            });
            // タブタイトル
            pref = findPreference("key_color_tab_title");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_06, 6));
            pref.setSummary(getRgb(6));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 6);
                return false;
            });
            // タブインジケータ
            pref = findPreference("key_color_tab_indicator");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_07, 7));
            pref.setSummary(getRgb(7));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 7);
                return false;
            });
            // アクセント
            pref = findPreference("key_color_accent");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_08, 8));
            pref.setSummary(getRgb(8));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 8);
                return false;
            });
            // プライマリーテキスト
            pref = findPreference("key_color_primary_text");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_09, 9));
            pref.setSummary(getRgb(9));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 9);
                return false;
            });
            // セカンダリテキスト
            pref = findPreference("key_color_secondary_text");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_10, 10));
            pref.setSummary(getRgb(10));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 10);
                return false;
            });
            // 背景色
            pref = findPreference("key_color_background");
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_palette_11, 11));
            pref.setSummary(getRgb(11));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickColorEdit(clickedPreference, 11);
                return false;
            });
            // 色のリセット
            pref = findPreference("key_reset_colors");
            // The reset row has no summary; its confirmation is handled in the reset_colors branch
            // of onDialogAction.
            pref.setIcon(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_reset_colors, 8));
            pref.setOnPreferenceClickListener(clickedPreference -> {
                onClickResetColors();
                return false;
            });

            // The banner views are created in code and added to the activity content with the same
            // 320x50 dp, bottom-centered layout params. The ad frame is added second, so it is
            // layered over the offline image.
            mOfflineBanner = new ImageView(mActivity);
            mOfflineBanner.setImageResource(R.drawable.offline_banner);
            mAdBannerFrame = new FrameLayout(mActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    MyUtil.dpToPx(mActivity, 320),
                    MyUtil.dpToPx(mActivity, 50),
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            mActivity.addContentView(mOfflineBanner, layoutParams);
            mActivity.addContentView(mAdBannerFrame, layoutParams);

            // 広告が無効か，インターネットに接続されていなければ，広告用の項目を表示しない
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // Ads count as shown only when the stored type is not 0 and the device is online.
            // Otherwise the row keyed "dummy" is removed from the color category and mShowAd is
            // cleared.
            boolean isOnline =
                    prefs.getInt("key_ads_type", 1) != 0
                            && MyUtil.isOnline(mActivity);
            if (isOnline) {
                mShowAd = true;
            } else {
                PreferenceCategory category = (PreferenceCategory) findPreference("category_edit_colors");
                category.removePreference(findPreference("dummy"));
                mShowAd = false;
            }
        }

        /**
         * Banner visibility is applied again on every resume, so a change to "key_ads_type" shows
         * up when the user returns to this screen.
         */
        @Override
        public void onResume() {
            super.onResume();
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

        /* ******************************** OnPreferenceClickListener代替メソッド ******************************** */

        private void onClickAdsType() {
            // List order is significant. Index 0 is "no ads" and index 1 is "banner".
            // onDialogAction turns index 0 into a purchase request and stores any other index
            // directly, which matches getPreferenceSummary's rule that only 0 means no ads.
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.ads_type_no));
            list.add(getString(R.string.ads_type_banner));
            ListDialogFragment dialogFragment = ListDialogFragment.newInstance(
                    R.drawable.ic_settings_ads_type, getString(R.string.ads_type), list);
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.ads_type));

            // 重要なお知らせを表示
            ArrayList<String> importantMessage = ImportantMessageManager.getImportantMessageScript(mActivity);
            if (importantMessage.size() != 0 &&
                    (importantMessage.get(0).equals("200")) &&
                    (AdsTagManager.getAdsTag(mActivity) == 200)) {
                MessageDialogFragment importantMessageDialogFragment = MessageDialogFragment.newInstance(
                        1,
                        R.drawable.ic_common_warning,
                        importantMessage.get(1),
                        importantMessage.get(2),
                        getString(R.string.further_information),
                        getString(R.string.cancel));
                importantMessageDialogFragment.setDialogListener(this);
                importantMessageDialogFragment.show(getFragmentManager(), importantMessage.get(1));
            }
        }

        private void onClickFaqPage() {
            // The page address is a fixed base with R.string.language appended, so each
            // translation opens its own language version.
            String urlString = "https://www.vendor.example/android/nukabira/faq/?lang=" + getString(R.string.language);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            startActivitySafely(this, intent);
        }

        private void onClickWriteReview() {
            // The positive button opens the store listing and the negative button opens the mail
            // composer; both are handled in the write_review branch of onDialogAction.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_write_review,
                    getString(R.string.write_review),
                    getString(R.string.write_review_message),
                    getString(R.string.write_review),
                    getString(R.string.contact_us));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.write_review));
        }

        private void onClickContactUs() {
            // Same mail composer as the write-review dialog's negative button.
            actionSendTo();
        }

        private void onClickScreenOrientation() {
            // Enable and Disable map to true and false for "key_screen_orientation"; the answer is
            // both saved and applied to the running activity.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_screen_orientation,
                    getString(R.string.screen_orientation),
                    getString(R.string.screen_orientation_message),
                    getString(R.string.enable),
                    getString(R.string.disable));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.screen_orientation));
        }

        private void onClickSortFiles() {
            // Entry order matches the stored values 0 to 5 read by getPreferenceSummary. The
            // tapped index is saved as is, so the third entry stores 2, which is last modified
            // ascending.
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.file_name_asc));
            list.add(getString(R.string.file_name_desc));
            list.add(getString(R.string.file_last_modified_asc));
            list.add(getString(R.string.file_last_modified_desc));
            list.add(getString(R.string.file_size_asc));
            list.add(getString(R.string.file_size_desc));
            ListDialogFragment dialogFragment = ListDialogFragment.newInstance(
                    R.drawable.ic_settings_sort_files, getString(R.string.sort_files), list);
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.sort_files));
        }

        private void onClickHiddenFolder() {
            // Show and Hide map to true and false for "key_hidden_folder", whose default in
            // getPreferenceSummary is false.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_hidden_folder,
                    getString(R.string.hidden_folder),
                    getString(R.string.hidden_folder_message),
                    getString(R.string.show),
                    getString(R.string.hide));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.hidden_folder));
        }

        private void onClickShowThumbnails() {
            // Show and Hide map to true and false for "key_show_thumbnails", whose default in
            // getPreferenceSummary is true.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_show_thumbnails,
                    getString(R.string.show_thumbnails),
                    getString(R.string.show_thumbnails_message),
                    getString(R.string.show),
                    getString(R.string.hide));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.show_thumbnails));
        }

        private void onClickHomePage() {
            // テキストボックス付きのダイアログボックスを作成し，ホームページのURLを編集する
            EditTextDialogFragment dialogFragment = EditTextDialogFragment.newInstance(
                    R.drawable.ic_settings_home_page,
                    getString(R.string.home_page),
                    getString(R.string.enter_home_page_url),
                    getPreferenceSummary("key_home_page")
            );
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.home_page));
        }

        private void onClickPopupBlock() {
            // Enable and Disable map to true and false for "key_popup_block", whose default in
            // getPreferenceSummary is true.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_common_warning,
                    getString(R.string.popup_block),
                    getString(R.string.popup_block_message),
                    getString(R.string.enable),
                    getString(R.string.disable));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.popup_block));
        }

        private void onClickDestinationFolder() {
            // Only reached before Android Q. The picker returns a File to onDialogAction, and it
            // is shown through the activity's FragmentManager rather than the fragment's.
            SelectFolderDialogFragment dialogFragment = SelectFolderDialogFragment.newInstance(
                    R.drawable.ic_settings_destination_folder,
                    getString(R.string.destination_folder),
                    getString(R.string.save_here),
                    getString(R.string.cancel));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(mActivity.getFragmentManager(), getString(R.string.destination_folder));
            // The toast tells the user to tap the back key.
            Toast.makeText(mActivity, R.string.tap_back_key, Toast.LENGTH_SHORT).show();
        }

        private void onClickWifiOnly() {
            // Enable and Disable map to true and false for "key_wifi_only", whose default in
            // getPreferenceSummary is false.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_wifi_only,
                    getString(R.string.wifi_only),
                    getString(R.string.wifi_only_message),
                    getString(R.string.enable),
                    getString(R.string.disable));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.wifi_only));
        }

        private void onClickRingtone() {
            // Enable and Disable map to true and false for "key_ringtone", whose default in
            // getPreferenceSummary is true.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_ringtone,
                    getString(R.string.ringtone),
                    getString(R.string.ringtone_message),
                    getString(R.string.enable),
                    getString(R.string.disable));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.ringtone));
        }

        private void onClickRequestCookie() {
            // Enable and Disable map to true and false for "key_request_cookie", whose default in
            // getPreferenceSummary is true.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_request_cookie,
                    getString(R.string.request_cookie),
                    getString(R.string.request_cookie_message),
                    getString(R.string.enable),
                    getString(R.string.disable));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.request_cookie));
        }

        private void onClickRequestReferer() {
            // Enable and Disable map to true and false for "key_request_referer", whose default in
            // getPreferenceSummary is true.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_request_referer,
                    getString(R.string.request_referer),
                    getString(R.string.request_referer_message),
                    getString(R.string.enable),
                    getString(R.string.disable));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.request_referer));
        }

        private void onClickRequestUa() {
            // Enable and Disable map to true and false for "key_request_ua", whose default in
            // getPreferenceSummary is true.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_settings_request_ua,
                    getString(R.string.request_ua),
                    getString(R.string.request_ua_message),
                    getString(R.string.enable),
                    getString(R.string.disable));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.request_ua));
        }

        private void onClickColorEdit(Preference preference, int colorType) {
            // Type and current color are saved before the editor opens, so a negative answer can
            // restore this exact value for the same type.
            mColorType = colorType;
            mDefaultColor = ColorDataManager.getColorData(mActivity ,colorType);

            // The preference title becomes both the dialog title and its tag. It must equal one of
            // the eleven strings checked in the color branch of onDialogAction, from action_bar to
            // background, or the answer falls through to the final branch.
            EditColorsDialogFragment dialogFragment = EditColorsDialogFragment.newInstance(
                    mColorType,
                    R.drawable.ic_palette_01,
                    preference.getTitle().toString());
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), preference.getTitle().toString());
        }

        private void onClickResetColors() {
            // Only the positive answer acts: the reset_colors branch removes the stored colors and
            // restarts the screen.
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    1,
                    R.drawable.ic_common_warning,
                    getString(R.string.reset_colors),
                    getString(R.string.reset_colors_message));
            dialogFragment.setDialogListener(this);
            dialogFragment.show(getFragmentManager(), getString(R.string.reset_colors));
        }

        /* ******************************** 共通部品化メソッド ******************************** */

        // プリファレンスの値を格納するメソッド（boolean）
        private void putPreferenceValue(String key, boolean value) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a getPreferenceSummary call right after a put already sees the new value.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

        // プリファレンスの値を格納するメソッド（int）
        private void putPreferenceValue(String key, int value) {
            // Used for list indexes such as "key_ads_type" and "key_sort_files", stored as given
            // without a range check.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }

        // プリファレンスの値を格納するメソッド（String）
        private void putPreferenceValue(String key, String value) {
            // Used for the home page text and the folder path.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }

        // プリファレンスの概要を取得するメソッド
        private String getPreferenceSummary(String key) {
            // Defaults here decide what an unset option shows; for example "key_show_thumbnails"
            // reads as shown, while "key_hidden_folder" reads as hidden. A key not listed in the
            // switch returns null, and so does a "key_sort_files" value outside 0 to 5.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            String summary = null;
            switch (key) {
                case "key_home_page":
                    summary = prefs.getString(key, getString(R.string.default_home_url));
                    break;
                case "key_ads_type":
                    summary = prefs.getInt(key, 1) == 0 ? getString(R.string.ads_type_no) : getString(R.string.ads_type_banner);
                    break;
                case "key_screen_orientation":
                    summary = prefs.getBoolean(key, false) ? getString(R.string.enable) : getString(R.string.disable);
                    break;
                case "key_sort_files":
                    // Example: a stored 3 gives R.string.file_last_modified_desc, matching the
                    // fourth list entry in onClickSortFiles.
                    switch (prefs.getInt(key, 0)) {
                        case 0:
                            summary = getString(R.string.file_name_asc);
                            break;
                        case 1:
                            summary = getString(R.string.file_name_desc);
                            break;
                        case 2:
                            summary = getString(R.string.file_last_modified_asc);
                            break;
                        case 3:
                            summary = getString(R.string.file_last_modified_desc);
                            break;
                        case 4:
                            summary = getString(R.string.file_size_asc);
                            break;
                        case 5:
                            summary = getString(R.string.file_size_desc);
                            break;
                    }
                    break;
                case "key_hidden_folder":
                    summary = prefs.getBoolean(key, false) ? getString(R.string.show) : getString(R.string.hide);
                    break;
                case "key_show_thumbnails":
                    summary = prefs.getBoolean(key, true) ? getString(R.string.show) : getString(R.string.hide);
                    break;
                case "key_popup_block":
                    summary = prefs.getBoolean(key, true) ? getString(R.string.enable) : getString(R.string.disable);
                    break;
                case "key_destination_folder":
                    // The folder summary comes from MyUtil.getRootPath, not from reading the key,
                    // so it shows whatever path that helper works out.
                    summary = MyUtil.getRootPath(mActivity);
                    break;
                case "key_wifi_only":
                    summary = prefs.getBoolean(key, false) ? getString(R.string.enable) : getString(R.string.disable);
                    break;
                case "key_ringtone":
                    summary = prefs.getBoolean(key, true) ? getString(R.string.enable) : getString(R.string.disable);
                    break;
                case "key_request_cookie":
                    summary = prefs.getBoolean(key, true) ? getString(R.string.enable) : getString(R.string.disable);
                    break;
                case "key_request_referer":
                    summary = prefs.getBoolean(key, true) ? getString(R.string.enable) : getString(R.string.disable);
                    break;
                case "key_request_ua":
                    summary = prefs.getBoolean(key, true) ? getString(R.string.enable) : getString(R.string.disable);
                    break;
            }
            return summary;
        }

        // RGB値を取得するメソッド
        private String getRgb(int colorType) {
            // Parses the stored hex color and formats its three channels through the R.string.rgb
            // template. Example: "#FF3366CC" gives red 51, green 102, blue 204, and the alpha is
            // dropped. An unparsable value throws IllegalArgumentException.
            String hex = ColorDataManager.getColorData(mActivity, colorType);
            int color = Color.parseColor(hex);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            return String.format(getString(R.string.rgb), red, green, blue);
        }

        // メール送信
        private void actionSendTo() {
            // The mailto selector limits the chooser to mail apps, while the outer intent carries
            // the recipient and body extras.
            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
            selectorIntent.setData(Uri.parse("mailto:"));

            // Body header: a dashed line, then app name and version, then device brand, model and
            // Android release, then a dashed line and the R.string.mail_body text.
            StringBuilder body = new StringBuilder();
            body.append("------------------------------\n");
            body.append("  ").append(getString(R.string.app_name)).append(" ").append(MyUtil.getVersionName(mActivity)).append("\n");
            body.append("  ").append(Build.BRAND).append(" ").append(Build.MODEL).append(" ").append(Build.VERSION.RELEASE).append("\n");
            body.append("------------------------------\n\n").append(getString(R.string.mail_body)).append("\n");

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            intent.setSelector(selectorIntent);
            // createChooser with a null title uses the system's default chooser heading.
            startActivitySafely(this, Intent.createChooser(intent, null));
        }

        // アクティビティを再起動する
        private void restartActivity() {
            // The transition override is called both before and after finish() so neither the
            // close nor the reopen animates. The same launching intent is then restarted with
            // NO_ANIMATION, and the screen reappears rebuilt with the new colors.
            mActivity.overridePendingTransition(0, 0);
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
            Intent intent = mActivity.getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivitySafely(this, intent);
        }

        // 広告を表示する
        private void showAd() {
            // 広告が無効にされていれば，オフラインバナーと広告を表示しない
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // An unset key reads as 1, so both banner views stay visible until ads are turned off.
            int currentAdsType = prefs.getInt("key_ads_type", 1);
            if (currentAdsType == 0) {
                mOfflineBanner.setVisibility(View.GONE);
                mAdBannerFrame.setVisibility(View.GONE);
            } else {
                mOfflineBanner.setVisibility(View.VISIBLE);
                mAdBannerFrame.setVisibility(View.VISIBLE);
            }
        }

        /* ******************************** DialogListener代替メソッド ******************************** */

        @Override
        public void onDialogAction(String title, Object result) {
            // Handles answers from every fragment dialog, routed by exact title string. The first
            // matching branch wins, and an unmatched title is treated as the important-message
            // dialog. The result's type depends on the dialog: a button or list index for message
            // and list dialogs, a String for text entry, a File for the folder picker.
            final int yes = DialogInterface.BUTTON_POSITIVE;
            final int no = DialogInterface.BUTTON_NEGATIVE;

            if (title.equals(getString(R.string.ads_type))) {
                // Index 0 does not store anything; the activity decides after the purchase whether
                // ads go off. Any other index is written directly and the summary is refreshed.
                int index = (int) result;
                if (index == 0) {
                    // すでに広告が無効にされていないかを確認する
                    ((SettingsActivity) mActivity).launchPurchaseFlow();
                } else {
                    putPreferenceValue("key_ads_type", index);
                    Preference pref = findPreference("key_ads_type");
                    pref.setSummary(getPreferenceSummary("key_ads_type"));
                }
            } else if (title.equals(getString(R.string.write_review))) {
                switch ((int) result) {
                    case yes:
                        // Opens the app's store listing through the market scheme; if nothing
                        // handles it, startActivity throws.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quarovel.nukabira"));
                        startActivitySafely(this, intent);
                        break;
                    case no:
                        actionSendTo();
                        break;
                }
            } else if (title.equals(getString(R.string.screen_orientation))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_screen_orientation", true);
                        // Applies the orientation to the running activity at once, besides saving
                        // it for the next launch.
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        break;
                    case no:
                        putPreferenceValue("key_screen_orientation", false);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                }
                Preference pref = findPreference("key_screen_orientation");
                pref.setSummary(getPreferenceSummary("key_screen_orientation"));
            } else if (title.equals(getString(R.string.sort_files))) {
                // The tapped index is stored directly as the sort value.
                putPreferenceValue("key_sort_files", (int) result);
                Preference pref = findPreference("key_sort_files");
                pref.setSummary(getPreferenceSummary("key_sort_files"));
            } else if (title.equals(getString(R.string.hidden_folder))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_hidden_folder", true);
                        break;
                    case no:
                        putPreferenceValue("key_hidden_folder", false);
                        break;
                }
                Preference pref = findPreference("key_hidden_folder");
                pref.setSummary(getPreferenceSummary("key_hidden_folder"));
            } else if (title.equals(getString(R.string.show_thumbnails))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_show_thumbnails", true);
                        break;
                    case no:
                        putPreferenceValue("key_show_thumbnails", false);
                        break;
                }
                Preference pref = findPreference("key_show_thumbnails");
                pref.setSummary(getPreferenceSummary("key_show_thumbnails"));
            } else if (title.equals(getString(R.string.home_page))) {
                String editedText = (String) result;
                // A null or empty entry leaves the stored home page and its summary unchanged.
                if (editedText != null && !editedText.isEmpty()) {
                    putPreferenceValue("key_home_page", editedText);
                    Preference pref = findPreference("key_home_page");
                    pref.setSummary(getPreferenceSummary("key_home_page"));
                }
            } else if (title.equals(getString(R.string.popup_block))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_popup_block", true);
                        break;
                    case no:
                        putPreferenceValue("key_popup_block", false);
                        break;
                }
                Preference pref = findPreference("key_popup_block");
                pref.setSummary(getPreferenceSummary("key_popup_block"));
            } else if (title.equals(getString(R.string.destination_folder))) {
                // From Android Q on, this title comes from the informational dialog, whose result
                // is not a File, so it is skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File folder = (File) result;
                    putPreferenceValue("key_destination_folder", folder.getPath());
                    Preference pref = findPreference("key_destination_folder");
                    pref.setSummary(getPreferenceSummary("key_destination_folder"));
                }
            } else if (title.equals(getString(R.string.wifi_only))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_wifi_only", true);
                        break;
                    case no:
                        putPreferenceValue("key_wifi_only", false);
                        break;
                }
                Preference pref = findPreference("key_wifi_only");
                pref.setSummary(getPreferenceSummary("key_wifi_only"));
            } else if (title.equals(getString(R.string.ringtone))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_ringtone", true);
                        break;
                    case no:
                        putPreferenceValue("key_ringtone", false);
                        break;
                }
                Preference pref = findPreference("key_ringtone");
                pref.setSummary(getPreferenceSummary("key_ringtone"));
            } else if (title.equals(getString(R.string.request_cookie))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_request_cookie", true);
                        break;
                    case no:
                        putPreferenceValue("key_request_cookie", false);
                        break;
                }
                Preference pref = findPreference("key_request_cookie");
                pref.setSummary(getPreferenceSummary("key_request_cookie"));
            } else if (title.equals(getString(R.string.request_referer))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_request_referer", true);
                        break;
                    case no:
                        putPreferenceValue("key_request_referer", false);
                        break;
                }
                Preference pref = findPreference("key_request_referer");
                pref.setSummary(getPreferenceSummary("key_request_referer"));
            } else if (title.equals(getString(R.string.request_ua))) {
                switch ((int) result) {
                    case yes:
                        putPreferenceValue("key_request_ua", true);
                        break;
                    case no:
                        putPreferenceValue("key_request_ua", false);
                        break;
                }
                Preference pref = findPreference("key_request_ua");
                pref.setSummary(getPreferenceSummary("key_request_ua"));
            } else if (title.equals(getString(R.string.action_bar)) ||
                    title.equals(getString(R.string.title)) ||
                    title.equals(getString(R.string.menu_icon)) ||
                    title.equals(getString(R.string.tab)) ||
                    title.equals(getString(R.string.tab_icon)) ||
                    title.equals(getString(R.string.tab_title)) ||
                    title.equals(getString(R.string.tab_indicator)) ||
                    title.equals(getString(R.string.accent)) ||
                    title.equals(getString(R.string.primary_text)) ||
                    title.equals(getString(R.string.secondary_text)) ||
                    title.equals(getString(R.string.background))) {
                // The positive button restarts the screen so every view picks up the new color.
                // The negative button writes back the color saved by onClickColorEdit. Any other
                // value changes nothing here.
                switch ((Integer) result) {
                    case yes:
                        restartActivity();
                        break;
                    case no:
                        ColorDataManager.putColorData(mActivity, mColorType, mDefaultColor);
                        break;
                }
            } else if (title.equals(getString(R.string.reset_colors))) {
                switch ((int) result) {
                    case yes:
                        // Removes all eleven color keys in one apply, then restarts so the screen
                        // is rebuilt with whatever ColorDataManager returns once they are gone.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("key_color_type_1");
                        editor.remove("key_color_type_2");
                        editor.remove("key_color_type_3");
                        editor.remove("key_color_type_4");
                        editor.remove("key_color_type_5");
                        editor.remove("key_color_type_6");
                        editor.remove("key_color_type_7");
                        editor.remove("key_color_type_8");
                        editor.remove("key_color_type_9");
                        editor.remove("key_color_type_10");
                        editor.remove("key_color_type_11");
                        editor.apply();
                        restartActivity();
                        break;
                }
            } else {
                // Fallback for the important-message dialog: the title is compared with script
                // entry 1, and entry 3 is opened as a link on the positive button.
                ArrayList<String> importantMessage = ImportantMessageManager.getImportantMessageScript(mActivity);
                if (title.equals(importantMessage.get(1))) {
                    if ((int) result == yes) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(importantMessage.get(3)));
                        startActivitySafely(this, intent);
                    }
                }
            }
        }

        // インテントが null でなければアクティビティを開始する
        public static void startActivitySafely(PrefsFragment fragment, Intent intent) {
            // A static helper that takes the fragment explicitly. It writes a fixed debug log line
            // on every call, skips only a null intent, and passes any other intent to the
            // fragment's startActivity.
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quarovel/nukabira/activity/SettingsActivity$PrefsFragment;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            fragment.startActivity(intent);
        }
    }
}
