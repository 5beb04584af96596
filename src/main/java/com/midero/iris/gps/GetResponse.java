/*
 * Gson-mapped holder for a location reply with longitude, latitude and a cancel flag, each bound
 * to its JSON key.
 */
package com.midero.iris.gps;

import com.google.gson.annotations.SerializedName;

class GetResponse {
    @SerializedName("longitude")
    public float longitude;

    @SerializedName("latitude")
    public float latitude;

    @SerializedName("cancel")
    public boolean cancel;
}
