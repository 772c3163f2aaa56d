package com.belranex.answer.model

/**
 * The user's account as the server keeps it. Money is in yuan and rest times in seconds.
 */
data class UserBean(
    val uuid: String? = null,
    val nikeName: String? = null,
    val iconPath: String? = null,
    val currentMoney: Double = 0.0,
    val level: String? = null,
    /** Correct answers one round needs for a withdraw chance. */
    val questionLevel: Int = 0,
    val totalCorrectCount: Int = 0,
    val todayCorrectCount: Int = 0,
    /** Correct answers in a row. */
    val continueTime: Int = 0,
    val continueLoginTimes: Int = 0,
    /** The smallest amount that can be withdrawn. */
    val floorMoney: Double = 0.0,
    val canOutMoney: Double = 0.0,
    val showCanOutMoney: String? = null,
    val canOutMoneyRestTime: Long = 0,
    val showLuckDraw: String? = null,
    val luckDrawRestTime: Long? = null,
    /** Review screenshot: "0" not uploaded, "1" under review, "2" approved, "3" rejected. */
    val approveStatus: String? = null
) {
    /**
     * This is one shared instance holding every default: no uuid, zero money and zero counts. As a
     * data class, any UserBean built with all defaults equals it.
     */
    companion object {
        /** The logged-out user. */
        @JvmField
        val zero = UserBean()
    }
}
