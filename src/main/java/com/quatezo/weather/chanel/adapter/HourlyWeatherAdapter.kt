/*
 * Binds a list of hourly forecasts to RecyclerView rows, one row per Hourly entry.
 * onCreateViewHolder inflates the single-row layout into an HourlyWeatherViewHolder.
 * onBindViewHolder fills in the time label and picks a weather drawable from the entry's icon
 * string. Row taps are passed to the HourlyInterface callback with the row's position. The
 * context, list and callback are all given at construction and read with non-null assertions, so
 * none of them may be null when the RecyclerView asks for rows.
 */
package com.quatezo.weather.chanel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.quatezo.weather.chanel.Pojo.Hourly
import com.quatezo.weather.chanel.R
import com.quatezo.weather.chanel.utils.DarkApiConstant
import com.quatezo.weather.chanel.utils.TimeConverator

import java.util.ArrayList

class HourlyWeatherAdapter(ctx: Context, hourlyData: ArrayList<Hourly>, hrInterface: HourlyInterface) :
    RecyclerView.Adapter<HourlyWeatherViewHolder>() {
    var context: Context? = ctx
    var weatherHourlyList: ArrayList<Hourly>? = hourlyData
    var hourlyInterface: HourlyInterface? = hrInterface

    /**
     * Implemented by the host to react to a row tap; the position it receives indexes
     * weatherHourlyList.
     */
    interface HourlyInterface {
        fun displayHourlyWeatherInfo(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourlyWeatherViewHolder {
        val cardView = LayoutInflater.from(context).inflate(R.layout.single_row_hourly_weather, parent, false)
        return HourlyWeatherViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: HourlyWeatherViewHolder, position: Int) {

        holder.tvHoulyTime.text = TimeConverator.secondsToHours(weatherHourlyList!![position].time)
        // The icon is lowercased and trimmed before matching, so case and surrounding spaces don't
        // affect which constant it hits; a null icon throws, and a string matching no constant
        // leaves the image view as it was.
        when (weatherHourlyList!![position].icon!!.toLowerCase().trim()) {
            DarkApiConstant.CLEAR_DAY -> {
                holder.imageView.setImageResource(R.drawable.clear_day)
            }
            DarkApiConstant.CLEAR_NIGHT -> {
                holder.imageView.setImageResource(R.drawable.clear_night)
            }
            DarkApiConstant.CLOUDY -> {
                holder.imageView.setImageResource(R.drawable.cloudy)
            }
            DarkApiConstant.FOG -> {
                holder.imageView.setImageResource(R.drawable.fog)
            }
            DarkApiConstant.PARTLY_CLOUDY_DAY -> {
                holder.imageView.setImageResource(R.drawable.partly_cloudy_day)
            }

            DarkApiConstant.PARTLY_CLOUDY_NIGHT -> {
                holder.imageView.setImageResource(R.drawable.partly_cloudy_night)
            }

            DarkApiConstant.RAIN -> {
                holder.imageView.setImageResource(R.drawable.rain)
            }

            DarkApiConstant.SLEET -> {
                holder.imageView.setImageResource(R.drawable.sleet)
            }

            DarkApiConstant.SNOW -> {
                holder.imageView.setImageResource(R.drawable.snow)
            }

            DarkApiConstant.WIND -> {
                holder.imageView.setImageResource(R.drawable.wind)
            }


        }
        // Each bind sets a new listener, replacing the one left from the row's previous item.
        holder.view.setOnClickListener {
            hourlyInterface!!.displayHourlyWeatherInfo(position)
        }


    }

    override fun getItemCount(): Int {
        return weatherHourlyList!!.size
    }

}
