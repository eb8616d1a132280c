/*
 * Draws the program dial: a 24-hour ring carrying six schedule entries, an arc showing how long
 * the focused entry has run, a current-hour marker and hour labels. onDraw takes its list from
 * MyApplication.schedule, then lets checkTime choose the entry that started most recently and make
 * it the focus. The list is sorted in place several times: checkTime walks it by start time,
 * setFocus orders it by number, and it is left ordered by number so that focusOn can index it. The
 * marker and arc take their color from the focused entry, and MyApplication.nowMode decides
 * whether the arc is drawn and the global focus is updated.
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

private const val TAG = "CanvasProgram"

class CanvasProgram(context: Context, attrs: AttributeSet) : View(context, attrs){

    /**
     * Every helper draws through this field, so the helpers must run inside onDraw after it has
     * been assigned.
     */
    private var canvas: Canvas? = null

    private var ratio: Float? = null

    /**
     * Assigned from MyApplication.schedule on each onDraw with a non-empty schedule. Until then it
     * is uninitialized, and setFocus or any helper reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var schedule: MutableList<Schedule>

    //焦点
    private var focusOn: Int = -1
    /**
     * Start hours of all entries, rebuilt by checkSchedule on every drawTime call; it decides
     * which hours get a number label instead of a dot.
     */
    private var drawTime: ArrayList<Int> = ArrayList(6)

    /**
     * Hour h maps to (h * 15 + 270) mod 360 in canvas angles, which run clockwise from 3 o'clock.
     * Midnight is therefore at the top, 06:00 on the right and 12:00 at the bottom.
     */
    private val angleArray = arrayListOf(
        270,285,300,315,330,345,
        0,15,30,45,60,75,
        90,105,120,135,150,165,
        180,195,210,225,240,255
    )
    private val numArray = arrayListOf(
        "Ⅰ","Ⅱ","Ⅲ","Ⅳ","Ⅴ","Ⅵ"
    )

    private val timeArray = arrayListOf(
        "00","01","02","03","04","05","06","07",
        "08","09","10","11","12","13","14","15",
        "16","17","18","19","20","21","22","23"
    )

    /**
     * The list is ordered by number before num is used, so num is a position in number order. When
     * the numbers are exactly 0..5, that position holds the entry whose number is num.
     */
    fun setFocus(num: Int){
        //按照数字排序
        if (schedule.size>1) schedule.sortBy { it.number }

        focusOn = num
        // Only in mode 0 is the focused entry's number copied to MyApplication.focus.
        if (MyApplication.nowMode==0) MyApplication.focus = schedule[num].number
        // Requests another draw even when this is called from checkTime during onDraw.
        invalidate()
    }

    fun getFocus(): Int{
        return focusOn
    }

    private fun checkSchedule(){
        // Cleared first so entries removed since the last draw do not leave stale labels.
        drawTime.clear()
        for (i in schedule){
            drawTime.add(i.startHour)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        this.canvas = canvas

        if (MyApplication.schedule.isEmpty()) return //表未同步
        this.schedule = MyApplication.schedule

        // Order matters: checkTime must run before drawFocusTrack and drawTimePoint, because both
        // read schedule[focusOn] and rely on the list being ordered by number.
        drawBasic()
        checkTime()

        if (MyApplication.nowMode==0) drawFocusTrack()
        drawTimePoint()

        // Indices 0..5 are read without a size check here and in checkTime, so the list must hold
        // at least six entries.
        for (i in 0..5) drawEntity(schedule[i])
        drawTime()
    }

    private fun drawTimePoint()
    {
        translateToMiddle()
        // The marker sits at the start of the current hour only (angleArray[HOUR_OF_DAY] on the
        // 0.72 ring), ignoring minutes. A 24dp translucent halo is drawn first and an 18dp dot in
        // the focused entry's color inside it.
        this.canvas?.drawPoint(
            (width.div(2).times(0.8).times(0.9)
                .times(cos(Math.toRadians(angleArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)]
                    .toDouble())))).toFloat(),
            (height.div(2).times(0.8).times(0.9)
                .times(sin(Math.toRadians(angleArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)]
                    .toDouble())))).toFloat(),
            getTimePointBackgroundPen()
        )
        this.canvas?.drawPoint(
            (width.div(2).times(0.8).times(0.9)
                .times(cos(Math.toRadians(angleArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)]
                    .toDouble())))).toFloat(),
            (height.div(2).times(0.8).times(0.9)
                .times(sin(Math.toRadians(angleArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)]
                    .toDouble())))).toFloat(),
            getTimePointPen()
        )
        translateToLeftTop()
    }

    private fun drawEntity(entity: Schedule)
    {
        //画一个方圆的底色
        translateToMiddle()
        // The 45dp dark dot under the 38dp colored one leaves a 3.5dp dark rim around the entry's
        // color.
        this.canvas?.drawPoint(
            (width.div(2).times(0.8).times(0.9)
                .times(cos(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat(),
            (height.div(2).times(0.8).times(0.9)
                .times(sin(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat(),
            getEntityBackgroundPen()
        )
        //画入主题
        this.canvas?.drawPoint(
            (width.div(2).times(0.8).times(0.9)
                .times(cos(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat(),
            (height.div(2).times(0.8).times(0.9)
                .times(sin(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat(),
            getEntityPen(entity)
        )

        //画入实体
        val bitmap: Bitmap? = when (entity.number) {
            // Numbers 0..5 pick one of six icons; any other number gives null, and only the
            // colored dot is shown.
            0 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_one)
            }
            1 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_two)
            }
            2 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_three)
            }
            3 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_four)
            }
            4 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_five)
            }
            5 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_six)
            }
            else -> null
        }
        if (bitmap != null) {
            // The icon is centered at 0.725 of half the view, nearly on the dot, and scaled into a
            // 40dp square (20dp either side of the center).
            val vanX = (width.div(2).times(0.725)
                .times(cos(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat()
            val vanY = (height.div(2).times(0.725)
                .times(sin(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat()
            this.canvas?.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                Rect(
                    (vanX - 20.dp).toInt(),
                    (vanY - 20.dp).toInt(),
                    (vanX + 20.dp).toInt(),
                    (vanY + 20.dp).toInt()
                ),
                getBitmapPen()
            )
        }
        translateToLeftTop()
    }

    private fun drawFocusTrack()
    {
        // Bounds at 14%..86% give the same radius as the 0.72 ring, drawn untranslated. The arc
        // runs clockwise from the focused entry's start hour to the current hour. Example: focus
        // starts at 22 and it is 02:00, so timeToAngle gives 240 and 300, a 60-degree arc covering
        // four hours.
        this.canvas?.drawArc(
            (width.times(0.14)).toFloat(),
            (height.times(0.14)).toFloat(),
            (width.times(0.86)).toFloat(),
            (height.times(0.86)).toFloat(),
            timeToAngle(schedule[focusOn].startHour).toFloat(),
            timeToSweepAngle(schedule).toFloat(),
            false,
            getFocusTrackPen()
        )
    }

    /**
     * Converts a dp count to pixels using the display density.
     */
    private val Int.dp: Float
        get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), resources.displayMetrics)

    private fun drawBasic()
    {
        translateToMiddle()

        //画一个大圈的遮罩（时钟区域）
        this.canvas?.drawCircle(
            0f,
            0f,
            (width.div(2).times(0.9)).toFloat(),
            getEntityMaskPen()
        )
        //画一个大圈（时钟）
        val pen = Paint().apply {
            color = Color.parseColor("#203850")
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
        }
        this.canvas?.drawCircle(
            0f,
            0f,
            (width.div(2).times(0.9f)),
            pen
        )
        //画一个小圈的实线（时钟）
        pen.apply {
            // The disc's Paint is reused for the ring, switched from fill to a 12dp translucent
            // white stroke.
            strokeWidth = 12.dp
            color = Color.parseColor("#D9FFFFFF")
            style = Paint.Style.STROKE
        }
        this.canvas?.drawCircle(
            0f,
            0f,
            (width.div(2).times(0.8).times(0.9)).toFloat(),
            pen
        )

        translateToLeftTop()
    }

    private fun drawTime()
    {
        // Refreshes drawTime from the current list before labels are placed.
        checkSchedule()
        val pen = getTimePen()
        val x = width.div(2)
        val y = height.div(2)
        // Labels sit a quarter of the width from the center, inside the ring at 0.36 of the width.
        // They are drawn in untranslated coordinates, so the center x and y are added explicitly.
        val r = width * 0.25
        for (w in 0..23){
            val mRect = Rect()
            // Radians with hour 6 at 0 and hour 0 at -π/2 (the top), matching angleArray; hour 18
            // lands at π on the left.
            val d = Math.PI / 12 * (w - 6)
            if (drawTime.contains(w)){
                // textAlign is LEFT, so subtracting half the bounds' width and adding half their
                // height centers each label on its point. The halves use integer division.
                pen.getTextBounds(timeArray[w], 0, timeArray[w].length, mRect)
                canvas!!.drawText(
                    timeArray[w],
                    (x + r * cos(d) - mRect.width() / 2).toFloat(),
                    (y + r * sin(d) + mRect.height() / 2).toFloat(), pen)
            }else{
                // Hours without an entry are marked with a dot, centered the same way.
                pen.getTextBounds("•", 0, "•".length, mRect)
                canvas!!.drawText(
                    "•",
                    (x + r * cos(d) - mRect.width() / 2).toFloat(),
                    (y + r * sin(d) + mRect.height() / 2).toFloat(), pen
                )
            }

        }
    }

    private fun getEntityMaskPen(): Paint
    {
        return Paint().apply {
            strokeWidth = 12.dp
            color = Color.WHITE
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            // An OUTER blur paints only a 10dp glow outside the disc edge; the dark disc drawn
            // over it hides the inside.
            maskFilter = BlurMaskFilter(10.dp, BlurMaskFilter.Blur.OUTER)
        }
    }

    private fun getBitmapPen(): Paint
    {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            isDither = true
        }
    }

    private fun getTimePointBackgroundPen(): Paint
    {
        return Paint().apply {
            strokeWidth = 24.dp
            color = Color.parseColor("#B2FFFFFF")
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND

            isAntiAlias = true
        }
    }

    private fun getTimePointPen(): Paint
    {
        return Paint().apply {
            strokeWidth = 18.dp
            // Color comes from the focused entry. Black RGB becomes white if w is positive and
            // black otherwise, pure white stays white, and any other color keeps only its hue at
            // full saturation and value. Example: (0, 200, 100) has hue 150, giving HSV(150, 1,
            // 1).
            if (schedule[focusOn].r == 0 && schedule[focusOn].g == 0 && schedule[focusOn].b == 0) {
                if (schedule[focusOn].w > 0) {
                    color = Color.rgb(255, 255, 255)
                    style = Paint.Style.FILL
                    strokeCap = Paint.Cap.ROUND
                    isAntiAlias = true
                    return this
                } else {
                    color = Color.rgb(0, 0, 0)
                    style = Paint.Style.FILL
                    strokeCap = Paint.Cap.ROUND
                    isAntiAlias = true
                    return this
                }
            } else if (schedule[focusOn].r == 255 && schedule[focusOn].g == 255 && schedule[focusOn].b == 255) {
                color = Color.rgb(255, 255, 255)
                style = Paint.Style.FILL
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
                return this
            } else {
                //hsv色彩空间
                val hsv = floatArrayOf(
                    rgbTohsl(
                        schedule[focusOn].r, schedule[focusOn].g, schedule[focusOn].b
                    ), 1f, 1f
                )
                color = Color.HSVToColor(hsv)
                style = Paint.Style.FILL
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
            }
        }
    }

    private fun getEntityBackgroundPen(): Paint
    {
        return Paint().apply {
            strokeWidth = 45.dp
            color = Color.parseColor("#1B3046")//深蓝色
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }
    }

    private fun getEntityBackgroundStylePen(): Paint
    {
        return Paint().apply {
            strokeWidth = 43.dp
            color = Color.parseColor("#e6e6e6")
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }
    }

    private fun getEntityPen(entity: Schedule): Paint
    {
        return Paint().apply {
            strokeWidth = 38.dp
            // Same rules as getTimePointPen, with the white test checked first; the result is
            // unchanged because the white and black tests cannot both hold.
            when {
                entity.r == 255 && entity.g == 255 && entity.b == 255 -> {
                    color = Color.rgb(255, 255, 255)
                }
                entity.r == 0 && entity.g == 0 && entity.b == 0 -> {
                    if (entity.w > 0) {
                        color = Color.rgb(255, 255, 255)
                    } else {
                        color = Color.rgb(0, 0, 0)
                    }
                }
                else -> {
                    //hsv色彩空间
                    val hsv = floatArrayOf(rgbTohsl(entity.r, entity.g, entity.b), 1f, 1f)
                    color = Color.HSVToColor(hsv)
                }
            }
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }
    }

    private fun getEntityTextPen(number: Int): Paint
    {
        return Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            textSize = 30.dp.toFloat()
            textAlign = Paint.Align.CENTER
            isAntiAlias = true

            //Calculate the center offset
            val mRect = Rect()
            getTextBounds(numArray[number-1], 0, numArray[number-1].length, mRect)
        }
    }

    private fun getFocusTrackPen(): Paint
    {
        return Paint().apply {
            strokeWidth = 12.dp
            // Colored by the focused entry with the same rules as the marker. The ROUND cap
            // extends each arc end by half the 12dp stroke, 6dp.
            if (schedule[focusOn].r == 255 && schedule[focusOn].g == 255 && schedule[focusOn].b == 255){
                color = Color.rgb(255, 255, 255)
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
                return this
            }else if (schedule[focusOn].r == 0 && schedule[focusOn].g == 0 && schedule[focusOn].b == 0){
                if (schedule[focusOn].w > 0) {
                    color = Color.rgb(255, 255, 255)
                    style = Paint.Style.STROKE
                    strokeCap = Paint.Cap.ROUND
                    isAntiAlias = true
                    return this
                }else {
                    color = Color.rgb(0, 0, 0)
                    style = Paint.Style.STROKE
                    strokeCap = Paint.Cap.ROUND
                    isAntiAlias = true
                    return this
                }
            }else{
                //hsv色彩空间
                val hsv = floatArrayOf(
                    rgbTohsl(
                        schedule[focusOn].r, schedule[focusOn].g, schedule[focusOn].b
                    ), 1f, 1f
                )
                color = Color.HSVToColor(hsv)
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true

                return this
            }
        }
    }

    private fun getTimePen(): Paint {
        return Paint().apply {
            color = resources.getColor(R.color.bg_AAAA, null)
            style = Paint.Style.FILL
            textSize = 15.dp.toFloat()

            // Fake bold the drawn text
            isFakeBoldText = true

            textAlign = Paint.Align.LEFT
            isAntiAlias = true
        }
    }

    /**
     * Hours run clockwise from the top at 15 degrees each: 0 gives 270, 7 gives 15, and 6 gives
     * 360 rather than 0, which points the same way.
     */
    private fun timeToAngle(time: Int) = if (time>6) (time-6)*15 else 360 - (6-time)*15

    private fun timeToSweepAngle(schedule: List<Schedule>): Int
    {
        val nextFocu = when (focusOn) {
            5 -> 0
            else -> focusOn + 1
        }
        // Hours from the focused entry's start to now, times 15, kept in [0, 360); minutes are
        // ignored. Example: start 4 (330) and now 7 (15) give 15 - 330 = -315, plus 360 is 45,
        // three hours.
        return if (timeToAngle(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) -
            timeToAngle(schedule[focusOn].startHour) < 0){
            timeToAngle(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) -
                    timeToAngle(schedule[focusOn].startHour) + 360
        }else timeToAngle(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) -
                timeToAngle(schedule[focusOn].startHour)
    }

    private fun checkTime(){
        // Sorted by start time so the loop meets entries in the order they begin; each later match
        // replaces the earlier focus, and the last entry already started wins.
        schedule.sortWith(compareBy<Schedule> {
            it.startHour}.thenBy { it.startMinute })

        var tmp = false

        for (i in 0..5){
            val nextFocu = when (i) {
                5 -> 0
                else -> i + 1
            }
            // An entry from an earlier hour counts as started whatever its minute.
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > schedule[i].startHour){
                tmp = true
                setFocus(schedule[i].number)
                // setFocus has just ordered the list by number, so it is put back in time order
                // before the loop reads schedule[i + 1].
                schedule.sortWith(compareBy<Schedule> {
                    it.startHour}.thenBy { it.startMinute })
                continue
            }
            // In the same hour, the minute must be reached: at 12:30, an entry starting at 12:30
            // qualifies and one at 12:45 does not.
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == schedule[i].startHour) {
                if (Calendar.getInstance().get(Calendar.MINUTE) >= schedule[i].startMinute) {
                    tmp = true
                    setFocus(schedule[i].number)
                    schedule.sortWith(compareBy<Schedule> {
                        it.startHour}.thenBy { it.startMinute })
                }
            }
        }

        // If nothing has started yet today, the focus goes to schedule[5], the entry with the
        // latest start time.
        if (!tmp){
            setFocus(schedule[5].number)
            schedule.sortWith(compareBy<Schedule> {
                it.startHour}.thenBy { it.startMinute })
        }

        // Leaves the list ordered by number, which drawFocusTrack, drawTimePoint and the pens need
        // for schedule[focusOn].
        if (schedule.size>1) schedule.sortBy { it.number }
    }

    private fun translateToMiddle(){
        // Every helper that calls this calls translateToLeftTop before it returns, so each helper
        // leaves the canvas untranslated.
        canvas?.translate((width/2).toFloat(), (height/2).toFloat())
    }

    private fun translateToLeftTop(){
        canvas?.translate(-(width/2).toFloat(), -(height/2).toFloat())
    }

    /**
     * Returns the hue in degrees: the largest channel picks the sector, and the gap between the
     * other two sets the offset. A grey returns 0, which also keeps max - min = 0 out of the
     * divisions.
     */
    private fun rgbTohsl(r: Int, g: Int, b: Int): Float{
        var h = 0.0f
        val max = max(max(r,g),b)
        val min = min(min(r,g),b)

        //hsl's h
        if (max==min) h = 0f
        else if ((max==r)&&(g>=b)) h = 60f *((g-b).toFloat()/(max-min).toFloat())
        else if ((max==r)&&(g<b)) h = (60f *((g-b).toFloat()/(max-min).toFloat()))+360f
        else if (max==g) h = (60f *((b-r).toFloat()/(max-min).toFloat()))+120f
        else if (max==b) h = (60f *((r-g).toFloat()/(max-min).toFloat()))+240f

        // Keeps the result below 360, the range Color.HSVToColor accepts for hue.
        while (h>=360f) h -= 360f

        return h
    }
}
