/*
 * Stand-in for QuickBlox's chat service, a sign-in service that can't be had here: it keeps the
 * user that logged in.
 */
package com.quickblox.chat;

import com.quickblox.users.model.QBUser;

public class QBChatService {
    private static QBChatService instance;
    private QBUser user;

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public void login(QBUser user) {
        this.user = user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }
}
