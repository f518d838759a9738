package br.com.evmevo.entrega.temporary_lending.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import br.com.evmevo.entrega.temporary_lending.R

/**
 * Success destination of the lending graph: every invoice was signed, so there is no list to show.
 */
class FragmentSuccessResponse : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_success_response, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Like the error screen, back closes the whole host activity.
        view.findViewById<Button>(R.id.buttonBackSuccessScreen).setOnClickListener {
            activity?.finish()
        }
    }
}
