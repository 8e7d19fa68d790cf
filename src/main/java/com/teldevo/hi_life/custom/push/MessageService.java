/*
 * Turns each incoming Firebase data message into a PushMessageDetail and hands it to the
 * application to show as a notification, unless the manager's push-disable flag is set. Only the
 * data payload is read, and each of six fixed keys fills one field.
 */
package com.teldevo.hi_life.custom.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.detail.PushMessageDetail;

import java.util.Map;

public class MessageService extends FirebaseMessagingService {

    public MessageService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // This is checked before any parsing, so with pushes disabled nothing is built or shown.
        if (HiLifeApplication.instance().getHiLifeManager().getPushMessageDisable()) {
            return;
        }

        Map<String, String> mapData = remoteMessage.getData();
        // A key absent from the payload becomes an empty string, so this method never gives the
        // detail a null field.
        String title = (mapData.get("title") != null) ? mapData.get("title") : "";
        String body = (mapData.get("body") != null) ? mapData.get("body") : "";
        String contentType = (mapData.get("contentType") != null) ? mapData.get("contentType") : "";
        String targetUrl = (mapData.get("targetUrl") != null) ? mapData.get("targetUrl") : "";
        String memberType = (mapData.get("memberType") != null) ? mapData.get("memberType") : "";
        String sound = (mapData.get("sound") != null) ? mapData.get("sound") : "";

        PushMessageDetail pushMessageDetail = new PushMessageDetail();
        pushMessageDetail.setTitle(title);
        pushMessageDetail.setBody(body);
        pushMessageDetail.setContentType(contentType);
        pushMessageDetail.setTargetUrl(targetUrl);
        pushMessageDetail.setMemberType(memberType);
        pushMessageDetail.setSound(sound);
        HiLifeApplication.instance().showNotify(pushMessageDetail);
    }

    /**
     * This only defers to the base class; the refreshed token is not stored or sent anywhere here.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
