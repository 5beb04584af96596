/*
 * Gson shape for device info: the OS version, uuid, push id and token under the JSON keys
 * "version", "uuid", "pushid" and "token".
 */
package com.midero.iris.device;

import com.google.gson.annotations.SerializedName;

class GetResponse {
    @SerializedName("version")
    String osVersion;

    @SerializedName("uuid")
    String uuid;

    @SerializedName("pushid")
    String pushId;

    @SerializedName("token")
    String token;
}
