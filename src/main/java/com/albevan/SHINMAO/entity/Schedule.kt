package com.albevan.SHINMAO.entity

/**
 * To store a schedule entry
 */
data class Schedule(var number:Int,var startHour:Int,var startMinute:Int,var r:Int,var g:Int, var b:Int, var w:Int)
