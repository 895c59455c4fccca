package com.dortevik.smartsecurity.pages.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.dortevik.smartsecurity.R

/**
 * First page of setup. Its start button hands over to the presenter, which opens the how-to guide.
 */
class SetupStartFragment : Fragment() {
    var presenter: SetupViewOutput? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setup_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.start_button).setOnClickListener {
            presenter?.startSetupPressed()
        }
    }
}
