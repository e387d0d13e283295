/*
 * Holds two settings, landscape orientation and debug mode, both false until their setters are
 * called.
 */
package com.yd.master.entity;

public class CSMasterConfig {
    private boolean landscape;
    private boolean debug;

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
