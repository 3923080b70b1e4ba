/*
 * Caches one hourly row's root view, icon image and time label, found once at creation so each
 * bind reuses them.
 */
package com.quatezo.weather.chanel.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quatezo.weather.chanel.R

class HourlyWeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val view = itemView
    var imageView = itemView.findViewById<ImageView>(R.id.imgHourly)
    var tvHoulyTime = itemView.findViewById<TextView>(R.id.tvHourlyTime)

}
