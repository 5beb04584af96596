/*
 * Gson body for a language PUT; the string is stored and broadcast as given.
 */
package com.midero.iris.application.language;

import com.google.gson.annotations.SerializedName;

class PutRequest {
    @SerializedName("language")
    public String language;
}
