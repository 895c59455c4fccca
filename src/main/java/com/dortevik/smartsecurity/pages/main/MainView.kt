/*
 * Activity that shows the dashboard for one base station, chosen by the device ID in its launch
 * intent, and serves as the view for a MainPresenter. onCreate binds the widgets and builds the
 * presenter with an interactor wrapping the base station and a router that starts the other
 * screens. The presenter is subscribed in onStart, unsubscribed in onStop and released in
 * onDestroy; in between it calls the IMainView methods here to update online state, signal, data
 * usage and firmware version. Button clicks only forward to the presenter, and setDataUsage keeps
 * a DataUsageModel that the router later hands to the data usage screen.
 */
package com.dortevik.smartsecurity.pages.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.DefaultDispatcher
import com.dortevik.smartsecurity.global.application.IBaseStationsProvider
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity
import com.dortevik.smartsecurity.model.DataUsageModel
import com.dortevik.smartsecurity.pages.datausage.DataUsageInfoActivity
import com.dortevik.smartsecurity.pages.devicesettings.DeviceSettingsView
import com.dortevik.smartsecurity.pages.help.HelpActivity
import com.dortevik.smartsecurity.pages.settings.SettingsView
import com.dortevik.smartsecurity.pages.setup.HistoryBottomSheetDialog
import com.dortevik.smartsecurity.pages.setup.HistoryItem
import com.dortevik.smartsecurity.pages.setup.SetupView
import com.dortevik.smartsecurity.viewutils.CommonUtils
import com.dortevik.smartsecurity.viewutils.SignalStrengthUtils
import widgets.DataUsageView

class MainView : OomaAppCompatActivity(), IMainView {

    /**
     * Intent extra keys, used both to read this activity's own extras and to write extras for the
     * activities the router starts.
     */
    companion object {
        const val PARAM_PLAN_TYPE = "MainView.PLAN_TYPE"
        const val PARAM_DEVICE_ID = "MainView.PARAM_DEVICE_ID"
        const val PARAM_GOBACK = "MainView.GOBACK"
        const val PARAM_IS_SINGLE_DEVICE = "MainView.IS_SINGLE_DEVICE"
        const val PARAM_DATA_USAGE_MODEL = "MainView.DATA_USAGE_MODEL"
        const val PARAM_DID_DEVICES_RECEIVED = "MainView.DID_DEVICES_RECEIVED"
    }

    /**
     * Last plan type passed through showCommonData; stays 0 until the first setDataUsage call and
     * is forwarded to device settings.
     */
    private var mPlanType: Int = 0
    /**
     * Nullable because clearPresenter sets it to null; every call goes through ?. so clicks after
     * teardown do nothing.
     */
    var presenter: MainPresenter? = null
    private var checkButton: View? = null
    private lateinit var signalQualityImageView: ImageView
    private lateinit var contVoiceCircle: View
    private lateinit var dataUsageCircleView: DataUsageView
    private lateinit var dataUsageLabel: TextView
    private lateinit var forecastLabel: TextView
    private lateinit var dataPlanLabel: TextView
    private lateinit var currentConnectionLabel: TextView
    private lateinit var connectionStatusCircle: View
    private lateinit var monthlyLimitLabel: TextView
    private lateinit var dataUsageInformationImageView: ImageView
    private lateinit var daysLeftLabel: TextView
    private var onlineStatusLabel: TextView? = null
    private lateinit var teloVersionNumberTextView: TextView
    private lateinit var teloFirmwareVersionLabel: TextView
    private lateinit var scrollViewDashboardParent: ScrollView
    private var sygnusSalzImageView: ImageView? = null
    private lateinit var moveBaseStationView: View
    private lateinit var onlineStatusView: View
    private lateinit var onlineOfflineCardView: CardView
    private lateinit var dataUsageCardView: CardView
    private lateinit var otherSettingCardView: CardView
    private lateinit var deviceSettingsCardView: CardView
    private lateinit var helpCardView: CardView
    private lateinit var textViewForecastUsageLabel: TextView
    private lateinit var signalTextView: TextView

