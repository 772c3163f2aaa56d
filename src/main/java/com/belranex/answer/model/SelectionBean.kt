package com.belranex.answer.model

/**
 * The judgement of an answer and the money it earned.
 */
data class SelectionBean(val result: Boolean = false, val money: Double = 0.0)
