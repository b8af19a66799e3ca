// Stand-in for Flutter's messenger, with no codec: it keeps the handlers set on each channel name,
// through which the Dart side, played by the example and the tests, calls and listens.
package io.flutter.plugin.common

import android.os.Looper
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class BinaryMessenger {
    internal val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    internal val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    /** Waits up to a second, running [idle], for the reply, which goes from the main thread as in Flutter. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, idle: () -> Unit): Any? {
        val reply = CompletableFuture<Any?>()
        fun send(result: Any?) {
            check(Looper.myLooper() == Looper.getMainLooper()) { "A reply must go from the main thread" }
            reply.complete(result)
        }
        methodHandlers.getValue(channel).onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) = send(result)
            override fun notImplemented() = send("notImplemented")
        })
        for (i in 1..100) if (!reply.isDone) { Thread.sleep(10); idle() }
        return reply.get(0, TimeUnit.SECONDS)
    }

    fun listen(channel: String, events: EventChannel.EventSink) = streamHandlers.getValue(channel).onListen(null, events)

    fun cancel(channel: String) = streamHandlers.getValue(channel).onCancel(null)
}
