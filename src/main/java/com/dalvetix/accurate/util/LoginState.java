/*
 * Stores the signed-in phone number in a private preferences file; the key being present is what
 * counts as logged in.
 */
package com.dalvetix.accurate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoto.BaseApp;

/**
 * The signed-in account, kept in preferences so it survives a restart.
 */
public class LoginState {

    private static final String PREFS = "login_state";
    private static final String KEY_MOBILE = "mobile";

    private static SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLoginInfo(String mobile) {
        // commit writes synchronously, so isLoggedIn sees the value as soon as this returns.
        prefs().edit().putString(KEY_MOBILE, mobile).commit();
    }

    public static boolean isLoggedIn() {
        return prefs().contains(KEY_MOBILE);
    }

    public static String getLoginMobile() {
        // Returns an empty string when nobody is logged in.
        return prefs().getString(KEY_MOBILE, "");
    }

    public static void clearLoginInfo() {
        prefs().edit().remove(KEY_MOBILE).commit();
    }
}
