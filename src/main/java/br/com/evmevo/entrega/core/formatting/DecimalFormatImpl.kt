/*
 * Singleton that formats money through one DecimalFormat, which init builds from a resource
 * pattern or initTest builds with a fixed pt-BR pattern; one must run first.
 */
package br.com.evmevo.entrega.core.formatting

import android.content.Context
import br.com.evmevo.entrega.core.R
import java.text.DecimalFormatSymbols
import java.util.Locale

object DecimalFormatImpl: DecimalFormat {

    override fun formatDecimalMoney(value: Double?): String? = value?.let {
        moneyFormatter.format(it)
    }

    private lateinit var moneyFormatter: java.text.DecimalFormat

    fun init(context: Context) {
        moneyFormatter = java.text.DecimalFormat(context.getString(R.string.money_formatter))
    }

    fun initTest() {
        // With pt-BR symbols, 1234.5 becomes "R$ 1.234,50".
        moneyFormatter = java.text.DecimalFormat("R$ ###,###,##0.00", DecimalFormatSymbols(Locale("pt", "BR")))
    }
}
