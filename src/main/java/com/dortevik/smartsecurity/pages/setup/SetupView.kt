/*
 * Hosts the setup screen for one base station, swapping a start fragment and a process fragment in
 * one container and passing presenter calls on to them. Each onStart builds a fresh router,
 * interactor, dispatcher and presenter for the device id in the launching intent, and each onStop
 * releases that presenter. The presenter is therefore in use only between those two calls. A
 * result from another activity is kept in howToSetupFinished, and the next onStart hands it to the
 * new presenter once. Menu items either call the presenter or close the screen.
 */
package com.dortevik.smartsecurity.pages.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.DefaultDispatcher
import com.dortevik.smartsecurity.global.application.IBaseStationsProvider
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity

class SetupView : OomaAppCompatActivity(), SetupViewInput {
    lateinit var presenter: SetupViewOutput

    /**
     * Set only by onActivityResult and cleared by onStart, so presenter.howToSetupFinished runs at
     * most once per matching result.
     */
    var howToSetupFinished: Boolean = false

    /**
     * Built on the first showHistory call, with modal_list inflated without a parent as its
     * content; later calls reuse the same dialog.
     */
    private val mBottomSheetDialog by lazy {
        HistoryBottomSheetDialog(this).also {
            val sheetView: View = layoutInflater.inflate(R.layout.modal_list, null)
            it.setContentView(sheetView)
        }

    }

    /**
     * The lazy fragments keep the presenter from their first access, so showStart and
     * showSearching assign it again after each onStart rebuilds the presenter.
     */
    val startFragment: SetupStartFragment by lazy {
        SetupStartFragment().also {
            it.presenter = presenter
        }
    }

    /**
     * showFail, showFair, showGood and startSearching use this fragment with no container check,
     * so the first of them creates it even if showSearching never ran.
     */
    val processFragment: SetupProcessFragment by lazy {
        SetupProcessFragment().also {
            it.presenter = presenter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_view)
        // The !! throws if the theme gives no action bar; tapping the up arrow reaches the else
        // branch of onOptionsItemSelected and finishes.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts, and every other result code, RESULT_OK included, sets the flag
        // back to false.
        howToSetupFinished = resultCode == Activity.RESULT_FIRST_USER
    }

    override fun onStart() {
        super.onStart()

        val app = application as IBaseStationsProvider

        // Without this extra the activity fails to start; SplashRouter.showSetup and showDashboard
        // both set it.
        val deviceId = intent.getStringExtra("MainView.PARAM_DEVICE_ID")
            ?: throw IllegalArgumentException("Internal error: MainView.PARAM_DEVICE_ID is missing")
        val goBack = intent.getBooleanExtra("MainView.GOBACK", false)

        val router = SetupRouter()
        // The !! throws NullPointerException when the provider has no station for this id.
        val interactor = SetupInteractor(app.getBaseStationForId(deviceId)!!)
        val dispatcher = DefaultDispatcher("SetupView")
        // A new presenter replaces the one released in the last onStop, so code must not keep the
        // old one.
        presenter = SetupPresenter(router, interactor, this, this, goBack, dispatcher)

        // Runs before the pending howToSetupFinished call, so the presenter has set up its start
        // state first.
        presenter.onViewStart()

        if (howToSetupFinished) {
            howToSetupFinished = false
            presenter.howToSetupFinished()
        }
    }

    override fun onStop() {
        super.onStop()
        presenter.release()
    }

    override fun showStart() {
        if (null != findViewById<View>(R.id.fragment_container)) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, startFragment)
                .commit()

            // Needed because the lazy fragment still holds the presenter from its first access.
            startFragment.presenter = presenter
        }
    }

    override fun showSearching() {
        if (null != findViewById<View>(R.id.fragment_container)) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, processFragment)
                .runOnCommit {
                    processFragment.setSearchingState()
                }
                .commit()

            processFragment.presenter = presenter
        }
    }

    override fun showFail(error: ErrorResponse) {
        processFragment.setFailedState(error)
    }

    override fun showFair(status: ConnectionStatus) {
        processFragment.setFairState(status)
    }

    override fun showGood(status: ConnectionStatus) {
        processFragment.setGoodState(status)
    }

    override fun startSearching() {
        processFragment.startSearching()
    }

    override fun showHistory(signals: Array<HistoryItem>) {
        mBottomSheetDialog.showItems(signals)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_setup, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // action_skip maps to continuePressed; any other item, the up arrow included, closes the
        // activity.
        if (item.itemId == R.id.action_skip) {
            presenter.continuePressed()
        } else {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
