/*
 * Runs MainActivity under Robolectric and plays the Dart side from system properties: -Dheard sets
 * what the stub recogniser hears, and -Dcalls holds ';'-separated calls over speech_method, each a
 * method name and an optional single key=value argument after a space. Every reply or exception is
 * printed, as is each event on speech_event.
 */
package com.velriro.awt

import android.os.Looper
import com.iflytek.cloud.SpeechRecognizer
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: plays the Dart side, with the calls in -Dcalls and what is heard in -Dheard. */
@RunWith(RobolectricTestRunner::class)
class DartSideExample {
    @Test
    fun run() {
        SpeechRecognizer.heard = System.getProperty("heard", "")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        messenger.listen("speech_event") { println("event: $it") }
        for (call in System.getProperty("calls", "").split(';').map(String::trim).filter(String::isNotEmpty)) {
            val method = call.substringBefore(' ')
            // For "initMsc appid=demo" this gives arg "appid=demo" and so the map {appid=demo};
            // for "startListening" arg is "" and args is null.
            val arg = call.substringAfter(' ', "")
            if (method == "wait") {
                // "wait 500" only moves the main looper on by 500 ms, letting the stubs' posted
                // ticks run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(arg.toLong()))
                continue
            }
            try {
                val args = if ('=' in arg) mapOf(arg.substringBefore('=') to arg.substringAfter('=')) else null
                println("reply: ${messenger.invokeMethod("speech_method", method, args) { shadowOf(Looper.getMainLooper()).idle() }}")
            } catch (e: Exception) {
                // A failed call is printed, and the loop goes on to the next call.
                println("error: $e")
            }
        }
    }
}
