@file:JvmName("BleScanAdapterKt")

package com.albevan.SHINMAO.adapter

internal const val TAG = "BleScanAdapter"
