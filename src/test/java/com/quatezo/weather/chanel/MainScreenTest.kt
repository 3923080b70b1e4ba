/*
 * Checks the splash and main screens under Robolectric: the launch delay, the animated background
 * and empty ad area, the GPS prompt and location service flow, and the weather, share and rate
 * buttons. Each test builds MainActivity afresh after setUp has started the forecast server and
 * granted both location permissions. Started activities and services are read back from the
 * application shadow rather than run. noNetwork removes the active network, so InternetConnection
 * reports false.
 */
package com.quatezo.weather.chanel

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.AnimationDrawable
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import com.quatezo.weather.chanel.service.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlaceGeocoder::class])
class MainScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startForecastStandIn()
        // Both location permissions are granted before each test, so MainActivity is always built
        // with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * setup drives the activity through create, start and resume, so anything the main screen
     * starts on launch is already queued when it returns.
     */
    private fun mainScreen() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun noNetwork() =
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    private fun click(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun launcherOpensSplashThenMainAfterThreeSeconds() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        // Nothing is started after 2.5 s but MainActivity is by 3.5 s, which pins the splash delay
        // between the two; the splash also finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainScreenRunsItsBackgroundAnimationAndLeavesTheAdAreaEmpty() {
        val main = mainScreen().get()
        assertTrue((main.findViewById<View>(R.id.layout_main).background as AnimationDrawable).isRunning)
        // The ad area must have no children, so no ad view is ever added to it.
        assertEquals(0, main.findViewById<LinearLayout>(R.id.AdMainLayout).childCount)
    }

    @Test
    fun gpsPromptAndLocationServiceFollowTheMainScreen() {
        val locationManager = app.getSystemService(LocationManager::class.java)
        // With GPS off, the main screen shows its prompt as soon as it is built.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val controller = mainScreen()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Turn on GPS", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's positive button opens the system location settings through an implicit
        // intent.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)

        val started = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, started.component!!.className)
        // The test runs the service itself and sets Reykjavik as the geocoder's answer before
        // sending a location, so that location updates both the coordinates and the city.
        Robolectric.buildService(LocationService::class.java, started).create().startCommand(0, 1)
        ShadowPlaceGeocoder.address = Address(Locale.UK).apply { locality = "Reykjavik"; countryName = "Iceland" }
        shadowOf(locationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 64.14
            longitude = -21.94
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(64.14, LocationService.mLatitude!!, 0.0)
        assertEquals(-21.94, LocationService.mLongitude!!, 0.0)
        assertEquals("Reykjavik", LocationService.mCurrentCityName)

        // An address without a locality makes the city name fall back to the country name; the
        // clock moves one second and the new location carries the current time.
        ShadowPlaceGeocoder.address = Address(Locale.UK).apply { countryName = "Iceland" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Iceland", LocationService.mCurrentCityName)

        // With geocoding failing, a new location still updates mLatitude to 63.0, while the city
        // name keeps its last value.
        ShadowPlaceGeocoder.address = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 63.0
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(63.0, LocationService.mLatitude!!, 0.0)
        assertEquals("Iceland", LocationService.mCurrentCityName)

        // Destroying the main screen stops the location service.
        controller.destroy()
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun weatherButtonOpensWeatherScreen() {
        val main = mainScreen().get()
        click(main, R.id.btnWeather)
        assertEquals(WeatherActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun shareSendsAppNameAndMessageOrToastsOffline() {
        val main = mainScreen().get()
        click(main, R.id.btnShare)
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(main.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT))
        // The shared text is share_message followed directly by the package name.
        assertEquals(main.getString(R.string.share_message) + app.packageName, share.getStringExtra(Intent.EXTRA_TEXT))

        // Offline, sharing only shows a toast and starts nothing.
        noNetwork()
        click(main, R.id.btnShare)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun rateOpensMarketElseWebStoreOrToastsOffline() {
        val main = mainScreen().get()
        click(main, R.id.btnRate)
        // By default the button starts the store's market: URI for this package.
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.dataString)

        val web = "https://play.google.com/store/apps/details?id=" + app.packageName
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        // With checkActivities on, an intent that no activity resolves is not started; only the
        // web URL has a resolver here, so the button falls back to the web store page.
        shadowOf(app).checkActivities(true)
        click(main, R.id.btnRate)
        assertEquals(web, shadowOf(app).nextStartedActivity.dataString)

        // Offline, rating only shows a toast and starts nothing.
        noNetwork()
        click(main, R.id.btnRate)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
