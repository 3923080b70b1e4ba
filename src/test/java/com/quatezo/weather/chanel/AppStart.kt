/*
 * Drives the whole app through Robolectric as a user would, printing the visible text of each
 * screen it reaches. run walks through the splash screen, the main screen, the weather screen, a
 * tapped hour and the Daily page. After each step, runSystem plays Android by launching whatever
 * activities and services the app started, granting permissions and sending a location update.
 * show and texts idle the main looper and then print text views depth-first.
 */
package com.quatezo.weather.chanel

import android.Manifest
import android.app.Activity
import android.app.Service
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.karumi.dexter.DexterActivity
import com.quatezo.weather.chanel.fragments.CurrentWeatherFragment
import com.quatezo.weather.chanel.fragments.DailyWeatherFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Locale

/**
 * The start (not a test): Robolectric plays the system, the device and the user, and runs the app from its
 * launcher against the forecast stand-in, printing each screen's visible text. The place is given as
 * -Dlatitude, -Dlongitude and -Dcity (London by default): mvn test -Dtest=AppStart -Dcity=... (see README).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlaceGeocoder::class])
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Coordinates come from the latitude and longitude system properties, defaulting to 51.51 and
     * -0.13, and are sent to the location service as the device's position.
     */
    private val latitude = System.getProperty("latitude", "51.51").toDouble()
    private val longitude = System.getProperty("longitude", "-0.13").toDouble()
    /**
     * The activity the user currently sees; runSystem moves it to each newly started screen of the
     * app.
     */
    private var foreground: Activity? = null

    @Test
    fun run() {
        // Both the forecast server and the geocoder's answer are in place before the first
        // activity starts, so they are ready for the app's first location update and forecast
        // request.
        startForecastStandIn()
        ShadowPlaceGeocoder.address = Address(Locale.getDefault()).apply { locality = System.getProperty("city", "London") }

        foreground = Robolectric.buildActivity(SplashScreenActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        show("Splash screen", foreground!!.window.decorView)
        // Three seconds of looper time let the splash screen's delayed start of the main screen
        // fire; runSystem then builds that screen.
        looper.idleFor(Duration.ofSeconds(3))
        runSystem()
        show("Main screen", foreground!!.window.decorView)

        foreground!!.findViewById<View>(R.id.btnWeather).performClick()
        runSystem()
        val weather = foreground as WeatherActivity
        // The Today fragment is picked from the pager's fragments; its view exists because setup
        // has already run.
        val today = weather.supportFragmentManager.fragments.first { it is CurrentWeatherFragment }.view!!
        val hours = today.findViewById<RecyclerView>(R.id.recyclerViewHourly)
        // Volley answers arrive on the main looper, so the hourly row gains children only once
        // waitFor has idled past the forecast reply; at least three rows are needed to tap the
        // third.
        waitFor { hours.childCount > 2 }
        show("Today page", today)
        hours.getChildAt(2).performClick()
        show("Today page, third hour tapped", today)

        // After switching to the Daily page, show idles the looper first, so the posted daily
        // broadcast has already filled the list.
        weather.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        show("Daily page", weather.supportFragmentManager.fragments.first { it is DailyWeatherFragment }.view!!)
    }

    /** The system's part: starts each activity and service that the app asks for, as the device answers. */
    @Suppress("UNCHECKED_CAST")
    private fun runSystem() {
        // Each pass idles the looper and then handles one started activity and one started
        // service. The loop repeats until both queues are empty, since a new screen or service may
        // start more.
        looper.idle()
        while (true) {
            val activity = shadowOf(app).nextStartedActivity
            val service = shadowOf(app).nextStartedService
            if (activity == null && service == null) return
            // An implicit intent with no component, such as the location settings screen, is only
            // printed, never launched.
            if (activity != null && activity.component == null) println("(system opens ${activity.action})")
            activity?.component?.let {
                val type = Class.forName(it.className) as Class<Activity>
                // Permissions are granted before the Dexter screen is built, so its check
                // succeeds; Dexter never becomes foreground, which leaves the app's own screen as
                // the one printed.
                if (type == DexterActivity::class.java) {
                    println("(device grants the location permissions)")
                    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                }
                val started = Robolectric.buildActivity(type, activity).setup().get()
                if (type != DexterActivity::class.java) foreground = started
            }
            service?.component?.let {
                // The location update is sent only after the service has been created and started,
                // and it carries the current elapsed-realtime clock.
                Robolectric.buildService(Class.forName(it.className) as Class<Service>, service).create().startCommand(0, 1)
                println("(device gives a location fix at $latitude,$longitude)")
                shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = this@AppStart.latitude
                    longitude = this@AppStart.longitude
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                })
            }
            looper.idle()
        }
    }

    private fun show(title: String, view: View) {
        looper.idle()
        println("== $title")
        texts(view).forEach { println("  $it") }
    }

    /**
     * Hidden views and their subtrees give nothing; a TextView's line breaks become " / ", blank
     * texts are dropped, and groups are walked in child order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().replace("\n", " / ")).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
