/*
 * Draws a 24-hour dial that shows elapsed time. onDraw stores the canvas and, only when
 * MyApplication.schedule has entries, paints three layers: the base disc and ring, then an arc
 * from the top of the ring whose length follows passTime, then a marker dot at passTime's
 * position. Hours run clockwise from the top at 15 degrees each, so midnight is at 270 degrees in
 * canvas angles and 06:00 is at 0. The center-based helpers move the canvas origin to the middle
 * and move it back before returning, while the arc is drawn in top-left coordinates on the same
 * ring. setTime only stores the elapsed seconds; the focus setter is what requests a redraw.
 */
package com.albevan.SHINMAO.ui.activity.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.entity.Schedule
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * 用于画板管理
 */

private const val TAG = "CanvasMemory"

/**
 * Marker positions scale x by half the width and y by half the height, so on a non-square view
 * they follow an ellipse, while drawCircle uses the width alone for its radius.
 */
class CanvasMemory(context: Context, attrs: AttributeSet): View(context, attrs) {

    /**
     * Every helper draws through this field, so the helpers must run inside onDraw after it has
     * been assigned.
     */
    private var canvas: Canvas? = null
    /**
     * Holds the time at which the view was created; timeToSweepAngle reads its hour.
     */
    private val cal = Calendar.getInstance()

    private var drawTime: ArrayList<Int> = ArrayList(6)

    /**
     * Elapsed time of day in seconds, as passed to setTime. getAngle needs it below 86400 so that
     * the hour indexes one of angleArray's 24 entries.
     */
    private var passTime: Int = 0
    private var ratio: Float? = null

    private var focusOn = -1

    /**
     * -1 means no focus. Assigning a value stores it and calls invalidate, so the view is redrawn.
     */
    var focus: Int
        get() = focusOn
        set(num) {
            focusOn = num
            invalidate()
        }

    // 圆圈起始角度，范围 [0, 23]
    private val angleArray = arrayListOf(
        270, 285, 300, 315, 330, 345,
        0, 15, 30, 45, 60, 75,
        90, 105, 120, 135, 150, 165,
        180, 195, 210, 225, 240, 255
    )

    private val numArray = arrayListOf("Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ⅴ", "Ⅵ")
    private val timeArray = arrayListOf(
        "00", "01", "02", "03", "04", "05",
        "06", "07", "08", "09", "10", "11",
        "12", "13", "14", "15", "16", "17",
        "18", "19", "20", "21", "22", "23"
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        this.canvas = canvas

        // With no schedule loaded, nothing is drawn, not even the empty dial.
        if (MyApplication.schedule.isEmpty()) return

        // Painting order decides what covers what: disc and ring first, then the elapsed arc, then
        // the marker on top.
        drawBasic()


        drawFocusTrack()
        drawTimePoint()

    }

    private fun drawTimePoint() {

        translateToMiddle()

        // Two points at the same spot: a 24dp translucent white halo, then an 18dp colored dot
        // inside it. With ROUND caps, each point is drawn as a disc whose diameter is the stroke
        // width. The radius is 0.8 * 0.9 = 0.72 of half the view, which is the ring drawBasic
        // strokes.
        canvas?.drawPoint(
            (width/2*0.8*0.9*cos(Math.toRadians(getAngle(passTime)))).toFloat(),
            (height/2*0.8*0.9*sin(Math.toRadians(getAngle(passTime)))).toFloat(),
            getTimePointBackgroundPen()
        )

        canvas?.drawPoint(
            (width/2*0.8*0.9*cos(Math.toRadians(getAngle(passTime)))).toFloat(),
            (height/2*0.8*0.9*sin(Math.toRadians(getAngle(passTime)))).toFloat(),
            getTimePointPen()
        )

        // Undoes the translate above; if it were left out, the arc and disc in the next onDraw
        // steps would be shifted by half the view.
        translateToLeftTop()

    }

    /**
     * Whole hours pick the base angle from angleArray, and leftover minutes add 15/60 degree each
     * in integer math. Example: 27000 s is hour 7 plus 30 min, so the angle is 15 + 450 / 60 = 15
     * + 7 = 22 degrees.
     */
    private fun getAngle(pass: Int): Double {
        val hour = pass / 60 / 60
        val min = (pass - hour*60*60) / 60

        return angleArray[hour].toDouble() + min*15/60
    }

    /**
     * Sweep measured from midnight: a quarter degree per whole minute, so 1440 minutes make 360
     * degrees. Example: 21600 s is 360 min, which gives 90 degrees and ends at 06:00 on the right.
     */
    private fun getAngleMin(pass: Int): Double {
        val min =  pass / 60

        return min*15.0/60.0
    }

