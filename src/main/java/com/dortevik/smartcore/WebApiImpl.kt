package com.dortevik.smartcore

import java.net.UnknownHostException

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Web API implementation.
 *
 * Actually does a call using OkHttp.
 */
internal class WebApiImpl(var node: ICore.OOmaNode) : WebApiProtocol {
    private val client = OkHttpClient()

    init {
        //Clear cache on start
        client.cache?.delete()
    }

    /**
     * Never throws: every outcome becomes a JSON envelope {status:{code,message}, data}, with data
     * present only on success.
     */
    override fun doWedCall(path: String, method: String, data: String): String {
        //Build request
        val requestBody =
                if (data.isNotEmpty()) RequestBody.create("application/json".toMediaType(), data)
                else null
        // node is read on each call, so changing it redirects later requests. The system property
        // smartcore.baseUrl, when set, points every node at that server instead.
        val url = (System.getProperty("smartcore.baseUrl") ?: node.url) + path
        val status = "status"
        //Execute network request, waiting for result
        return try {
            val request = Request.Builder()
                    .url(url)
                    .method(method, requestBody)
                    .addHeader("Accept", "application/json; charset=utf-8")
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .build()
            val response = client.newCall(request).execute()
            // Any 2xx is reported as 200, so the exact success code is lost.
            if (response.isSuccessful)
                JSONObject().apply {
                    put(status, JSONObject().apply {
                        put("code", 200)
                        put("message", "")
                    })
                    // The body is stored as a string value, not nested JSON, so callers parse it
                    // again.
                    put("data", response.body!!.string())
                }.toString()
            else
                JSONObject().apply {
                    // The body is not read here, so closing the response frees its connection.
                    response.close()
                    put(status, JSONObject().apply {
                        put("code", response.code)
                        put("message", response.message)
                    })
                }.toString()
        }

        catch (ukhe: UnknownHostException){
            JSONObject().apply {
                put(status, JSONObject().apply {
                    // -2 separates host lookup failures, such as having no network, from other
                    // errors (-1).
                    put("code", -2)
                    put("message", ukhe.localizedMessage)
                })
            }.toString()
        }
        catch (e: Exception) {
            // If even the error envelope cannot be built, an empty string is returned.
            try {
                JSONObject().apply {
                    put(status, JSONObject().apply {
                        put("code", -1)
                        put("message", e.localizedMessage)
                    })
                }.toString()
            }
            catch (e: Exception){
            //Fatal error, return empty string
            ""
            }
        }


    }
}
