/*
 * Gson body for a browser GET, reporting the current visible flag.
 */
package com.midero.iris.browser;

import com.google.gson.annotations.SerializedName;

class GetResponse {
    @SerializedName("visible")
    public boolean visible;
}
