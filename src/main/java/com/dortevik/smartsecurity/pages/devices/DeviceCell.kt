/*
 * Android row view that shows one base station: name, id, a status circle and a data-usage bar.
 * updateWithBS fills the labels, then either marks the station offline or hands it to its
 * DeviceCellPresenter, which later calls back setSignalStrength and setDataUsage. The layout must
 * hold the referenced child ids, and setDataUsage needs both the progress bar and the usage label
 * to be present.
 */
package com.dortevik.smartsecurity.pages.devices

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.DefaultDispatcher
import com.dortevik.smartsecurity.viewutils.SignalStrengthUtils

class DeviceCell(
        context: Context,
        attributes: AttributeSet
) : LinearLayout(context, attributes) {
    val presenter = DeviceCellPresenter(DefaultDispatcher("DeviceCell"))

    /**
     * SignalStrengthUtils maps the signal to a drawable; setOffline writes the same status view,
     * so whichever call runs last decides what is shown.
     */
    fun setSignalStrength(signal: Int){
        findViewById<View>(R.id.device_status_view)?.setBackgroundResource(SignalStrengthUtils.getSignalStrengthBigDrawable(signal))
    }

    fun setOffline(){
        findViewById<View>(R.id.device_status_view)?.setBackgroundResource(R.drawable.red_circle)
    }

    fun setDataUsage(dataUsage: String, percentUsed: Double, planType: Int){
        val progressBar = findViewById<ProgressBar>(R.id.usage_progress_bar)
        val dataUsageLabel = findViewById<TextView>(R.id.data_usage_label)
        // Plan type 1 hides the bar and shows the no-monthly-limit text; any other type shows the
        // bar with the usage string.
        if (planType == 1) {
            progressBar.visibility = View.GONE
            dataUsageLabel.text = context.getText(R.string.no_monthly_limit)
        } else {
            progressBar.let {
                it.visibility = View.VISIBLE
                // The percent is truncated, so 99.7 shows as 99.
                it.progress = percentUsed.toInt()
                dataUsageLabel.text = dataUsage
                // At or past 100 percent the fill is tinted const4, below it const5; the track
                // gets polarr1 in both cases.
                if (percentUsed >= 100) {
                    it.progressTintList = ColorStateList.valueOf(context.getColor(R.color.const4))
                } else {
                    it.progressTintList = ColorStateList.valueOf(context.getColor(R.color.const5))
                }
                it.progressBackgroundTintList = ColorStateList.valueOf(context.getColor(R.color.polarr1))
            }
        }
    }

    fun updateWithBS(device: IBaseStation) {
        findViewById<TextView>(R.id.device_name_label)?.text = device.data.name
        findViewById<TextView>(R.id.device_id_label)?.text = device.data.id
        // Only online stations trigger the presenter's fetch; offline ones get the red circle at
        // once and no usage update.
        if (device.data.online){
            presenter.updateBaseStation(device, this, context)
        }else{
            setOffline()
        }
    }
}
