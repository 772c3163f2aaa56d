package com.belranex.answer.model

/**
 * The server's switches for a channel; "1" turns a feature on.
 */
data class SwitchBean(
    val value: String? = null,
    val countDownSecond: Long? = null,
    val forceLogin: String? = null,
    val pickMoney: String? = null,
    val redForceSeeAd: String? = null,
    val answerCountDown: String? = null,
    val openScreenAd: String? = null,
    val videoAd: String? = null,
    val insertScreenAd: String? = null
)
