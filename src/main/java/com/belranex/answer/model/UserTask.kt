package com.belranex.answer.model

/**
 * A task: answer taskCount questions right; totalCorrect counts them, and money is the reward.
 */
data class UserTask(
    val taskNo: String = "",
    val taskName: String? = null,
    val taskCount: Int = 0,
    val totalCorrect: Int = 0,
    val money: Double = 0.0
)
