/*
 * Shared device-side helpers for the Robolectric tests: a local forecast server, a wait that pumps
 * the main looper, and a shadow Geocoder whose answer tests set through a static field.
 */
package com.quatezo.weather.chanel

import android.location.Address
import android.location.Geocoder
import android.os.Looper
import forecast.ForecastServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException

/** Starts the forecast stand-in on a free loopback port once, and points the app's setting at it. */
fun startForecastStandIn() {
    if (System.getProperty("forecast.url") == null) {
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address into the URL.
        val server = ForecastServer.start(0)
        System.setProperty("forecast.url", "http://127.0.0.1:${server.address.port}/forecast/")
    }
}

/** Runs the main looper, where Volley delivers its answers, until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    // Waits at most ten seconds. Each pass idles the looper and then sleeps 20 ms so Volley's
    // worker threads can post replies; a timeout fails with IllegalStateException.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The device's geocoder: answers every fix with the address set here, and fails like an unreachable backend when none is set. */
@Implements(Geocoder::class)
class ShadowPlaceGeocoder {
    companion object {
        /**
         * Static, so a value set by one test stays in place for the next test until it is changed.
         */
        var address: Address? = null
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOf(address ?: throw IOException("geocoding backend unavailable"))
}
