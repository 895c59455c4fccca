/*
 * Sends one blocking OkHttp request with x-api-key and x-user-key headers read from
 * class-synchronized static fields that CSL.init sets. The result is the body on success, or JSON
 * with errorCode and errorMessage on an HTTP error or exception.
 */
package com.dortevik.csl;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class WebApi  {
    private static final String TAG = "ContentValues";
    private static String apiKey = null;
    private static String userKey = null;

    /**
     * An unset or null key is replaced by the placeholder, so the header is never built from null.
     */
    private static synchronized String getApiKey() {
        if (apiKey == null) {
            apiKey = "YOUR_API_KEY";
            //default api key
        }
        return apiKey;
    }
    private static synchronized String getUserKey() {
        if (userKey == null) {
            userKey = "YOUR_USER_KEY";
            // default user key
        }
        return userKey;
    }
    static synchronized void setApiKey(String key) {
        apiKey = key;
    }
    static synchronized void setUserKey(String key) {
        userKey = key;
    }

    public static String doRequest(String url, String method, String contentType, String data) {
        String result = "";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = null;
        // A body is attached only when data and contentType are both non-empty; MediaType.get sits
        // outside the try, so a malformed contentType throws to the caller.
        if (data != null && data.length() > 0 && contentType != null && contentType.length() > 0) {
            requestBody = RequestBody.create(MediaType.get(contentType), data.getBytes());
        }
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .method(method, requestBody)
                    .header("x-api-key", getApiKey())
                    .header("x-user-key", getUserKey())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
            } else {
                Log.e(TAG, response.message());
                Log.e(TAG, response.body().string());
                // A 404, for example, becomes {"errorCode":404,...} with the status reason text.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("errorCode", response.code());
                jsonObject.put("errorMessage", response.message());
                result = jsonObject.toString();
            }
        }
        catch (Exception e) {
            try {
                JSONObject jsonObject = new JSONObject();
                // -1 marks failures with no HTTP status; if building this JSON fails, result stays
                // empty.
                jsonObject.put("errorCode", -1);
                jsonObject.put("errorMessage", e.getLocalizedMessage());
                result = jsonObject.toString();
            }
            catch (Exception nestedException) { }
        }
        Log.e(TAG, "returning "+result);
        return result;
    }

}
