/*
 * Room queries on the Information table: save a row, read one by name, or clear all rows.
 */
package com.albevan.SHINMAO.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * DAO for infomation table
 */
@Dao
interface InfomationDao {
    /**
     * An existing row with the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertValue(item : Infomation)

    @Query("select * from Information where name = :name")
    fun getInfo(name: String): Infomation

    @Query("delete from Information")
    fun deleteAllData()
}
