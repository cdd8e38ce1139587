/*
 * Used by tests to act as the Dart side. It takes a MainActivity's engine messenger, records every
 * call the app sends on the listed channels, and calls platform methods. Each call returns a Reply
 * that keeps the answer.
 */
package com.mxtvplayer.player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calls.MethodCall;
import engine.EngineMessenger;
import results.MethodResult;

/** Plays the Dart side on the engine stand-in's messenger: calls in, and records the calls that come out. */
final class DartSide {
    /**
     * answered tells a null success apart from no answer at all; an error throws at once so that
     * the test fails at that point.
     */
    static final class Reply implements MethodResult {
        Object value;
        boolean answered;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            throw new AssertionError(errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answered = true;
        }
    }

    final EngineMessenger messenger;
    final List<MethodCall> received = new ArrayList<>();

    DartSide(MainActivity activity, String... listenOn) {
        messenger = activity.getFlutterEngine().getMessenger();
        for (String channel : listenOn) {
            // The handler records each call and never answers its result.
            messenger.setDartHandler(channel, (call, result) -> received.add(call));
        }
    }

    /** Call arguments from key, value pairs, in order. */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Pairs must come as String key, then value. For example, args("ancho", 16, "alto", 9)
        // gives {ancho=16, alto=9}; an odd count throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put((String) pairs[i], pairs[i + 1]);
        }
        return arguments;
    }

    Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // No looper is idled here, so callers must idle the main looper before reading the reply
        // or received.
        messenger.callPlatform(channel, new MethodCall(method, arguments), reply);
        return reply;
    }
}
