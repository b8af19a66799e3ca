// Stand-in for the iFlytek MSC SDK's recogniser callbacks.
package com.iflytek.cloud

import android.os.Bundle

interface RecognizerListener {
    fun onVolumeChanged(volume: Int, data: ByteArray?)
    fun onBeginOfSpeech()
    fun onEndOfSpeech()
    fun onResult(results: RecognizerResult?, isLast: Boolean)
    fun onError(error: SpeechError?)
    fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?)
}
