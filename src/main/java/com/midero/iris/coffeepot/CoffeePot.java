/*
 * Novelty endpoint at "/coffeePot". GET returns 200 with fixed text followed by a random UUID, and
 * POST answers with status 418.
 */
package com.midero.iris.coffeepot;

import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.Response;
import com.midero.iris.modules.ResponseSender;

import java.util.UUID;

public class CoffeePot extends Module {

    public CoffeePot() {
        super("/coffeePot");
    }

    @Override
    protected boolean handlePost(Request request) {
        I_AM_A_TEAPOT(request);
        return true;
    }

    @Override
    protected boolean handleGet(Request request) {
        ResponseSender.OK(request, "Here is your coffee: " + UUID.randomUUID().toString());
        return true;
    }

    /**
     * Builds the Response by hand with code 418 and the request's id, then passes it to
     * request.callback instead of going through ResponseSender.
     */
    private void I_AM_A_TEAPOT(Request request) {
        final Response response = new Response();
        response.id = request.id;
        response.body = "I`m a teapot.";
        response.code = 418;
        request.callback.response(response);
    }

}
