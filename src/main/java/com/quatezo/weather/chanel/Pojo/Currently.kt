/*
 * Holds one set of current weather readings; the text fields may be null and the numeric fields
 * may not.
 */
package com.quatezo.weather.chanel.Pojo

class Currently(var time: Integer, var summary: String?, var icon: String?, var precipType: String?, var temperature: Double,
                var apparentTemperature: Double, var humidity: Double, var pressure: Double, var windSpeed: Double, var ozone: Double)
