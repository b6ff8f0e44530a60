/*
 * Holds one neighbour-cell list row, with every value stored as a string. The type is fixed at
 * construction and decides which fields apply: header rows carry no values, LTE rows use earfcn
 * through lteRssi, and GSM rows use lac through bsic. NeighborhoodMianAdapter reads only the group
 * that matches the type.
 */
package com.dalvetix.accurate.api.bean;

/**
 * One row of the neighbour-cell list: 1 is the LTE header, 2 the GSM header, 3 an LTE cell and
 * 4 a GSM cell.
 */
public class NeighborItem {
    /**
     * Set once in the constructor and has no setter. NeighborhoodMianAdapter shows any value
     * outside 1 to 3 as a GSM cell.
     */
    private int itemType;
    /**
     * Values are kept as text and shown unchanged, so no unit or number check happens anywhere in
     * this class.
     */
    private String lac;
    private String ci;
    private String gsmRssi;
    private String arfcn;
    private String bsic;
    private String gsmBand;
    private String earfcn;
    private String pci;
    private String rsrp;
    private String rsrq;
    private String lteRssi;
    private String lteBand;

    public NeighborItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getGsmRssi() {
        return gsmRssi;
    }

    public void setGsmRssi(String gsmRssi) {
        this.gsmRssi = gsmRssi;
    }

    public String getArfcn() {
        return arfcn;
    }

    public void setArfcn(String arfcn) {
        this.arfcn = arfcn;
    }

    public String getBsic() {
        return bsic;
    }

    public void setBsic(String bsic) {
        this.bsic = bsic;
    }

    public void setGsmBand(String gsmBand) {
        this.gsmBand = gsmBand;
    }

    public String getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(String earfcn) {
        this.earfcn = earfcn;
    }

    public String getPci() {
        return pci;
    }

    public void setPci(String pci) {
        this.pci = pci;
    }

    public String getRsrp() {
        return rsrp;
    }

    public void setRsrp(String rsrp) {
        this.rsrp = rsrp;
    }

    public String getRsrq() {
        return rsrq;
    }

    public void setRsrq(String rsrq) {
        this.rsrq = rsrq;
    }

    public String getLteRssi() {
        return lteRssi;
    }

    public void setLteRssi(String lteRssi) {
        this.lteRssi = lteRssi;
    }

    public void setLteBand(String lteBand) {
        this.lteBand = lteBand;
    }
}
