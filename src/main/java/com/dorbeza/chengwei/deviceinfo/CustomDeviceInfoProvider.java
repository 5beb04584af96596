/*
 * Answers GET requests on the "/device" route with a JSON object built from the current Iris
 * configuration's uuid, push id, Android version and token.
 */
package com.dorbeza.chengwei.deviceinfo;

import com.google.gson.Gson;
import com.midero.iris.Iris;
import com.midero.iris.IrisConfig;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class CustomDeviceInfoProvider extends Module {
    private class DeviceInfo {
        String uuid;
        String pushid;
        String version;
        String token;
    }

    public CustomDeviceInfoProvider() {
        super("/device");
    }

    @Override
    protected boolean handleGet(Request request) {
        DeviceInfo deviceInfo = new DeviceInfo();
        IrisConfig config = Iris.getConfig();
        deviceInfo.uuid = config.uuid;
        deviceInfo.version = config.androidVersion;
        deviceInfo.pushid = config.pushId;
        deviceInfo.token = config.token;

        // Gson uses the field names as JSON keys, so renaming a field changes the response; by
        // Gson's default, null config values are left out of the output.
        String json = new Gson().toJson(deviceInfo, DeviceInfo.class);
        ResponseSender.OK(request, json);
        return true;
    }
}
