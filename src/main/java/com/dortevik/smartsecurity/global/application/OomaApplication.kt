/*
 * Application object that creates the core at startup, registers itself as the core's unauthorized
 * handler, and provides the core, user, base stations and dispatchers to the app. On logout it
 * clears the user and the Firebase instance id, then restarts at the login screen.
 */
package com.dortevik.smartsecurity.global.application

import android.content.Intent
import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.dortevik.smartcore.Core
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.ICore
import com.dortevik.smartcore.ILogin
import com.dortevik.smartcore.IUser
import com.dortevik.smartsecurity.pages.login.LoginView

class OomaApplication : MultiDexApplication(), ICore.UnauthorizedHandler,
    ICoreProvider, IUserProvider, IBaseStationsProvider {

    // region: Properties
    override var user: IUser? = null

    override var core: ICore? = null
        private set

    /**
     * First access forces core to be non-null, so reading login before onCreate sets core throws.
     */
    val login: ILogin by lazy { core!!.getLogin() }

    var cslRunning: Boolean = false

    // A null value is stored as an empty array
    override var baseStations: Array<IBaseStation>? = emptyArray()
        set(value) {
            field = value ?: emptyArray()
        }
    // endregion

    // region: Initialization & creation
    override fun onCreate() {
        super.onCreate()

        core = Core.getCore(this)
        core?.unauthorizedHandler = this

        FirebaseApp.initializeApp(this)
    }
    // endregion

    // region: UnauthorizedHandler
    override fun didLogout() {
        user = null
        FirebaseInstanceId.getInstance().deleteInstanceId()

        val intent = Intent(this, LoginView::class.java)
        // NEW_TASK is needed to start an activity from an application context; CLEAR_TASK drops
        // the existing back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        startActivity(intent)
    }
    //endregion

    // region: IBaseStationsProvider
    override fun getBaseStationForId(id: String): IBaseStation? {
        // Matches on data.id and returns the first hit, or null when none matches.
        return baseStations?.find { it.data.id == id }
    }
    // endregion

    // region: BaseProvider
    /** @inheritDoc */
    override fun getDispatcher(name: String): IDispatcher {
        // Each call builds a new dispatcher with its own background thread.
        return DefaultDispatcher(name)
    }
    //endregion
}
