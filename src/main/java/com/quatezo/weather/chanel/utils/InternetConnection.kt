/*
 * Reports whether the device has an active network that is connected; when there is no active
 * network, reported as null, it returns false.
 */
package com.quatezo.weather.chanel.utils

import android.content.Context
import android.net.ConnectivityManager

class InternetConnection {
    companion object {

        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }
    }
}
