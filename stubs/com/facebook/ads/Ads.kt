// Stand-in for the com.facebook.ads SDK (an ad service, not rebuilt here): it never fills an ad.
// loadAd() reports an AdError to the listener set, if any, and isAdLoaded stays false.
package com.facebook.ads

import android.content.Context
import android.view.View

class AdError(val errorMessage: String)

abstract class Ad(context: Context?, placementId: String) {
    private var listener: NativeAdListener? = null
    val isAdLoaded = false

    fun setAdListener(adListener: NativeAdListener) {
        listener = adListener
    }

    fun loadAd() {
        // Always false, where the real show() returns true once it displays a loaded ad.
        listener?.onError(this, AdError("No fill"))
    }

    fun destroy() {
        listener = null
    }
}

class InterstitialAd(context: Context?, placementId: String) : Ad(context, placementId) {
    fun show() = false
}

class NativeBannerAd(context: Context?, placementId: String) : Ad(context, placementId)

interface NativeAdListener {
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onMediaDownloaded(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

abstract class AbstractAdListener : NativeAdListener {
    override fun onError(ad: Ad?, adError: AdError?) {}
    override fun onAdLoaded(ad: Ad?) {}
    override fun onAdClicked(ad: Ad?) {}
    override fun onMediaDownloaded(ad: Ad?) {}
    override fun onLoggingImpression(ad: Ad?) {}
    open fun onInterstitialDismissed(ad: Ad?) {}
}

object AdSettings {
    fun addTestDevice(deviceId: String) {}
}

object NativeBannerAdView {
    enum class Type { HEIGHT_100 }

    /**
     * Gives an empty View and ignores ad and type, where the real render lays out the ad's
     * content.
     */
    fun render(context: Context, ad: NativeBannerAd?, type: Type): View = View(context)
}
