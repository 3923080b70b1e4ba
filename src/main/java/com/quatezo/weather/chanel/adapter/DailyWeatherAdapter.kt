/*
 * Shows a list of DailyData in a RecyclerView, one row per day. onCreateViewHolder inflates the
 * row layout into a DailyWeatherHolder. onBindViewHolder reads the day at that position, formats
 * its times through TimeConverator, turns the Fahrenheit temperature into a whole-degree Celsius
 * label and picks an icon drawable. getItemCount and onBindViewHolder read the same list through
 * !!, so the list and context set in init must stay non-null.
 */
package com.quatezo.weather.chanel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import com.quatezo.weather.chanel.Pojo.DailyData
import com.quatezo.weather.chanel.R
import com.quatezo.weather.chanel.utils.DarkApiConstant
import com.quatezo.weather.chanel.utils.TempatureUtil
import com.quatezo.weather.chanel.utils.TimeConverator

import java.util.ArrayList

/**
 * The adapter keeps the caller's list rather than a copy, so later changes to that list directly
 * affect getItemCount and binding.
 */
class DailyWeatherAdapter(ctx: Context, weatherList: ArrayList<DailyData>) : RecyclerView.Adapter<DailyWeatherHolder>() {
    var context: Context? = null
    var dailyWeatherList: ArrayList<DailyData>? = null

    init {
        context = ctx
        dailyWeatherList = weatherList
    }

    override fun onBindViewHolder(holder: DailyWeatherHolder, position: Int) {
        val temperatureFarenhite = dailyWeatherList!!.get(position).temperature
        val icon = dailyWeatherList!!.get(position).icon
        val humidity = dailyWeatherList!!.get(position).humidity
        val pressure = dailyWeatherList!!.get(position).pressure
        val winSpeed = dailyWeatherList!!.get(position).windSpeed
        val sunRise = dailyWeatherList!!.get(position).sunRise
        val sunSet = dailyWeatherList!!.get(position).sunSet
        val time: Integer = dailyWeatherList!!.get(position).time
        val summary: String? = dailyWeatherList!!.get(position).summary
        // The day label and the date label are both derived from the same time value.
        val day = TimeConverator.secondsToDays(time)
        val realTime = TimeConverator.secondsToDate(time)
        holder.tvDay.text = day
        holder.tvTime.text = realTime
        // sunRise and sunSet are nullable Int and are cast back to Integer to match
        // TimeConverator's parameter; a null value makes the cast fail.
        holder.tvSunRise.text = TimeConverator.secondsToHours(sunRise as Integer)
        holder.tvSunSet.text = TimeConverator.secondsToHours(sunSet as Integer)
        // Humidity arrives as a fraction, so 0.63 becomes 63.0, rounds to 63 and shows as "63%".
        holder.tvHumidity.text = Math.round(humidity * 100).toString() + "%"
        holder.tvPressure.text = "$pressure hPa"
        holder.tvWindSpeed.text = "$winSpeed m/s"
        // A null summary is shown as the text "null" by the string template.
        holder.tvSummary.text = "$summary"
        val tempInCelsius = TempatureUtil.fahrenheitIntoCelsius(temperatureFarenhite).toString()
        // The Celsius value is cut at the decimal point rather than rounded, so "21.9" shows as
        // "21".
        val index = tempInCelsius.indexOf(".")
        val temp = tempInCelsius.substring(0, index)
        val tempWithCentrigrade = "$temp℃"
        val spannableString = SpannableString(tempWithCentrigrade)
        // The digits keep full size while the ℃ sign is drawn at half size and raised; for "21℃"
        // the spans cover 0 to 2 and 2 to 3.
        spannableString.setSpan(RelativeSizeSpan(1f), 0, temp.length, 0)
        spannableString.setSpan(RelativeSizeSpan(0.5f), temp.length, tempWithCentrigrade.length, 0)
        spannableString.setSpan(SuperscriptSpan(), temp.length, tempWithCentrigrade.length, 0)
        holder.tvTemperature.text = spannableString
        // The icon text is lowercased and trimmed before it is compared with the DarkApiConstant
        // values, and a null icon throws here. If no value matches, setImageResource is not called
        // and the image view keeps what it showed before.
        val iconText = icon!!.toLowerCase().trim()
        if (iconText.equals(DarkApiConstant.CLEAR_DAY)) {
            holder.imgTemperature.setImageResource(R.drawable.clear_day)
        } else if (iconText.equals(DarkApiConstant.CLEAR_NIGHT)) {
            holder.imgTemperature.setImageResource(R.drawable.clear_night)
        } else if (iconText.equals(DarkApiConstant.CLOUDY)) {
            holder.imgTemperature.setImageResource(R.drawable.cloudy)
        } else if (iconText.equals(DarkApiConstant.FOG)) {
            holder.imgTemperature.setImageResource(R.drawable.fog)
        } else if (iconText.equals(DarkApiConstant.PARTLY_CLOUDY_DAY)) {
            holder.imgTemperature.setImageResource(R.drawable.partly_cloudy_day)
        } else if (iconText.equals(DarkApiConstant.PARTLY_CLOUDY_NIGHT)) {
            holder.imgTemperature.setImageResource(R.drawable.partly_cloudy_night)
        } else if (iconText.equals(DarkApiConstant.RAIN)) {
            holder.imgTemperature.setImageResource(R.drawable.rain)
        } else if (iconText.equals(DarkApiConstant.SLEET)) {
            holder.imgTemperature.setImageResource(R.drawable.sleet)
        } else if (iconText.equals(DarkApiConstant.SNOW)) {
            holder.imgTemperature.setImageResource(R.drawable.snow)
        } else if (iconText.equals(DarkApiConstant.WIND)) {
            holder.imgTemperature.setImageResource(R.drawable.wind)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyWeatherHolder {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while RecyclerView attaches it itself.
        val layoutInflater = LayoutInflater.from(context!!)
        val view = layoutInflater.inflate(R.layout.single_row_dialy_weather_data, parent, false)
        return DailyWeatherHolder(view)
    }

    override fun getItemCount(): Int {
        // Every position from 0 to size minus 1 is bound.
        return dailyWeatherList!!.size
    }

}
