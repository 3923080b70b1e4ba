/*
 * Supplies two pager pages: position 0 is a CurrentWeatherFragment titled Today, and any other
 * position is a DailyWeatherFragment titled Daily. FragmentPagerAdapter calls getItem only when no
 * fragment exists yet for that position.
 */
package com.quatezo.weather.chanel.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.quatezo.weather.chanel.fragments.CurrentWeatherFragment
import com.quatezo.weather.chanel.fragments.DailyWeatherFragment

class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(i: Int): Fragment {
        return if (i == 0) CurrentWeatherFragment() else DailyWeatherFragment()

    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) "Today" else "Daily"
    }
}
