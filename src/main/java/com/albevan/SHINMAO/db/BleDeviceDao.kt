/*
 * Room queries for stored BLE devices keyed by MAC address: save, list all, look one up, or clear
 * the table.
 */
package com.albevan.SHINMAO.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * DAO for bleDevice table
 */
@Dao
interface BleDeviceDao {
    /**
     * Saving a device again under the same MAC replaces its stored name.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertValue(item : BleDevice)

    @Query("select * from BleDevice")
    fun getAll(): List<BleDevice>

    @Query("select * from BleDevice where macAddress = :key")
    fun getDevice(key: String): BleDevice

    @Query("delete from BleDevice")
    fun deleteAllData()
}
