// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging 22.0.0), whose token
// and topic calls need Google's servers and a configured FirebaseApp: the token is one id made on
// this device, and a topic subscription completes at once.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        // The topic is neither checked nor kept and no server is contacted, unlike Firebase.
        return Tasks.forResult(null);
    }
}
