/*
 * Wraps the user's list of tasks; null unless given.
 */
package com.belranex.answer.model

data class UnFinishedBean(val userTaskList: ArrayList<UserTask>? = null)
