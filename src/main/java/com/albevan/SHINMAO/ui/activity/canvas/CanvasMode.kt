/*
 * Draws a round 24-hour dial for six schedule entries, plus a marker for the current hour and an
 * arc from the focused entry's start time up to now. Each onDraw takes the shared
 * MyApplication.schedule list by reference. checkTime sorts it by start time to pick the focus,
 * then sorts it back by number, so schedule[focusOn] finds the focused entry. The drawing helpers
 * move the canvas origin to the centre and back in pairs, so positions can be plotted in polar
 * form. Paints are rebuilt on every call, and entity colours come from each entry's r, g, b and w
 * values.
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

import java.util.Calendar
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class CanvasMode(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var canvas: Canvas? = null
    private var ratio: Float? = null
    private lateinit var schedule: MutableList<Schedule>
    /**
     * Holds the number of the focused entry, not a list position. Starts at -1 and is not reset
     * between draws.
     */
    private var focusOn = -1
    private val drawTime = ArrayList<Int>(6)
    /**
     * Maps hour of day to a canvas angle in degrees, 15° per hour, with 0° at three o'clock and y
     * pointing down. Hour 0 gives 270 (top), 6 gives 0 (right), 12 gives 90 (bottom) and 18 gives
     * 180 (left).
     */
    private val angleArray = arrayListOf(270, 285, 300, 315, 330, 345, 0, 15, 30, 45, 60, 75, 90
            , 105, 120, 135, 150, 165, 180, 195, 210, 225, 240, 255)
    private val numArray = arrayListOf("Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ⅴ", "Ⅵ")
    private val timeArray = arrayListOf("00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13"
            , "14", "15", "16", "17", "18", "19", "20", "21", "22", "23")

    /**
     * Sorts the list back by number before storing the focus, so later schedule[focusOn] lookups
     * index by number. Also publishes the value to MyApplication.focus and requests a redraw.
     */
    fun setFocus(num: Int) {
        if (schedule.size > 1) {
            schedule.sortWith(compareBy { it.number })
        }
        focusOn = num
        MyApplication.focus = num
        invalidate()
    }

    fun getFocus(): Int {
        return focusOn
    }

    private fun checkSchedule() {
        drawTime.clear()
        schedule.forEach {
            drawTime.add(it.startHour)
        }
    }

    /**
     * Keeps the canvas in a field, so the helpers can draw without taking it as a parameter.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        this.canvas = canvas
        // Draws only when the shared list has entries. The loop below reads indices 0 to 5, so it
        // needs at least six.
        if (MyApplication.schedule.isNotEmpty()) {
            schedule = MyApplication.schedule
            // Order matters: the background goes first, checkTime sets focusOn before the track
            // and marker read schedule[focusOn], and the entities are drawn last so they sit on
            // top.
            drawBasic()
            checkTime()
            drawFocusTrack()
            drawTimePoint()
            for (i in 0 until 6) {
                drawEntity(schedule[i])
            }
        }
    }

    private fun drawTimePoint() {
        translateToMiddle()
        // Two round-capped points at the same spot: a wider, translucent white one, then a
        // coloured one on top, which leaves a light rim. The radius is width / 2 * 0.72, the
        // centre line of the dial's ring. For width 1000 that is 500 * 0.72 = 360 px. The y offset
        // uses height, so a view that is not square gives an ellipse.
        canvas?.drawPoint((width / 2 * 0.8 * 0.9 * cos(Math.toRadians(angleArray[Calendar.getInstance()[Calendar.HOUR_OF_DAY]].toDouble()))).toFloat(), (height / 2 * 0.8 * 0.9 * sin(Math.toRadians(angleArray[Calendar.getInstance()[Calendar.HOUR_OF_DAY]].toDouble()))).toFloat(), getTimePointBackgroundPen())
        canvas?.drawPoint((width / 2 * 0.8 * 0.9 * cos(Math.toRadians(angleArray[Calendar.getInstance()[Calendar.HOUR_OF_DAY]].toDouble()))).toFloat(), (height / 2 * 0.8 * 0.9 * sin(Math.toRadians(angleArray[Calendar.getInstance()[Calendar.HOUR_OF_DAY]].toDouble()))).toFloat(), getTimePointPen())
        translateToLeftTop()
    }

    private fun drawEntity(entity: Schedule) {
        translateToMiddle()
        // Same layering as the time marker: a 45dp dark disc behind a 38dp disc in the entry's
        // colour, placed at its start hour on the ring.
        canvas?.drawPoint((width / 2 * 0.8 * 0.9 * cos(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat(), (height / 2 * 0.8 * 0.9 * sin(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat(), getEntityBackgroundPen())
        canvas?.drawPoint((width / 2 * 0.8 * 0.9 * cos(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat(), (height / 2 * 0.8 * 0.9 * sin(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat(), getEntityPen(entity))
        var bitmap: Bitmap? = null
        // Only numbers 0 to 5 have an icon. Any other number leaves bitmap null, and the entry is
        // drawn without one.
        when(entity.number) {
            0-> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_one)
            1-> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_two)
            2-> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_three)
            3-> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_four)
            4-> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_five)
            5-> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_six)
        }
        if (bitmap != null) {
            // The icon is centred at radius 0.725 of the half size and scaled into a 40dp square,
            // so it sits over the coloured disc.
            val h = (height / 2 * 0.725 * sin(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat()
            val w = (width / 2 * 0.725 * cos(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat()
            canvas?.drawBitmap(bitmap, Rect(0,0,bitmap.width,bitmap.height), Rect((w - dpToPx(20f)).toInt(),(h - dpToPx(20f)).toInt(),(w + dpToPx(20f)).toInt(),(h + dpToPx(20f)).toInt()), getBitmapPen())
        }
        translateToLeftTop()
    }

    private fun drawFocusTrack() {
        // The oval runs from 14% to 86% of each side, so its radius is 0.36 of the width, the same
        // as the ring's width / 2 * 0.72. The arc therefore lies on the ring, starting at the
        // focused entry's hour and sweeping clockwise to the current hour.
        canvas?.drawArc((width * 0.14).toFloat(), (height * 0.14).toFloat(), (width * 0.86).toFloat(), (height * 0.86).toFloat(), timeToAngle(schedule[focusOn].startHour).toFloat(), timeToSweepAngle(schedule).toFloat(), false, getFocusTrackPen())
    }

    //float度转换为像素:pix dp转换为像素
    private fun dpToPx(dp: Float): Float {
        // For example, on a display with density 3, 12dp becomes 36px.
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp, resources.displayMetrics
        )
        return px
    }

    private fun drawBasic() {
        translateToMiddle()
        // A white fill with an OUTER blur paints only a soft glow outside the circle's edge. This
        // draws a halo around the dark dial face drawn next.
        canvas?.drawCircle(0f, 0f, (width / 2 * 0.9).toFloat(), getEntityMaskPen())
        //        dial plate
        val p = Paint()
        p.setColor(Color.parseColor("#203850"))
        p.setStyle(Paint.Style.FILL_AND_STROKE)
        p.setAntiAlias(true)
        canvas?.drawCircle(0f, 0f, width / 2 * 0.9f, p)
        p.setStrokeWidth(dpToPx(12f))
        p.setColor(Color.parseColor("#D9FFFFFF"))
        p.setStyle(Paint.Style.STROKE)
        // A 12dp, partly transparent white ring at radius width / 2 * 0.72. The time marker and
        // the entities are placed along this circle.
        canvas?.drawCircle(0f, 0f, (width / 2 * 0.8 * 0.9).toFloat(), p)
        translateToLeftTop()
    }

    private fun drawTime() {
        checkSchedule()
        var p = getTimePen()
        val midX = width / 2
        val midY = height / 2
        val radius = width * 0.3
        for (i in 0 until 24) {
            var mRect = Rect()
            //            15° * Math.PI / 180 = 0.2617993877991494
            val angle = (i - 6) * 0.2617993877991494
            if (i in drawTime) {
                p.getTextBounds(timeArray[i], 0, timeArray[i].length, mRect)
                canvas!!.drawText(timeArray[i], (midX + cos(angle) * radius).toFloat() - mRect.width()/2, (midY + sin(angle) * radius).toFloat() + mRect.height()/2, p)
            } else {
                p.getTextBounds("•", 0, "•".length, mRect)
                canvas!!.drawText("•", (midX + cos(angle) * radius).toFloat() - mRect.width()/2, (midY + sin(angle) * radius).toFloat() + mRect.height()/2, p)
            }
        }
    }

    private fun getEntityMaskPen(): Paint {
        val p = Paint()
        p.setStrokeWidth(dpToPx(12f))
        p.setColor(Color.WHITE)
        p.setStyle(Paint.Style.FILL)
        p.setStrokeCap(Paint.Cap.ROUND)
        p.setAntiAlias(true)
        // The blur radius is converted to pixels, so the glow has the same physical size on any
        // screen density.
        p.setMaskFilter(BlurMaskFilter(dpToPx(10f), BlurMaskFilter.Blur.OUTER))
        return p
    }

    private fun getBitmapPen(): Paint {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        // Filtering smooths the icon when it is scaled into the 40dp target rectangle.
        p.setFilterBitmap(true)
        p.setDither(true)
        return p
    }

    private fun getTimePointBackgroundPen(): Paint {
        val p = Paint()
        // 24dp wide against the 18dp coloured point drawn over it, which leaves a 3dp rim on each
        // side.
        p.setStrokeWidth(dpToPx(24f))
        p.setColor(Color.parseColor("#B2FFFFFF"))
        p.setStyle(Paint.Style.FILL)
        p.setStrokeCap(Paint.Cap.ROUND)
        p.setAntiAlias(true)
        return p
    }

    private fun getTimePointPen(): Paint {
        val p = Paint()
        p.setStrokeWidth(dpToPx(18f))
        // Colour rule, shared with getEntityPen and getFocusTrackPen: pure black shows white if w
        // is positive and black otherwise, pure white stays white, and any other colour keeps only
        // its hue at full saturation and value. For example, r=255, g=128, b=0 gives hue about 30,
        // a bright orange.
        if (schedule[focusOn].r == 0 && schedule[focusOn].g == 0 && schedule[focusOn].b == 0) {
            if (schedule[focusOn].w > 0) {
                p.setColor(Color.rgb(255, 255, 255))
            } else {
                p.setColor(Color.rgb(0, 0, 0))
            }
        } else if (schedule[focusOn].r == 255 && schedule[focusOn].g == 255 && schedule[focusOn].b == 255) {
            p.setColor(Color.rgb(255, 255, 255))
        } else {
            val hue = rgbTohsl(schedule[focusOn].r, schedule[focusOn].g, schedule[focusOn].b)
            p.setColor(Color.HSVToColor(floatArrayOf(hue, 1f, 1f)))
        }
        p.setStyle(Paint.Style.FILL)
        p.setStrokeCap(Paint.Cap.ROUND)
        p.setAntiAlias(true)
        return p
    }

    private fun getEntityBackgroundPen(): Paint {
        val p = Paint()
        p.setStrokeWidth(dpToPx(45f))
        p.setColor(Color.parseColor("#1B3046"))
        p.setStyle(Paint.Style.FILL)
        p.setStrokeCap(Paint.Cap.ROUND)
        p.setAntiAlias(true)
        return p
    }

    private fun getEntityBackgroundStylePen(): Paint {
        val p = Paint()
        p.setStrokeWidth(dpToPx(43f))
        p.setColor(Color.parseColor("#e6e6e6"))
        p.setStyle(Paint.Style.FILL)
        p.setStrokeCap(Paint.Cap.ROUND)
        p.setAntiAlias(true)
        return p
    }

    private fun getEntityPen(entity: Schedule): Paint {
        val p = Paint()
        // The stroke width sets the diameter of the round-capped point drawn with this paint.
        p.setStrokeWidth(dpToPx(38f))
        if (entity.r == 0 && entity.g == 0 && entity.b == 0) {
            if (entity.w > 0) {
                p.setColor(Color.rgb(255, 255, 255))
            } else {
                p.setColor(Color.rgb(0, 0, 0))
            }
        } else if (entity.r == 255 && entity.g == 255 && entity.b == 255) {
            p.setColor(Color.rgb(255, 255, 255))
        } else {
            val hue = rgbTohsl(entity.r, entity.g, entity.b)
            p.setColor(Color.HSVToColor(floatArrayOf(hue, 1f, 1f)))
        }
        p.setStyle(Paint.Style.FILL)
        p.setStrokeCap(Paint.Cap.ROUND)
        p.setAntiAlias(true)
        return p
    }

    private fun getEntityTextPen(number: Int): Paint {
        val p = Paint()
        p.setColor(Color.parseColor("#ff000000"))
        p.setStyle(Paint.Style.FILL)
        p.setTextSize(dpToPx(30f))
        p.setTextAlign(Paint.Align.CENTER)
        p.setAntiAlias(true)
        val mRect = Rect()
        p.getTextBounds(numArray[number - 1], 0, numArray[number - 1].length, mRect)
        return p
    }

    private fun getFocusTrackPen(): Paint {
        val p = Paint()
        p.setStrokeWidth(dpToPx(12f))
        if (schedule[focusOn].r == 255 && schedule[focusOn].g == 255 && schedule[focusOn].b == 255) {
            p.setColor(Color.rgb(255, 255, 255))
        } else if (schedule[focusOn].r == 0 && schedule[focusOn].g == 0 && schedule[focusOn].b == 0) {
            if (schedule[focusOn].w > 0) {
                p.setColor(Color.rgb(255, 255, 255))
            } else {
                p.setColor(Color.rgb(0, 0, 0))
            }
        } else {
            val hue = rgbTohsl(schedule[focusOn].r, schedule[focusOn].g, schedule[focusOn].b)
            p.setColor(Color.HSVToColor(floatArrayOf(hue, 1f, 1f)))
        }
        p.setStyle(Paint.Style.STROKE)
        p.setStrokeCap(Paint.Cap.ROUND)
        p.setAntiAlias(true)
        return p
    }

    private fun getTimePen(): Paint {
        val p = Paint()
        p.setColor(resources.getColor(R.color.bg_AAAA, null))
        p.setStyle(Paint.Style.FILL)
        p.setTextSize(dpToPx(15f))
        p.setFakeBoldText(true)
        p.setTextAlign(Paint.Align.LEFT)
        p.setAntiAlias(true)
        return p
    }

    /**
     * Converts an hour to the drawArc angle, measured clockwise from three o'clock, with 15° per
     * hour. Hour 3 gives 360 - 3 * 15 = 315, and hour 18 gives 180. Hour 6 gives 360 rather than
     * 0, which is the same direction.
     */
    private fun timeToAngle(time: Int): Int {
        var angle: Int
        if (time > 6) {
            angle = (time - 6) * 15
        } else {
            angle = 360 - (6 - time) * 15
        }
        return angle
    }

    /**
     * Returns how far the arc runs from the focused start hour to the current hour, adding 360
     * when the difference is negative. Start 22 (240°) and now 2 (300°) give 60°, or four hours.
     * Start 6 (360°) and now 7 (15°) give -345 + 360 = 15°. Minutes are ignored.
     */
    private fun timeToSweepAngle(schedule: List<Schedule>): Int {
        val angle: Int
        val next = if (focusOn == 5) 0 else focusOn + 1
        val currentTime = timeToAngle(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
        val startTime = timeToAngle(schedule[focusOn].startHour)
        angle = if (currentTime-startTime < 0) currentTime-startTime+360 else currentTime-startTime
        return angle
    }


    private fun checkTime() {
        // Sorting by start time lets index i walk entries in clock order. The last entry that has
        // already started today ends up focused.
        schedule.sortWith(compareBy<Schedule> { it.startHour }.thenBy { it.startMinute })
        for (i in 0..5) {
            var next = if (i == 5) 0 else i + 1
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > schedule[i].startHour) {
                // setFocus sorts the list back by number, so the list is sorted by time again
                // right after it. Otherwise schedule[i+1] would not be the next start time.
                setFocus(schedule[i].number)
                schedule.sortWith(compareBy<Schedule> { it.startHour }.thenBy { it.startMinute })
            } else if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == schedule[i].startHour) {
                // In the start hour itself, the entry counts as started only once its minute is
                // reached. With starts 6:00, 9:30 and 13:00 and the time 10:15, the 6:00 and 9:30
                // entries match, so the 9:30 entry wins.
                if (Calendar.getInstance().get(Calendar.MINUTE) >= schedule[i].startMinute) {
                    setFocus(schedule[i].number)
                    schedule.sortWith(compareBy<Schedule> { it.startHour }.thenBy { it.startMinute })
                }
            }
        }
        // No entry has started yet today, for example at 05:00 with all starts later. The focus
        // then goes to the latest-starting entry, carried over from the previous day. Because
        // focusOn keeps its value across draws, this applies only while no focus has ever been
        // set.
        if (focusOn == -1) {
            setFocus(schedule[5].number)
            schedule.sortWith(compareBy<Schedule> { it.startHour }.thenBy { it.startMinute })
        }
        // Sorting by number at the end makes list position equal entry number when the numbers are
        // 0 to 5. onDraw and the paint helpers rely on this for schedule[focusOn].
        if (schedule.size > 1) {
            schedule.sortWith(compareBy { it.number })
        }
    }

    private fun translateToMiddle() {
        // Translations add up on the canvas, so every caller undoes this with translateToLeftTop.
        // Both use the same integer width / 2, so the two moves cancel exactly.
        canvas?.translate((width / 2).toFloat(), (height / 2).toFloat())
    }

    private fun translateToLeftTop() {
        canvas?.translate(-(width / 2).toFloat(), -(height / 2).toFloat())
    }

    /**
     * Returns the colour's hue in degrees in [0, 360), based on which channel is largest. When red
     * is largest and b > g, 360 is added to keep the result positive. For r=255, g=0, b=128 that
     * gives 60 * -128 / 255 + 360 ≈ 329.9. Grey values, where all three channels are equal, return
     * 0.
     */
    private fun rgbTohsl(r: Int, g: Int, b: Int): Float {
        val value = max(max(r, g), b)
        val key = min(min(r, g), b)
        var h: Float = 0f
        when {
            value == key -> h = 0f
            value == r && g >= b -> {
                h = 60f * (g - b) / (value - key)
            }
            value == r && g < b -> h = 60f * (g - b) / (value - key) + 360
            value == g -> h = 60f * (b - r) / (value - key) + 120
            value == b -> h = 60f * (r - g) / (value - key) + 240
        }
        while (h >= 360f) h -= 360f
        return h
    }
}
