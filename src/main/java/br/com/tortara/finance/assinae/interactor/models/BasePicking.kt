/*
 * Abstract Parcelable base for a picking record: number, serie, PARCIAL or TOTAL type, due date,
 * days until due and guarantee kind. Parceling is left to subclasses, and enableParcialRoute
 * defaults to false.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcelable
import java.util.Date

abstract class BasePicking(open val number: String, open val serie: String,
                           open val type: Type, open val currentDueDate: Date,
                           open val daysUntilDueDate: Int, open val guarantee: Guarantee,
                           open val enableParcialRoute: Boolean = false) : Parcelable {

    enum class Type {
        PARCIAL,
        TOTAL
    }

    enum class Guarantee {
        NOTA_PROMISORIA,
        CHEQUE,
        DISPENSA
    }
}
