/*
 * Hosts the payments navigation flow: it inflates the layout that holds the nav host fragment,
 * then sets the payments graph on its controller, passing the launching intent's extras as the
 * start arguments.
 */
package br.com.evmevo.entrega.payments.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import br.com.evmevo.entrega.payments.R

class PaymentsMainActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_payments_main)

    val controller = findNavController(R.id.nav_host_fragment)

    val paymentsNavGraph = R.navigation.payments_nav_graph

    controller.setGraph(paymentsNavGraph, intent.extras)
  }
}
