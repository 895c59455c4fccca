/*
 * Contract for signing in, reading back the last login and user, and a separate hook for 401
 * replies.
 */
package com.dortevik.smartcore

import android.content.Context
import com.dortevik.smartcore.models.ModelResponse

interface ILogin {
    fun login(username: String, password: String, context: Context): ModelResponse<IUser>
    fun getLastLogin(context: Context):String
    fun getLastUser(context: Context):ModelResponse<IUser>;

    interface IUnauthHandler{
        fun handle401()
    }
}