    /**
     * Marks one schedule entry at its start hour on the 0.72 ring with a 45dp dark backing dot, a
     * 38dp dot in the entry's color, and an icon on top.
     */
    private fun drawEntity(entity: Schedule) {

        translateToMiddle()

        canvas?.drawPoint(
            (width/2*0.8*0.9*cos(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat(),
            (height/2*0.8*0.9*sin(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat(),
            getEntityBackgroundPen()
        )

        canvas?.drawPoint(
            (width/2*0.8*0.9*cos(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat(),
            (height/2*0.8*0.9*sin(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat(),
            getEntityPen(entity)
        )

        var bitmap: Bitmap? = null

        // number is zero-based here: 0..5 select the six icons, and any other value leaves bitmap
        // null so no icon is drawn.
        when(entity.number+1) {
            1 -> {
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_one)
            }
            2 -> {
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_two)
            }
            3 -> {
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_three)
            }
            4 -> {
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_four)
            }
            5 -> {
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_five)
            }
            6 -> {
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_six)
            }
        }

        if (bitmap != null) {
            // The icon is centered at 0.725 of half the view, almost on the dot, and scaled into a
            // 40dp square (20dp either side of the center).
            val x = (width/2*0.725*cos(Math.toRadians(angleArray[entity.startHour].toDouble())))
                .toFloat()
            val y = (height/2*0.725*sin(Math.toRadians(angleArray[entity.startHour].toDouble())))
                .toFloat()

            canvas?.drawBitmap(
                bitmap, Rect(0, 0, bitmap.width, bitmap.height),
                Rect((x- dpToPx(20f)).toInt(), (y- dpToPx(20f)).toInt(), (x+ dpToPx(20f)).toInt(), (y+ dpToPx(20f)).toInt()),
                getBitmapPen()
            )

        }

        translateToLeftTop()

    }

    private fun drawFocusTrack() {
        // Bounds at 14%..86% of the view give a radius of 0.36 of the size, the same ring as 0.72
        // of half, so no translation is needed. The arc starts at timeToAngle(0) = 270, the top,
        // and sweeps clockwise by getAngleMin(passTime).
        canvas?.drawArc(
            (width*0.14).toFloat(), (height*0.14).toFloat(), (width*0.86).toFloat(), (height*0.86).toFloat(),
            timeToAngle(0).toFloat(), getAngleMin(passTime).toFloat(), false, getFocusTrackPen()
        )
    }

    /**
     * Only stores the seconds and does not invalidate, so the new time appears at the next redraw.
     */
    fun setTime(time: Int) {
        passTime = time
    }

    private fun dpToPx(dp: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp, resources.displayMetrics
    )

    private fun drawBasic() {

        translateToMiddle()

        // The white disc with an OUTER blur paints only a 10dp glow outside its edge; the dark
        // disc drawn next covers the inside.
        canvas?.drawCircle(0f, 0f, (width/2*0.9).toFloat(), getEntityMaskPen())

        val p = Paint()
        p.color = Color.parseColor("#203850")
        p.style = Paint.Style.FILL_AND_STROKE
        p.isAntiAlias = true

        canvas?.drawCircle(0f, 0f, width/2*0.9f, p)

        // The same Paint is reused: it was filled for the disc and is now switched to a 12dp
        // translucent white stroke for the ring at 0.72 of half the width.
        p.strokeWidth = dpToPx(12f)
        p.color = Color.parseColor("#D9FFFFFF")
        p.style = Paint.Style.STROKE

        canvas?.drawCircle(0f, 0f, (width/2*0.8*0.9).toFloat(), p)

        translateToLeftTop()
    }

    private fun getEntityMaskPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(12f)
        p.color = Color.WHITE
        p.style = Paint.Style.FILL
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        p.maskFilter = BlurMaskFilter(dpToPx(10f), BlurMaskFilter.Blur.OUTER)
        return p
    }

    private fun getBitmapPen(): Paint {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.isFilterBitmap = true
        p.isDither = true
        return p
    }

    private fun getTimePointBackgroundPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(24f)
        p.color = Color.parseColor("#B2FFFFFF")
        p.style = Paint.Style.FILL
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }

    private fun getTimePointPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(18f)

        // Color rules, also used by getEntityPen and getFocusTrackPen: black RGB becomes white if
        // normalWhite is positive and black otherwise, pure white stays white, and any other color
        // keeps only its hue at full saturation and value. Example: (100, 50, 0) has hue 30, so
        // the dot is drawn as HSV(30, 1, 1), a bright orange.
        if (MyApplication.normalRed == 0 && MyApplication.normalGreen == 0 && MyApplication.normalBlue == 0) {
            if (MyApplication.normalWhite > 0) p.color = Color.rgb(255, 255, 255)
            else p.color = Color.rgb(0, 0, 0)
        } else if (MyApplication.normalRed == 255 && MyApplication.normalGreen == 255 && MyApplication.normalBlue == 255) {
            p.color = Color.rgb(255, 255, 255)
        } else {
            val colorH = rgbTohsl(MyApplication.normalRed, MyApplication.normalGreen, MyApplication.normalBlue)
            p.color = Color.HSVToColor(floatArrayOf(colorH, 1f, 1f))
        }

