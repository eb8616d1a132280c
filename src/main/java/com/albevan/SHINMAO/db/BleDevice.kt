package com.albevan.SHINMAO.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stored BLE device entity
 */
@Entity(tableName = "BleDevice")
data class BleDevice(
        val name: String,
        @PrimaryKey
        val macAddress: String
)