    private var isSingleDevice: Boolean = false
    /**
     * Null until setDataUsage runs, so opening the data usage screen before that puts a null model
     * in the extra.
     */
    var dataUsageInfo: DataUsageModel? = null
    /**
     * initView must run before setupPresenter, because setupPresenter calls setOnline, which
     * touches lateinit views that would otherwise throw UninitializedPropertyAccessException. The
     * up arrow is only shown when the station is not the only device.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_view)
        initView()
        showElevationWhenScrollUp()
        setupPresenter()
        isSingleDevice = intent.getBooleanExtra(PARAM_IS_SINGLE_DEVICE, false)
        if (!isSingleDevice) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Listeners are attached before the presenter exists, but each goes through presenter?. so an
     * early click is ignored rather than failing.
     */
    private fun initView() {
        checkButton = findViewById(R.id.btn_check_signal)
        checkButton?.setOnClickListener {
            requestSignalStrength()
        }
        moveBaseStationView = findViewById(R.id.btn_move_base_station)
        moveBaseStationView.setOnClickListener {
            presenter?.moveBaseStationButtonPressed()
        }
        // This button is not kept in a field, so setHasSalz looks it up again to hide it.
        findViewById<View>(R.id.btn_advanced_details).setOnClickListener {
            presenter?.advancedButtonPressed()
        }

        findViewById<View>(R.id.btn_device_settings).setOnClickListener {
            presenter?.deviceSettingsButtonPressed()
        }
        findViewById<View>(R.id.btn_help).setOnClickListener {
            presenter?.helpButtonPressed()
        }

        dataUsageInformationImageView = findViewById(R.id.img_data_usage_information)
        dataUsageInformationImageView.setOnClickListener {
            presenter?.dataUsageImagePressed()
        }
        sygnusSalzImageView = findViewById(R.id.sygnus_salz)
        onlineStatusLabel = findViewById(R.id.online_status)
        onlineStatusView = findViewById(R.id.online_status_view)
        onlineOfflineCardView = findViewById(R.id.online_status_card)
        dataUsageCardView = findViewById(R.id.data_usage_card)
        otherSettingCardView = findViewById(R.id.other_settings_card)
        signalQualityImageView = findViewById(R.id.signal_quality_image)
        contVoiceCircle = findViewById(R.id.cont_voice_circle)
        dataUsageCircleView = findViewById(R.id.data_usage_circle)
        dataUsageLabel = findViewById(R.id.data_usage_label)
        forecastLabel = findViewById(R.id.forecast_label)
        dataPlanLabel = findViewById(R.id.data_plan_label)
        currentConnectionLabel = findViewById(R.id.current_connection)
        connectionStatusCircle = findViewById(R.id.connection_status_circle)
        deviceSettingsCardView = findViewById(R.id.card_device_settings)
        monthlyLimitLabel = findViewById(R.id.monthly_limit_label)
        daysLeftLabel = findViewById(R.id.tv_days_left_label)
        teloVersionNumberTextView = findViewById(R.id.tv_telo_firmware_version)
        teloFirmwareVersionLabel = findViewById(R.id.tv_telo_firmware_version_label)
        helpCardView = findViewById(R.id.card_help)
        scrollViewDashboardParent = findViewById(R.id.scrollview_dashboard_parent)
        textViewForecastUsageLabel = findViewById(R.id.tv_forecast_usage_label)
        signalTextView = findViewById(R.id.text_label_signal)
    }

    /**
     * Releases the presenter before super.onDestroy so the presenter no longer refers to this view
     * once the activity is gone.
     */
    override fun onDestroy() {
        clearPresenter()

        super.onDestroy()
    }

    /**
     * Subscribing first means the presenter has its view attached before the signal request, and
     * each return to the foreground starts a fresh measurement.
     */
    override fun onStart() {
        super.onStart()

        presenter?.subscribe(this)
        requestSignalStrength()
    }

    override fun onStop() {
        presenter?.unsubscribe()

        super.onStop()
    }

