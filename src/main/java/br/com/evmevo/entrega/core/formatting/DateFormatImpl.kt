/*
 * Singleton that parses and formats dates through two SimpleDateFormat instances, one for full
 * date-time and one for short dates. Either init (patterns from string resources, device locale
 * and zone) or initTest (fixed patterns, US locale, GMT) must run first, or the lateinit fields
 * throw on access. Null or empty strings parse to null, and null dates format to null.
 */
package br.com.evmevo.entrega.core.formatting

import android.content.Context
import br.com.evmevo.entrega.core.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatImpl: DateFormat {

    fun init(context: Context) {
        dateTimeFullFormat =
            SimpleDateFormat(context.getString(R.string.datetime_full_format))
        dateFormat =
            SimpleDateFormat(context.getString(R.string.datetime_simple_format))
    }

    fun initTest() {
        dateTimeFullFormat =
            SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }
        dateFormat =
            SimpleDateFormat("dd/MM/yy", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }
    }

    /**
     * Calling init again replaces both formatters, so later calls use the new patterns.
     */
    private lateinit var dateTimeFullFormat: SimpleDateFormat
    private lateinit var dateFormat: SimpleDateFormat

    override fun parseDateTimeFullFormat(date: String?): Date? {
        return if (date == null || date.isEmpty()) {
            null
        } else {
            // Unparseable text makes SimpleDateFormat.parse throw ParseException rather than
            // return null.
            dateTimeFullFormat.parse(date)
        }
    }

    override fun formatDateTimeFullFormat(date: Date?): String? =
            date?.let { dateTimeFullFormat.format(it) }

    override fun parseSimpleDateFormat(date: String?): Date? =
        if (date == null || date.isEmpty()) {
            null
        } else {
            dateFormat.parse(date)
        }


    override fun formatSimpleDateFormat(date: Date?): String? =
        date?.let { dateFormat.format(it) }
}
