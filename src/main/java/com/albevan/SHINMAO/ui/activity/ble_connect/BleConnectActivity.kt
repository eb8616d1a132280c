package com.albevan.SHINMAO.ui.activity.ble_connect

/**
 * Kept private so each file can declare its own TAG without a clash.
 */
private const val TAG = "BleConnectActivity"
