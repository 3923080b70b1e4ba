/*
 * Shows a daily forecast list that arrives by local broadcast, along with a native banner ad.
 * onCreateView sets up the RecyclerView and starts loading the ad. onStart registers the receiver
 * and onStop unregisters it, so lists are received only while the fragment is started. Each
 * broadcast carries a serialized ArrayList<DailyData> under "dailyWeatherList", and
 * updateRecyclerView builds a fresh DailyWeatherAdapter from it. The ad is destroyed in onDestroy.
 */
package com.quatezo.weather.chanel.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView
import com.quatezo.weather.chanel.Pojo.DailyData
import com.quatezo.weather.chanel.R
import com.quatezo.weather.chanel.adapter.DailyWeatherAdapter

import java.util.ArrayList

class DailyWeatherFragment : Fragment() {

    var mRecyclerView: RecyclerView? = null
    var dailyWeatherList: ArrayList<DailyData>? = null

    var fbAdLayout: LinearLayout? = null

    private var nativeBannerAd: NativeBannerAd? = null
    private var mActivity: Activity? = null


    /**
     * The sender must include the list under "dailyWeatherList", because updateRecyclerView
     * requires it to be non-null.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            dailyWeatherList = intent!!.getSerializableExtra("dailyWeatherList") as ArrayList<DailyData>?
            updateRecyclerView(dailyWeatherList)

        }
    }

    /**
     * Builds a new adapter on every broadcast instead of updating the old one, so the whole list
     * is redrawn from the latest data. This needs the view to be created and the fragment to be
     * attached.
     */
    private fun updateRecyclerView(dailyWeatherList: ArrayList<DailyData>?) {
        val adapter = DailyWeatherAdapter(context!!, dailyWeatherList!!)
        mRecyclerView!!.adapter = adapter

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_daily_weather, container, false)

        //Native Banner Ad
        mActivity = activity

        fbAdLayout = view.findViewById(R.id.fbAdLayout)

        mRecyclerView = view.findViewById(R.id.recyclerViewDailyWeatherData)
        // Tells the RecyclerView that item changes don't alter its own size, so it can skip
        // relaying itself out.
        mRecyclerView!!.setHasFixedSize(true)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)

        nativeBannerAd = NativeBannerAd(context, getString(R.string.facebook_native_banner_ad))
        nativeBannerAd!!.setAdListener(object : NativeAdListener {
            override fun onAdLoaded(ad: Ad?) {
                // Runs when the ad arrives, which may be later. It renders the banner at
                // HEIGHT_100 using the activity stored in onCreateView and appends it to
                // fbAdLayout. The other callbacks take no action.
                val adView = NativeBannerAdView.render(mActivity!!, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100)
                fbAdLayout!!.addView(adView)
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onMediaDownloaded(ad: Ad?) {
            }

            override fun onError(ad: Ad?, adError: AdError?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }
        })

        nativeBannerAd!!.loadAd()

        return view
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver,
            IntentFilter("com.example.dailyWeatherFragment")
        )
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (nativeBannerAd != null) {
            nativeBannerAd?.destroy()
        }
    }


}
