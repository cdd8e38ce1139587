// Stand-in for Google's messaging service, which is not rebuilt: k() is the start of a token sync, and it counts the starts.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    public volatile int tokenSyncsStarted;

    public synchronized void k() {
        tokenSyncsStarted++;
    }
}
