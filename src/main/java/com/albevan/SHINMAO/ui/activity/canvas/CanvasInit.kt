/*
 * Draws a 24-hour dial as a custom view, with six schedule entries placed around a ring by their
 * start hour, a marker for the current hour, and hour labels inside the ring. Each onDraw pass
 * first paints the background discs, then checkTime picks the focused entry (the latest one
 * already started), then draws the focus arc, the current-hour marker, the entries and the labels.
 * The schedule list is shared by these steps: checkTime sorts it by time to choose the focus, then
 * sorts it back by number so that schedule[focusOn] finds the entry with that number. Every
 * drawing helper moves the canvas origin to the centre and back with translateToMiddle and
 * translateToLeftTop.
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

private const val TAG = "CanvasInit"

class CanvasInit(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    /**
     * Set at the start of each onDraw and used by all drawing helpers, so those helpers draw only
     * while a draw pass is running.
     */
    private var canvas: Canvas? = null

    private var ratio: Float? = null
    /**
     * Holds a schedule number, not a list position; it starts at -1, so schedule[focusOn] is only
     * valid after checkTime has run in onDraw.
     */
    private var focusOn: Int = -1
    /**
     * Six default entries numbered 0 to 5, starting four hours apart from midnight. The drawing
     * code expects exactly six entries, each numbered by its own list position once the list is
     * sorted by number.
     */
    private var schedule: MutableList<Schedule> =
        mutableListOf(
            Schedule(number = 0, startHour = 0, startMinute = 0, r = 3, g = 3, b = 8, w = 0),
            Schedule(
                number = 1,
                startHour = 4,
                startMinute = 0,
                r = 0,
                g = 0,
                b = 0,
                w = 0
            ),
            Schedule(
                number = 2,
                startHour = 8,
                startMinute = 0,
                r = 128,
                g = 51,
                b = 230,
                w = 153
            ),
            Schedule(
                number = 3,
                startHour = 12,
                startMinute = 0,
                r = 255,
                g = 51,
                b = 255,
                w = 255
            ),
            Schedule(
                number = 4,
                startHour = 16,
                startMinute = 0,
                r = 255,
                g = 179,
                b = 255,
                w = 204
            ),
            Schedule(
                number = 5,
                startHour = 20,
                startMinute = 0,
                r = 77,
                g = 51,
                b = 230,
                w = 38
            ),
        )
    /**
     * Start hours taken from the schedule by checkSchedule; drawTime looks them up to decide which
     * hours get a numeric label.
     */
    private var drawTime = ArrayList<Int>(6)
    /**
     * Maps an hour (the index) to degrees at 15° per hour. Hour 0 is 270°, which is the top of the
     * dial because canvas y grows downward; hour 6 is 0° (right) and hour 12 is 90° (bottom), so
     * time runs clockwise.
     */
    private val angleArray = arrayListOf(
        270, 285, 300, 315, 330, 345, 0, 15, 30, 45, 60, 75,
        90, 105, 120, 135, 150, 165, 180, 195, 210, 225, 240, 255
    )
    private val numArray = arrayListOf("Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ⅴ", "Ⅵ")
    /**
     * Two-digit labels indexed by hour, used by drawTime for hours where an entry starts.
     */
    private val timeArray = arrayListOf(
        "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
        "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"
    )

    /**
     * Sets the focused entry by its number and asks the view to redraw; in mode 6 it also copies
     * the number to MyApplication.focus.
     */
    fun setFocus(num: Int) {
        // Sorting by number makes schedule[focusOn] the entry whose number is focusOn, which the
        // pens and the focus arc depend on.
        if (schedule.size > 1) {
            schedule.sortBy { it.number }
        }
        focusOn = num
        if (MyApplication.nowMode == 6) {
            MyApplication.focus = num
        }
        invalidate()
    }

    fun getFocus(): Int {
        return focusOn
    }

    /**
     * Rebuilds drawTime from scratch, so a changed schedule never leaves old hours behind.
     */
    private fun checkSchedule() {
        drawTime.clear()
        for (schedule in schedule) {
            drawTime.add(schedule.startHour)
        }
    }

    /**
     * The order of steps sets the drawing layers: the background first, the focus arc and
     * current-hour marker over the ring, then the entries, and the labels last.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        this.canvas = canvas
        drawBasic()
        // Must run before drawFocusTrack and drawTimePoint, because both read schedule[focusOn]
        // and focusOn is -1 until checkTime sets it.
        checkTime()
        if (MyApplication.nowMode == 6) {
            drawFocusTrack()
        }
        drawTimePoint()
        // Draws a fixed count of six entries, so the schedule must hold at least six items.
        for (i in 0 until 6) {
            drawEntity(schedule[i])
        }
        drawTime()
    }

    /**
     * Places the current-hour marker on the ring at radius width/2·0.8·0.9 (0.36·width), using the
     * same angle as an entry that starts in that hour; it moves only once per hour, not per
     * minute.
     */
    private fun drawTimePoint() {
        translateToMiddle()
        this.canvas?.drawPoint(
            (width / 2 * 0.8 * 0.9 * cos(
                Math.toRadians(
                    angleArray[Calendar.getInstance()[Calendar.HOUR_OF_DAY]].toDouble()
                )
            )).toFloat(),
            (height / 2 * 0.8 * 0.9 * sin(
                Math.toRadians(
                    angleArray[Calendar.getInstance()[Calendar.HOUR_OF_DAY]].toDouble()
                )
            )).toFloat(),
            getTimePointBackgroundPen()
        )
        // A second, smaller point in the focused entry's colour goes on top of the 24dp halo,
        // leaving a 3dp light border around it.
        this.canvas?.drawPoint(
            (width / 2 * 0.8 * 0.9 * cos(
                Math.toRadians(
                    angleArray[Calendar.getInstance()[Calendar.HOUR_OF_DAY]].toDouble()
                )
            )).toFloat(),
            (height / 2 * 0.8 * 0.9 * sin(
                Math.toRadians(
                    angleArray[Calendar.getInstance()[Calendar.HOUR_OF_DAY]].toDouble()
                )
            )).toFloat(),
            getTimePointPen()
        )
        translateToLeftTop()
    }

    /**
     * Draws one entry as a 45dp dark dot with a 38dp coloured dot on top, both on the ring at its
     * start-hour angle, plus an icon. Using width for x and height for y makes the ring an ellipse
     * on a view that is not square.
     */
    private fun drawEntity(entity: Schedule) {
        translateToMiddle()
        this.canvas?.drawPoint(
            (width / 2 * 0.8 * 0.9 * cos(
                Math.toRadians(
                    angleArray[entity.startHour].toDouble()
                )
            )).toFloat(),
            (height / 2 * 0.8 * 0.9 * sin(
                Math.toRadians(
                    angleArray[entity.startHour].toDouble()
                )
            )).toFloat(),
            getEntityBackgroundPen()
        )
        this.canvas?.drawPoint(
            (width / 2 * 0.8 * 0.9 * cos(
                Math.toRadians(
                    angleArray[entity.startHour].toDouble()
                )
            )).toFloat(),
            (height / 2 * 0.8 * 0.9 * sin(
                Math.toRadians(
                    angleArray[entity.startHour].toDouble()
                )
            )).toFloat(),
            getEntityPen(entity)
        )

        var bitmap: Bitmap? = null

        // The icon is chosen by entry number; a number outside 0 to 5 leaves the bitmap null, so
        // only the dots are drawn.
        when (entity.number) {
            0 -> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_one)
            1 -> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_two)
            2 -> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_three)
            3 -> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_four)
            4 -> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_five)
            5 -> bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_six)
        }

        if (bitmap != null) {
            // The icon centre sits at 0.725·half-size, just inside the 0.36·width ring
            // (0.3625·width compared with 0.36·width).
            val x =
                (width / 2 * 0.725 * cos(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat()
            val y =
                (height / 2 * 0.725 * sin(Math.toRadians(angleArray[entity.startHour].toDouble()))).toFloat()
            // The whole bitmap is scaled into a 40dp square centred on (x, y).
            this.canvas?.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                Rect(
                    (x - dpToPx(20f)).toInt(),
                    (y - dpToPx(20f)).toInt(),
                    (x + dpToPx(20f)).toInt(),
                    (y + dpToPx(20f)).toInt()
                ),
                getBitmapPen()
            )
        }

        translateToLeftTop()
    }

    /**
     * The oval from 0.14 to 0.86 of the view has a radius of 0.36·width, so the arc lies along the
     * white ring. It starts at the focused entry's hour and sweeps clockwise to the current hour.
     */
    private fun drawFocusTrack() {
        this.canvas?.drawArc(
            (width * 0.14).toFloat(),
            (height * 0.14).toFloat(),
            (width * 0.86).toFloat(),
            (height * 0.86).toFloat(),
            timeToAngle(schedule[focusOn].startHour).toFloat(),
            timeToSweepAngle(schedule).toFloat(),
            false,
            getFocusTrackPen()
        )
    }

    /**
     * Converts density-independent pixels with the display density; at density 2.0, for example,
     * 20dp gives 40px.
     */
    private fun dpToPx(dp: Float): Float {
        val px =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
        return px
    }

    /**
     * Paints a white blurred glow, then a dark disc of radius 0.45·width over it, then a 12dp
     * translucent white ring at 0.36·width that the entries sit on.
     */
    private fun drawBasic() {
        translateToMiddle()
        // BlurMaskFilter with OUTER draws only the blur outside the shape, so the later dark disc
        // covers this circle's body and only the halo stays visible.
        this.canvas?.drawCircle(
            0f,
            0f,
            (width / 2 * 0.9).toFloat(),
            getEntityMaskPen()
        )
        val p = Paint()
        p.color = Color.parseColor("#203850")
        p.style = Paint.Style.FILL_AND_STROKE
        p.isAntiAlias = true
        this.canvas?.drawCircle(
            0f,
            0f,
            width / 2 * 0.9.toFloat(),
            p
        )
        // The same Paint is reused; changing it after the previous drawCircle does not affect what
        // was already drawn.
        p.strokeWidth = dpToPx(12f)
        p.color = Color.parseColor("#D9FFFFFF")
        p.style = Paint.Style.STROKE
        this.canvas?.drawCircle(
            0f,
            0f,
            (width / 2 * 0.8 * 0.9).toFloat(),
            p
        )
        translateToLeftTop()
    }

    /**
     * Writes a label for each of the 24 hours on a circle inside the ring: the two-digit hour
     * where an entry starts, and a bullet everywhere else.
     */
    private fun drawTime() {
        checkSchedule()
        val p = getTimePen()
        val centerX = width / 2
        val centerY = height / 2
        // Based on width only, so the labels form a true circle of radius 0.25·width.
        val radius = width * 0.25
        for (i in 0..23) {
            val mRect = Rect()
            // Angle in radians, matching angleArray: i=0 gives -π/2 (top) and i=6 gives 0 (right).
            val angle = (i - 6) * (2 * Math.PI / 24)
            if (drawTime.contains(i)) {
                p.getTextBounds(timeArray[i], 0, timeArray[i].length, mRect)
                // The text is centred on its point by hand because getTimePen aligns left: x moves
                // back by half the text width and the baseline moves down by half the text height.
                this.canvas!!.drawText(
                    timeArray[i],
                    (centerX + radius * cos(angle) - mRect.width() / 2).toFloat(),
                    (centerY + radius * sin(angle) + mRect.height() / 2).toFloat(),
                    p
                )
            } else {
                p.getTextBounds("•", 0, "•".length, mRect)
                this.canvas!!.drawText(
                    "•",
                    (centerX + radius * cos(angle) - mRect.width() / 2).toFloat(),
                    (centerY + radius * sin(angle) + mRect.height() / 2).toFloat(),
                    p
                )
            }
        }
    }

    /**
     * White fill with a 10dp outer blur; drawBasic uses it to draw the glow around the dial.
     */
    private fun getEntityMaskPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(12f)
        p.color = Color.WHITE
        p.style = Paint.Style.FILL
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        p.maskFilter = BlurMaskFilter(
            dpToPx(10f), BlurMaskFilter.Blur.OUTER
        )
        return p
    }

    private fun getBitmapPen(): Paint {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.isFilterBitmap = true
        p.isDither = true
        return p
    }

    /**
     * A round cap makes drawPoint draw a filled 24dp circle, which is the light halo under the
     * current-hour marker.
     */
    private fun getTimePointBackgroundPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(24f)
        p.color = Color.parseColor("#B2FFFFFF")
        p.style = Paint.Style.FILL
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }

    /**
     * Colours the marker after the focused entry: pure black becomes white if w > 0, otherwise
     * black; pure white stays white; any other colour becomes its hue at full saturation and
     * value.
     */
    private fun getTimePointPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(18f)
        if (schedule[focusOn].r == 0 && schedule[focusOn].g == 0 && schedule[focusOn].b == 0) {
            if (schedule[focusOn].w > 0)
                p.color = Color.rgb(255, 255, 255)
            else
                p.color = Color.rgb(0, 0, 0)
        } else if (schedule[focusOn].r == 255 && schedule[focusOn].g == 255 && schedule[focusOn].b == 255) {
            p.color = Color.rgb(255, 255, 255)
        } else {
            // Only the hue is kept, so for example (128, 51, 230) gives a hue of about 265.8 and
            // is drawn as a fully saturated violet, whatever its brightness.
            val hsl =
                rgbTohsl(schedule[focusOn].r, schedule[focusOn].g, schedule[focusOn].b)
            val hsv = floatArrayOf(hsl, 1f, 1f)
            p.color = Color.HSVToColor(hsv)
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

    /**
     * Uses the same colour rule as the marker, but for the entry passed in rather than the focused
     * one; the white and black checks cannot both match, so testing white first gives the same
     * result.
     */
    private fun getEntityPen(entity: Schedule): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(38f)
        if (entity.r == 255 && entity.g == 255 && entity.b == 255) {
            p.color = Color.rgb(255, 255, 255)
        } else if (entity.r == 0 && entity.g == 0 && entity.b == 0) {
            if (entity.w > 0)
                p.color = Color.rgb(255, 255, 255)
            else
                p.color = Color.rgb(0, 0, 0)
        } else {
            val hsl =
                rgbTohsl(entity.r, entity.g, entity.b)
            val hsv = floatArrayOf(hsl, 1f, 1f)
            p.color = Color.HSVToColor(hsv)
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
        p.getTextBounds(numArray[number - 1], 0, numArray[number - 1].length, mRect)
        return p
    }

    /**
     * The same colour rule applied to the focused entry, drawn as a 12dp stroke with round ends
     * for the arc.
     */
    private fun getFocusTrackPen(): Paint {
        val p = Paint()
        p.strokeWidth = dpToPx(12f)
        if (schedule[focusOn].r == 255 && schedule[focusOn].g == 255 && schedule[focusOn].b == 255) {
            p.color = Color.rgb(255, 255, 255)
        } else if (schedule[focusOn].r == 0 && schedule[focusOn].g == 0 && schedule[focusOn].b == 0) {
            if (schedule[focusOn].w > 0)
                p.color = Color.rgb(255, 255, 255)
            else
                p.color = Color.rgb(0, 0, 0)
        } else {
            val hsl =
                rgbTohsl(schedule[focusOn].r, schedule[focusOn].g, schedule[focusOn].b)
            val hsv = floatArrayOf(hsl, 1f, 1f)
            p.color = Color.HSVToColor(hsv)
        }
        p.style = Paint.Style.STROKE
        p.strokeCap = Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }

    /**
     * 时间数字
     */
    private fun getTimePen(): Paint {
        val p = Paint()
        // Font size 15dp, bold, left-aligned; drawTime centres each label itself.
        p.color = getResources().getColor(R.color.bg_AAAA, null)
        p.style = Paint.Style.FILL
        p.textSize = dpToPx(15f)
        p.isFakeBoldText = true
        p.textAlign = Paint.Align.LEFT
        p.isAntiAlias = true
        return p
    }

    /**
     * Converts an hour to drawArc degrees (clockwise from 3 o'clock): 12 gives 90 and 0 gives 270.
     * Hour 6 gives 360, not 0, which is the same direction.
     */
    private fun timeToAngle(time: Int): Int {
        val angle: Int
        if (time > 6) {
            angle = (time - 6) * 15
        } else {
            angle = 360 - (6 - time) * 15
        }
        return angle
    }

    /**
     * Clockwise degrees from the focused start hour to the current hour, adding 360 when that
     * difference is negative. Example: start 20 gives 210 and now 2 gives 300, so the sweep is 90,
     * which is six hours. With start 6 (360) and now 7 (15), -345 + 360 gives 15.
     */
    private fun timeToSweepAngle(schedule: List<Schedule>): Int {
        return if (timeToAngle(Calendar.getInstance()[Calendar.HOUR_OF_DAY]) - timeToAngle(
                schedule[focusOn].startHour
            ) < 0
        ) {
            (timeToAngle(Calendar.getInstance()[Calendar.HOUR_OF_DAY]) - timeToAngle(schedule[focusOn].startHour)) + 360
        } else {
            timeToAngle(Calendar.getInstance()[Calendar.HOUR_OF_DAY]) - timeToAngle(schedule[focusOn].startHour)
        }
    }

    // Focuses the last schedule (by start time) that has already started; falls back to the last one
    private fun checkTime() {
        // The loop needs chronological order so that the last match it finds is the entry that
        // started most recently.
        this.schedule.sortWith(compareBy({ it.startHour }, { it.startMinute }))
        var isSet = false
        for (i in 0 until 6) {
            // An entry counts as started if its hour has passed, or if it is the current hour and
            // its minute has been reached; later matches override earlier ones.
            if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] > schedule[i].startHour) {
                isSet = true
                setFocus(schedule[i].number)
                // setFocus sorts the list back by number, so it is sorted by time again here
                // before the loop reads the next index.
                this.schedule.sortWith(compareBy({ it.startHour }, { it.startMinute }))
            } else if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] == schedule[i].startHour &&
                Calendar.getInstance()[Calendar.MINUTE] >= schedule[i].startMinute
            ) {
                isSet = true
                setFocus(schedule[i].number)
                this.schedule.sortWith(compareBy({ it.startHour }, { it.startMinute }))
            }
        }
        // If nothing has started yet today, the latest-starting entry (last in time order) still
        // applies from the day before.
        if (!isSet) {
            setFocus(schedule[5].number)
            this.schedule.sortWith(compareBy({ it.startHour }, { it.startMinute }))
        }
        // Restores number order so that schedule[focusOn] and the per-number drawing in onDraw
        // line up with entry numbers.
        if (schedule.size > 1) {
            schedule.sortBy { it.number }
        }
    }

    /**
     * Always paired with translateToLeftTop. Both use integer halves: for width 101, width/2 is 50
     * and -width/2 is -50 because division truncates toward zero, so the two moves cancel and the
     * canvas origin comes back to where it was.
     */
    private fun translateToMiddle() {
        this.canvas?.translate(
            (width / 2).toFloat(),
            (height / 2).toFloat()
        )
    }

    private fun translateToLeftTop() {
        this.canvas?.translate(
            (-width / 2).toFloat(),
            (-height / 2).toFloat()
        )
    }

    /**
     * Returns only the hue, in degrees, from the usual max/min formula; greys (max equal to min)
     * give 0. Example: (255, 51, 255) has red as the maximum with g < b, so it gives
     * 60·(-204/204)+360 = 300, which is magenta.
     */
    private fun rgbTohsl(r: Int, g: Int, b: Int): Float {
        var h = 0f
        val maxC = max(max(r, g), b)
        val minC = min(min(r, g), b)
        if (maxC == minC) {
            h = 0f
        } else if (maxC == r && g >= b) {
            h = 60 * ((g - b).toFloat() / (maxC - minC))
        } else if (maxC == r && g < b) {
            h = 60 * ((g - b).toFloat() / (maxC - minC)) + 360
        } else if (maxC == g) {
            h = 60 * ((b - r).toFloat() / (maxC - minC)) + 120
        } else if (maxC == b) {
            h = 60 * ((r - g).toFloat() / (maxC - minC)) + 240
        }
        // Folds any hue of 360 or more back into the range 0 to 360.
        while (h >= 360f) {
            h -= 360f
        }
        return h
    }
}
