/*
 * Persists only the chat user's id, under qb_user_id in the private "VideoCall" preferences, and
 * rebuilds a QBUser that holds just that id. Every getInstance call creates a new helper over the
 * application instance.
 */
package com.quavonex.livetalk.strangerscall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavonex.livetalk.strangerscall.App;
import com.quickblox.users.model.QBUser;

/**
 * Keeps the chat user in the app's "VideoCall" preferences.
 */
public class SharedPrefsHelper {
    private static final String QB_USER_ID = "qb_user_id";

    private final SharedPreferences sharedPreferences;

    private SharedPrefsHelper(Context context) {
        sharedPreferences = context.getSharedPreferences("VideoCall", Context.MODE_PRIVATE);
    }

    public static SharedPrefsHelper getInstance() {
        return new SharedPrefsHelper(App.getInstance());
    }

    public void saveQbUser(QBUser qbUser) {
        // commit() writes synchronously, so hasQbUser sees the id as soon as this returns.
        sharedPreferences.edit().putInt(QB_USER_ID, qbUser.getId()).commit();
    }

    public boolean hasQbUser() {
        return sharedPreferences.contains(QB_USER_ID);
    }

    /**
     * Returns null when no id is stored. Because of that check, the 0 default below is never used.
     */
    public QBUser getQbUser() {
        if (!hasQbUser()) {
            return null;
        }
        QBUser user = new QBUser();
        user.setId(sharedPreferences.getInt(QB_USER_ID, 0));
        return user;
    }
}
