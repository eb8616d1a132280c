package com.albevan.SHINMAO.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Abstract class for RecyclerView Adapter.
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

    /**
     * 自定義資料建立
     */
    protected val datas: MutableList<T> by lazy { ArrayList<T>() }

    /**
     * 設定全部要更新的資料
     * @param newDatas List<T>
     */
    abstract fun setData(newDatas: List<T>)

    /**
     * 新增資料
     * @param data T
     */
    abstract fun insertData(data: T)
}
