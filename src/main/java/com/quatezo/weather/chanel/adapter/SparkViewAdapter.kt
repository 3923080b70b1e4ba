/*
 * Exposes a float array to a Spark chart: each element is one point's y value and item, and the
 * array length is the count.
 */
package com.quatezo.weather.chanel.adapter

import com.robinhood.spark.SparkAdapter

class SparkViewAdapter(data: FloatArray) : SparkAdapter() {
    private var yData: FloatArray? = data

    override fun getY(index: Int): Float {
        return yData!![index]
    }

    override fun getItem(index: Int): Any {
        return yData!![index]
    }

    override fun getCount(): Int {
        return yData!!.size
    }
}
