/*
 * Draws the home-screen weather widget from values cached with Paper and makes the whole widget a
 * tap target that relaunches the app through the splash screen. onUpdate redraws each widget ID,
 * and a tap sends a broadcast carrying CLICK_ACTION back to this provider, whose onReceive turns
 * it into an activity launch.
 */
package com.quatezo.weather.chanel

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.widget.RemoteViews

import io.paperdb.Paper

import java.text.SimpleDateFormat
import java.util.Date

class WeatherWidget : AppWidgetProvider() {


    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {

    }

    override fun onDisabled(context: Context) {

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        // The base onReceive runs first so that normal widget updates still reach onUpdate; only
        // broadcasts with CLICK_ACTION open the app.
        if (intent!!.action == CLICK_ACTION) {

            val intent = Intent(context, SplashScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context!!.startActivity(intent)

        }
    }

    companion object {
        val CLICK_ACTION = "Click action"

        internal fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {


            val intent = Intent(context, WeatherWidget::class.java)
            intent.action = CLICK_ACTION
            // Every widget uses request code 0 and the same intent, so all of them share one
            // PendingIntent.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
            // Paper must be initialised before the book() reads below.
            Paper.init(context)
            val dateFormat=SimpleDateFormat("dd/MM/yyyy")
            val dateString=dateFormat.format(Date())

            var updateTime="Last Update: "
            // Read without a default, so the value is null until something stores it under that
            // key.
            val temperature = Paper.book().read<SpannableString>("temperature")
            // For example, a stored updateTime of 10:30 gives "Last Update: 10:30\nDate: "
            // followed by today's date in dd/MM/yyyy; with nothing stored, the time part is empty.
            updateTime +=Paper.book().read("updateTime", "")
            updateTime += "\nDate: $dateString"
            // Before anything is stored, the widget shows no image.
            val imageId: Int = Paper.book().read("image", 0)


            // Construct the RemoteViews object
            val views = RemoteViews(context.packageName, R.layout.weather_widget)
            views.setTextViewText(R.id.tvWidgetTemp, temperature)
            views.setTextViewText(R.id.tvWidgetUpdate, updateTime)

            views.setImageViewResource(R.id.imgWidget, imageId)
            views.setOnClickPendingIntent(R.id.weatherWidget, pendingIntent)


            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

}
