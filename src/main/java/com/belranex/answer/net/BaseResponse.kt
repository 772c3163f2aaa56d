package com.belranex.answer.net

/**
 * The server's envelope around every answer: code 100 is success, any other code carries msg.
 */
data class BaseResponse<T>(val code: Int = 0, val msg: String? = null, val result: T? = null)
