package com.belranex.answer.model

/**
 * Seconds until each of the ten red envelopes can be opened; 0 means now.
 */
data class TenRedBean(
    val oneWaitTime: Long = 0,
    val twoWaitTime: Long = 0,
    val threeWaitTime: Long = 0,
    val fourWaitTime: Long = 0,
    val fiveWaitTime: Long = 0,
    val sixWaitTime: Long = 0,
    val sevenWaitTime: Long = 0,
    val eightWaitTime: Long = 0,
    val nineWaitTime: Long = 0,
    val tenWaitTime: Long = 0
)
