/*
 * Gson body for DELETE on the event registry, naming the event to forget.
 */
package com.midero.iris.event;

import com.google.gson.annotations.SerializedName;

class DeleteRequest {
    @SerializedName("eventName")
    String eventName;
}
