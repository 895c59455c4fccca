/*
 * Splash screen activity that builds a fresh presenter each time it becomes visible and tears it
 * down when hidden. onStart wires the presenter to a router, an interactor built from the
 * application's core login, a named dispatcher, and this activity as both context and view, then
 * starts it. onStop releases and drops it. Through SplashViewInput the activity reveals its
 * progress indicator on request.
 */
package com.dortevik.smartsecurity.pages.splash

import android.os.Bundle
import android.view.View
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.ICoreProvider
import androidx.appcompat.app.AppCompatActivity

class SplashView : AppCompatActivity(), SplashViewInput{
    lateinit var splashProgressIndicator: CircularProgressIndicator
    var presenter: SplashPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_view)
        splashProgressIndicator = findViewById(R.id.splash_progress_bar)
    }

    override fun onStart() {
        super.onStart()

        // The cast throws if the Application class is not an ICoreProvider, and core!! throws if
        // core is still null when the screen starts.
        val coreProvider = application as ICoreProvider
        presenter = SplashPresenter(
            router = SplashRouter(),
            interactor = SplashInteractor(coreProvider.core!!.getLogin()),
            context = this,
            view = this,
            dispatcher = coreProvider.getDispatcher("Splash"))
        presenter?.start()

    }

    override fun onStop() {
        super.onStop()
        // Release happens before the reference is cleared, so the next onStart always creates a
        // new presenter.
        presenter?.release()
        presenter = null
    }

    override fun showActivityIndicator() {
        splashProgressIndicator.visibility = View.VISIBLE
    }

    override fun showError(error: ErrorResponse) {

    }
}