    /**
     * The early return keeps one presenter per activity instance. A missing device ID or an
     * unknown station throws IllegalArgumentException, and the cast requires the application to
     * implement IBaseStationsProvider or it throws ClassCastException.
     */
    private fun setupPresenter() {
        if (presenter != null) {
            return
        }

        val deviceId = intent.getStringExtra(PARAM_DEVICE_ID)
                ?: throw IllegalArgumentException("Internal error: " + PARAM_DEVICE_ID + " is missing")

        val baseStationsProvider = application as IBaseStationsProvider
        val baseStation = baseStationsProvider.getBaseStationForId(deviceId)
                ?: throw IllegalArgumentException("Internal error: base station not found for ID $deviceId")

        // Title and online state come from the stored station data right away, before the
        // presenter sends any update.
        this.title = baseStation.data.name
        setOnline(baseStation.data.online)

        // The router captures baseStation but reads mPlanType and dataUsageInfo only when a method
        // runs, so it sends the latest values, not those present at creation.
        val router = object : IMainRouter {
            override fun showHelp() {
                val intent = Intent(this@MainView, HelpActivity::class.java)
                startActivity(intent)
            }

            override fun showDeviceSettings() {
                val intent = Intent(this@MainView, DeviceSettingsView::class.java)
                intent.putExtra(PARAM_DEVICE_ID, baseStation.data.id)
                intent.putExtra(PARAM_PLAN_TYPE, mPlanType)
                startActivity(intent)
            }

            override fun showMoveBaseStation() {
                val intent = Intent(this@MainView, SetupView::class.java)
                intent.putExtra(PARAM_DEVICE_ID, baseStation.data.id)
                // Sets the go-back flag to true for the setup screen, along with the station ID.
                intent.putExtra(PARAM_GOBACK, true)
                startActivity(intent)
            }

            override fun showDataUsage() {
                val intent = Intent(this@MainView, DataUsageInfoActivity::class.java)
                intent.putExtra(PARAM_DATA_USAGE_MODEL, dataUsageInfo)
                intent.putExtra(PARAM_DEVICE_ID, baseStation.data.id)
                startActivity(intent)
            }

            // Starts the settings screen from the context handed in, not from this activity.
            override fun showSettings(context: Context) {
                val intent = Intent(context, SettingsView::class.java)
                context.startActivity(intent)
            }
        }

        // The dispatcher is given the name "MainView".
        presenter = MainPresenter(this, router, MainInteractor(baseStation),
                DefaultDispatcher("MainView"))
    }

    /**
     * Release first, then null, so any later ?. call on the presenter is skipped.
     */
    private fun clearPresenter() {
        this.presenter?.release()
        this.presenter = null
    }

    private fun requestSignalStrength() {
        this.presenter?.requestSignal()
    }

    /**
     * Both handled cases still fall through to super, so the return value is whatever the
     * superclass gives rather than true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_settings -> {
                presenter?.settingsPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The menu is filled only for a single device; with several devices no items are added here
     * and the up arrow is used instead. Inside this branch isEnabled is always set to true.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (isSingleDevice) {
            // Prepared again on each opening, so the items from the last time are removed first.
            menu?.clear()
            menuInflater.inflate(R.menu.menu_main, menu)
            menu?.findItem(R.id.action_settings)?.isEnabled = isSingleDevice
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Throws NullPointerException if the presenter has already been cleared. The sheet is expanded
     * before its content view is set.
     */
    override fun showAdvancedSettings(lteStatus: LTEStatus?) {
        val advancedBottomSheetDialog = AdvancedBottomSheetDialog(this, lteStatus,
                presenter ?: throw NullPointerException())
        CommonUtils.expandBottomSheetDialogWithAutoPeekHeight(advancedBottomSheetDialog)
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against a container.
        val view = layoutInflater.inflate(R.layout.modal_advanced_details, null)
        advancedBottomSheetDialog.setContentView(view)
        advancedBottomSheetDialog.show()
    }

    /**
     * Same setup as the advanced sheet, but the signal history items are handed to the dialog
     * after its content view is set.
     */
    override fun showHistory(signals: Array<HistoryItem>) {
        val historyBottomSheetDialog = HistoryBottomSheetDialog(this)
        CommonUtils.expandBottomSheetDialogWithAutoPeekHeight(historyBottomSheetDialog)
        val view = layoutInflater.inflate(R.layout.modal_list, null)
        historyBottomSheetDialog.setContentView(view)
        historyBottomSheetDialog.showItems(signals)
    }

