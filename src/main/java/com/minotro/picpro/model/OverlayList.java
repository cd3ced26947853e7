/*
 * A mutable holder for one int overlay id, with a getter and a setter.
 */
package com.minotro.picpro.model;

public class OverlayList {
    private int overlay_id;

    public int getOverlay_id() {
        return overlay_id;
    }

    public void setOverlay_id(int overlay_id) {
        this.overlay_id = overlay_id;
    }
}
