/*
 * Fills the Today page of the weather screen from a forecast JSON document. The document is
 * fetched with Volley when a network is up, or read back from AppPreference otherwise. That one
 * string feeds everything. showResponse parses the current block, the hourly list and the daily
 * list, then draws the current conditions, the hourly row and a Spark line of hourly temperatures.
 * It also stores temperature, update time and icon in Paper for the home-screen widget, and hands
 * the daily list to the Daily page by a local broadcast. Tapping an hour comes back through
 * displayHourlyWeatherInfo, which redraws the same main block from hourlyList.
 */
package com.quatezo.weather.chanel.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quatezo.weather.chanel.Pojo.Currently
import com.quatezo.weather.chanel.Pojo.DailyData
import com.quatezo.weather.chanel.Pojo.Hourly
import com.quatezo.weather.chanel.R
import com.quatezo.weather.chanel.Singleton
import com.quatezo.weather.chanel.adapter.HourlyWeatherAdapter
import com.quatezo.weather.chanel.adapter.SparkViewAdapter
import com.quatezo.weather.chanel.service.LocationService
import com.quatezo.weather.chanel.utils.AppPreference
import com.quatezo.weather.chanel.utils.Constants
import com.quatezo.weather.chanel.utils.DarkApiConstant
import com.quatezo.weather.chanel.utils.InternetConnection
import com.quatezo.weather.chanel.utils.TempatureUtil
import com.robinhood.spark.SparkView

