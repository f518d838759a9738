/*
 * Abstract base holding an item's id, description, quantity, unit and BigDecimal total cost as
 * open properties, with a toString that prints all of them.
 */
package br.com.tortara.finance.assinae.interactor.models

import java.math.BigDecimal

abstract class BaseItem(open val id: Int, open val description: String,
                        open val quantity: Int, open val unit: String,
                        open val totalCost: BigDecimal){

    override fun toString(): String {
        return "BaseItem(id=$id, description='$description', quantity=$quantity, unit='$unit', totalCost=$totalCost)"
    }
}
