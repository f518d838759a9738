/*
 * Contract for parsing and formatting dates in a full date-time pattern and a short date pattern.
 */
package br.com.evmevo.entrega.core.formatting

import java.util.Date

interface DateFormat {
    fun parseDateTimeFullFormat(date: String?) : Date?
    fun formatDateTimeFullFormat(date: Date?) : String?
    fun parseSimpleDateFormat(date: String?) : Date?
    fun formatSimpleDateFormat(date: Date?) : String?
}
