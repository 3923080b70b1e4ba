/*
 * Holds ten fixed weather icon identifier strings, such as "clear-day" and "fog", as shared
 * companion constants.
 */
package com.quatezo.weather.chanel.utils

class DarkApiConstant {
    companion object {
        val CLEAR_DAY = "clear-day"
        val PARTLY_CLOUDY_DAY = "partly-cloudy-day"
        val CLEAR_NIGHT = "clear-night"
        val PARTLY_CLOUDY_NIGHT = "partly-cloudy-night"
        val CLOUDY = "cloudy"
        val RAIN = "rain"
        val SLEET = "sleet"
        val SNOW = "snow"
        val WIND = "wind"
        val FOG = "fog"
    }
}
