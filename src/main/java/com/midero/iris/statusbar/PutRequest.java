/*
 * Parsed body of a status bar PUT, with style read from the JSON key "style".
 */
package com.midero.iris.statusbar;

import com.google.gson.annotations.SerializedName;

class PutRequest {
    @SerializedName("style")
    public String style;
}
