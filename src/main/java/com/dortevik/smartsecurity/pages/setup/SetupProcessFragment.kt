/*
 * Displays the outcome of a setup signal measurement and routes button taps to the presenter. The
 * views are looked up in onViewCreated, so the state methods can only be called after that. Each
 * state method sets the progress ring, the status text, the recommendation text, and the
 * visibility, labels and click listeners of the three buttons. setFairState and setGoodState share
 * setupHeader, which draws the reading from the ConnectionStatus.
 */
package com.dortevik.smartsecurity.pages.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.viewutils.SignalStrengthUtils
import widgets.ProgressView

class SetupProcessFragment : Fragment() {
    /**
     * Nullable: every listener calls it with a safe call, so taps do nothing while it is unset.
     */
    var presenter: SetupViewOutput? = null

    /**
     * Assigned in onViewCreated; calling any state method before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var firstButton: Button
    lateinit var secondButton: Button
    lateinit var thirdButton: Button
    lateinit var progressView: ProgressView
    lateinit var statusTextView: TextView
    lateinit var dbTextView: TextView
    lateinit var recommendationTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setup_progress_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        firstButton = view.findViewById(R.id.first_button)
        secondButton = view.findViewById(R.id.second_button)
        thirdButton = view.findViewById(R.id.third_button)
        progressView = view.findViewById(R.id.progress_view)
        statusTextView = view.findViewById(R.id.status_text)
        dbTextView = view.findViewById(R.id.db_text)
        recommendationTextView = view.findViewById(R.id.comment_text)
    }

    /**
     * Leaves the buttons alone; setSearchingState calls this and then hides them.
     */
    fun startSearching() {
        progressView.startSearching()
        statusTextView.text = getString(R.string.measuring_signal)
    }

    fun setSearchingState() {
        startSearching()

        // GONE takes the buttons out of the layout, whereas the other states use INVISIBLE, which
        // keeps their space.
        firstButton.visibility = View.GONE
        secondButton.visibility = View.GONE
        thirdButton.visibility = View.GONE
    }

    fun setFailedState(error: ErrorResponse) {
        // Fills the ring completely in the bad-signal colour, whatever the error holds.
        progressView.setProgress(1.0f, requireContext().getColor(R.color.signal_strength_bad))
        statusTextView.text = requireContext().getText(R.string.fail)
        statusTextView.setTextColor(requireContext().getColor(R.color.signal_strength_bad))
        // Hidden here; setupHeader makes it visible again on the next fair or good result.
        dbTextView.visibility = View.INVISIBLE
        recommendationTextView.text = requireContext().getText(R.string.config_failed)

        firstButton.visibility = View.INVISIBLE
        secondButton.visibility = View.INVISIBLE
        thirdButton.visibility = View.VISIBLE
        thirdButton.text = requireContext().getText(R.string.try_again)
        // Only the third button gets a new listener; the other two keep whatever listeners they
        // had but are not shown.
        thirdButton.setOnClickListener {
            presenter?.tryAgainPressed()
        }
    }

    fun setFairState(status: ConnectionStatus) {
        setupHeader(status)
        
        firstButton.visibility = View.VISIBLE
        secondButton.visibility = View.VISIBLE
        thirdButton.visibility = View.VISIBLE

        firstButton.text = requireContext().getText(R.string.history)
        secondButton.text = requireContext().getText(R.string.use_this)
        thirdButton.text = requireContext().getText(R.string.try_again)

        // setOnClickListener replaces the previous listener, so calling a state method again does
        // not stack callbacks.
        firstButton.setOnClickListener {
            presenter?.historyPressed()
        }
        secondButton.setOnClickListener {
            presenter?.useThisPressed()
        }
        thirdButton.setOnClickListener {
            // The button is labelled try_again, but it calls tryAnotherPressed, not
            // tryAgainPressed as in the failed state.
            presenter?.tryAnotherPressed()
        }
        recommendationTextView.text = requireContext().getText(R.string.dont_recommend)
    }

    fun setGoodState(status: ConnectionStatus) {
        setupHeader(status)

        firstButton.visibility = View.INVISIBLE
        secondButton.visibility = View.INVISIBLE
        thirdButton.visibility = View.VISIBLE
        thirdButton.text = requireContext().getText(R.string.continue_)

        // Listeners are set on the first two buttons even though this state makes them invisible.
        firstButton.setOnClickListener {
            presenter?.historyPressed()
        }
        secondButton.setOnClickListener {
            presenter?.tryAnotherPressed()
        }
        thirdButton.setOnClickListener {
            presenter?.continuePressed()
        }
        recommendationTextView.text = requireContext().getText(R.string.good_place)
    }

    fun setupHeader(status: ConnectionStatus) {
        // Maps RSRP from the -140..-44 dBm range onto 0..1
        val progress = (status.parameters.rsrp + 140.0f) / 96.0f
        // The ring's length comes from rsrp, but its colour, like the status text below, comes
        // from signal_quality, so the two can disagree.
        progressView.setProgress(progress, requireContext().getColor(SignalStrengthUtils.getSignalStrengthColor(status.parameters.signal_quality)))
        statusTextView.text = requireContext().getText(SignalStrengthUtils.getSignalStrengthText(status.parameters.signal_quality))
        statusTextView.setTextColor(requireContext().getColor(SignalStrengthUtils.getSignalStrengthColor(status.parameters.signal_quality)))
        // The raw rsrp number, with no unit appended. A failed state before may have hidden it.
        dbTextView.text = status.parameters.rsrp.toString()
        dbTextView.visibility = View.VISIBLE
    }
}
