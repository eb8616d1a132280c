@file:JvmName("MyApplicationKt")

package com.albevan.SHINMAO

/**
 * Log tag for this package; the adapter package keeps its own.
 */
internal const val TAG = "MyApplication"
