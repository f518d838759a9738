/*
 * Room type converters that store Date as epoch milliseconds and BigDecimal as plain text, with
 * null mapped to null in both directions.
 */
package br.com.evmevo.entrega.core

import androidx.room.TypeConverter
import java.math.BigDecimal
import java.util.Date

class DatabaseConverters {

    @TypeConverter
    fun fromTimeStamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun bigDecimalToString(input: BigDecimal?): String? {
        return input?.toPlainString()
    }

    @TypeConverter
    fun stringToBigDecimal(input: String?): BigDecimal? {
        if (input == null) return null
        // An empty or unparseable string reads back as 0.0 rather than null or an error.
        if (input.isEmpty()) {
            return BigDecimal("0.0")
        }
        return input.toBigDecimalOrNull() ?: BigDecimal("0.0")
    }
}
