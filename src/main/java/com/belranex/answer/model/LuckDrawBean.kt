package com.belranex.answer.model

/**
 * A luck draw's prize: type "0" is cash, any other type a smaller cash prize.
 */
data class LuckDrawBean(val type: String? = null, val money: Double = 0.0)
