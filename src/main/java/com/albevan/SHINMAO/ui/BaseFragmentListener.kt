/*
 * Lets a host hear loading changes; the default body does nothing.
 */
package com.albevan.SHINMAO.ui

interface BaseFragmentListener {
    fun onFragmentLoading(isLoading : Boolean){

    }
}
