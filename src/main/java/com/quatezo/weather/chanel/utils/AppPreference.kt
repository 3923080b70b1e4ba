/*
 * Keeps the last forecast response and its update time in the private "WEATHER_APP" preferences
 * file. It uses one editor, created at construction, for every write, and commits each write
 * synchronously.
 */
package com.quatezo.weather.chanel.utils

import android.content.Context
import android.content.SharedPreferences

class AppPreference (context: Context){

    private val preference : SharedPreferences
    private val editor : SharedPreferences.Editor

    private val PREF_NAME = "WEATHER_APP"
    private val PRE_RESPONSE = "RESPONSE"
    private val PREF_UPDATE_TIME = "LAST_UPDATE"

    init {
        preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        editor = preference.edit()
    }

    fun setResponse(response: String) {
        editor.putString(PRE_RESPONSE, response)
        editor.commit()
    }

    fun getResponse(): String {
        // Returns "NO_RESPONSE" when nothing has been stored or after clearPreference.
        return preference.getString(PRE_RESPONSE, "NO_RESPONSE")!!
    }

    fun setLastUpdateTime(update : String) {
        editor.putString(PREF_UPDATE_TIME, update)
        editor.commit()
    }

    fun getLastUpdateTime(): String {
        return preference.getString(PREF_UPDATE_TIME, "")!!
    }

    /**
     * Removes every key in the file, including both the response and the update time.
     */
    fun clearPreference(){
        editor.clear()
        editor.commit()
    }
}
