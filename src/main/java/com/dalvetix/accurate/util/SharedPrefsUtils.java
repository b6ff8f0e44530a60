/*
 * Static helpers that read, write and remove values in Android SharedPreferences files, each call
 * writing synchronously through commit. The generic put and get pick a typed setter or getter from
 * the runtime class of the value or the default, so a key must be read with a default of the type
 * it was written with, or the typed getter throws ClassCastException. putSerializable and
 * getSerializable keep one resource object as Base64 text of its Java serialized bytes.
 * saveString/getString and saveInt/getInt are bound to two fixed file names from AppConstants
 * instead of taking a name.
 */
package com.dalvetix.accurate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lannoto.net.http.entity.BroadbandAccessRspBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Shared preferences帮助类
 */
public class SharedPrefsUtils {
    /**
     * 存入数据
     *
     * @param context
     * @param key     存入数据的key
     * @param content 存入数据的value
     */
    public static void putPreference(Context context, String name,
                                final String key, final Object content) {
        // The file is opened by the name given on each call, so callers must pass the same name to
        // put, get and remove for one key.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // The branch is chosen by the runtime class of content, in this order. For example, an
        // Integer 5 goes through putInt and must later be read with an Integer default.
        if (content instanceof String) {
            editor.putString(key, (String) content);
        } else if (content instanceof Integer) {
            editor.putInt(key, (Integer) content);
        } else if (content instanceof Boolean) {
            editor.putBoolean(key, (Boolean) content);
        } else if (content instanceof Float) {
            editor.putFloat(key, (Float) content);
        } else if (content instanceof Long) {
            editor.putLong(key, (Long) content);
        } else {
            // Any other type, such as a Double, is stored as its toString text and comes back from
            // getPreference as a String. A null content fails every instanceof test and throws
            // NullPointerException here.
            editor.putString(key, content.toString());
        }
        // commit blocks until the file is written; its boolean result is not checked.
        editor.commit();
    }

    /**
     * 读取数据
     *
     * @param context  Context
     * @param key      key
     * @param defValue Default value
     */
    public static Object getPreference(Context context, String name,
                                       final String key, final Object defValue) {
        Object result;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The default decides which typed getter runs, and it is also what comes back when the key
        // is absent.
        if (defValue instanceof String) {
            result = sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) defValue);
        } else {
            // A null default, or a default of any other type, reads the key as a String with null
            // as the fallback.
            result = sharedPreferences.getString(key, null);
        }
        return result;
    }

    /**
     * 移除该key
     *
     * @param context Context
     * @param key     key
     */
    public static void removePreference(Context context, String name, String key) {
        final SharedPreferences sharedPreferences = context
                .getSharedPreferences(name, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(key);
        editor.commit();
    }


    public static void putSerializable(Context context, String name,
                                       String key, BroadbandAccessRspBean.Resource object) throws Exception {

        // The parameter type is already fixed, and instanceof is false for null, so in practice
        // this throws when object is null.
        if (!(object instanceof Serializable)) {
            throw new Exception("User must implements Serializable");
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // The serialized bytes are Base64-encoded with DEFAULT flags so they fit in a String
            // preference; getSerializable decodes them with the same flags.
            String encoded = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, encoded);
            editor.commit();
        } catch (IOException e) {
            // If serialization fails, nothing is put or committed and the caller gets no
            // exception.
            e.printStackTrace();
        }
    }

    public static BroadbandAccessRspBean.Resource getSerializable(Context context, String name,
                                                                  String key) {
        BroadbandAccessRspBean.Resource resource = null;
        BroadbandAccessRspBean.Resource dataFromPref;

        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The empty default means an absent key and a stored empty string both lead to a null
        // result.
        String saved = sharedPreferences.getString(key, "");
        if (!saved.equals("")) {
            byte[] bytes = Base64.decode(saved.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(bais);
                resource = (BroadbandAccessRspBean.Resource) ois.readObject();
                dataFromPref = resource;
            } catch (IOException |
                    ClassNotFoundException e) {
                // Bytes that can't be deserialized, or a class that can't be found, give null
                // instead of an exception.
                dataFromPref = null;
            }
            return dataFromPref;
        }
        return resource;
    }

    /**
     * 保存字符串到本地
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveString(Context context, String key, String value) {
        // saveString and getString share the NET_DEFAULT_DATA_KEY file, while saveInt and getInt
        // share PRIVACY_POLICY_KEY. A value written through one pair can't be read through the
        // other.
        SharedPreferences sp = context.getSharedPreferences(
                AppConstants.NET_DEFAULT_DATA_KEY, Context.MODE_PRIVATE);
        //获得Editor 编辑sp文件
        SharedPreferences.Editor editor = sp.edit();
        //存储数据
        editor.putString(key, value);
        //提交数据保存
        editor.commit();
    }

    /**
     * Gets a string.
     *
     * @param context the context
     * @param key     the key
     * @return the string, empty if absent
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                AppConstants.NET_DEFAULT_DATA_KEY, Context.MODE_PRIVATE);
        // An absent key gives "" rather than null.
        return sp.getString(key, "");
    }

    /**
     * 保存整数到本地
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(
                AppConstants.PRIVACY_POLICY_KEY, Context.MODE_PRIVATE);
        //获得Editor 编辑sp文件
        SharedPreferences.Editor editor = sp.edit();
        //存储数据
        editor.putInt(key, value);
        //提交数据保存
        editor.commit();
    }

    /**
     * Gets an int.
     *
     * @param context the context
     * @param key     the key
     * @return the int, 0 if absent
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                AppConstants.PRIVACY_POLICY_KEY, Context.MODE_PRIVATE);
        // An absent key gives 0, so a stored 0 can't be told apart from a missing one.
        return sp.getInt(key, 0);
    }
}
