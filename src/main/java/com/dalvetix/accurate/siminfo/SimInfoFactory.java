/*
 * Process-wide entry point to SIM details. init picks the MediaTek reader when that platform is
 * detected and the standard one otherwise, runs its collection and keeps the built SimInfo.
 * getReader then pairs that snapshot with a context so callers can turn the recorded slots into
 * live subscription ids. init must run before getReader, or the reader holds null and its getters
 * fail.
 */
package com.dalvetix.accurate.siminfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.dalvetix.accurate.util.TelephonyUtils;

/**
 * Picks the SIM reader for this device (MediaTek or standard), lets it collect, and hands out
 * what it found as subscription ids.
 */
public class SimInfoFactory {

    private static SimInfoFactory instance;
    /**
     * Replaced on every init; readers made earlier keep the snapshot they were given.
     */
    private SimInfo simInfo;

    public static synchronized SimInfoFactory getInstance() {
        if (instance == null) {
            instance = new SimInfoFactory();
        }
        return instance;
    }

    public SimInfoFactory init(Context context) {
        MtkSimInfo mtkSimInfo = MtkSimInfo.getInstance(context);
        SimInfoBase reader = mtkSimInfo.isMtkPlatform() ? mtkSimInfo : DefaultSimInfo.getInstance(context);
        // The builder read here belongs to the object that collectSimInfo returns.
        simInfo = reader.collectSimInfo(context).builder.build();
        return this;
    }

    public SimInfoReader getReader(Context context) {
        return new SimInfoReader(context, simInfo);
    }

    /**
     * The collected cards as subscription ids; -1 means there is no such card.
     */
    public static class SimInfoReader {
        private final Context context;
        private final SimInfo simInfo;

        SimInfoReader(Context context, SimInfo simInfo) {
            this.context = context;
            this.simInfo = simInfo;
        }

        @SuppressLint("NewApi")
        public int getDefaultDataSubId() {
            return TelephonyUtils.getDefaultDataSubId();
        }

        public int getFirstSubId() {
            return getSubIdForSlot(simInfo.getSlotType0());
        }

        public int getSecondSubId() {
            return getSubIdForSlot(simInfo.getSlotType1());
        }

        /**
         * IMEI of the first card's slot, "unknown" when it cannot be read.
         */
        public String getImei() {
            // TextUtils.isEmpty covers both null and an empty string.
            return TextUtils.isEmpty(simInfo.getImei0()) ? "unknown" : simInfo.getImei0();
        }

        /**
         * IMSI of the first card, "unknown" when it cannot be read.
         */
        public String getImsi() {
            return TextUtils.isEmpty(simInfo.getSubscriberId0()) ? "unknown" : simInfo.getSubscriberId0();
        }

        @SuppressLint({"MissingPermission", "NewApi"})
        private int getSubIdForSlot(int slot) {
            // Example: a first slot type of -1 means no first card, so getFirstSubId returns -1
            // without any query; a value of 1 looks up the active subscription in physical slot 1.
            if (slot < 0) {
                return -1;
            }
            try {
                SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
                return info == null ? -1 : info.getSubscriptionId();
            } catch (SecurityException e) {
                // Missing phone-state permission also gives -1.
                return -1;
            }
        }
    }
}
