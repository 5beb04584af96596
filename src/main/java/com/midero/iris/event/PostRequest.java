/*
 * Gson body for POST on the event registry: an event name and the function string that observers
 * receive when it fires.
 */
package com.midero.iris.event;

import com.google.gson.annotations.SerializedName;

class PostRequest {
    @SerializedName("eventName")
    String eventName;

    @SerializedName("function")
    String function;
}
