// Stand-in for Flutter's messenger, with no codec: it keeps the handlers set on each channel name,
// through which the Dart side, played by the example and the tests, calls and listens.
package io.flutter.plugin.common

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class BinaryMessenger {
    internal val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    internal val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    /** Waits up to a second for the reply, which is "notImplemented" where the handler says so. */
    fun invokeMethod(channel: String, method: String, arguments: Any?): Any? {
        val reply = CompletableFuture<Any?>()
        methodHandlers.getValue(channel).onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply.complete(result) }
            override fun notImplemented() { reply.complete("notImplemented") }
        })
        return reply.get(1, TimeUnit.SECONDS)
    }

    fun listen(channel: String, events: EventChannel.EventSink) = streamHandlers.getValue(channel).onListen(null, events)

    fun cancel(channel: String) = streamHandlers.getValue(channel).onCancel(null)
}
