/*
 * Fills a bottom sheet with the base station's LTE link details and wires its close and history
 * controls. Nothing is filled until setContentView runs: it calls super first so the views exist,
 * then applies the status given at construction and attaches the click handlers. updateUI turns
 * four string flags into online/offline or yes/no text coloured green4 or const1, and copies the
 * other parameters straight into text views. updateUI is public, so it can be called again later
 * with a newer LTEStatus to refresh an open sheet.
 */
package com.dortevik.smartsecurity.pages.main

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartsecurity.R

/**
 * status may be null, in which case the detail views keep their layout contents until updateUI is
 * called with a value.
 */
class AdvancedBottomSheetDialog(val context: Activity, val status: LTEStatus?, val presenter: MainPresenter) :
    BottomSheetDialog(context, R.style.AppBottomSheetDialogThemeWithTopMargin) {

    /**
     * A view id missing from the layout is skipped. Each flag turns green4 only on an exact string
     * match and const1 otherwise.
     */
    fun updateUI(lteStatus: LTEStatus) {
        val base_station_status = findViewById<TextView>(R.id.base_station_status)
        // The comparison is case-sensitive, so for example "Live" or "live " shows offline in
        // const1.
        val base_station_status_indicator =
            lteStatus.parameters.ooma_service_status == "live"
        if (base_station_status_indicator) {
            base_station_status?.setText(getContext().getText(R.string.online))
            base_station_status?.setTextColor(context.getColor(R.color.green4))
        } else {
            base_station_status?.setText(getContext().getText(R.string.offline))
            base_station_status?.setTextColor(context.getColor(R.color.const1))
        }
        val current_connection = findViewById<TextView>(R.id.current_connection)
        // An unrecognised connection_type shows as none.
        if (lteStatus.parameters.connection_type == "lte") {
            current_connection?.setText(getContext().getText(R.string.adapter))
            current_connection?.setTextColor(context.getColor(R.color.green4))
        } else if (lteStatus.parameters.connection_type == "ethernet") {
            current_connection?.setText(getContext().getText(R.string.ethernet))
            current_connection?.setTextColor(context.getColor(R.color.green4))
        } else {
            current_connection?.setText(getContext().getText(R.string.none))
            current_connection?.setTextColor(context.getColor(R.color.const1))
        }
        // The dongle flag and the LTE state flag below are checked separately, so the sheet can
        // show the adapter as attached but not connected to the provider.
        val adapter_is_physically_connected = findViewById<TextView>(R.id.adapter_is_physically_connected)
        if (lteStatus.parameters.lte_dongle == "active") {
            adapter_is_physically_connected?.setText(getContext().getText(R.string.yes))
            adapter_is_physically_connected?.setTextColor(context.getColor(R.color.green4))
        } else {
            adapter_is_physically_connected?.setText(getContext().getText(R.string.no))
            adapter_is_physically_connected?.setTextColor(context.getColor(R.color.const1))
        }
        val adapter_is_connected_to_LTE_provider = findViewById<TextView>(R.id.adapter_is_connected_to_LTE_provider)
        if (lteStatus.parameters.lte_state == "up") {
            adapter_is_connected_to_LTE_provider?.setText(getContext().getText(R.string.yes))
            adapter_is_connected_to_LTE_provider?.setTextColor(context.getColor(R.color.green4))
        } else {
            adapter_is_connected_to_LTE_provider?.setText(getContext().getText(R.string.no))
            adapter_is_connected_to_LTE_provider?.setTextColor(context.getColor(R.color.const1))
        }
        // From here on each value is shown as received, with no mapping or colour change, so these
        // views keep the text colour set in the layout.
        val base_station_imei = findViewById<TextView>(R.id.imei)
        base_station_imei?.setText(lteStatus.parameters.imei)
        val sim_card_iccid = findViewById<TextView>(R.id.iccid)
        sim_card_iccid?.setText(lteStatus.parameters.iccid)
        val system_sinr_value = findViewById<TextView>(R.id.sinr)
        system_sinr_value?.setText(lteStatus.parameters.sinr)
        val system_rsrq_value = findViewById<TextView>(R.id.rsrq)
        system_rsrq_value?.setText(lteStatus.parameters.rsrq)
        val system_band_value = findViewById<TextView>(R.id.band)
        system_band_value?.setText(lteStatus.parameters.band)
        val system_lte_manager_value = findViewById<TextView>(R.id.lte_manager_version)
        system_lte_manager_value?.setText(lteStatus.parameters.lte_manager_version)
        val system_carrier_value = findViewById<TextView>(R.id.carrier)
        system_carrier_value?.setText(lteStatus.parameters.carrier)
        val system_rssi_value = findViewById<TextView>(R.id.rssi)
        system_rssi_value?.setText(lteStatus.parameters.rssi)
        val system_rsrp_value = findViewById<TextView>(R.id.rsrp)
        system_rsrp_value?.setText(lteStatus.parameters.rsrp)
        val system_bandwidth_value = findViewById<TextView>(R.id.bandwidth)
        system_bandwidth_value?.setText(lteStatus.parameters.bandwidth)
        val telo_firmware_version_value = findViewById<TextView>(R.id.telo_firmware_version)
        // The telo firmware view is filled from telo_build_number, while the dongle views below
        // use fw_version and sw_version.
        telo_firmware_version_value?.setText(lteStatus.parameters.telo_build_number)
        val dongle_firmware_version_value = findViewById<TextView>(R.id.dongle_firmware_version)
        dongle_firmware_version_value?.setText(lteStatus.parameters.fw_version)
        val dongle_software_version_value = findViewById<TextView>(R.id.dongle_software_version)
        dongle_software_version_value?.setText(lteStatus.parameters.sw_version)
    }

    /**
     * This override is the only place the constructor's status is applied, and it must come after
     * super.setContentView, since findViewById finds nothing before the view is set.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        // A null status leaves every detail field as the layout defines it.
        status?.let { updateUI(it) }
        findViewById<ImageView>(R.id.close_img)?.setOnClickListener {
            dismiss()
        }
        // The presenter is told before dismiss, so its history handling starts while the sheet is
        // still showing.
        findViewById<LinearLayout>(R.id.history)?.setOnClickListener {
            presenter.historyPressed()
            dismiss()
        }
    }
}
