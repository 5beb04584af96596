/*
 * Gson body for a brightness GET, holding the window brightness float under "type".
 */
package com.midero.iris.brightness;

import com.google.gson.annotations.SerializedName;

class GetResponse {
    @SerializedName("type")
    public float type;
}
