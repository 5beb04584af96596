/*
 * JSON reply for a dialog, holding the chosen item's code and whether a choice was made.
 */
package com.midero.iris.alert;

import com.google.gson.annotations.SerializedName;

class SelectResult {
    @SerializedName("code")
    public String code;
    @SerializedName("status")
    public boolean status;
}
