/*
 * A login's token and user id, each null unless given.
 */
package com.belranex.answer.model

data class WxLoginBean(val token: String? = null, val userId: String? = null)
