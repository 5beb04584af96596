/*
 * Body of the status bar GET reply, serialized by Gson with the single field height.
 */
package com.midero.iris.statusbar;

class GetResponse {
    public float height;
}
