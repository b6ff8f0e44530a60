/*
 * Immutable result of a SIM scan, made only through SimInfoBuilder. A reader fills the builder
 * field by field as it inspects the device, then build copies just the two slot types, the first
 * IMEI and the first subscriber id into the SimInfo. The builder's other values stay on the
 * builder, and only the SIM states have getters there. Slot types start at -1, so a reader that
 * never sets one leaves that card absent.
 */
package com.dalvetix.accurate.siminfo;

/**
 * What a SIM reader collected. A slot type is the physical slot that holds the first or second
 * card, -1 when there is no such card.
 */
public class SimInfo {
    private final int slotType0;
    private final int slotType1;
    private final String imei0;
    private final String subscriberId0;

    /**
     * Values are copied at construction, so later builder changes do not reach a SimInfo that has
     * already been built.
     */
    private SimInfo(SimInfoBuilder builder) {
        slotType0 = builder.slotType0;
        slotType1 = builder.slotType1;
        imei0 = builder.imei0;
        subscriberId0 = builder.subscriberId0;
    }

    public int getSlotType0() {
        return slotType0;
    }

    public int getSlotType1() {
        return slotType1;
    }

    public String getImei0() {
        return imei0;
    }

    public String getSubscriberId0() {
        return subscriberId0;
    }

    public static class SimInfoBuilder {
        private String manufacturer;
        private int simState0;
        private int simState1;
        private int simCount;
        /**
         * Default -1 marks no card; SimInfoReader turns a negative slot straight into subscription
         * id -1.
         */
        private int slotType0 = -1;
        private int slotType1 = -1;
        private String imei0;
        private String imei1;
        private String subscriberId0;
        private String subscriberId1;
        private String operator0;
        private String operator1;
        private int status0;
        private int status1;

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public int getSimState0() {
            return simState0;
        }

        public void setSimState0(int simState0) {
            this.simState0 = simState0;
        }

        public int getSimState1() {
            return simState1;
        }

        public void setSimState1(int simState1) {
            this.simState1 = simState1;
        }

        public void setSimCount(int simCount) {
            this.simCount = simCount;
        }

        public void setSlotType0(int slotType0) {
            this.slotType0 = slotType0;
        }

        public void setSlotType1(int slotType1) {
            this.slotType1 = slotType1;
        }

        public void setImei0(String imei0) {
            this.imei0 = imei0;
        }

        public void setImei1(String imei1) {
            this.imei1 = imei1;
        }

        public void setSubscriberId0(String subscriberId0) {
            this.subscriberId0 = subscriberId0;
        }

        public void setSubscriberId1(String subscriberId1) {
            this.subscriberId1 = subscriberId1;
        }

        public void setOperator0(String operator0) {
            this.operator0 = operator0;
        }

        public void setOperator1(String operator1) {
            this.operator1 = operator1;
        }

        public void setStatus0(int status0) {
            this.status0 = status0;
        }

        public void setStatus1(int status1) {
            this.status1 = status1;
        }

        /**
         * Each call makes a fresh SimInfo from the builder's current values, so calling it before
         * and after a change gives two different snapshots.
         */
        public SimInfo build() {
            return new SimInfo(this);
        }
    }
}