        p.style = Paint.Style.FILL
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }

    private fun getEntityBackgroundPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(45f)
        p.color = Color.parseColor("#1B3046")
        p.style = Paint.Style.FILL
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }

    private fun getEntityBackgroundStylePen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(43f)
        p.color = Color.parseColor("#e6e6e6")
        p.style = Paint.Style.FILL
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }

    private fun getEntityPen(entity: Schedule): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(38f)

        if (entity.r == 0 && entity.g == 0 && entity.b == 0) {
            if (entity.w > 0) p.color = Color.rgb(255, 255, 255)
            else p.color = Color.rgb(0, 0, 0)
        } else if (entity.r == 255 && entity.g == 255 && entity.b == 255) {
            p.color = Color.rgb(255, 255, 255)
        } else {
            val colorH = rgbTohsl(entity.r, entity.g, entity.b)
            p.color = Color.HSVToColor(floatArrayOf(colorH, 1f, 1f))
        }

        p.style = Paint.Style.FILL
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }

    private fun getEntityTextPen(number: Int): Paint {
        val p = Paint()
        p.color = Color.BLACK
        p.style = Paint.Style.FILL
        p.textSize = dpToPx(30f)
        p.textAlign = Paint.Align.CENTER
        p.isAntiAlias = true

        val mRect = Rect()
        p.getTextBounds(
            numArray[number-1], 0,
            numArray[number-1].length, mRect
        )

        return p
    }

    private fun getFocusTrackPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(12f)

        if (MyApplication.normalRed == 0 && MyApplication.normalGreen == 0 && MyApplication.normalBlue == 0) {
            if (MyApplication.normalWhite > 0) p.color = Color.rgb(255, 255, 255)
            else p.color = Color.rgb(0, 0, 0)
        } else if (MyApplication.normalRed == 255 && MyApplication.normalGreen == 255 && MyApplication.normalBlue == 255) {
            p.color = Color.rgb(255, 255, 255)
        } else {
            val colorH = rgbTohsl(MyApplication.normalRed, MyApplication.normalGreen, MyApplication.normalBlue)
            p.color = Color.HSVToColor(floatArrayOf(colorH, 1f, 1f))
        }

        p.style = Paint.Style.STROKE
        p.strokeCap = Paint.Cap.SQUARE
        p.isAntiAlias = true
        return p
    }

    private fun getTimePen(): Paint {
        val p = Paint()
        p.color = resources.getColor(R.color.bg_AAAA, null)
        p.style = Paint.Style.FILL
        p.textSize = dpToPx(15f)
        p.isFakeBoldText = true
        p.textAlign = Paint.Align.LEFT
        p.isAntiAlias = true
        return p
    }

    /**
     * Hours run clockwise from the top at 15 degrees each: 0 gives 270, 7 gives 15, and 6 gives
     * 360 rather than 0, which points the same way.
     */
    private fun timeToAngle(time: Int): Int {
        return if (time > 6) {
            (time-6)*15
        } else 360-(6-time)*15
    }

    /**
     * Angle from midnight to cal's hour, kept in [0, 360). Example: at hour 9, 45 - 270 = -225,
     * and adding 360 gives 135, which is 9 * 15.
     */
    private fun timeToSweepAngle(): Int {
        return if (timeToAngle(cal[Calendar.HOUR_OF_DAY])-timeToAngle(0) < 0)
            timeToAngle(cal[Calendar.HOUR_OF_DAY])-timeToAngle(0)+360
        else
            timeToAngle(cal[Calendar.HOUR_OF_DAY])-timeToAngle(0)
    }

    /**
     * move canvas to the middle
     */
    private fun translateToMiddle() {
        // Every helper that calls this calls translateToLeftTop before it returns, so each helper
        // leaves the canvas untranslated.
        canvas?.translate((width/2).toFloat(),(height/2).toFloat())
    }

    /**
     * move canvas to left top
     */
    private fun translateToLeftTop() {
        canvas?.translate(-(width/2).toFloat(),-(height/2).toFloat())
    }

    /**
     * hue in degrees [0, 360) of the given RGB color
     */
    private fun rgbTohsl(r: Int, g: Int, b: Int): Float {
        val max = max(max(r, g), b)
        val min = min(min(r, g), b)
        // The largest channel picks the sector, and the gap between the other two sets the offset
        // within it. Example: (255, 0, 128) has red as the maximum with g < b, so the hue is -128
        // / 255 * 60 + 360 ≈ 329.9.
        var h = when {
            // A grey (all channels equal) has no hue and returns 0; this branch also keeps max -
            // min = 0 out of the divisions below.
            max == min -> {
                0f
            }
            max == r && g >= b -> {
                (g - b).toFloat() / (max - min) * 60f
            }
            max == r && g < b -> {
                (g - b).toFloat() / (max - min) * 60f + 360f
            }
            max == g-> {
                (b - r).toFloat() / (max - min) * 60f + 120f
            }
            max == b-> {
                (r - g).toFloat() / (max - min) * 60f + 240f
            }
            else -> {
                0f
            }
        }

        // Keeps the result below 360, the range Color.HSVToColor accepts for hue.
        while (h >= 360f) {
            h -= 360f
        }
        return h

    }

}
