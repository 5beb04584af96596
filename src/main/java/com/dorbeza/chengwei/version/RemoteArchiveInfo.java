/*
 * Gson target for the remote version JSON: the archive version number and download URL.
 */
package com.dorbeza.chengwei.version;

import com.google.gson.annotations.SerializedName;

class RemoteArchiveInfo{
    @SerializedName("ver")
    public int ver;
    @SerializedName("url")
    public String url;
}
