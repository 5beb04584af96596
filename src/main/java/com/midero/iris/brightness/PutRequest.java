/*
 * Gson body for a brightness PUT; "type" is 0 for default, 1 for brightest.
 */
package com.midero.iris.brightness;

import com.google.gson.annotations.SerializedName;

class PutRequest {
    @SerializedName("type")
    public int type;
}
