/*
 * Caches the views of one daily weather row, so binding does not have to look them up again. Each
 * field is found once by ID when the holder is built from the inflated row layout.
 */
package com.quatezo.weather.chanel.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quatezo.weather.chanel.R

class DailyWeatherHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These properties take findViewById's platform type, so an ID missing from the layout shows
     * up only when the adapter sets a value.
     */
    var tvTemperature = itemView.findViewById<TextView>(R.id.tvDailyWeatherTemperature)
    var tvDay = itemView.findViewById<TextView>(R.id.tvDailyWeatherDay)
    var tvTime = itemView.findViewById<TextView>(R.id.tvDailyWeatherTime)
    var tvHumidity = itemView.findViewById<TextView>(R.id.tvDailyHumidity)
    var tvWindSpeed = itemView.findViewById<TextView>(R.id.tvDailyWindSpeed)
    var tvPressure = itemView.findViewById<TextView>(R.id.tvDailyPressure)
    var tvSunRise = itemView.findViewById<TextView>(R.id.tvDailySunRise)
    var tvSunSet = itemView.findViewById<TextView>(R.id.tvDailySunset)
    var tvSummary = itemView.findViewById<TextView>(R.id.tvDailySummary)
    var imgTemperature = itemView.findViewById<ImageView>(R.id.imgDailyTemperature)
}
