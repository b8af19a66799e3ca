/*
 * Bridges a Flutter app to the iFlytek speech SDK for speech recognition and text-to-speech. Dart
 * calls arrive on the "speech_method" method channel and are dispatched to one private helper per
 * call. SDK listener callbacks travel back as flat maps over the "speech_event" event channel,
 * through the eventSink field shared by all listeners. initMsc hands the app id to the SDK, and
 * its reply is held back until that setup returns. The other calls reply as soon as the SDK call
 * is made, so their outcomes arrive only as events.
 */
package com.velriro.awt

import android.os.Bundle
import android.util.Log
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SpeechUtility
import com.iflytek.cloud.SynthesizerListener
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlin.concurrent.thread

class MainActivity : FlutterActivity() {
    /**
     * Set by onListen and cleared by onCancel. Every callback goes through ?. on this field, so
     * events raised while no Dart listener is subscribed are silently dropped rather than queued.
     */
    private var eventSink: EventChannel.EventSink? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered after super.onCreate so that flutterEngine is available; the !! throws if it
        // is not. Both channel names must match the names used on the Dart side.
        EventChannel(flutterEngine!!.dartExecutor.binaryMessenger, "speech_event").setStreamHandler(object :
            EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                Log.d("EventChannel", "onListen")
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                Log.d("EventChannel", "onCancel")
                eventSink = null
            }
        })
        // For every branch except initMsc, the reply is a fixed status string sent right after the
        // helper returns. It confirms only that the SDK call was issued; recognition results,
        // progress and errors come later on the event channel.
        MethodChannel(
            flutterEngine!!.dartExecutor.binaryMessenger,
            "speech_method"
        ).setMethodCallHandler { call, result ->
            if (call.method == "initMsc") {
                // initMsc runs on a worker thread, and the reply is sent from the main thread only
                // after createUtility returns, so the Dart call completes once init has finished.
                thread {
                    // A missing appid argument makes !! throw on the worker thread, and then no
                    // reply is sent for the call.
                    val appid = call.argument<String>("appid")!!
                    initMsc(appid)
                    runOnUiThread { result.success("Init msc") }

                }
            } else if (call.method == "startListening") {
                startListening()
                result.success("Listening started")
            } else if (call.method == "stopListening") {
                stopListening()
                result.success("Listening stoped")
            } else if (call.method == "cancelListening") {
                cancelListening()
                result.success("Listening canceled")
            } else if (call.method == "startSpeaking") {
                // The text argument is required; !! throws when it is absent, before startSpeaking
                // runs.
                val text = call.argument<String>("text")!!
                startSpeaking(text)
                result.success("Speaking started")
            } else if (call.method == "pauseSpeaking") {
                pauseSpeaking()
                result.success("Speaking paused")
            } else if (call.method == "resumeSpeaking") {
                resumeSpeaking()
                result.success("Speaking resumed")
            } else if (call.method == "stopSpeaking") {
                stopSpeaking()
                result.success("Speaking stoped")
            } else {
                // Any method name not matched above gets a not-implemented reply, so the Dart
                // caller sees a MissingPluginException.
                result.notImplemented()
            }
        }
    }

    fun initMsc(appid: String) {
        // The SDK takes its setup as a "key=value" parameter string, so an appid of "abc" becomes
        // "appid=abc".
        SpeechUtility.createUtility(this, "appid=$appid")
    }

    private fun startListening() {
        // A recognizer is obtained here and kept only in this local; the null argument means no
        // init listener. If createRecognizer returns null, the ?. calls below do nothing and no
        // events are sent.
        val mIat = SpeechRecognizer.createRecognizer(this, null)
        // 设置参数
        mIat?.setParameter("language", "zh_cn")
        mIat?.setParameter("accent", "mandarin")
        // Each listener callback below builds a map with the same three keys, platform, type and
        // method, plus that callback's own fields, so Dart can route events by type and method.
        mIat?.startListening(object : RecognizerListener {
            override fun onVolumeChanged(volume: Int, data: ByteArray?) {
                // data is the audio buffer and may be null; a non-null ByteArray is sent through
                // the standard codec as a byte list.
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "RecognizerListener",
                        "method" to "onVolumeChanged",
                        "volume" to volume, "data" to data
                    )
                )
            }

            override fun onBeginOfSpeech() {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "RecognizerListener",
                        "method" to "onBeginOfSpeech"
                    )
                )
            }

            override fun onEndOfSpeech() {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "RecognizerListener",
                        "method" to "onEndOfSpeech"
                    )
                )
            }

            override fun onResult(results: RecognizerResult?, isLast: Boolean) {
                // A null result is skipped entirely, so Dart sees no onResult event for it. isLast
                // tells Dart whether more result pieces will follow.
                results?.let {
                    eventSink?.success(
                        createMap(
                            "platform" to "android",
                            "type" to "RecognizerListener",
                            "method" to "onResult",
                            "text" to results.resultString,
                            "isLast" to isLast
                        )
                    )
                }
            }

            override fun onError(error: SpeechError?) {
                // When error is null, errorCode and message are both sent as null values rather
                // than left out.
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "RecognizerListener",
                        "method" to "onError",
                        "errorCode" to error?.errorCode,
                        "message" to error?.message
                    )
                )
            }

            // The Bundle obj is not forwarded; only the three integer arguments reach Dart.
            override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "RecognizerListener",
                        "method" to "onEvent",
                        "eventType" to eventType, "arg1" to arg1, "arg2" to arg2
                    )
                )
            }
        })
    }

    private fun stopListening() {
        // No recognizer is stored between calls, so this gets one from createRecognizer again and
        // calls stopListening on it.
        val mIat = SpeechRecognizer.createRecognizer(this, null)
        mIat?.stopListening()
    }

    private fun cancelListening() {
        // Same lookup as stopListening, but calls cancel on the recognizer instead.
        val mIat = SpeechRecognizer.createRecognizer(this, null)
        mIat?.cancel()
    }

    private fun startSpeaking(text: String) {
        // As with recognition, the synthesizer lives only in this local, and a null from
        // createSynthesizer turns every call below into a no-op.
        val mTts = SpeechSynthesizer.createSynthesizer(this, null)
        // 设置参数
        mTts?.setParameter("voice_name", "xiaoyan")
        // Speed and volume are passed to the SDK as strings, not integers.
        mTts?.setParameter("speed", "50")
        mTts?.setParameter("volume", "80")
        mTts?.startSpeaking(text, object : SynthesizerListener {
            override fun onSpeakBegin() {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "SynthesizerListener",
                        "method" to "onSpeakBegin"
                    )
                )
            }

            // The synthesizer callbacks use positional keys p0 to p3 instead of named keys, so
            // Dart must know that p0 is percent, p1 begin, p2 end and p3 info.
            override fun onBufferProgress(percent: Int, begin: Int, end: Int, info: String?) {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "SynthesizerListener",
                        "method" to "onBufferProgress",
                        "p0" to percent, "p1" to begin, "p2" to end, "p3" to info
                    )
                )
            }

            override fun onSpeakPaused() {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "SynthesizerListener",
                        "method" to "onSpeakPaused"
                    )
                )
            }

            override fun onSpeakResumed() {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "SynthesizerListener",
                        "method" to "onSpeakResumed"
                    )
                )
            }

            override fun onSpeakProgress(percent: Int, begin: Int, end: Int) {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "SynthesizerListener",
                        "method" to "onSpeakProgress",
                        "p0" to percent, "p1" to begin, "p2" to end
                    )
                )
            }

            // The event is sent both on success and on failure; with a null error, errorCode and
            // message arrive as null.
            override fun onCompleted(error: SpeechError?) {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "SynthesizerListener",
                        "method" to "onCompleted",
                        "errorCode" to error?.errorCode, "message" to error?.message
                    )
                )
            }

            // Unlike the recognizer's onEvent, this one maps eventType, arg1 and arg2 to p0, p1
            // and p2; obj is dropped.
            override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
                eventSink?.success(
                    createMap(
                        "platform" to "android",
                        "type" to "SynthesizerListener",
                        "method" to "onEvent",
                        "p0" to eventType, "p1" to arg1, "p2" to arg2
                    )
                )
            }
        })
    }

    private fun stopSpeaking() {
        // stopSpeaking, pauseSpeaking and resumeSpeaking each get a synthesizer from
        // createSynthesizer again rather than from a stored field.
        val mTts = SpeechSynthesizer.createSynthesizer(this, null)
        mTts?.stopSpeaking()
    }

    private fun pauseSpeaking() {
        val mTts = SpeechSynthesizer.createSynthesizer(this, null)
        mTts?.pauseSpeaking()
    }

    private fun resumeSpeaking() {
        val mTts = SpeechSynthesizer.createSynthesizer(this, null)
        mTts?.resumeSpeaking()
    }

    private fun createMap(vararg pairs: Pair<String, Any?>): Map<String, Any?> {
        // mapOf keeps insertion order, and if a key is repeated the last pair wins; a null value
        // is kept as an entry mapped to null.
        return mapOf(*pairs)
    }
}
