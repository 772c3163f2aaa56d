@file:JvmName("LogExtensionKt")

package com.testlife.keeplive.ad

import android.util.Log

/**
 * Writes a debug line to the log under the given tag.
 */
@JvmOverloads
fun log(msg: String, tag: String = "Answer::") {
    // JvmOverloads gives Java callers log(msg), which uses the default tag.
    Log.d(tag, msg)
}
