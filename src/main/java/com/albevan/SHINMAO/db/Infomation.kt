package com.albevan.SHINMAO.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stored key/value entity, e.g. the time the memory colour was set
 */
@Entity(tableName = "Information")
data class Infomation(
        @PrimaryKey
        val name: String,
        val value: String
)
