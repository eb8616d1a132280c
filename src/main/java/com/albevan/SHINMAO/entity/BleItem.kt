package com.albevan.SHINMAO.entity

import android.bluetooth.le.ScanResult

/**
 * Ble device data
 */
data class BleItem(var state:ConnectState, val scanResult: ScanResult)
