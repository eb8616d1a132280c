package com.albevan.SHINMAO.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Schema version 1; exportSchema = false means Room writes no schema JSON file.
 */
@Database(
        entities =  [BleDevice::class, Infomation::class],
        version = 1,
        exportSchema = false
)
abstract class RoomDbHelper : RoomDatabase() {
    abstract fun getBleDeviceDao(): BleDeviceDao

    abstract fun getInfomationDao(): InfomationDao

    companion object {
        /**
         * Volatile makes an instance assigned inside the lock visible to threads reading it
         * outside.
         */
        @Volatile
        private var INSTANCE: RoomDbHelper? = null

        fun getDatabase(context: Context): RoomDbHelper {
            return INSTANCE ?: synchronized(this) {
                // Uses applicationContext so the process-wide instance holds no Activity; DAO
                // calls are synchronous and allowed on the main thread. A thread that waited for
                // the lock takes the instance the first one built.
                INSTANCE ?: Room.databaseBuilder(
                        context.applicationContext,
                        RoomDbHelper::class.java,
                        "Aquqzon.db")
                        .allowMainThreadQueries()
                        .build().also {
                            INSTANCE = it
                        }
            }
        }
    }

}
