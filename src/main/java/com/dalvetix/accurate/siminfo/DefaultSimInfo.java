/*
 * Gathers the state, IMEI, subscriber ID, operator and status of two SIM slots into a SimInfo
 * builder, using the base class's standard getters. A lazily created single instance is reused.
 * Each collection replaces the inherited builder field and returns the instance itself, so the
 * builder holds the latest results. When only slot 1 holds a usable card, its data is reported
 * through the slot-0 fields.
 */
package com.dalvetix.accurate.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DefaultSimInfo extends SimInfoBase {

    private static DefaultSimInfo instance;

    @Override
    public SimInfoBase collectSimInfo(Context context) {
        return fillSimInfo(context);
    }

    /**
     * Created lazily without locking; the first caller's context goes to the base constructor, and
     * contexts passed later are ignored here.
     */
    static DefaultSimInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultSimInfo(context);
        }
        return instance;
    }

    private DefaultSimInfo(Context context) {
        super(context); // 调用基类的构造函数
    }

    /**
     * The context is used only for the SIM count; all slot data comes from the inherited getters,
     * looked up by slot index.
     */
    public DefaultSimInfo fillSimInfo(Context context) {
        int simState0;
        int simState1;
        // A fresh builder on each call, so no field from an earlier collection survives into this
        // one.
        builder = new SimInfo.SimInfoBuilder();
        builder.setManufacturer("unknown");
        builder.setSimState0(getSimState(0));
        builder.setSimState1(getSimState(1));
        builder.setSimCount(getSimCount(context));
        builder.setImei0(getImei(0));
        builder.setImei1(getImei(1));

        // Read back from the builder, which holds the states just fetched for slots 0 and 1.
        simState0 = builder.getSimState0();
        simState1 = builder.getSimState1();
        // SIM states 0, 1, 7 and 8 (unknown, absent, disabled, card error) form one group. When
        // only slot 1 is outside it, slot 1's data moves into the slot-0 fields.
        if (simState0 == TelephonyManager.SIM_STATE_UNKNOWN || simState0 == TelephonyManager.SIM_STATE_ABSENT
                || simState0 == TelephonyManager.SIM_STATE_PERM_DISABLED || simState0 == TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
            // If both slots fall in the group, only the values set above remain, including the raw
            // count from getSimCount.
            if (simState1 != TelephonyManager.SIM_STATE_UNKNOWN && simState1 != TelephonyManager.SIM_STATE_ABSENT
                    && simState1 != TelephonyManager.SIM_STATE_PERM_DISABLED && simState1 != TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
                // Example: slot 0 absent (1) and slot 1 ready (5) gives state0 5, slot type 1,
                // count 1 and state1 absent, while imei1 still keeps slot 1's IMEI.
                builder.setSimState0(builder.getSimState1());
                builder.setSlotType0(1);
                builder.setSimCount(1);
                builder.setSubscriberId0(getSubscriberId(1));
                builder.setImei0(getImei(1));
                builder.setOperator0(getSimOperator(1));
                builder.setStatus0(getSimStatus(null, 1));
                builder.setSimState1(TelephonyManager.SIM_STATE_ABSENT);
            }
        } else {
            // 物理卡槽0的信息
            builder.setSlotType0(0);
            builder.setSubscriberId0(getSubscriberId(0));
            builder.setImei0(getImei(0));  // 在这里调用 getImei(0) 并设置值
            builder.setOperator0(getSimOperator(0));
            builder.setStatus0(getSimStatus(null, 0));

            // 物理卡槽1的信息
            if (simState1 == TelephonyManager.SIM_STATE_UNKNOWN || simState1 == TelephonyManager.SIM_STATE_ABSENT
                    || simState1 == TelephonyManager.SIM_STATE_PERM_DISABLED || simState1 == TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
                builder.setSimCount(0);
            } else {
                // Slot 1 keeps its own fields with slot type 1, while slot 0 keeps type 0.
                builder.setSlotType1(1);
                builder.setSubscriberId1(getSubscriberId(1));
                builder.setImei1(getImei(1));  // 在这里调用 getImei(1) 并设置值
                builder.setOperator1(getSimOperator(1));
                builder.setStatus1(getSimStatus(null, 1));
            }
        }

        // Returns this instance; the results live in its builder field, not in a separate object.
        return this;
    }
}
