/*
 * Base answer bean holding only a name, which GifLoader sets from its caller's name argument.
 */
package com.melbera.camera.gif.bean;

/** A GIF server answer, named after the tag it was requested for. */
public class TenorData {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
