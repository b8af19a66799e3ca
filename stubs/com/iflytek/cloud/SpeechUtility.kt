// Stand-in for the iFlytek MSC SDK's set-up, which is not served here: it reads the "key=value"
// params joined by ',' and is set up only by a non-empty appid.
package com.iflytek.cloud

import android.content.Context

class SpeechUtility private constructor() {
    companion object {
        private var utility: SpeechUtility? = null

        // Each call keeps its own outcome.
        @JvmStatic
        fun createUtility(context: Context, params: String): SpeechUtility? {
            val hasAppid = params.split(',').any { it.substringBefore('=').trim() == "appid" && it.substringAfter('=').isNotBlank() }
            utility = if (hasAppid) SpeechUtility() else null
            return utility
        }

        @JvmStatic
        fun getUtility() = utility
    }
}
