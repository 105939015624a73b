/*
 * Fetches download.json over HTTP GET on the calling thread, blocking until the response is read.
 * For each element of its "scripts" array it takes host, title_script and url_script, and hands
 * the two scripts to ScriptManager keyed by that host. A non-200 status, an I/O failure or
 * malformed JSON is only logged or printed, and nothing is reported back to the caller.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;

import com.quarovel.nukabira.util.Constants;
import com.quarovel.nukabira.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadApiManager implements Constants {
    public static void getDownloadScripts(Context context) {
        // The base address can be replaced through the "nukabira.server" system property;
        // otherwise the built-in default host is used.
        String GET_URL = System.getProperty("nukabira.server", "https://www.app-vendor.example") + "/android/nukabira/json/download.json";
        Logger.d("request: " + GET_URL);

        HttpURLConnection con = null;
        try {
            URL url = new URL(GET_URL);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.connect();

            // レスポンスコードの確認
            final int statusCode = con.getResponseCode();
            // レスポンス内容の格納
            StringBuilder sb = new StringBuilder();
            // Only a 200 response is parsed. Any other status stores nothing and leaves earlier
            // saved scripts untouched.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String line;
                InputStream is = con.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                // readLine strips line breaks, so the body is joined into one string before JSON
                // parsing.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                JSONObject jsonObject = new JSONObject(sb.toString());
                JSONArray scriptArray = jsonObject.getJSONArray("scripts");

                for (int i = 0; i < scriptArray.length(); i++) {
                    JSONObject script = scriptArray.getJSONObject(i);
                    // getString throws JSONException when a field is missing. The loop then stops,
                    // but scripts stored for earlier hosts remain.
                    String host = script.getString("host");
                    String titleScript = script.getString("title_script");
                    String urlScript = script.getString("url_script");
                    Logger.d("host: " + host);
                    Logger.d("title_script: " + titleScript);
                    Logger.d("url_script: " + urlScript);

                    // パースして保存する
                    ScriptManager.putTitleScript(context, host, titleScript);
                    ScriptManager.putUrlScript(context, host, urlScript);
                }
            } else {
                // 何かエラーが起きている場合の処理
                Logger.d("status code: " + con.getResponseCode());
            }
        } catch (IOException | JSONException e) {
            // Failures from the connection or from parsing end here and are not rethrown.
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the connection is always
            // released.
            if (con != null)
                con.disconnect();
        }
    }
}
