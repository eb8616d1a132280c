/*
 * Provides fragment helpers that share no state: stopping a RecyclerView's current gesture,
 * removing spaces from an EditText as the user types, and finding a string resource by its name.
 * The name lookup needs the fragment to be attached, because it calls requireContext.
 */
package com.albevan.SHINMAO.ui

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

open class BaseFragment : Fragment() {

    fun forceStopRecyclerViewScroll(mRecyclerView: RecyclerView) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now, and the position is (0,0); the cancel action
        // tells the RecyclerView that its current gesture has ended.
        val cancelEvent =
            MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
        mRecyclerView.dispatchTouchEvent(cancelEvent)
    }

    fun autoTrim(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                /* nothing */
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Setting the stripped text fires this listener again, but the second pass finds
                // no space, so it stops after one round. For example, "a b c" splits into three
                // parts and comes back as "abc".
                if (s.toString().contains(" ")) {
                    val trimmedString = s.toString().split(" ")
                    val sb = StringBuffer()
                    for (i in trimmedString.indices) {
                        sb.append(trimmedString[i])
                    }
                    editText.setText(sb.toString())
                    // The cursor goes to the start index of the edit that added the space.
                    editText.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable) {
                /* nothing */
            }
        })
    }

    fun getResString(key: String): String {
        // An unknown name gives id 0, which getString cannot resolve, so it throws.
        val resId: Int = resources.getIdentifier(key, "string", requireContext().packageName)
        return getString(resId)
    }

}
