/*
 * Gson body for a browser PUT, carrying the new visible flag.
 */
package com.midero.iris.browser;

import com.google.gson.annotations.SerializedName;

class PutRequest {
    @SerializedName("visible")
    public boolean visible;
}
