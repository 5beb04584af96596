/*
 * Gson model of the /app reply, serialized under the keys language and version.
 */
package com.midero.iris.application;

import com.google.gson.annotations.SerializedName;

class GetResponse {
    @SerializedName("language")
    public String language;
    @SerializedName("version")
    public String version;
}
