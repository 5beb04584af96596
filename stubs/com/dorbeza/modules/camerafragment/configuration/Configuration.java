/*
 * Stand-in for the camera library that com.dorbeza.modules.camerafragment is built on, which no
 * registry serves: the camera fragment's settings. It carries the JPEG quality of the picture.
 */
package com.dorbeza.modules.camerafragment.configuration;

import java.io.Serializable;

public class Configuration implements Serializable {
    public final int jpegQuality;

    public Configuration(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }
}
