/*
 * Carries the three ids a helper passes to its listener; each getter returns null until its setter
 * has run.
 */
package com.valretix.adutil.safe.base;

/**
 * The device ids an MSA helper reads: OAID, VAID and AAID.
 */
public class APPIDS {

    private String OAID;
    private String VAID;
    private String AAID;

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    public String getVAID() {
        return VAID;
    }

    public void setVAID(String VAID) {
        this.VAID = VAID;
    }

    public String getAAID() {
        return AAID;
    }

    public void setAAID(String AAID) {
        this.AAID = AAID;
    }
}
