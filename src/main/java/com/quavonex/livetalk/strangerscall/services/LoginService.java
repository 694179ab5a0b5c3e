/*
 * Started service that receives a QBUser in its intent, logs it into QBChatService unless the chat
 * is already logged in, and then stops itself. Callers go through start(), which packs the user
 * under the same extra key that onStartCommand reads.
 */
package com.quavonex.livetalk.strangerscall.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;

/**
 * Logs the given chat user into the chat service.
 */
public class LoginService extends Service {
    private static final String EXTRA_QB_USER = "qb_user";

    public static void start(Context context, QBUser qbUser) {
        Intent intent = new Intent(context, LoginService.class);
        // QBUser travels as a Serializable extra and is read back with getSerializableExtra.
        intent.putExtra(EXTRA_QB_USER, qbUser);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QBUser qbUser = (QBUser) intent.getSerializableExtra(EXTRA_QB_USER);
        if (qbUser != null && !QBChatService.getInstance().isLoggedIn()) {
            QBChatService.getInstance().login(qbUser);
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived.
        // START_NOT_STICKY keeps the system from recreating it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
