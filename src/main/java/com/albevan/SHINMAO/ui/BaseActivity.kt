/*
 * Shared base for the app's activities. On creation it forces light mode, records the screen size
 * and its ratio to 16:9, and logs signing key hashes. Subclasses call its helpers for status bar
 * styling, navigation with optional extras, toasts, looking up strings by name and removing spaces
 * from input. Every touch passes through dispatchTouchEvent, which first hides the soft keyboard.
 */
package com.albevan.SHINMAO.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.math.pow

open class BaseActivity : AppCompatActivity() {

    //螢幕 px(不含Bar)
    var screenWidth = 0f
    var screenHeight = 0f
    /**
     * Height-to-width ratio divided by 16/9. A 1080x1920 screen gives 1.0, and 1080x2160 gives 2.0
     * / 1.778 ≈ 1.125.
     */
    var rate = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //強制整個App用淺色模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        //設定螢幕大小
        val baseRate = 16f / 9f
        // These are read once here, and nothing else in this class updates them.
        screenWidth = this.resources.displayMetrics.widthPixels.toFloat()
        screenHeight = resources.displayMetrics.heightPixels.toFloat()
        rate = (screenHeight / screenWidth) / baseRate

        // This runs on every activity creation, and any lookup failure is swallowed inside.
        confirmKeyHash()
    }

    /**
     * 取得手機螢幕資訊
     */
    fun getPhoneInformation(){
        val mWidth = resources.displayMetrics.widthPixels
        val mHeight = resources.displayMetrics.heightPixels
        val mDensity = resources.displayMetrics.density
        val mDpi = resources.displayMetrics.densityDpi.toFloat()

        // Both bar heights are added back to get the full panel height in px.
        val rHeight = getNavigationBarHeight() + mHeight + getStatusBarHeight()
        // sw is the width in dp. For example, 1080 px at 480 dpi gives 1080 / 3 = 360.
        val sw = mWidth / ( mDpi / 160)

        // Inches are taken from xdpi and ydpi, the physical densities, rather than from the
        // bucketed densityDpi.
        val mWidthInches = (mWidth/resources.displayMetrics.xdpi)
        val rHeightInches = rHeight/resources.displayMetrics.ydpi

        Log.d("message", "解析度(不含bar)：${mWidth} x $mHeight")
        Log.d("message", "NavigationBar：${getNavigationBarHeight()}")
        Log.d("message", "StatusBar：${getStatusBarHeight()}")
        Log.d("message", "解析度：${mWidth} x ${rHeight}")
        // Density is truncated to an Int, so 2.75 is logged as 2.
        Log.d("message", "1dp = ${mDensity.toInt()}px")
        Log.d("message", "Dpi：$mDpi")
        Log.d("message", "sw = $sw")
        Log.d("message", "手機${getPhoneInches(mWidthInches,rHeightInches)}吋")
    }

    private fun getPhoneInches(width:Float,height:Float):Float {
        // The Pythagorean diagonal: 2.5 by 5.0 inches gives sqrt(6.25 + 25) ≈ 5.59.
        return (width.toDouble().pow(2.0) + height.toDouble().pow(2.0)).pow(0.5).toFloat()
    }

    /**
     * 獲取NavigationBar高度(px)
     * @return int
     */
    private fun getNavigationBarHeight(): Int {
        var result = 0;
        //获取NavigationBar的高度的资源id
        val resourceId: Int =
            resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimen, so the height stays 0.
        if (resourceId > 0) {
            result = this.resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 獲取StatusBar高度(px)
     * @return Int
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing resource leaves the height at 0, as in getNavigationBarHeight.
        if (resourceId > 0) {
            result = this.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 設定使用者螢幕為全螢幕顯示
     * For Android version >= 5.0
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun hideStatusBar() {
        val window : Window = this.window
        // Clearing the translucent flag and enabling bar backgrounds lets the status bar color
        // below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        // These layout flags let content draw under the now transparent status bar.
        window.getDecorView().systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 設定使用者螢幕為全螢幕顯示
     */
    fun fullScreen(){
        // This replaces the whole visibility flag set, including the flags set by hideStatusBar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    fun setStatusBarColor(color:Int) {
        // color is a color resource id, which is resolved to an ARGB int before use.
        this.getWindow().setStatusBarColor(getResColor(color))
    }

    private fun getResColor(name: Int): Int {
        return  ContextCompat.getColor(this, name)
    }

    /**
     * 跳頁
     * @param targetClass Class<*>
     */
    fun startActivity(targetClass: Class<*>) {
        val intent = Intent(this, targetClass)
        startActivity(intent)
    }

    /**
     * 跳頁, 有帶參數的版本
     * @param bundle Bundle
     * @param targetClass Class<*>
     */
    fun startActivity(bundle: Bundle, targetClass: Class<*>) {
        val intent = Intent(this, targetClass)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * 跳頁, 有待回傳值
     * @param bundle Bundle
     * @param targetClass Class<*>
     */
    fun startActivityResult(bundle: Bundle?, targetClass: Class<*>) {
        val intent = Intent(this, targetClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // The request code is fixed at 200, so onActivityResult sees this value for every call.
        startActivityForResult(intent, 200)
    }

    /**
     * 提示訊息
     * @param msg String
     */
    fun toastMsg(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 提示訊息
     * @param resMsg Int
     */
    fun toastMsg(resMsg: Int) {
        Toast.makeText(this, resMsg, Toast.LENGTH_SHORT).show()
    }

    private fun hideKeyBoard() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // The root view's window token is used, so the view holding focus need not be known; a
            // NullPointerException is logged instead of thrown.
            imm.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
        } catch (e: NullPointerException) {
            Log.e("hideKeyBoard", e.toString())
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The keyboard is hidden before the event reaches any view.
        hideKeyBoard()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 設定EtText 不可輸入空白
     * @param editText EditText
     */
    fun autoTrim(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Removes every space: splitting "a b c" on spaces and rejoining gives "abc".
                // setText fires this watcher again, but the new text has no space, so it stops
                // there.
                if (s.toString().contains(" ")) {
                    val str = s?.toString()?.split(" ")
                    val sb = StringBuffer()
                    val length = str?.size!!
                    for (i in 0 until length) sb.append(str[i])
                    editText.setText(sb.toString())
                    // The cursor returns to start, the offset where the edit began.
                    editText.setSelection(start)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    /**
     * 取得應用程式密鑰雜湊值
     */
    fun confirmKeyHash() {
        try {
            @SuppressLint("PackageManagerGetSignatures")
            val info = packageManager.getPackageInfo("tw.com.atek.vivant", PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                // Each signature gets its own SHA digest, and each digest is logged
                // Base64-encoded.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("message Hash Key:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {

        } catch (e: NoSuchAlgorithmException) {

        }
    }

    /**
     * 取得對應語言指定字串
     */
    fun getResString(key: String): String {
        // key must name a string resource in this package. Otherwise getIdentifier returns 0 and
        // getString throws Resources.NotFoundException.
        return getString(resources.getIdentifier(key, "string", packageName))
    }

    /**
     * 強制停止 RecyclerView scroll
     */
    fun forceStopRecyclerViewScroll(mRecyclerView : RecyclerView){
        // A synthetic ACTION_CANCEL at (0,0) makes the RecyclerView treat the gesture in progress
        // as cancelled.
        val cancel = MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            MotionEvent.ACTION_CANCEL,
            0f,
            0f,
            0
        )
        mRecyclerView.dispatchTouchEvent(cancel)
    }
}
