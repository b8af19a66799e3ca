// Stand-in for the iFlytek MSC SDK's synthesiser: there is no iFlytek cloud or speaker here, so it
// speaks one character at a time on the main looper.
package com.iflytek.cloud

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class SpeechSynthesizer private constructor() {
    private val params = HashMap<String, String>()
    private val handler = Handler(Looper.getMainLooper())
    private var listener: SynthesizerListener? = null
    private var text = ""
    private var index = 0
    private var paused = false

    fun setParameter(key: String, value: String) {
        params[key] = value
    }

    fun startSpeaking(text: String, listener: SynthesizerListener) {
        stopSpeaking()
        this.listener = listener
        this.text = text
        index = 0
        listener.onEvent(20001, 0, 0, Bundle().apply { putString("session_id", "tts${System.nanoTime()}") })
        listener.onBufferProgress(100, 0, text.length, null)
        listener.onSpeakBegin()
        speak()
    }

    // "speed" runs from 0 to 100: one character takes 10000 / speed ms, 200 at the normal 50.
    private fun speak() = handler.postDelayed(::next, 10000L / (params["speed"]?.toIntOrNull() ?: 50))

    private fun next() {
        val listener = listener ?: return
        if (index < text.length) {
            index++
            listener.onSpeakProgress(index * 100 / text.length, index - 1, index)
            speak()
        } else {
            stopSpeaking()
            listener.onCompleted(null)
        }
    }

    fun pauseSpeaking() {
        if (listener == null || paused) return
        paused = true
        handler.removeCallbacksAndMessages(null)
        listener?.onSpeakPaused()
    }

    fun resumeSpeaking() {
        if (listener == null || !paused) return
        paused = false
        listener?.onSpeakResumed()
        speak()
    }

    fun stopSpeaking() {
        listener = null
        paused = false
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private val synthesizer by lazy { SpeechSynthesizer() }

        // The SDK keeps one synthesiser per process, once it is set up.
        @JvmStatic
        fun createSynthesizer(context: Context, initListener: Any?) =
            if (SpeechUtility.getUtility() == null) null else synthesizer
    }
}
