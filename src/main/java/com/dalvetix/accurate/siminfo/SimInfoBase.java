/*
 * Base for SIM readers. Per-slot queries go through the device's TelephonyManager, two of them by
 * reflection on the method name. Each getter turns failure into a neutral value (null, 0 or
 * SIM_STATE_UNKNOWN) instead of throwing, so a subclass's collectSimInfo can fill the shared
 * builder without guarding each call.
 */
package com.dalvetix.accurate.siminfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Reads each physical SIM slot through the standard telephony API. Vendor readers override the
 * per-slot getters and fill the builder in collectSimInfo.
 */
public abstract class SimInfoBase {

    /**
     * Filled by collectSimInfo; SimInfoFactory reads it from the returned reader and calls build.
     */
    protected SimInfo.SimInfoBuilder builder = new SimInfo.SimInfoBuilder();
    /**
     * Every version check reads this field rather than Build.VERSION.SDK_INT, so a subclass that
     * changes it changes which paths run.
     */
    protected int sdkVersion = Build.VERSION.SDK_INT;
    private final Context context;
    private final TelephonyManager telephonyManager;

    public SimInfoBase(Context context) {
        this.context = context.getApplicationContext();
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public abstract SimInfoBase collectSimInfo(Context context);

    public int getSimState(int slotIdx) {
        return getSimStatus(null, slotIdx);
    }

    /**
     * The SIM state of a slot as the given manager reports it; null means the default manager.
     */
    public int getSimStatus(TelephonyManager manager, int slotIdx) {
        try {
            // getSimState(int) is looked up on the manager's runtime class; if it is missing or
            // throws, the slot reads as SIM_STATE_UNKNOWN.
            return (Integer) invokeMethod(manager != null ? manager : telephonyManager, "getSimState",
                    new Object[]{slotIdx}, new Class[]{int.class});
        } catch (ReflectionException e) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }

    public String getSubscriberId(int slotIdx) {
        TelephonyManager manager = getManagerForSlot(slotIdx);
        try {
            // Without phone-state permission the call throws SecurityException, which becomes null
            // just like an empty slot.
            return manager == null ? null : manager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getImei(int slotIdx) {
        try {
            // From Android O the slot IMEI comes from getImei(int), before that from
            // getDeviceId(int); any failure of the reflective call yields null.
            return (String) invokeMethod(telephonyManager, sdkVersion >= Build.VERSION_CODES.O ? "getImei" : "getDeviceId",
                    new Object[]{slotIdx}, new Class[]{int.class});
        } catch (ReflectionException e) {
            return null;
        }
    }

    public String getSimOperator(int slotIdx) {
        TelephonyManager manager = getManagerForSlot(slotIdx);
        return manager == null ? null : manager.getSimOperator();
    }

    /**
     * Number of active subscriptions, 0 when they cannot be read.
     */
    @SuppressLint("MissingPermission")
    public int getSimCount(Context context) {
        try {
            // Below API 22 the count is not read and 0 is returned, so 0 means either no cards or
            // unknown.
            return sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1 ? SubscriptionManager.from(context).getActiveSubscriptionInfoCount() : 0;
        } catch (SecurityException e) {
            return 0;
        }
    }

    /**
     * A manager bound to the subscription in the slot, null when the slot holds none.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    private TelephonyManager getManagerForSlot(int slotIdx) {
        if (sdkVersion < Build.VERSION_CODES.N) {
            // Before Android N no per-subscription manager is created: only slot 0 gets the
            // default manager and any other slot reads as empty.
            return slotIdx == 0 ? telephonyManager : null;
        }
        try {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slotIdx);
            return info == null ? null : telephonyManager.createForSubscriptionId(info.getSubscriptionId());
        } catch (SecurityException e) {
            return null;
        }
    }

    public Object invokeMethod(Object target, String name, Object[] args, Class[] types) throws ReflectionException {
        return invokeMethod(target.getClass(), target, name, args, types);
    }

    /**
     * Calls a public method by name; a null target calls a static one.
     */
    public Object invokeMethod(Class cls, Object target, String name, Object[] args, Class[] types) throws ReflectionException {
        try {
            // getMethod finds only public methods and needs exact parameter types, such as
            // int.class rather than Integer.class; an exception thrown by the called method is
            // wrapped as well.
            return cls.getMethod(name, types).invoke(target, args);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * A system property, null when it cannot be read.
     */
    public String getProperty(String key) {
        try {
            // A null target makes this a static call to SystemProperties.get(String); a missing
            // class is caught here too.
            return (String) invokeMethod(Class.forName("android.os.SystemProperties"), null, "get",
                    new Object[]{key}, new Class[]{String.class});
        } catch (Exception e) {
            return null;
        }
    }
}
