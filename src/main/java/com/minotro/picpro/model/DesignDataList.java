/*
 * A mutable holder for one int, the design thumb id, read and written through its getter and
 * setter.
 */
package com.minotro.picpro.model;

public class DesignDataList {
    private int design_thumb_id;

    public int getDesign_thumb_id() {
        return design_thumb_id;
    }

    public void setDesign_thumb_id(int design_thumb_id) {
        this.design_thumb_id = design_thumb_id;
    }
}
