/*
 * Gives the process one shared Volley request queue. getInstance creates the sole instance under a
 * lock, and construction stores the context and immediately builds the queue from its application
 * context, so addToRequestQueue finds a queue in place.
 */
package com.quatezo.weather.chanel

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class Singleton private constructor(context: Context) {

    private var mRequestQueue: RequestQueue? = null


    init {
        mContext = context
        mRequestQueue = requestQueue
    }

    /**
     * Creates the queue on first access; later reads return the same queue.
     */
    val requestQueue: RequestQueue
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mContext!!.applicationContext)

            }
            return mRequestQueue!!
        }

    fun <T> addToRequestQueue(request: Request<T>) {
        mRequestQueue!!.add(request)
    }

    companion object {

        private var mInstance: Singleton? = null
        private var mContext: Context? = null

        @Synchronized
        fun getInstance(context: Context): Singleton {
            if (mInstance == null) {
                mInstance = Singleton(context)
            }
            return mInstance!!
        }
    }

}
