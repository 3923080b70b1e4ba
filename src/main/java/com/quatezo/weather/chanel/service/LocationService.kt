/*
 * Runs a started service that hands two listeners, one for network and one for GPS, to the system
 * location manager when it is created, and removes them when it is destroyed. Each fix that
 * reaches a listener is written into companion fields shared by the whole process: latitude,
 * longitude and a city name from reverse geocoding. Other code can read these without binding. The
 * companion context must be set before a fix arrives, so onCreate sets it before it registers the
 * listeners.
 */
package com.quatezo.weather.chanel.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import java.io.IOException
import java.util.Locale

class LocationService : Service() {

    companion object {

        /**
         * Minimum time between updates in milliseconds; DISTANCE of 0 asks for updates on any
         * movement at all.
         */
        private val INTERVAL = 800L
        private val DISTANCE = 0f
        /**
         * Both listeners write these same fields, so they hold whichever provider reported last;
         * until the first fix they stay null and 0.0.
         */
        var mCurrentCityName: String ?= null
        var mLatitude: Double ?= 0.0
        var mLongitude: Double ?= 0.0
        val TAG : String = "LocationService"
        /**
         * Set in onCreate and cleared in onDestroy. The listeners need it to build a Geocoder.
         */
        private var context : Context ?= null

        /**
         * One instance per provider; lastLocation starts as an empty Location tagged with that
         * provider's name and is overwritten on each fix.
         */
        class LTRLocationListener(provider: String) : LocationListener {

            val lastLocation = Location(provider)

            /**
             * Stores the fix, then asks the Geocoder for one address. The city name falls back to
             * the country name when there is no locality, and keeps its old value when no address
             * comes back or the lookup fails.
             */
            override fun onLocationChanged(location: Location?) {
                this.lastLocation.set(location)
                mLatitude = location!!.latitude
                mLongitude = location.longitude

                val geoCoder = Geocoder(context, Locale.getDefault())
                // Asks for at most one address; an IOException gives null, so the fields set above
                // change but the city name does not.
                val listAddress = try { geoCoder.getFromLocation(mLatitude!!, mLongitude!!,1) } catch (ex: IOException) { null }
                if(listAddress != null && listAddress.isNotEmpty()){
                    if(listAddress[0].locality != null ){
                        mCurrentCityName = listAddress[0].locality
                    }else{
                        mCurrentCityName = listAddress[0].countryName
                    }
                }

            }

            override fun onProviderDisabled(provider: String?) { }
            override fun onProviderEnabled(provider: String?) { }
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) { }

        }

        /**
         * Index 0 is GPS and index 1 is network; onCreate depends on this order when it registers
         * each listener with its provider.
         */
        val locationListeners = arrayOf(
            LTRLocationListener(LocationManager.GPS_PROVIDER),
            LTRLocationListener(LocationManager.NETWORK_PROVIDER)
        )
    }

    private var locationManager: LocationManager? = null

    /**
     * Returns the location manager, or null if it has not been created yet
     */

    fun getLocationManager(): LocationManager? {
        return locationManager
    }

    /**
     * Sets the location manager used by this service
     */

    fun setLocationManager(locationManager: LocationManager?) {
        this.locationManager = locationManager
    }

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY has the system recreate the service after it is killed, and it may then
        // pass a null intent.
        return START_STICKY
    }

    override fun onCreate() {
        context = this
        // Keeps a manager set earlier through setLocationManager and only fetches the system one
        // when none was given.
        if(locationManager == null){
            locationManager = applicationContext.
                getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }

        // Each provider gets its own try, so a missing permission (SecurityException) or an absent
        // provider (IllegalArgumentException) for one still lets the other register.
        try{
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, INTERVAL,
                DISTANCE, locationListeners[1]
            )
        }catch (ex : SecurityException){
            Log.e(TAG, "Fail to request location update", ex)

        }catch (ex : IllegalArgumentException){
            Log.e(TAG, "Network provider does not exist", ex)
        }

        try{
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, INTERVAL,
                DISTANCE, locationListeners[0]
            )
        }catch (ex : SecurityException){
            Log.e(TAG, "Fail to request location update", ex)

        }catch (ex : IllegalArgumentException){
            Log.e(TAG, "GPS provider does not exist", ex)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the companion's reference to this service instance.
        context = null

        if(locationManager != null){
            for( i in locationListeners.indices ){
                // The try sits inside the loop, so an exception for one listener only logs a
                // warning and the next listener is still removed.
                try {
                    locationManager?.removeUpdates(locationListeners[i])
                }catch (ex: Exception){
                    Log.w(TAG, "Failed to remove location listeners")
                }

            }
        }

    }
}
