/*
 * Tests MainActivity's speech channels under Robolectric, with the stub SDK and messenger. Before
 * each test the activity starts, speech_event is listened to into events, and initMsc sets up the
 * SDK with an appid. The stub recogniser and synthesiser post their steps on the main looper, so
 * tests move time with idle and assert on the ordered event method names.
 */
package com.velriro.awt

import android.os.Looper
import com.iflytek.cloud.SpeechRecognizer
import io.flutter.plugin.common.BinaryMessenger
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side through the messenger of MainActivity as Robolectric starts it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private lateinit var messenger: BinaryMessenger
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val events = ArrayList<Map<*, *>>()

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        // Each event is cast to a Map, so anything else sent on speech_event would throw here.
        messenger.listen("speech_event") { events.add(it as Map<*, *>) }
        call("initMsc", "appid" to "demo")
    }

    /**
     * idle(0) runs the main looper's due tasks while invokeMethod waits for the reply.
     */
    private fun call(method: String, vararg args: Pair<String, String>) =
        messenger.invokeMethod("speech_method", method, mapOf(*args)) { idle(0) }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun methods() = events.map { it["method"] }

    @Test
    fun startsFromManifestWithBothChannels() {
        assertEquals("com.velriro.awt", activity.packageName)
        assertEquals("Listening started", call("startListening"))
        // Both events come straight from startListening, before any 100 ms tick.
        assertEquals(listOf("onEvent", "onBeginOfSpeech"), methods())
    }

    @Test
    fun eventsAreMapsUntilCancelled() {
        call("startListening")
        assertEquals(mapOf("platform" to "android", "type" to "RecognizerListener", "method" to "onBeginOfSpeech"), events[1])
        messenger.cancel("speech_event")
        // Five ticks pass, and stopListening's events follow; the assertion expects none of them
        // after the cancel.
        idle(500)
        call("stopListening")
        assertEquals(2, events.size)
    }

    @Test
    fun initMscSetsUpTheSdkOnlyWithAnAppid() {
        assertEquals("Init msc", call("initMsc", "appid" to ""))
        assertEquals("Listening started", call("startListening"))
        assertEquals("Speaking started", call("startSpeaking", "text" to "你好"))
        idle(1000)
        // Without an appid the stub factories give null, so the replies are unchanged but no
        // events come.
        assertEquals(emptyList<Any>(), events)
        assertEquals("Init msc", call("initMsc", "appid" to "demo"))
        call("startListening")
        assertEquals(listOf("onEvent", "onBeginOfSpeech"), methods())
    }

    @Test
    fun recognitionSendsWhatWasHeard() {
        SpeechRecognizer.heard = "今天 天气"
        call("startListening")
        idle(1000)
        assertEquals("Listening stoped", call("stopListening"))
        // 1000 ms is ten 100 ms ticks, each an onVolumeChanged; "今天 天气" is five characters, so the
        // last five ticks hear silence; stopping adds onEndOfSpeech and onResult with the two
        // words.
        val heard = List(10) { "onVolumeChanged" } + "onEndOfSpeech" + "onResult"
        assertEquals(listOf("onEvent", "onBeginOfSpeech") + heard, methods())
        assertEquals(true, events.last()["isLast"])
        assertEquals("""{"sn":1,"ls":true,"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"天气"}]}]}""", events.last()["text"])
    }

    @Test
    fun silenceGivesAnErrorAndCancelNoResult() {
        SpeechRecognizer.heard = " "
        call("startListening")
        idle(300)
        call("stopListening")
        // " " splits into no words, so stopping gives error 10118 instead of a result.
        assertEquals(listOf("onError", 10118, "No speech was heard"), listOf("method", "errorCode", "message").map(events.last()::get))
        events.clear()
        call("startListening")
        assertEquals("Listening canceled", call("cancelListening"))
        idle(300)
        // After the cancel the stub recogniser has no listener, so stopping sends nothing.
        call("stopListening")
        assertEquals(listOf("onEvent", "onBeginOfSpeech"), methods())
    }

    @Test
    fun synthesisSpeaksEachCharacterThenCompletes() {
        assertEquals("Speaking started", call("startSpeaking", "text" to "你好世界"))
        idle(1000)
        // At the default speed 50 each character takes 200 ms: progress at 200, 400, 600 and 800
        // ms, and onCompleted at 1000.
        val progress = List(4) { "onSpeakProgress" }
        assertEquals(listOf("onEvent", "onBufferProgress", "onSpeakBegin") + progress + "onCompleted", methods())
    }

    @Test
    fun pauseHoldsResumeGoesOnAndStopEnds() {
        call("startSpeaking", "text" to "你好世界")
        idle(200)
        assertEquals("Speaking paused", call("pauseSpeaking"))
        idle(1000)
        // One character is spoken at 200 ms before the pause.
        assertEquals(listOf("onSpeakProgress", "onSpeakPaused"), methods().takeLast(2))
        events.clear()
        assertEquals("Speaking resumed", call("resumeSpeaking"))
        idle(1000)
        // The three remaining characters take 200 ms each after the resume, ending by 800 ms.
        assertEquals(listOf("onSpeakResumed") + List(3) { "onSpeakProgress" } + "onCompleted", methods())
        call("startSpeaking", "text" to "你好")
        idle(200)
        assertEquals("Speaking stoped", call("stopSpeaking"))
        idle(1000)
        // Stopping after the first character leaves its progress as the last event.
        assertEquals("onSpeakProgress", methods().last())
    }

    @Test
    fun otherMethodsAreNotImplemented() {
        // The stub messenger turns notImplemented into the string "notImplemented".
        assertEquals("notImplemented", call("foo"))
    }
}
