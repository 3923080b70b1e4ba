/*
 * Runs the app's home screen. On creation it starts an animated background and begins loading a
 * native banner ad and an interstitial ad. When a network is available, it also prompts for GPS
 * and asks for location permissions before starting LocationService. Layout click handlers open
 * the weather screen, share the app or open its store page, and the last two need a network. The
 * interstitial field is replaced after every tap of the weather button, so each tap works on a
 * newly loading ad, and onDestroy stops the location service and releases both ads.
 */
package com.quatezo.weather.chanel

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import br.com.joinersa.oooalertdialog.Animation
import br.com.joinersa.oooalertdialog.OnClickListener
import br.com.joinersa.oooalertdialog.OoOAlertDialog

import com.facebook.ads.AbstractAdListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.quatezo.weather.chanel.service.LocationService
import com.quatezo.weather.chanel.utils.Constants
import com.quatezo.weather.chanel.utils.InternetConnection

class MainActivity : AppCompatActivity() {

    /**
     * Set only when a network was available in onCreate; otherwise it stays null.
     */
    private var locationManager: LocationManager? = null
    private var nativeBannerAd: NativeBannerAd? = null
    /**
     * Reassigned by loadFabInterstitialAd after every use; startWeatherActivity(View) dereferences
     * it with !!, and onCreate assigns it before any tap can reach that handler.
     */
    private var fabMainInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        loadFabInterstitialAd()
        nativeBannerAd=
            NativeBannerAd(this, getString(R.string.facebook_native_banner_ad))
        nativeBannerAd!!.setAdListener(object : NativeAdListener {
            override fun onError(ad: Ad?, adError: AdError?) {

            }

            override fun onAdClicked(ad: Ad?) {
            }


            override fun onMediaDownloaded(ad: Ad?) {
            }

            // The banner view is built only once the ad arrives, so the ad container stays empty
            // if loading fails, because onError does nothing.
            override fun onAdLoaded(bannerAd: Ad?) {

                val adView: View =
                        NativeBannerAdView.render(
                            this@MainActivity,
                            nativeBannerAd,
                            NativeBannerAdView.Type.HEIGHT_100
                        )
                findViewById<LinearLayout>(R.id.AdMainLayout).addView(adView)

            }


            override fun onLoggingImpression(ad: Ad?) {

            }

        }
        )
        nativeBannerAd!!.loadAd()


        val mainLayout = findViewById<RelativeLayout>(R.id.layout_main)
        // The layout background must be an AnimationDrawable, or this cast throws and onCreate
        // fails.
        val animationDrawable = mainLayout.background as AnimationDrawable
        animationDrawable.start()

        // Without a network, neither the GPS prompt nor the permission request happens, so
        // LocationService is not started.
        if (InternetConnection.isNetworkAvailable(this)) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The GPS dialog and the permission request are independent: permissions are checked
            // whether or not GPS is on.
            if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                TurnOnGPSAlert()

            }
            Dexter.withActivity(this)
                .withPermissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>?,
                        token: PermissionToken?
                    ) {

                    }

                    // The service starts only when both coarse and fine location are granted; any
                    // denial leaves it stopped without a message.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) {
                            val intentService =
                                Intent(this@MainActivity, LocationService::class.java)
                            startService(intentService)
                        }
                    }
                }).check()


        }


    }

    /**
     * Each call builds a new ad object and starts loading it; the test-device registration is
     * repeated on each call.
     */
    private fun loadFabInterstitialAd() {
        fabMainInterstitialAd =
            InterstitialAd(this, getString(R.string.facebook_interstitial_ad))
        AdSettings.addTestDevice(Constants.DEVICE_TEST_ID)
        fabMainInterstitialAd!!.loadAd()
    }

    private fun destroyFabInterstitailAd() {
        fabMainInterstitialAd = null
    }

    /**
     * If the ad is loaded, it is shown and the weather screen opens only after it is dismissed;
     * otherwise the screen opens at once. Either way the field is swapped for a newly loading ad
     * straight away, so the next tap checks that new ad.
     */
    fun startWeatherActivity(view: View) {

        // This attaches to the current ad, the one shown below; when it is dismissed, the
        // weather screen opens and another load is queued.
        fabMainInterstitialAd!!.setAdListener(object : AbstractAdListener() {

            override fun onInterstitialDismissed(ad: Ad?) {
                super.onInterstitialDismissed(ad)
                startWeatherActivity()
                destroyFabInterstitailAd()
                loadFabInterstitialAd()
            }
        })

        if (fabMainInterstitialAd!!.isAdLoaded) {

            fabMainInterstitialAd!!.show()
            destroyFabInterstitailAd()
            loadFabInterstitialAd()

        } else {
            startWeatherActivity()
            destroyFabInterstitailAd()
            loadFabInterstitialAd()
        }
    }

    private fun startWeatherActivity(){
        val weatherIntent = Intent(this, WeatherActivity::class.java)
        weatherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(weatherIntent)
    }

    /**
     * The share sheet opens only with a network; otherwise a long toast is shown.
     */
    fun ShareApp(view: View) {

        if (InternetConnection.isNetworkAvailable(this)) {

            shareApp()

        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Uses the same network gate as ShareApp, leading to the store page instead.
     */
    fun RateUs(view: View) {
        if (InternetConnection.isNetworkAvailable(this)) {
            rateUsApp()
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The dialog cannot be cancelled, so it is closed only through Ok, which opens the system
     * location settings.
     */
    private fun TurnOnGPSAlert() {
        OoOAlertDialog.Builder(this)
            .setTitle("Turn on GPS")
            .setMessage("Your GPS seems to be disabled,Please enable it")
            .setCancelable(false)
            .setAnimation(Animation.POP)
            .setPositiveButton("Ok", object : OnClickListener {
                override fun onClick() {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            })
            .build()

    }

    private fun rateUsApp() {
        // Tries the store app's market: scheme first, pointing at this app's own package.
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

        // NO_HISTORY keeps the store activity out of the history once the user leaves it; these
        // flags are not applied to the web fallback below.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )

        // If no app handles the market: URI, startActivity throws ActivityNotFoundException and
        // the same details page is opened as an https web address.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)
                    )
                )
        }
    }

    private fun shareApp() {

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))

            // The package name is appended directly after share_message, so that string must
            // supply any separator or link prefix.
            putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.share_message) + this@MainActivity.packageName
            )
            type = "text/plain"
        }
        // Started without a chooser wrapper.
        startActivity(sendIntent)

    }

    /**
     * The service is stopped here even if permissions kept it from starting; both ads use safe
     * calls because either field may be null.
     */
    override fun onDestroy() {
        super.onDestroy()
        val intentService = Intent(this, LocationService::class.java)
        stopService(intentService)
        nativeBannerAd?.destroy()
        fabMainInterstitialAd?.destroy()
    }

}
