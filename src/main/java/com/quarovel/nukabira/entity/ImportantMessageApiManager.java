/*
 * Fetches important_message.json over HTTP GET on the calling thread. It reads the first object of
 * its "important_message" array and passes status, title, body and url to ImportantMessageManager
 * to store. A non-200 status is only logged, and I/O or JSON errors are printed, so the previously
 * stored message stays as it was.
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

public class ImportantMessageApiManager implements Constants {
    public static void getImportantMessage(Context context) {
        // The base address comes from the "nukabira.server" system property when it is set,
        // otherwise from the built-in default.
        String GET_URL = System.getProperty("nukabira.server", "https://www.app-vendor.example") + "/android/nukabira/json/important_message.json";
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
            // Only a 200 response is read and parsed.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String line;
                InputStream is = con.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                // readLine drops line breaks, so the whole body is joined into one string.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                JSONObject jsonObject = new JSONObject(sb.toString());
                JSONArray scriptArray = jsonObject.getJSONArray("important_message");

                // Only index 0 is used. An empty array makes this throw JSONException, which the
                // catch below handles without storing anything.
                JSONObject script = scriptArray.getJSONObject(0);
                // All four fields are required. A missing one throws before anything is saved, so
                // no partial message is stored.
                String status = script.getString("status");
                String title = script.getString("title");
                String body = script.getString("body");
                String messageUrl = script.getString("url");
                Logger.d("status: " + status);
                Logger.d("title: " + title);
                Logger.d("body: " + body);
                Logger.d("url: " + messageUrl);

                // パースして保存する
                ImportantMessageManager.putImportantMessageScript(context, status, title, body, messageUrl);
            } else {
                // 何かエラーが起きている場合の処理
                Logger.d("status code: " + con.getResponseCode());
            }
        } catch (IOException | JSONException e) {
            // Connection and parsing failures stop here and are not reported to the caller.
            e.printStackTrace();
        } finally {
            if (con != null)
                con.disconnect();
        }
    }
}
