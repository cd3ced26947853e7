/*
 * A mutable holder for one int frame id, with a getter and a setter.
 */
package com.minotro.picpro.model;

public class FrameDataList {
    private int frame_id;

    public int getFrame_id() {
        return frame_id;
    }

    public void setFrame_id(int frame_id) {
        this.frame_id = frame_id;
    }
}
