/*
 * Holds one day's weather readings plus its sunrise and sunset, and implements Serializable so
 * instances can be written with Java serialization.
 */
package com.quatezo.weather.chanel.Pojo

import java.io.Serializable

class DailyData(var time: Integer, var summary: String?, var icon: String?, var precipType: String?, var temperature: Double,
                var apparentTemperature: Double, var humidity: Double, var pressure: Double, var windSpeed: Double,
                var ozone: Double, sunRise: Integer, sunSet: Integer):Serializable{
    /**
     * The Integer constructor arguments are unboxed into nullable Int properties.
     */
    var sunRise: Int? = sunRise.toInt()
    var sunSet: Int? = sunSet.toInt()
}
