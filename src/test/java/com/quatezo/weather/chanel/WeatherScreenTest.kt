/*
 * Checks the weather screen end to end against the local forecast server. It covers the two pages,
 * the Today page from a fresh fetch and from the saved response, the Daily rows fed by the
 * broadcast, the home-screen widget, and parseDaily's field mapping. setUp places the device in
 * Paris by writing LocationService's shared fields directly, so no location service runs. Expected
 * values are computed from the saved forecast JSON itself, with celsius mirroring the page's
 * truncated temperature text.
 */
package com.quatezo.weather.chanel

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.quatezo.weather.chanel.Pojo.DailyData
import com.quatezo.weather.chanel.fragments.CurrentWeatherFragment
import com.quatezo.weather.chanel.fragments.DailyWeatherFragment
import com.quatezo.weather.chanel.service.LocationService
import com.quatezo.weather.chanel.utils.AppPreference
import io.paperdb.Paper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WeatherScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startForecastStandIn()
        LocationService.mLatitude = 48.86
        LocationService.mLongitude = 2.35
        LocationService.mCurrentCityName = "Paris"
    }

    private fun weatherScreen() = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()

    private fun page(screen: WeatherActivity, type: Class<*>) =
        screen.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!

    private fun dailyRows(screen: WeatherActivity) =
        page(screen, DailyWeatherFragment::class.java).findViewById<RecyclerView>(R.id.recyclerViewDailyWeatherData)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Truncates like the page does: 50.5 °F gives 18.5 × .5556 = 10.2786, shown as "10℃".
     */
    private fun celsius(fahrenheit: Double) = ((fahrenheit - 32) * .5556).toString().substringBefore('.') + "℃"

    /** Opens the weather screen and waits until the Today page shows the fetched forecast. */
    private fun fetchedToday(): Pair<View, JSONObject> {
        val today = page(weatherScreen(), CurrentWeatherFragment::class.java)
        // Waiting for both the saved response and the city name means the fetch has finished and
        // showResponse has drawn the page; the saved JSON is then exactly the forecast shown.
        waitFor { AppPreference(app).getResponse() != "NO_RESPONSE" && text(today, R.id.tvCityName) == "Paris" }
        return Pair(today, JSONObject(AppPreference(app).getResponse()))
    }

    @Test
    fun weatherScreenHasTodayAndDailyPages() {
        val pager = weatherScreen().findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals("Today", pager.adapter!!.getPageTitle(0))
        assertEquals("Daily", pager.adapter!!.getPageTitle(1))
    }

    @Test
    fun todayPageShowsFetchedForecastAndTappedHour() {
        val (today, forecast) = fetchedToday()
        // A forecast latitude equal to setUp's 48.86 shows the request carried the location.
        assertEquals(48.86, forecast.getDouble("latitude"), 0.0)
        assertEquals(celsius(forecast.getJSONObject("currently").getDouble("temperature")), text(today, R.id.tvTemperature))

        val hours = today.findViewById<RecyclerView>(R.id.recyclerViewHourly)
        // Row children appear only after layout passes on the looper, so the test waits for three
        // before tapping the third.
        waitFor { hours.childCount > 2 }
        assertEquals(48, hours.adapter!!.itemCount)
        hours.getChildAt(2).performClick()
        val third = forecast.getJSONObject("hourly").getJSONArray("data").getJSONObject(2)
        assertEquals(celsius(third.getDouble("temperature")), text(today, R.id.tvTemperature))
        assertEquals(third.getString("summary"), text(today, R.id.tvSummary))
    }

    @Test
    fun todayPageFallsBackOnSavedResponseOffline() {
        val (_, forecast) = fetchedToday()
        // With no active network, the next screen takes the saved-response path; the changed city
        // name proves the page was drawn anew, since the name comes from LocationService and not
        // from the saved JSON.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        LocationService.mCurrentCityName = "Paris offline"
        val screen = weatherScreen()
        val today = page(screen, CurrentWeatherFragment::class.java)
        assertEquals("Paris offline", text(today, R.id.tvCityName))
        // This is checked before any idling, because the saved response is drawn synchronously
        // while the view is created.
        assertEquals(celsius(forecast.getJSONObject("currently").getDouble("temperature")), text(today, R.id.tvTemperature))
        // Idling delivers the posted daily broadcast, which fills the Daily rows.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8, dailyRows(screen).adapter!!.itemCount)

        // With preferences cleared there is no saved response, so a third screen only shows the
        // toast.
        AppPreference(app).clearPreference()
        weatherScreen()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dailyPageShowsOneRowADayFromTheBroadcast() {
        val (today, forecast) = fetchedToday()
        val days = dailyRows(today.context as WeatherActivity)
        waitFor { days.childCount > 0 }
        assertEquals(8, days.adapter!!.itemCount)
        val first = forecast.getJSONObject("daily").getJSONArray("data").getJSONObject(0)
        // Forecast times are Unix seconds, so multiplying by 1000 gives the milliseconds Date
        // expects.
        val date = Date(first.getLong("time") * 1000)
        val row = days.getChildAt(0)
        assertEquals(SimpleDateFormat("EEEE").format(date), text(row, R.id.tvDailyWeatherDay))
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(date), text(row, R.id.tvDailyWeatherTime))
        assertEquals(celsius(first.getDouble("temperatureHigh")), text(row, R.id.tvDailyWeatherTemperature))
        // A humidity of 0.81, for example, must show as "81%".
        assertEquals("${Math.round(first.getDouble("humidity") * 100)}%", text(row, R.id.tvDailyHumidity))

        // Another app's broadcast with the same action leaves the page alone.
        app.sendBroadcast(Intent("com.example.dailyWeatherFragment").putExtra("dailyWeatherList", ArrayList<DailyData>()))
        // Only LocalBroadcastManager receivers get the fragment's broadcast, and this global one
        // never reaches them.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8, days.adapter!!.itemCount)
    }

    @Test
    fun widgetShowsStoredWeatherAndItsTapOpensSplash() {
        Paper.init(app)
        // Paper is cleared first, so a widget placed before any fetch shows an empty update time
        // followed by today's date.
        Paper.book().destroy()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val placedFirst = widgets.getViewFor(widgets.createWidget(WeatherWidget::class.java, R.layout.weather_widget))
        assertEquals("Last Update: \nDate: " + SimpleDateFormat("dd/MM/yyyy").format(Date()), text(placedFirst, R.id.tvWidgetUpdate))

        val (today, _) = fetchedToday()
        // A widget placed after the fetch shows the same temperature text that the Today page
        // wrote to Paper.
        val widget = widgets.getViewFor(widgets.createWidget(WeatherWidget::class.java, R.layout.weather_widget))
        assertEquals(text(today, R.id.tvTemperature), text(widget, R.id.tvWidgetTemp))
        val update = "Last Update: " + AppPreference(app).getLastUpdateTime() + "\nDate: " + SimpleDateFormat("dd/MM/yyyy").format(Date())
        assertEquals(update, text(widget, R.id.tvWidgetUpdate))

        widget.findViewById<View>(R.id.weatherWidget).performClick()
        // Tapping the widget's root view starts the splash screen; waitFor idles the looper until
        // that start is queued.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun parserMapsDailyFields() {
        val day = JSONObject("""{"daily":{"data":[{"time":1765756800,"summary":"Rain","icon":"rain","precipType":"rain",
            "temperatureHigh":50.5,"temperatureLow":41.0,"apparentTemperature":47.25,"humidity":0.81,"pressure":1003.5,
            "windSpeed":6.5,"ozone":284.0,"sunriseTime":1765784400,"sunsetTime":1765814400}]}}""")
        // single() also checks that one data entry gives exactly one day.
        val parsed = CurrentWeatherFragment.parseDaily(day).single()
        assertEquals(1765756800, parsed.time.toInt())
        assertEquals(listOf("Rain", "rain", "rain"), listOf(parsed.summary, parsed.icon, parsed.precipType))
        // temperatureHigh, 50.5, lands in the temperature slot; temperatureLow, 41.0, is not read.
        assertEquals(listOf(50.5, 47.25, 0.81, 1003.5, 6.5, 284.0),
            listOf(parsed.temperature, parsed.apparentTemperature, parsed.humidity, parsed.pressure, parsed.windSpeed, parsed.ozone))
        assertEquals(listOf(1765784400, 1765814400), listOf(parsed.sunRise, parsed.sunSet))
    }
}
