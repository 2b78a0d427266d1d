// A small stand-in for the PersistentCookieJar library (com.franmontiel:PersistentCookieJar).
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    // 丢弃会话 cookie，只保留已持久化的
    void clearSession();

    void clear();
}
