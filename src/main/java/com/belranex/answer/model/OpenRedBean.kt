/*
 * The money an opened red envelope gives; 0.0 unless set.
 */
package com.belranex.answer.model

data class OpenRedBean(val money: Double = 0.0)
