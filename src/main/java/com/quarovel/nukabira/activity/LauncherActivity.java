/*
 * Serves as an entry screen that starts MainActivity at once and finishes itself. The start goes
 * through a static helper that first logs the call with the SafeDK Logger.
 */
package com.quarovel.nukabira.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quarovel.nukabira.R;
import com.safedk.android.utils.Logger;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        safedk_LauncherActivity_startActivity_d0ec361630786f2517a4a14c8735fddb(LauncherActivity.this,
                new Intent(LauncherActivity.this, MainActivity.class));
        // Finishing right after the start keeps this screen out of the back stack, so back from
        // MainActivity does not return here.
        finish();
    }

    /**
     * Logs the call and starts the activity, ignoring a null intent.
     */
    public static void safedk_LauncherActivity_startActivity_d0ec361630786f2517a4a14c8735fddb(LauncherActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quarovel/nukabira/activity/LauncherActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