import io.paperdb.Paper
import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class CurrentWeatherFragment : Fragment(), HourlyWeatherAdapter.HourlyInterface {

    /**
     * Set in onCreateView before either the fetch or the saved-response path runs; every later
     * view lookup goes through it.
     */
    private var rootView: View? = null
    private var appPreference: AppPreference? = null
    /**
     * Replaced on each showResponse, and the hourly adapter gets this same list, so an adapter
     * position indexes it directly in displayHourlyWeatherInfo.
     */
    private var hourlyList = ArrayList<Hourly>()

    companion object {
        // Maps an icon key, which callers lowercase and trim first, to its drawable; a key not
        // listed gives 0 through the callers' ?: fallback.
        private val icons = mapOf(
            DarkApiConstant.CLEAR_DAY to R.drawable.clear_day,
            DarkApiConstant.CLEAR_NIGHT to R.drawable.clear_night,
            DarkApiConstant.CLOUDY to R.drawable.cloudy,
            DarkApiConstant.FOG to R.drawable.fog,
            DarkApiConstant.PARTLY_CLOUDY_DAY to R.drawable.partly_cloudy_day,
            DarkApiConstant.PARTLY_CLOUDY_NIGHT to R.drawable.partly_cloudy_night,
            DarkApiConstant.RAIN to R.drawable.rain,
            DarkApiConstant.SLEET to R.drawable.sleet,
            DarkApiConstant.SNOW to R.drawable.snow,
            DarkApiConstant.WIND to R.drawable.wind
        )

        // Required keys use getInt or getDouble and throw JSONException when absent or not
        // numeric; optional ones use optString, giving an empty string, or optDouble, giving NaN.
        fun parseCurrently(data: JSONObject) = Currently(
            data.getInt("time") as Integer, data.optString("summary"), data.optString("icon"),
            data.optString("precipType"), data.getDouble("temperature"), data.optDouble("apparentTemperature"),
            data.getDouble("humidity"), data.getDouble("pressure"), data.getDouble("windSpeed"), data.optDouble("ozone")
        )

        // Each entry goes through parseCurrently and is then copied field by field into an Hourly,
        // so every hour needs the same required keys as the current block; an empty data array
        // gives an empty list.
        fun parseHourly(response: JSONObject): ArrayList<Hourly> {
            val data = response.getJSONObject("hourly").getJSONArray("data")
            return (0 until data.length()).map { parseCurrently(data.getJSONObject(it)) }.mapTo(ArrayList()) {
                Hourly(it.time, it.summary, it.icon, it.precipType, it.temperature, it.apparentTemperature,
                    it.humidity, it.pressure, it.windSpeed, it.ozone)
            }
        }

        // Unlike parseHourly, a day's temperatureHigh fills the temperature slot and sunriseTime
        // and sunsetTime are required ints; temperatureLow is never read.
        fun parseDaily(response: JSONObject): ArrayList<DailyData> {
            val data = response.getJSONObject("daily").getJSONArray("data")
            return (0 until data.length()).map { data.getJSONObject(it) }.mapTo(ArrayList()) {
                DailyData(it.getInt("time") as Integer, it.optString("summary"), it.optString("icon"),
                    it.optString("precipType"), it.getDouble("temperatureHigh"), it.optDouble("apparentTemperature"),
                    it.getDouble("humidity"), it.getDouble("pressure"), it.getDouble("windSpeed"), it.optDouble("ozone"),
                    it.getInt("sunriseTime") as Integer, it.getInt("sunsetTime") as Integer)
            }
        }

        /**
         * Whole degrees Celsius with a small raised ℃ sign, as the daily rows show them.
         */
        fun celsiusText(temperatureFarenhite: Double): SpannableString {
            // Only the digits before the decimal point are kept, so the value is truncated toward
            // zero rather than rounded: 10.2786 gives "10" and -3.7 gives "-3".
            val tempInCelsius = TempatureUtil.fahrenheitIntoCelsius(temperatureFarenhite).toString()
            val temp = tempInCelsius.substring(0, tempInCelsius.indexOf("."))
            val tempWithCentrigrade = "$temp℃"
            val spannableString = SpannableString(tempWithCentrigrade)
            // The spans split the text at temp.length: the number keeps full size, while the ℃
            // sign is drawn at half size and raised.
            spannableString.setSpan(RelativeSizeSpan(1f), 0, temp.length, 0)
            spannableString.setSpan(RelativeSizeSpan(0.5f), temp.length, tempWithCentrigrade.length, 0)
            spannableString.setSpan(SuperscriptSpan(), temp.length, tempWithCentrigrade.length, 0)
            return spannableString
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_current_weather, container, false)
        // Paper is initialised here, before either path can reach showResponse and write the
        // widget values.
        appPreference = AppPreference(context!!)
        Paper.init(context)
        // Online, the saved response is read only if the request fails; offline, it is drawn at
        // once, before the view is even returned.
        if (InternetConnection.isNetworkAvailable(context!!)) {
            fetchWeather()
        } else {
            showSavedResponse()
        }
        return rootView
    }

    private fun fetchWeather() {
        // The coordinates are appended as "lat,lon" to the base URL, read from LocationService's
        // shared fields at the moment of the call.
        val url = Constants.WEATHER_URL + "${LocationService.mLatitude},${LocationService.mLongitude}"
        // Any Volley failure falls back to the last saved response, or to a toast when none was
        // saved.
        val request = StringRequest(url, Response.Listener { response ->
            appPreference!!.setResponse(response)
            // Saved before showResponse, because showResponse reads this time back from
            // AppPreference; in the other order the page and widget would show the previous update
            // time.
            appPreference!!.setLastUpdateTime(SimpleDateFormat("hh:mm aa").format(Date()))
            showResponse(response)
        }, Response.ErrorListener { showSavedResponse() })
        // The shared queue runs the request, and Volley calls both listeners later on the main
        // thread, so this method returns before anything is drawn.
        Singleton.getInstance(context!!).addToRequestQueue(request)
    }

    private fun showSavedResponse() {
        val response = appPreference!!.getResponse()
        // NO_RESPONSE is what AppPreference returns when nothing is saved, so a first launch
        // without network ends at the toast.
        if (response != "NO_RESPONSE") {
            showResponse(response)
        } else {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show()
        }
    }

    private fun showResponse(response: String) {
        val json = JSONObject(response)
        // All three blocks are parsed before any view is touched, so a malformed or incomplete
        // document throws before anything is drawn.
        val currently = parseCurrently(json.getJSONObject("currently"))
        hourlyList = parseHourly(json)
        val dailyWeatherList = parseDaily(json)
        val updateTime = appPreference!!.getLastUpdateTime()

        rootView!!.findViewById<TextView>(R.id.tvCityName).text = LocationService.mCurrentCityName
        rootView!!.findViewById<TextView>(R.id.tvUpdateTime).text = "Last Update: $updateTime"
        // The returned text is the same styled temperature shown on screen, kept for the widget
        // below.
        val temperature = showWeather(currently.temperature, currently.icon, currently.summary,
            currently.humidity, currently.pressure, currently.windSpeed)

        val recyclerView = rootView!!.findViewById<RecyclerView>(R.id.recyclerViewHourly)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Passing this as the listener routes hour taps back to displayHourlyWeatherInfo.
        recyclerView.adapter = HourlyWeatherAdapter(context!!, hourlyList, this)
        // The line plots the unconverted hourly temperatures, in the same order as the hourly row.
        rootView!!.findViewById<SparkView>(R.id.sparkView).adapter =
            SparkViewAdapter(hourlyList.map { it.temperature.toFloat() }.toFloatArray())

        // What the home-screen widget shows.
        Paper.book().write("temperature", temperature)
        Paper.book().write("updateTime", updateTime)
        // A current icon outside the map is stored as 0.
        Paper.book().write("image", icons[currently.icon!!.toLowerCase().trim()] ?: 0)

        // Posted, so that the Daily page, created just after this one, has registered its receiver.
        val appContext = context!!.applicationContext
        // The application context is captured before posting, so the delayed send does not need
        // the fragment's context.
        Handler(Looper.getMainLooper()).post {
            // LocalBroadcastManager delivers only within this app's process, so broadcasts from
            // other apps with the same action never reach the Daily page.
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("com.example.dailyWeatherFragment").putExtra("dailyWeatherList", dailyWeatherList))
        }
    }

    override fun displayHourlyWeatherInfo(position: Int) {
        // Only the main block changes; the city, update time, hourly row and widget values stay as
        // showResponse left them.
        val hourly = hourlyList[position]
        showWeather(hourly.temperature, hourly.icon, hourly.summary, hourly.humidity, hourly.pressure, hourly.windSpeed)
    }

    /**
     * Draws one set of conditions into the main block and returns the styled temperature. Humidity
     * is a fraction shown as a rounded percent, so 0.81 gives 81%, while pressure and wind speed
     * are printed unconverted with their unit labels.
     */
    private fun showWeather(temperatureFarenhite: Double, icon: String?, summary: String?, humidity: Double,
                            pressure: Double, windSpeed: Double): SpannableString {
        val temperature = celsiusText(temperatureFarenhite)
        rootView!!.findViewById<TextView>(R.id.tvTemperature).text = temperature
        rootView!!.findViewById<ImageView>(R.id.imgWeather).setImageResource(icons[icon!!.toLowerCase().trim()] ?: 0)
        rootView!!.findViewById<TextView>(R.id.tvSummary).text = summary
        rootView!!.findViewById<TextView>(R.id.tvHumidity).text = "Humidity: ${Math.round(humidity * 100)}%"
        rootView!!.findViewById<TextView>(R.id.tvPressure).text = "Pressure: $pressure hPa"
        rootView!!.findViewById<TextView>(R.id.tvWindSpeed).text = "Wind: $windSpeed m/s"
        return temperature
    }
}
