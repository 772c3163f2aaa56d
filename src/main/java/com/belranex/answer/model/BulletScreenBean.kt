package com.belranex.answer.model

/**
 * One line of the bullet screen over the home screen.
 */
data class BulletScreenBean(val content: String? = null)
