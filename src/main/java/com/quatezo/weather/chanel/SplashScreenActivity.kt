/*
 * Shows a full-screen splash layout for three seconds, then opens MainActivity and finishes itself
 * so it does not stay on the back stack.
 */
package com.quatezo.weather.chanel

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

class SplashScreenActivity : AppCompatActivity() {

    private val TIME_INTERVAL = 1000L

    private val TIME_IN_FUTURE = 3000L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // Ticks every 1000 ms for 3000 ms; only onFinish acts, so the sole effect is a
        // three-second delay.
        object : CountDownTimer(TIME_IN_FUTURE, TIME_INTERVAL) {

            override fun onFinish() {

                goToMainActivity()

            }

            override fun onTick(millisUntilFinished: Long) {
            }


        }.start()
    }

    private fun goToMainActivity() {

        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }


}