    /**
     * Paired with onResponseSignalStrength: the check button stays disabled and the label reads
     * "measuring" until the response arrives.
     */
    override fun onRequestSignalStrength() {
        checkButton?.isEnabled = false
        signalTextView.setText(R.string.measuring_signal)
    }

    override fun onResponseSignalStrength() {
        checkButton?.isEnabled = true
        signalTextView.setText(R.string.signal)
    }

    /**
     * Switches between two dashboard layouts. With salz, the data usage and device settings cards
     * show and the online card hides. Without it, data usage, days left, signal check, advanced
     * details and device settings hide, while move base station and the online card show. Other
     * settings, help and the firmware label are shown in both cases.
     */
    override fun setHasSalz(hasSalz: Boolean) {
        otherSettingCardView.visibility = View.VISIBLE
        if (hasSalz) {
            sygnusSalzImageView?.setImageResource(R.drawable.sygnus_salz)
            onlineOfflineCardView.visibility = View.GONE
            dataUsageCardView.visibility = View.VISIBLE
            deviceSettingsCardView.visibility = View.VISIBLE
        } else {
            sygnusSalzImageView?.setImageResource(R.drawable.ic_sygnus)
            daysLeftLabel.visibility = View.GONE
            dataUsageCardView.visibility = View.GONE
            checkButton?.visibility = View.GONE
            findViewById<View>(R.id.btn_advanced_details).visibility = View.GONE
            moveBaseStationView.visibility = View.VISIBLE
            deviceSettingsCardView.visibility = View.GONE
            onlineOfflineCardView.visibility = View.VISIBLE
        }
        helpCardView.visibility = View.VISIBLE
        teloFirmwareVersionLabel.visibility = View.VISIBLE
    }

    /**
     * Sets the same green or red drawable on both status circles, plus the matching text label if
     * that label exists.
     */
    override fun setOnline(online: Boolean) {
        if (online) {
            onlineStatusLabel?.text = getString(R.string.online)
            connectionStatusCircle.setBackgroundResource(R.drawable.green_circle)
            onlineStatusView.setBackgroundResource(R.drawable.green_circle)
        } else {
            onlineStatusLabel?.text = getString(R.string.offline)
            connectionStatusCircle.setBackgroundResource(R.drawable.red_circle)
            onlineStatusView.setBackgroundResource(R.drawable.red_circle)
        }
    }

    /**
     * The quality value is mapped to a drawable by SignalStrengthUtils.
     */
    override fun setSignalStrength(signalQuality: Int) = signalQualityImageView.setImageResource(SignalStrengthUtils.getSignalStrengthBigDrawable(signalQuality))

    override fun setConnectionText(connectionText: String) {
        currentConnectionLabel.text = connectionText
    }

    /**
     * The two branches cover true and false, so this acts as an if/else between green and gray.
     */
    override fun setContVoiceEnabled(enabled: Boolean) {
        when {
            enabled -> contVoiceCircle.setBackgroundResource(R.drawable.green_circle)
            !enabled -> contVoiceCircle.setBackgroundResource(R.drawable.gray_circle)
        }
    }

    /**
     * Picks one of three displays. Plan type 1 hides the usage circle; any other type shows it,
     * with either the coming soon view or the limited view. For example, planType 2 with
     * hasComingSoon false and percentUsed 40.0 sets the circle's progress to 40.0. showCommonData
     * runs on every path, and the stored model replaces usedString with the coming soon text when
     * hasComingSoon is true.
     */
    override fun setDataUsage(
            hasComingSoon: Boolean,
            percentUsed: Double,
            usedString: String,
            forecastString: String,
            monthlyLimitString: String,
            forecastLabelColor: Int,
            planType: Int,
            prepaidSpentBytes: Long,
            prepaidTotalBytes: Long,
            leftDays: Int,
            averDailyUsage: Long,
            averDailyAllowance: Long
    ) {
        // Plan type 1 is shown as the unlimited plan
        if (planType == 1) {
            showUnlimitedPlanData(prepaidSpentBytes, prepaidTotalBytes)
        } else {
            if (hasComingSoon) {
                showComingSoonData()
            } else {
                showLimitedPlanData(percentUsed, forecastLabelColor, monthlyLimitString)
            }
            dataUsageCircleView.visibility = View.VISIBLE
        }
        showCommonData(forecastString, usedString, planType, leftDays)
        dataUsageInfo = DataUsageModel(percentUsed, planType,
                if (hasComingSoon) getString(R.string.coming_soon) else usedString,
                monthlyLimitString, forecastString,
                prepaidSpentBytes, prepaidTotalBytes, averDailyUsage, averDailyAllowance)
    }

