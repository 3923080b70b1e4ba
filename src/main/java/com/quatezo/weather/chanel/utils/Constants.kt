package com.quatezo.weather.chanel.utils

class Constants{
    companion object {
        private val API_KEY = "YOUR_DARK_SKY_API_KEY"
        /**
         * The system property "forecast.url" points the app at another forecast server, such as the
         * stand-in on this machine.
         */
        private val URL = System.getProperty("forecast.url", "https://api.darksky.net/forecast/")
        /**
         * Ends in a slash so a path can be appended.
         */
        val WEATHER_URL = "$URL$API_KEY/"
        val DEVICE_TEST_ID = "YOUR_TEST_DEVICE_ID"
    }
}
