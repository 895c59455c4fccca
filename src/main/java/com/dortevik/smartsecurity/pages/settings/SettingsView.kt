package com.dortevik.smartsecurity.pages.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.IUserProvider
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity

interface SettingsViewInput {
    fun showProgressBar()
    fun hideProgressBar()
    fun showProfile(name: String, email: String, phoneNumber: String)
    fun showError(text: String)
}

/**
 * The signed-in account's profile and the Log out action.
 */
class SettingsView : OomaAppCompatActivity(), SettingsViewInput {

    lateinit var presenter: SettingsViewOutput
    private lateinit var progressBar: View
    private lateinit var nameLabel: TextView
    private lateinit var emailLabel: TextView
    private lateinit var phoneLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_settings_view)

        progressBar = findViewById(R.id.settings_progress_bar)
        nameLabel = findViewById(R.id.settings_name_label)
        emailLabel = findViewById(R.id.settings_email_label)
        phoneLabel = findViewById(R.id.settings_phone_label)

        val userProvider = application as IUserProvider
        presenter = SettingsPresenter(
            SettingsRouter(),
            SettingsInteractor(userProvider.user),
            this,
            userProvider.getDispatcher("Settings")
        )

        findViewById<View>(R.id.settings_logout_button).setOnClickListener { presenter.logoutPressed() }
    }

    override fun onStart() {
        super.onStart()
        presenter.subscribe(this)
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun showProfile(name: String, email: String, phoneNumber: String) {
        nameLabel.text = name
        emailLabel.text = email
        phoneLabel.text = phoneNumber
    }

    override fun showError(text: String) {
        AlertDialog.Builder(this)
            .setMessage(text)
            .setTitle("Error")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
