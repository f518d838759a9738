/*
 * Hosts the temporary-lending navigation flow. It inflates the layout that holds the nav host,
 * then installs the navigation graph, passing the launching intent's extras as the start
 * destination's arguments.
 */
package br.com.evmevo.entrega.temporary_lending.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import br.com.evmevo.entrega.temporary_lending.R

class TemporaryLendingMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temporary_lending_main)
        // This must follow setContentView, because findNavController finds the nav host inside the
        // layout that was just inflated.
        findNavController(R.id.nav_host_fragment)
            .setGraph(R.navigation.temporary_lending_nav_graph, intent.extras)
    }
}
