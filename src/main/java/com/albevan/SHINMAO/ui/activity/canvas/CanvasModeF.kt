/*
 * Draws a 24-hour dial for six schedule entries: a glowing disc with a white ring, a dot and an
 * icon for each entry at its start hour, a dot for the current hour, and a coloured arc along the
 * ring from the focused entry's start to now. Each onDraw first works out the focus with
 * checkTime. It sorts the shared schedule list by start time, picks the latest entry that has
 * already started, then re-sorts by number, so later steps can index schedule by focusOn. The
 * drawing helpers move the canvas origin to the centre and back in pairs, and each pen builder
 * returns a new Paint coloured from an entry's r, g, b and w fields.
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
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class CanvasModeF(context: Context, attrs: AttributeSet): View(context, attrs) {
    /**
     * Holds the canvas passed to the latest onDraw, so the helper methods can draw without taking
     * it as a parameter.
     */
    private var canvas: Canvas? =null
    private var ratio:Float?=null
    /**
     * Index into the number-sorted schedule. It starts at -1, so schedule[focusOn] may only be
     * read after checkTime has run in the same draw.
     */
    private var focusOn=-1
    /**
     * onDraw reads indices 0 to 5, so the list must hold at least six entries.
     */
    private var schedule:MutableList<Schedule> = mutableListOf(Schedule(0,0,0,3,3,8,0), Schedule(1,4,0,0,0,0,0), Schedule(2,8,0,128,51,230,153), Schedule(3,12,0,255,51,255,255), Schedule(4,16,0,255,179,255,204), Schedule(5,20,0,77,51,230,38))
    private var drawTime=ArrayList<Int>(6)
    /**
     * Maps an hour to a canvas angle at 15° per hour. Canvas y points down, so 00 is at the top
     * (270°), 06 on the right (0°), 12 at the bottom (90°) and 18 on the left (180°).
     */
    private val angleArray=arrayListOf<Int>(270, 285, 300, 315, 330, 345,0,15,30,45,60,75,90,105,120,135,150,165,180,195,210,225,240,255)
    private val numArray=arrayListOf("Ⅰ","Ⅱ","Ⅲ","Ⅳ","Ⅴ","Ⅵ")
    private val timeArray=arrayListOf("00","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23")

    /**
     * Sorts by number first, so schedule[num] is the entry with that number only when the numbers
     * are 0 to 5 with none missing. num must be a valid index. Because checkTime calls this from
     * onDraw, every draw also requests another one through invalidate().
     */
    fun setFocus(num:Int){
        if(schedule.size>1)
            schedule.sortBy { it.number }
        focusOn=num
        // Publishes the focused entry's number in application-wide state, outside this view.
        MyApplication.focus = schedule[num].number
        invalidate()
    }
    fun getFocus():Int{
        return focusOn
    }


    private fun checkSchedule() {
        // Rebuilds the set of start hours that drawTime labels with digits instead of a bullet.
        drawTime.clear()
        for (i in schedule) {
            drawTime.add(i.startHour)
        }
    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        this.canvas=canvas
        if(schedule.isNotEmpty()){
            drawBasic()
            // Must run before drawFocusTrack and drawTimePoint, which index schedule[focusOn]. It
            // also leaves the list sorted by number for the loop below.
            checkTime()
            // Later draws cover earlier ones: the arc lies over the ring, and the entity dots lie
            // over both.
            drawFocusTrack()
            drawTimePoint()
            for(i in 0..5){
                drawEntity(schedule[i])
            }
        }
    }
    private fun drawTimePoint(){
        translateToMiddle()
        // The radius is half the size × 0.8 × 0.9 = 0.36 of the width in x and of the height in y,
        // so the dot sits on the white ring. For example, in a 1000×1000 view at 12:00 the angle
        // is 90°, giving (0, 360) from the centre, straight below it. A round cap makes drawPoint
        // paint a circle whose diameter is the stroke width: first a 24dp pale halo, then an 18dp
        // coloured dot.
        canvas?.drawPoint((((width/2*(0.8)*0.9) * cos(Math.toRadians(angleArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)].toDouble())))).toFloat(),(((height/2*(0.8)*0.9) * sin(Math.toRadians(angleArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)].toDouble())))).toFloat(), getTimePointBackgroundPen())
        canvas?.drawPoint((((width/2*(0.8)*0.9) * cos(Math.toRadians(angleArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)].toDouble())))).toFloat(),(((height/2*(0.8)*0.9) * sin(Math.toRadians(angleArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)].toDouble())))).toFloat(), getTimePointPen())
        translateToLeftTop()
    }
    private fun drawEntity(entity:Schedule){
        translateToMiddle()
        // Same position rule as the time point, but with the entry's start hour: a 45dp dark disc
        // behind a 38dp dot in the entry's colour.
        canvas?.drawPoint((((width/2*(0.8)*0.9) * cos(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat(),(((height/2*(0.8)*0.9) * sin(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat(), getEntityBackgroundPen())
        canvas?.drawPoint((((width/2*(0.8)*0.9) * cos(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat(),(((height/2*(0.8)*0.9) * sin(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat(), getEntityPen(entity))
        var bitmap:Bitmap?=null
        // Numbers outside 0 to 5 leave bitmap null, so no icon is drawn. The resource is decoded
        // again on every draw.
        when(entity.number){
            0->{bitmap=BitmapFactory.decodeResource(context.resources, R.drawable.ic_one)}
            1->{bitmap=BitmapFactory.decodeResource(context.resources, R.drawable.ic_two)}
            2->{bitmap=BitmapFactory.decodeResource(context.resources, R.drawable.ic_three)}
            3->{bitmap=BitmapFactory.decodeResource(context.resources, R.drawable.ic_four)}
            4->{bitmap=BitmapFactory.decodeResource(context.resources, R.drawable.ic_five)}
            5->{bitmap=BitmapFactory.decodeResource(context.resources, R.drawable.ic_six)}
        }
        bitmap?.let {
            // The icon centre uses 0.725 of the half size, close to the dot's 0.72. The
            // destination rect is a 40dp square around that centre, so icons of any source size
            // are scaled to fit.
            val pointX = (((width/2*0.725 * cos(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat())
            val pointY = (((height/2*0.725 * sin(Math.toRadians(angleArray[entity.startHour].toDouble())))).toFloat())
            canvas?.drawBitmap(it, Rect(0, 0, it.width, it.height), Rect((pointX - dpToPx(20f)).toInt(), (pointY - dpToPx(20f)).toInt(), (pointX+dpToPx(20f)).toInt(), (pointY + dpToPx(20f)).toInt()), getBitmapPen())
        }
        translateToLeftTop()
    }
    private fun drawFocusTrack(){
        // Uses absolute coordinates, so no translate is needed. The oval inset of 0.14 on each
        // side gives a radius of 0.36 of the size, the same as the ring, and the 12dp stroke
        // matches the ring's width. The arc starts at the focused entry's start hour and sweeps
        // clockwise to the current hour.
        canvas?.drawArc((width*0.14).toFloat(), (height*0.14).toFloat(), (width*0.86).toFloat(), (height*0.86).toFloat(), timeToAngle(schedule[focusOn].startHour).toFloat(), timeToSweepAngle(schedule).toFloat(), false, getFocusTrackPen())
    }
    private fun dpToPx(dp: Float): Float {
        // Converts dp to pixels with the display density, e.g. 12dp becomes 36px at density 3.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
        )
    }

    private fun drawBasic(){
        translateToMiddle()
        // The white fill with an OUTER blur paints only a glow outside the circle's edge. The
        // radius is 0.45 of the width, and the height is not used.
        canvas?.drawCircle(0f,0f,(width/2*0.9).toFloat(), getEntityMaskPen())
        val p = Paint()
        //拍卖行灰=#203850
        p.color=Color.parseColor("#203850")
        p.style=Paint.Style.FILL_AND_STROKE
        p.isAntiAlias=true
        // The dark disc at the same radius hides the white fill and leaves only the outer glow
        // visible.
        canvas?.drawCircle(0f,0f,width/2*0.9f, p)
        p.setStrokeWidth(dpToPx(12f))
        p.color=Color.parseColor("#D9FFFFFF")
        p.style= Paint.Style.STROKE
        // A translucent 12dp ring at 0.36 of the width. The dots, icons and focus arc are placed
        // along it.
        canvas?.drawCircle(0f,0f,(width/2*0.8*0.9).toFloat(),p)
        translateToLeftTop()
    }
    private fun drawTime(){
        checkSchedule()
        val p=getTimePen()
        val midX:Int = width/2
        val midY:Int = height/2
        // Labels sit on a circle of 0.3 of the width around the centre.
        val radius = width*0.3
        for(i in 0..23){
            val mRect = Rect()
            // 15° per hour, 06:00 at 0°
            val angle = (i - 6) * (PI / 12)
            if(drawTime.contains(i)){
                p.getTextBounds(timeArray[i], 0, timeArray[i].length, mRect)
                // Subtracting half the text width centres the label horizontally. Adding half its
                // height moves the baseline so the text is centred vertically on the point.
                canvas!!.drawText(timeArray[i],(midX + cos(angle) * radius - mRect.width() / 2).toFloat(),(midY + sin(angle) * radius + mRect.height() / 2).toFloat(),p)
            }
            else{
                p.getTextBounds("•", 0, "•".length, mRect)
                canvas!!.drawText("•",(midX + cos(angle) * radius - mRect.width() / 2).toFloat(),(midY + sin(angle) * radius + mRect.height() / 2).toFloat(),p)
            }
        }
    }

    private fun getEntityMaskPen():Paint{
        val p = Paint()
        p.setStrokeWidth(dpToPx(12f))
        p.color=Color.WHITE
        p.style= Paint.Style.FILL
        p.strokeCap= Paint.Cap.ROUND
        p.isAntiAlias = true
        p.maskFilter = BlurMaskFilter(dpToPx(10f), BlurMaskFilter.Blur.OUTER)
        return p
    }
    private fun getBitmapPen(): Paint {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.isFilterBitmap=true
        p.isDither=true
        return p
    }
    private fun getTimePointBackgroundPen():Paint{
        val p = Paint()
        p.setStrokeWidth(dpToPx(24f))
        p.color=Color.parseColor("#B2FFFFFF")
        p.style= Paint.Style.FILL
        p.strokeCap= Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }
    private fun getTimePointPen():Paint{
        val p = Paint()
        p.setStrokeWidth(dpToPx(18f))
        when{
            // Pure black becomes white when w is above 0 and stays black otherwise. Pure white
            // stays white. Any other colour keeps only its hue at full saturation and value, e.g.
            // (128, 51, 230) gives hue ≈ 265.8°, drawn as HSV (265.8, 1, 1).
            schedule[focusOn].r==0&&schedule[focusOn].g==0&&schedule[focusOn].b==0->{
                if(schedule[focusOn].w>0) {
                    p.color = Color.rgb(255, 255, 255)
                }
                else
                    p.color=Color.rgb(0,0,0)
            }schedule[focusOn].r==255&&schedule[focusOn].g==255&&schedule[focusOn].b==255->{
                p.color=Color.rgb(255,255,255)
            }else->{
                val h=rgbTohsl(schedule[focusOn].r, schedule[focusOn].g, schedule[focusOn].b)
                val arr = floatArrayOf(h,1f,1f)
                p.color=Color.HSVToColor(arr);
            }
        }
        p.style= Paint.Style.FILL
        p.strokeCap= Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }
    private fun getEntityBackgroundPen():Paint{
        val p = Paint()
        p.setStrokeWidth(dpToPx(45f))
        p.color=Color.parseColor("#1B3046")
        p.style= Paint.Style.FILL
        p.strokeCap= Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }
    private fun getEntityBackgroundStylePen():Paint{
        val p = Paint()
        p.setStrokeWidth(dpToPx(43f))
        p.color=Color.parseColor("#e6e6e6")
        p.style= Paint.Style.FILL
        p.strokeCap= Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }
    private fun getEntityPen(entity:Schedule):Paint{
        val p = Paint()
        p.setStrokeWidth(dpToPx(38f))
        when{
            // Same colour rule as the time-point pen, applied to this entry instead of the focused
            // one.
            entity.r==0&&entity.g==0&&entity.b==0->{
                if(entity.w>0)
                    p.color=Color.rgb(255,255,255)
                else
                    p.color=Color.rgb(0,0,0)
            }entity.r==255&&entity.g==255&&entity.b==255->{
                p.color=Color.rgb(255,255,255)
            }else->{
                val h=rgbTohsl(entity.r, entity.g, entity.b)
                val arr = floatArrayOf(h,1f,1f)
                p.color=Color.HSVToColor(arr);
            }
        }
        p.style= Paint.Style.FILL
        p.strokeCap= Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }
    private fun getEntityTextPen(number: Int):Paint{
        val p = Paint()
        p.color=Color.BLACK
        p.style= Paint.Style.FILL
        p.textSize=dpToPx(30f)
        p.textAlign=Paint.Align.CENTER
        p.isAntiAlias = true
        val mRect = Rect()
        // numArray is indexed by number-1, so number must be 1 to 6.
        p.getTextBounds(numArray[number-1], 0, numArray[number-1].length, mRect)
        return p
    }
    private fun getFocusTrackPen():Paint{
        val p = Paint()
        p.setStrokeWidth(dpToPx(12f))
        when {
            // The white and black cases can't both match, so checking them in this order gives the
            // same colour as the other pens.
            schedule[focusOn].r==255&&schedule[focusOn].g==255&&schedule[focusOn].b==255->{
                p.color=Color.rgb(255,255,255)
            }
            schedule[focusOn].r==0&&schedule[focusOn].g==0&&schedule[focusOn].b==0->{
                if(schedule[focusOn].w>0) {
                    p.color = Color.rgb(255, 255, 255)
                }
                else
                    p.color=Color.rgb(0,0,0)
            }else->{
                val h=rgbTohsl(schedule[focusOn].r, schedule[focusOn].g, schedule[focusOn].b)
                val arr = floatArrayOf(h,1f,1f)
                p.color=Color.HSVToColor(arr)
            }
        }
        // STROKE style makes drawArc paint only the curved band, not a filled wedge.
        p.style= Paint.Style.STROKE
        p.strokeCap= Paint.Cap.ROUND
        p.isAntiAlias = true
        return p
    }
    private fun getTimePen():Paint{
        val p=Paint()
        p.color=resources.getColor(R.color.bg_AAAA,null)
        p.style= Paint.Style.FILL
        p.textSize=dpToPx(15f)
        p.isFakeBoldText=true
        p.textAlign=Paint.Align.LEFT
        p.isAntiAlias = true
        return p
    }


    private fun timeToAngle(time:Int):Int{
        // Turns an hour into the same angle as angleArray, except that 06 gives 360 instead of 0,
        // e.g. 3 gives 315 and 12 gives 90.
        return if(time>6)
            (time-6)*15
        else{
            (360-(6-time)*15)
        }
    }
    private fun timeToSweepAngle(schedule:List<Schedule>):Int{
        val i=when(focusOn){
            5->0
            else->focusOn+1
        }
        // Clockwise sweep from the focused start hour to the current hour. Negative results are
        // wrapped by adding 360: start 04 (330°) and now 08 (30°) give −300 + 360 = 60°, four
        // hours. Minutes are ignored, and the same hour gives 0.
        return if(timeToAngle(Calendar.getInstance()[Calendar.HOUR_OF_DAY])-timeToAngle(schedule[focusOn].startHour)<0)
            timeToAngle(Calendar.getInstance()[Calendar.HOUR_OF_DAY])-timeToAngle(schedule[focusOn].startHour)+360
        else
            timeToAngle(Calendar.getInstance()[Calendar.HOUR_OF_DAY])-timeToAngle(schedule[focusOn].startHour)
    }
    private fun checkTime(){
        // Scans in time order, so a later match overwrites an earlier one, and the focus ends on
        // the latest entry already started today.
        schedule.sortWith(compareBy({it.startHour},{it.startMinute}))
        for (i in 0..5){
            val j:Int=if(i!=5)
                i+1
            else
                i
            // An entry counts as started if its hour has passed, or if it is the current hour and
            // the minute has been reached. With starts 08:00 and 12:30 at 12:10, only the 08:00
            // entry matches.
            if(Calendar.getInstance()[Calendar.HOUR_OF_DAY] > schedule[i].startHour) {
                setFocus(schedule[i].number)
                // setFocus left the list sorted by number, so it is re-sorted by time before the
                // loop reads schedule[i+1].
                schedule.sortWith(compareBy({it.startHour},{it.startMinute}))
            }
            else if(Calendar.getInstance()[Calendar.HOUR_OF_DAY] == schedule[i].startHour&&Calendar.getInstance()[Calendar.MINUTE] >= schedule[i].startMinute){
                setFocus(schedule[i].number)
                schedule.sortWith(compareBy({it.startHour},{it.startMinute}))
            }
        }
        // Before any focus has been set, the last entry by time is used, which is the one carried
        // over from the previous day. On later draws focusOn keeps its earlier value.
        if(focusOn==-1) {
            setFocus(schedule[5].number)
            schedule.sortWith(compareBy({it.startHour},{it.startMinute}))
        }
        if(schedule.size>1)
            // Restores number order, so schedule[focusOn] and the drawing loop both index by
            // number.
            schedule.sortBy { it.number }
    }
    private fun translateToMiddle() {
        // Both translate helpers use the same integer halves, so a pair of calls cancels exactly,
        // even for odd sizes.
        val halfWidth: Int = width / 2
        val halfHeight: Int = height / 2
        canvas?.translate(halfWidth.toFloat(),halfHeight.toFloat())
    }

    //平移到左上角
    private fun translateToLeftTop() {
        val halfWidth: Int = width / 2
        val halfHeight: Int = height / 2
        canvas?.translate(-halfWidth.toFloat(),-halfHeight.toFloat())
    }
    /**
     * Returns the hue shared by HSL and HSV, in degrees from 0 up to 360. Grey (max equals min)
     * gives 0.
     */
    private fun rgbTohsl(r:Int,g:Int,b:Int):Float{
        val max:Float= max(max(r,g),b).toFloat()
        val min=min(min(r,g),b).toFloat()
        var hue = if(max==min){
            0f
        }else if(max==r.toFloat()&&g>=b){
            (g - b).toFloat() / (max - min) * 60f
        }else if(max==r.toFloat()&&g<b){
            (g - b).toFloat() / (max - min) * 60f + 360f
        }else if(max==g.toFloat()){
            (b - r).toFloat() / (max - min) * 60f + 120f
        }else if(max==b.toFloat()){
            (r - g).toFloat() / (max - min) * 60f + 240f
        }else{
            0f
        }
        // Folds any result of 360 or more back into the range 0 up to 360.
        while(hue>=360f)
            hue-=360f
        return hue
    }
}
