/*
 * Holds one hour's weather readings with the same fields as Currently; only the text fields may be
 * null.
 */
package com.quatezo.weather.chanel.Pojo

class Hourly(var time: Integer, var summary: String?, var icon: String?, var precipType: String?, var temperature: Double,
             var apparentTemperature: Double, var humidity: Double, var pressure: Double, var windSpeed: Double, var ozone: Double){

}
