/*
 * Converts a temperature from Fahrenheit to Celsius.
 */
package com.quatezo.weather.chanel.utils

class TempatureUtil {
    companion object {

        fun fahrenheitIntoCelsius(fahrenheit: Double): Double {
            // 0.5556 stands in for 5/9; for example 212 gives 180 * 0.5556 = 100.008.
            return (fahrenheit - 32) * .5556
        }
    }
}
