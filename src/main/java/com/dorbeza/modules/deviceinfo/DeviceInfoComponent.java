/*
 * Component that answers every launch with the four values fixed at construction. It reads only
 * the callback from the parameter, and that callback is called synchronously on the launching
 * thread.
 */
package com.dorbeza.modules.deviceinfo;

import com.google.gson.JsonObject;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;

/**
 * Answers the device info given at construction as {"version","uuid","pushid","token"}.
 */
public class DeviceInfoComponent implements Component {
    private final String uuid;
    private final String version;
    private final String pushId;
    private final String token;

    public DeviceInfoComponent(String uuid, String version, String pushId, String token) {
        this.uuid = uuid;
        this.version = version;
        this.pushId = pushId;
        this.token = token;
    }

    @Override
    public void launch(Parameter parameter) {
        // Built again on each call. A null value is stored as JSON null, so a missing push id
        // shows as "pushid":null.
        JsonObject json = new JsonObject();
        json.addProperty("version", version);
        json.addProperty("uuid", uuid);
        json.addProperty("pushid", pushId);
        json.addProperty("token", token);
        parameter.callback.onResult(json.toString());
    }
}
