/*
 * Activity that lists the user's base stations in a grid and hands all decisions to a presenter.
 * The presenter is built in onCreate from a router, an interactor holding the application's user,
 * this activity as its view, and a named dispatcher. onStart subscribes the view and then starts
 * the presenter, onStop unsubscribes, and onDestroy releases it. Results come back through
 * reloadView or showError, and both stop the refresh spinner. Taps, pull-to-refresh, the options
 * menu and the error dialog's retry button are all forwarded to the presenter.
 */
package com.dortevik.smartsecurity.pages.devices

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.DefaultDispatcher
import com.dortevik.smartsecurity.global.application.IUserProvider
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity

class DevicesView : OomaAppCompatActivity(), DevicesViewInput {

    lateinit var progressBar: View
    lateinit var refreshLayout: SwipeRefreshLayout

    lateinit var presenter: DevicesViewOutput
    /**
     * Nullable, unlike the other views, so every access goes through a safe call.
     */
    var gridView: GridView? = null
    lateinit var adapter: DevicesViewGridAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices_view)

        progressBar = findViewById(R.id.progress_bar)
        refreshLayout = findViewById(R.id.refresh_layout)

        // The cast throws ClassCastException if the Application class does not implement
        // IUserProvider.
        this.presenter =
            DevicesPresenter(
                DevicesRouter(),
                DevicesInteractor(
                    (application as IUserProvider)
                        .user
                ),
                this,
                DefaultDispatcher("DevicesView")
            )

        gridView = findViewById(R.id.devices_grid_view)
        adapter = DevicesViewGridAdapter(this)
        gridView?.adapter = adapter

        // The clicked position indexes straight into the adapter's array, which is also what the
        // grid draws, so the two stay aligned.
        gridView?.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                presenter.deviceDidSelected(adapter.baseStations[i])
            }

        refreshLayout.setOnRefreshListener { presenter.reloadDevices() }

        // Puts the spinner's resting offset at 0 from the top, without scaling.
        refreshLayout.setProgressViewEndTarget(false, 0)
        // The spinner shows from creation until the first reloadView or showError turns it off.
        refreshLayout.isRefreshing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun onStart() {
        super.onStart()
        // Subscribing before start gives the presenter a view to deliver results to. A missing
        // extra reads as false.
        presenter.subscribe(this)
        val didDevicesReceived = intent.getBooleanExtra("MainView.DID_DEVICES_RECEIVED", false)
        presenter.start(didDevicesReceived)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the subscribe in onStart, so each visible period has exactly one
        // subscription.
        presenter.unsubscribe()
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun reloadView(baseStations: Array<IBaseStation>) {
        refreshLayout.isRefreshing = false
        // The array is replaced before notifyDataSetChanged, so the grid re-reads getCount and
        // getView from the new data.
        adapter.baseStations = baseStations
        adapter.notifyDataSetChanged()
    }

    override fun showError(text: String) {
        refreshLayout.isRefreshing = false
        AlertDialog.Builder(this)
            .setMessage(text)
            .setTitle("Error")
            .setNegativeButton(R.string.try_again) { _, _ -> presenter.reloadDevices() }
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Runs for whichever item is selected, because the code never checks item.
        presenter.settingsPressed()

        return super.onOptionsItemSelected(item)
    }

    class DevicesViewGridAdapter(val context: Context) : BaseAdapter() {

        /**
         * Starts empty, so the grid shows nothing and getCount returns 0 before the first reload.
         */
        var baseStations: Array<IBaseStation> = emptyArray()

        override fun getItem(i: Int): Any? {
            return baseStations[i]
        }

        /**
         * The id is just the position, so it is not stable across reloads.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getCount(): Int {
            return baseStations.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses a recycled view only when it is a DeviceCell. Otherwise it inflates a new one
            // with no parent, and the cast throws if the layout root is not a DeviceCell.
            val cell = convertView as? DeviceCell
                ?: (LayoutInflater.from(context).inflate(R.layout.device_cell_layout, null) as DeviceCell)

            cell.updateWithBS(baseStations[position])
            return cell
        }
    }

}
