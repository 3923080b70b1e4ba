/*
 * Turns Unix timestamps in seconds into display text: a clock time, a weekday name or a
 * day/month/year date. Each function multiplies by 1000 as a Long into a Date and formats it in
 * the device's default time zone and locale, so the same input can give different text on
 * different devices.
 */
package com.quatezo.weather.chanel.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class TimeConverator {
    companion object {
        fun secondsToHours(seconds: Integer): String {
            // Converting to Long before multiplying keeps large second counts from overflowing
            // Int; in UTC, 0 formats as 12:00 AM.
            val milliSec: Long = (seconds.toLong() * 1000)
            val date = Date(milliSec)
            val sdf = SimpleDateFormat("hh:mm aa")
            return sdf.format(date)
        }

        fun secondsToDays(seconds: Integer): String {
            val cal = GregorianCalendar()
            cal.time = Date((seconds.toLong() * 1000))
            // The seven Calendar constants cover every value get can return, so the else branch is
            // not reached; in UTC, 0 seconds falls on a Thursday.
            val dayOfWeek: Int = cal.get(Calendar.DAY_OF_WEEK)
            return when (dayOfWeek) {
                Calendar.SUNDAY -> "Sunday"
                Calendar.MONDAY -> "Monday"
                Calendar.TUESDAY -> "Tuesday"
                Calendar.WEDNESDAY -> "Wednesday"
                Calendar.THURSDAY -> "Thursday"
                Calendar.FRIDAY -> "Friday"
                Calendar.SATURDAY -> "Saturday"
                else -> "Unknown"
            }
        }

        fun secondsToDate(seconds: Integer): String {
            val milliSec: Long = (seconds.toLong() * 1000)
            val date = Date(milliSec)
            // In UTC, 86400 seconds formats as "02/01/1970", with the day first.
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            return dateFormat.format(date)
        }
    }
}
