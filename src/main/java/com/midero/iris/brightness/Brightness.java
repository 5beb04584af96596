/*
 * Exposes brightness at "/device/brightness" by passing string commands to a Component. GET sends
 * "GET" and returns the reported float as JSON under "type". PUT maps type 0 to "-1" and 1 to "1"
 * and rejects any other value with 422. Both handlers return true right after launching, and the
 * reply is sent whenever the component calls back.
 */
package com.midero.iris.brightness;

import com.google.gson.Gson;
import com.midero.iris.component.Callback;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class Brightness extends Module {

    /**
     * Accepted values of the PUT "type" field.
     */
    private final static int TYPE_DEFAULT = 0;
    private final static int TYPE_BRIGHTEST = 1;

    private final Component component;

    public Brightness(Component component) {
        super("/device/brightness");
        this.component = component;
    }

    @Override
    protected boolean handleGet(final Request request) {

        Parameter parameter = new Parameter();
        // BrightnessComponent treats this exact literal as a read instead of a value to set.
        parameter.parameters = "GET";
        parameter.callback = new Callback() {
            @Override
            public void onResult(String string) {
                try {
                    GetResponse getResponse = new GetResponse();
                    // A non-numeric result, such as an empty string, makes Float.valueOf throw.
                    // The catch turns that into a 500.
                    getResponse.type = Float.valueOf(string);

                    final Gson gson = new Gson();
                    String json = gson.toJson(getResponse);

                    ResponseSender.OK(request, json);
                } catch (Exception e) {
                    ResponseSender.INTERNAL_SERVER_ERROR(request);
                }
            }
        };

        component.launch(parameter);

        return true;
    }

    @Override
    protected boolean handlePut(final Request request) {

        final Gson gson = new Gson();
        PutRequest putRequest = gson.fromJson(request.body, PutRequest.class);
        if (putRequest == null) {
            ResponseSender.BAD_REQUEST(request);
            return true;
        }
        Parameter parameter = new Parameter();

        // A body without "type" leaves the int at 0, so it selects TYPE_DEFAULT.
        switch (putRequest.type) {
            case TYPE_DEFAULT:
                parameter.parameters = "-1";
                break;
            case TYPE_BRIGHTEST:
                parameter.parameters = "1";
                break;
            default:
                ResponseSender.UNPROCESSABLE_ENTITY(request);
                return true;
        }

        // The callback's string is ignored; any call to it is treated as success.
        parameter.callback = new Callback() {
            @Override
            public void onResult(String string) {
                ResponseSender.NO_CONTENT(request);
            }
        };

        component.launch(parameter);
        return true;
    }
}
