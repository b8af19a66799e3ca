// Stand-in for the iFlytek MSC SDK's recogniser: there is no microphone or iFlytek cloud here, so
// it hears the text in [heard], one character every 100 ms on the main looper.
package com.iflytek.cloud

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class SpeechRecognizer private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: RecognizerListener? = null
    private var index = 0

    // Language and accent make no difference to what is heard here.
    fun setParameter(key: String, value: String) {}

    fun startListening(listener: RecognizerListener) {
        cancel()
        this.listener = listener
        index = 0
        listener.onEvent(20001, 0, 0, Bundle().apply { putString("session_id", "iat${System.nanoTime()}") })
        listener.onBeginOfSpeech()
        handler.postDelayed(::hear, 100)
    }

    // After the last character it hears silence until it is stopped.
    private fun hear() {
        val c = heard.getOrNull(index++)?.toString() ?: ""
        listener?.onVolumeChanged(if (c.isBlank()) 0 else 15, c.toByteArray())
        handler.postDelayed(::hear, 100)
    }

    fun stopListening() {
        val listener = listener ?: return
        cancel()
        listener.onEndOfSpeech()
        val words = heard.take(index).split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return listener.onError(SpeechError(10118, "No speech was heard"))
        val ws = words.joinToString(",") { "{\"cw\":[{\"w\":${JSONObject.quote(it)}}]}" }
        listener.onResult(RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[$ws]}"), true)
    }

    fun cancel() {
        listener = null
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        // What the microphone would hear.
        var heard = ""
        private val recognizer by lazy { SpeechRecognizer() }

        // The SDK keeps one recogniser per process, once it is set up.
        @JvmStatic
        fun createRecognizer(context: Context, initListener: Any?) =
            if (SpeechUtility.getUtility() == null) null else recognizer
    }
}
