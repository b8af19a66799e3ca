// Stand-in for the iFlytek MSC SDK's synthesiser callbacks.
package com.iflytek.cloud

import android.os.Bundle

interface SynthesizerListener {
    fun onSpeakBegin()
    fun onBufferProgress(p0: Int, p1: Int, p2: Int, p3: String?)
    fun onSpeakPaused()
    fun onSpeakResumed()
    fun onSpeakProgress(p0: Int, p1: Int, p2: Int)
    fun onCompleted(p0: SpeechError?)
    fun onEvent(p0: Int, p1: Int, p2: Int, p3: Bundle?)
}
