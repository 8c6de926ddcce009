/*
 * Logs incoming Firebase messages: the sender, the Title and Content data fields, the whole data
 * map when it is non-empty, and the notification body when a notification payload is present;
 * nothing else is done with the message.
 */
package com.ellelor.igluco.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtavex.kit.utils.AndonLogUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * 当收到消息时进到这里
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AndonLogUtils.debug("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        AndonLogUtils.debug("zw", "From: " + remoteMessage.getFrom());
        // A missing Title or Content key gives null from the data map, which is then logged as the
        // text null.
        AndonLogUtils.debug("zw", "Title: " + remoteMessage.getData().get("Title"));
        AndonLogUtils.debug("zw", "data: " + remoteMessage.getData().get("Content"));

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AndonLogUtils.debug("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AndonLogUtils.debug("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

}
