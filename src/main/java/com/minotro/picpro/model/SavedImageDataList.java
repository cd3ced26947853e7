/*
 * A mutable holder for one String path, with a getter and a setter.
 */
package com.minotro.picpro.model;

public class SavedImageDataList {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
