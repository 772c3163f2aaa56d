package com.belranex.answer.model

/**
 * Only questionId and items default to non-null values; the other text fields may be null.
 */
data class QuestionBean(
    val questionId: String = "",
    val questionDesc: String? = null,
    /** The two answers, A then B. */
    val items: List<String> = emptyList(),
    /** The number of this question for the user, from 1. */
    val questionNum: Int = 0,
    val questionLevel: String? = null,
    val correctCount: String? = null,
    val musicUrl: String? = null
)
