/*
 * View holder base whose two bind overloads do nothing by default, so a subclass overrides only
 * the one it uses.
 */
package com.albevan.SHINMAO.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(binding: View) : RecyclerView.ViewHolder(binding) {
    // 子類可根據各自需求override任一bind function

    open fun bind(data: T, pos: Int) {

    }

    open fun bind(data: T) {

    }
}
