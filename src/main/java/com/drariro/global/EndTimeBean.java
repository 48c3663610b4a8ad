/*
 * Holds a single mutable String, null until setIso assigns it.
 */
package com.drariro.global;

public class EndTimeBean {
    private String Iso;

    public String getIso() {
        return Iso;
    }

    public void setIso(String iso) {
        Iso = iso;
    }

}
