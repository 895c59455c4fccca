/*
 * Performs a two-step token sign-in against a web API and keeps the resulting session in the
 * "corelib" SharedPreferences. login records the entered username, then fetches a request token
 * signed with a timestamp, the device ID and the app secret. It exchanges that token plus the
 * credentials for session tokens, wraps them in a User and stores them. getLastUser rebuilds a
 * User from the stored JSON, and didLogout blanks it and forwards to the optional handler. The sp
 * field is set by whichever context-taking method runs, and didLogout reads it, so one of those
 * methods must have run first.
 */
package com.dortevik.smartcore

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.NoSuchPropertyException

import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.OomaModel

import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest

import kotlin.random.Random

import org.json.JSONObject

class Login(webApi: WebApiProtocol, private val unauthorizedHandler: ICore.UnauthorizedHandler?) : ILogin,ICore.UnauthorizedHandler {
    private val web = webApi
    private val app_secret = "APP_SECRET_PLACEHOLDER"
    private var sp: SharedPreferences? = null

    /**
     * Overwrites any earlier session under "LoginPhase2"; apply() commits the write
     * asynchronously.
     */
    private fun setLastUser(context: Context,lp2: Login.LoginPhase2){
        sp = context.getSharedPreferences("corelib", Context.MODE_PRIVATE)
        val editor = sp!!.edit()
        editor.putString("LoginPhase2", lp2.toJsonString())
        editor.apply()
    }

    public override fun didLogout() {
        val editor = sp!!.edit()
        // Stores a blank string instead of removing the key, so a later getLastUser fails to parse
        // it and reports 404.
        editor.putString("LoginPhase2", "")
        editor.apply()
        unauthorizedHandler?.didLogout()
    }

    public override fun getLastUser(context: Context): ModelResponse<IUser> {
        sp = context.getSharedPreferences("corelib", Context.MODE_PRIVATE)
        val jsonStr: String? = sp!!.getString("LoginPhase2", "")
        try {
            // An empty entry, or JSON lacking any of the four keys, throws here and becomes the
            // 404 failure.
            val lp2 = LoginPhase2(jsonStr?:"")
            // Passes this login as the User's ICore.UnauthorizedHandler.
            val u = User(lp2,web,this)
            return ModelResponse.Success(u)
        }catch(ex:Exception){
            return ModelResponse.Failure(ErrorResponse(404,"Not found"))
        }
    }

    private fun setLastLogin(context: Context,number: String){
        sp = context.getSharedPreferences("corelib", Context.MODE_PRIVATE)
        val editor = sp!!.edit()
        editor.putString("lastSPN", number)
        editor.apply()
    }

    public override fun getLastLogin(context: Context): String {
        sp = context.getSharedPreferences("corelib", Context.MODE_PRIVATE)
        return sp!!.getString("lastSPN","")?:""
    }

    public override fun login(username: String, password: String, context: Context): ModelResponse<IUser> {
        // Saved before any network call, so getLastLogin returns this username even when sign-in
        // fails.
        setLastLogin(context,username)
        return when (val lp1 = loginPhase1(context)){
            is ModelResponse.Failure -> {
                ModelResponse.Failure(lp1.error)
            }
            is ModelResponse.Success -> {
                // Phase 2 uses only the request token from phase 1; request_secret is not sent.
                when(val lp2 = loginPhase2(username,password,lp1.value.getRequest_token())){
                    is ModelResponse.Failure -> {
                        ModelResponse.Failure(lp2.error)
                    }
                    is ModelResponse.Success -> {
                        val u = User(lp2.value,web,this)
                        // Only a successful phase 2 is persisted; a failure leaves the previously
                        // stored session in place.
                        setLastUser(context,lp2.value)
                         ModelResponse.Success(u)
                    }
                }
            }
        }
    }

    /**
     * BigInteger drops leading zeros, so a digest whose first byte is 0x0a would print as 31 hex
     * digits; padStart restores the 32-character width.
     */
    fun String.md5(): String {
        val md = MessageDigest.getInstance("MD5")
        return BigInteger(1, md.digest(toByteArray())).toString(16).padStart(32, '0')
    }

