/*
 * Runs the login screen as an Activity that forwards every text change, click and long press to a
 * LoginViewOutput presenter and lets the presenter drive it back through the LoginViewInput
 * methods. Views are bound in onCreate, and then each onStart builds a fresh presenter, starts it
 * and fills the fields from it. The matching onStop releases that presenter. Listeners read the
 * presenter property at event time, so they always reach the current one.
 */
package com.dortevik.smartsecurity.pages.login

import android.app.AlertDialog
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.ICoreProvider
import com.dortevik.smartsecurity.global.application.localizedString
import widgets.ProgressButton

class LoginView : AppCompatActivity(), LoginViewInput {

    /**
     * Replaced in every onStart, so references to it must not be kept across a stop and start.
     */
    lateinit var presenter: LoginViewOutput
    lateinit var phoneNumberEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var inputLayoutPassword: TextInputLayout
    private lateinit var loginButton: ProgressButton

    /**
     * Built on first use only, so later calls reuse this instance; showHelpMenu hands it the
     * current presenter each time.
     */
    private val mBottomSheetDialog: HelpBottomSheetDialog by lazy {
        val mBottomSheetDialog = HelpBottomSheetDialog(this, presenter)
        val sheetView = layoutInflater.inflate(R.layout.modal_help_menu, null)
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        // core!! throws if the application has no core yet, before any presenter exists.
        presenter =
            LoginPresenter(
                LoginRouter(),
                LoginInteractor((application as ICoreProvider).core!!.getLogin()),
                this,
                this,
                (application as ICoreProvider).getDispatcher("Login")
            )
        presenter.start()
        // These setText calls run the text watchers added in onCreate, so the presenter receives
        // phoneNumberChanged and passwordChanged with the restored values.
        phoneNumberEditText.setText(presenter.username)
        passwordEditText.setText(presenter.password)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the creation in onStart, so each presenter is released before the next one
        // replaces it.
        presenter.release()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_view)
        phoneNumberEditText =
            findViewById(R.id.editText_phoneNumber)
        passwordEditText = findViewById(R.id.editText_password)
        inputLayoutPassword = findViewById(R.id.input_layout_password)
        // Registered before the presenter watcher, so formatting runs first on each edit.
        phoneNumberEditText.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        loginButton = findViewById(R.id.button_login)
        // Stays disabled until the presenter calls setLoginButtonEnabled(true).
        loginButton.isEnabled = false
        findViewById<TextView>(R.id.tv_login_help).apply {
            setOnClickListener {
                presenter.helpPressed()
            }
        }
        loginButton.setOnClickListener {
            presenter.loginButtonPressed()
        }
        phoneNumberEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                presenter.phoneNumberChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                presenter.passwordChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        findViewById<TextView>(R.id.offce_admin).apply {
            setOnLongClickListener {
                presenter.officeAdminLongPressed()
                // Returning true consumes the long press so no click follows it.
                true
            }
        }

        with(findViewById<TextView>(R.id.tac_label)) {
            // Without this movement method the URL spans in the label would not respond to taps.
            this.movementMethod = LinkMovementMethod.getInstance()
        }

        with(findViewById<TextView>(R.id.version_label)) {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            text = "${getString(R.string.app_version)} ${packageInfo.versionName}"
        }

        // Runs after the movement method is set; it swaps the label's text for a restyled copy
        // with the same links.
        findViewById<TextView>(R.id.tac_label).apply { removeLinksUnderline() }
    }

    /**
     * Copies the text into a SpannableString and, over each URLSpan's range, adds a new URLSpan
     * with the same url whose drawing has no underline, the graphite colour and the medium font.
     * Text with no URL spans is reassigned unchanged.
     */
    private fun TextView.removeLinksUnderline() {
        val spannableString = SpannableString(text)
        for (urlSpan in spannableString.getSpans(0, spannableString.length, URLSpan::class.java)) {
            spannableString.setSpan(object : URLSpan(urlSpan.url) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(this@LoginView, R.color.graphite8_0_94)
                    // The font is looked up on every draw-state update, not once per span.
                    val typeface = this@removeLinksUnderline.resources.getFont(R.font.roboto_medium)
                    ds.typeface = typeface
                }
            }, spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan), 0)
        }
        text = spannableString
    }

    //region LoginViewInput
    override fun setLoginButtonEnabled(enabled: Boolean) {
        loginButton.setEnabled(enabled)
    }

    override fun showPasswordIcon(isShow: Boolean) {
        inputLayoutPassword.isEndIconVisible = isShow
    }

    override fun setPhoneNumber(phoneNumber: String) {
        phoneNumberEditText.setText(phoneNumber)
    }

    /**
     * Only the message is localized; the title is the fixed literal "Error".
     */
    override fun showError(error: ErrorResponse) {
        AlertDialog.Builder(this)
            .setMessage(error.localizedString(this))
            .setTitle("Error")
            .setNegativeButton(R.string.close, null)
            .show()
    }

    override fun showHelpMenu() {
        // The lazy dialog keeps the presenter from its first use, which a later onStart may have
        // replaced, so it is refreshed before every show.
        mBottomSheetDialog.presenter = presenter
        mBottomSheetDialog.show()
    }

    override fun hideProgressBar() {
        // Progress is shown only through the button's loading state.
        loginButton.setLoading(false)
    }

    override fun showProgressBar() {
        loginButton.setLoading(true)
    }

    //endregion

}