    /**
     * Also records planType in mPlanType for the device settings screen.
     */
    private fun showCommonData(
            forecastString: String,
            usedString: String,
            planType: Int,
            leftDays: Int
    ) {
        forecastLabel.text = forecastString
        dataUsageLabel.text = usedString
        mPlanType = planType
        // leftDays 0 or -3 gives the zero-days text, 1 gives "1 " plus the singular text, and 5
        // gives "5 " plus the plural text; in the else branch leftDays <= 1 can only mean exactly
        // 1.
        if (leftDays <= 0) {
            daysLeftLabel.text = getString(R.string.zero_day_left)
        } else {
            val dayString = if (leftDays <= 1) getString(R.string.day_left_in_your_bill_cycle) else getString(R.string.days_left_in_your_bill_cycle)
            daysLeftLabel.text = leftDays.toString() + " " + dayString
        }
        dataUsageInformationImageView.visibility = View.VISIBLE
    }

    override fun setTeloVersion(teloVersionNumber: String?) {
        teloVersionNumberTextView.text = teloVersionNumber
    }

    /**
     * canScrollVertically(-1) is true once the content has moved down from the top, so the action
     * bar gets an elevation of 7 while scrolled and 0 back at the top.
     */
    private fun showElevationWhenScrollUp() {
        scrollViewDashboardParent.setOnScrollChangeListener { vw, _, _, _, _ ->
            if (vw.canScrollVertically(-1)) {
                supportActionBar?.elevation = 7F
            } else {
                supportActionBar?.elevation = 0F
            }
        }
    }

    /**
     * The limit label uses the asterisk text when spent bytes reach or pass the total, for example
     * 0 of 0 or 6 of 5; otherwise it uses the plain text. This method does not change
     * dataPlanLabel's visibility, so if showComingSoonData hid it earlier, it stays hidden.
     */
    private fun showUnlimitedPlanData(prepaidSpentBytes: Long, prepaidTotalBytes: Long) {
        dataUsageCircleView.visibility = View.GONE
        textViewForecastUsageLabel.visibility = View.VISIBLE
        monthlyLimitLabel.visibility = View.VISIBLE
        dataPlanLabel.text = getText(R.string.no)
        if (prepaidSpentBytes>=prepaidTotalBytes){
            monthlyLimitLabel.text = getString(R.string.monthly_limit_asteriks)
        }else{
            monthlyLimitLabel.text = getString(R.string.monthly_limit)
        }
    }

    /**
     * Hides the forecast, plan and limit labels and turns the voice circle gray, overriding
     * setContVoiceEnabled until that method is called again.
     */
    private fun showComingSoonData() {
        textViewForecastUsageLabel.visibility = View.GONE
        dataPlanLabel.visibility = View.GONE
        monthlyLimitLabel.visibility = View.GONE
        contVoiceCircle.setBackgroundResource(R.drawable.gray_circle)
    }

    /**
     * Shows the labels again, in case showComingSoonData hid them in an earlier update.
     */
    private fun showLimitedPlanData(
            percentUsed: Double,
            forecastLabelColor: Int,
            monthlyLimitString: String
    ) {
        textViewForecastUsageLabel.visibility = View.VISIBLE
        monthlyLimitLabel.visibility = View.VISIBLE
        dataPlanLabel.visibility = View.VISIBLE
        // invalidate forces the circle to redraw with the new progress.
        dataUsageCircleView.setProgress(percentUsed)
        dataUsageCircleView.invalidate()
        // forecastLabelColor is a color resource ID, resolved here to the actual color with
        // getColor.
        forecastLabel.setTextColor(getColor(forecastLabelColor))
        dataPlanLabel.text = monthlyLimitString
    }
}
