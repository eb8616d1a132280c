package com.albevan.SHINMAO.ble

/**
 * File-private, so other files in this package can declare their own TAG without a clash.
 */
private const val TAG = "BLEManager"
