package com.albevan.SHINMAO.entity

/**
 * Device connect state
 */
enum class ConnectState  {
    /**
     * Declaration order fixes ordinal values; reordering changes any ordinal-based comparison.
     */
    NONE,
    DISCONNECT,
    CONNECTING,
    CONNECTED
}
