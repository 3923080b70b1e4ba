/*
 * Inflates the weather screen and gives its ViewPager a ViewPagerAdapter backed by the activity's
 * support fragment manager, which hosts the pages.
 */
package com.quatezo.weather.chanel

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

import com.quatezo.weather.chanel.adapter.ViewPagerAdapter

class WeatherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather)
        findViewById<ViewPager>(R.id.viewPager).adapter = ViewPagerAdapter(supportFragmentManager)
    }
}
