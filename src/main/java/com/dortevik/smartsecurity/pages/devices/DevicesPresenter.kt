/*
 * Drives the devices list screen: start either shows the stations already cached on the
 * application object or asks the interactor to fetch them. devicesDidLoad caches fetched stations,
 * refreshes the view, then registers them for push notifications with the Firebase instance token.
 * Selecting a station opens its dashboard or its setup through the router. The view reference is
 * held only between subscribe and unsubscribe.
 */
package com.dortevik.smartsecurity.pages.devices

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.IBaseStationsProvider
import com.dortevik.smartsecurity.global.application.IDispatcher
import com.dortevik.smartsecurity.global.application.localizedString

class DevicesPresenter(val router: DevicesRouterInput,
                       var interactor: DevicesInteractorInput,
                       val context: Context,
                       dispatcher: IDispatcher) :
    BasePresenter(dispatcher),
    DevicesViewOutput,
    DevicesInteractorOutput {

    /**
     * Links the interactor back to this presenter so devicesDidLoad can receive its results; it
     * runs on construction, before any call into the interactor.
     */
    init {
        interactor.presenter = this
    }

    var view: DevicesViewInput? = null

    override fun subscribe(v: DevicesViewInput) {
        this.view = v
    }

    override fun unsubscribe() {
        view = null
    }

    override fun start(didDevicesReceived: Boolean) {
        if (didDevicesReceived) {
            // The !! throws if no list has been cached yet, so passing true requires that
            // devicesDidLoad has already stored a Success value on the application.
            val baseStations = (context.applicationContext as IBaseStationsProvider).baseStations!!

            view?.reloadView(baseStations)
        } else {
            reloadDevices()
        }
    }

    override fun deviceDidSelected(baseStation: IBaseStation) {
        if (shouldShowDashboard(baseStation)) {
            post2Router {
                router.showDashboard(context, baseStation.data.id)
            }
        } else {
            post2Router {
                router.showSetup(context, baseStation.data.id)
            }
        }
    }

    override fun settingsPressed() {
        post2Router {
            router.showSettings(context)
        }
    }

    override fun devicesDidLoad(stationsModel: ModelResponse<Array<IBaseStation>>) {
        // On success the stations are cached on the application object first, so a later
        // start(true) can read them without reloading.
        if (stationsModel is ModelResponse.Success) {
            (context.applicationContext as IBaseStationsProvider).baseStations = stationsModel.value

            post2View {
                view?.hideProgressBar()
                view?.reloadView(stationsModel.value)
            }

            val instance = FirebaseInstanceId.getInstance()

            // Registration waits for the asynchronous token lookup; a failed task or a null token
            // silently skips it, and the list already shown is unaffected.
            instance.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (task.isSuccessful) {
                        val token = task.result?.token ?: return

                        post2Interactor {
                            interactor.registerForRemoteNotifications(stationsModel.value, token)
                        }
                    }
                }
            })

        } else if (stationsModel is ModelResponse.Failure) {
            // Error code -102 sends the user to the login screen instead of showing a message, and
            // leaves the progress bar as it is.
            if (stationsModel.error.code == -102) {
                post2Router {
                    router.showLogin(context)
                }
            } else {
                post2View {
                    view?.hideProgressBar()
                    view?.showError(stationsModel.error.localizedString(context))
                }
            }
        }
    }

    /**
     * Shows the progress bar before asking for devices; devicesDidLoad hides it again on success
     * or on any failure that does not go to login.
     */
    override fun reloadDevices() {
        post2View {
            view?.showProgressBar()
        }

        post2Interactor {
            interactor.getDevices()
        }
    }

    // Offline stations still open the dashboard once it has been shown for them before
    private fun shouldShowDashboard(baseStation: IBaseStation) =
        if (baseStation.data.online)
            true
        else
            context.getSharedPreferences("application", Context.MODE_PRIVATE)
                .getBoolean(baseStation.data.id, false)

    override fun release() {

    }
}
