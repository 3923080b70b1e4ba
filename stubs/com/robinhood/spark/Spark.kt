// Stand-in for the Spark chart library (not served here): SparkView draws its adapter's points as a line
// scaled to the view.
package com.robinhood.spark

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

abstract class SparkAdapter {
    abstract fun getCount(): Int
    abstract fun getItem(index: Int): Any
    abstract fun getY(index: Int): Float
}

class SparkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.rgb(30, 136, 229)
    }

    /**
     * Assigning the adapter is the only trigger for a redraw. The real SparkView also registers an
     * observer on its adapter, so in this version a changed data set needs a fresh assignment.
     */
    var adapter: SparkAdapter? = null
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val adapter = adapter ?: return
        val count = adapter.getCount()
        if (count < 2) return
        val ys = (0 until count).map { adapter.getY(it) }
        val min = ys.minOrNull()!!
        val range = (ys.maxOrNull()!! - min).takeIf { it > 0f } ?: 1f
        val w = (width - paddingLeft - paddingRight - 4).toFloat()
        val h = (height - paddingTop - paddingBottom - 4).toFloat()
        val path = Path()
        ys.forEachIndexed { i, y ->
            val px = paddingLeft + 2 + w * i / (count - 1)
            val py = paddingTop + 2 + h * (1 - (y - min) / range)
            if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
        }
        canvas.drawPath(path, paint)
    }
}