    private fun loginPhase1(context: Context): ModelResponse<LoginPhase1> {
        // microsecond timestamp with a random sub-millisecond part
        val token = (System.currentTimeMillis() * 1000 + Random.Default.nextLong(0, 1000)).toString()
        val hardId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The parts are joined with no separators before hashing.
        val signature =  "${token}${hardId}${app_secret}".md5()

        val request = "/v1/ooauth/request_token?time=$token&hard_id=$hardId&app_id=APP_ID_PLACEHOLDER&signature=$signature&version_id="
        val responseString = web.doWedCall(request, "GET","")
        val r = CoreResponse.fromJson(responseString)
        // Integer division yields the status class: 200 to 299 pass, while 404/100 = 4 fails with
        // the server's own code and message.
        if(r.status.code/100 != 2){
            return ModelResponse.Failure(ErrorResponse(r.status.code,r.status.message))
        }
        try {
            val lp1 = LoginPhase1(r.data)
            return ModelResponse.Success(lp1);
        }catch (ex:NoSuchPropertyException){
            return ModelResponse.Failure(ErrorResponse(404,ex.localizedMessage))
        }catch(ex:Exception){
            return ModelResponse.Failure(ErrorResponse(-1,ex.localizedMessage))
        }
    }

    private fun loginPhase2(username: String, password: String, request_token: String): ModelResponse<LoginPhase2> {
        // The signature covers the raw credentials, not their URL-encoded forms.
        val signature =  "${request_token}${username}${password}${app_secret}".md5()

        val encUsername = URLEncoder.encode(username,"utf-8")
        val encPassword = URLEncoder.encode(password,"utf-8")
        // expire_in is 2592000 = 30 × 86400, i.e. 30 days if read as seconds; the encoded
        // credentials are sent as query parameters of a GET.
        val request = "/v1/sessions?request_token=$request_token&username=$encUsername&password=$encPassword&expire_in=2592000&signature=$signature"
        val responseString = web.doWedCall(request, "GET","")
        val r = CoreResponse.fromJson(responseString)

        if(r.status.code/100 != 2){
            return ModelResponse.Failure(ErrorResponse(r.status.code,r.status.message))
        }
        try {
            val lp2 = LoginPhase2(r.data)
            return ModelResponse.Success(lp2);
        }catch (ex: NoSuchPropertyException){
            return ModelResponse.Failure(ErrorResponse(404,ex.localizedMessage))
        }catch(ex:Exception){
            return ModelResponse.Failure(ErrorResponse(-1,ex.localizedMessage))
        }
    }
    /**
     * Holds the phase 1 token pair; construction throws JSONException if either key is missing.
     */
    class LoginPhase1(jsonObj: JSONObject):OomaModel(jsonObj){
        constructor(jsonStr:String) : this(JSONObject(jsonStr))
        fun getRequest_secret(): String {
            return request_secret
        }
        fun getRequest_token(): String {
            return request_token
        }
        private val request_secret:String
        private val request_token:String
        init {
            request_secret = jsonObj.getString("request_secret")
            request_token = jsonObj.getString("request_token")
        }
        /**
         * Writes the same two keys the init block reads, so the output parses back into an equal
         * object.
         */
        override public fun toJsonString():String {
            val obj = JSONObject()
            obj.put("request_secret",request_secret)
            obj.put("request_token",request_token)
            return obj.toString()
        }
    }
    /**
     * Holds the session tokens. Its toJsonString output is what setLastUser stores and getLastUser
     * parses, so the keys written must match the four read in init.
     */
    class LoginPhase2(jsonObj: JSONObject):OomaModel(jsonObj) {
        constructor(jsonStr:String) : this(JSONObject(jsonStr))
        fun getAccess_token():String {
            return access_token
        }
        fun getAccess_secret():String {
            return access_secret
        }
        fun getSpn():String {
            return spn
        }
        fun getCustomer_pk():String {
            return customer_pk
        }

        private val access_token:String
        private val access_secret:String
        private val spn:String
        private val customer_pk:String

        init {
            access_token = jsonObj.getString("access_token")
            access_secret = jsonObj.getString("access_secret")
            spn = jsonObj.getString("spn")
            customer_pk = jsonObj.getString("customer_pk")
        }
        override public fun toJsonString():String {
            val obj = JSONObject()
            obj.put("access_token",access_token)
            obj.put("access_secret",access_secret)
            obj.put("spn",spn)
            obj.put("customer_pk",customer_pk)

            return obj.toString()
        }
    }
}
