// Stand-in for CleverTap 3.x's FcmMessageListenerService (Central has only 4.6.4+): a plain
// firebase-messaging service for the app's own handler to extend.
package com.clevertap.android.sdk;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FcmMessageListenerService extends FirebaseMessagingService {
}
