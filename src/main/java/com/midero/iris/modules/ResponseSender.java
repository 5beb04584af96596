/*
 * Static helpers that turn a Request into a status reply. Each builds a Response with the
 * request's id, a body and a fixed code, and hands it to the request's callback synchronously on
 * the calling thread. SEND_FILE is the only helper routed to responseFile; every other one uses
 * response. Helpers that take no body argument send an empty string as the body.
 */
package com.midero.iris.modules;

public class ResponseSender {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private ResponseSender() {}

    public static void OK(Request request, String body) {
        Response response = new Response();
        response.id = request.id;
        response.body = body;
        response.code = 200;

        // A null callback on the request makes this throw NullPointerException, and no reply is
        // delivered.
        request.callback.response(response);
    }

    /**
     * Builds the same 200 reply as OK but delivers it through responseFile instead of response.
     */
    public static void SEND_FILE(Request request, String body) {
        Response response = new Response();
        response.id = request.id;
        response.body = body;
        response.code = 200;

        request.callback.responseFile(response);
    }

    public static void NO_CONTENT(Request request) {
        Response response = new Response();

        response.id = request.id;
        response.body = "";
        response.code = 204;

        request.callback.response(response);
    }

    /**
     * Delegates with an empty body, so this 400 is identical to BAD_REQUEST(request, "").
     */
    public static void BAD_REQUEST(Request request) {
        BAD_REQUEST(request, "");
    }

    public static void BAD_REQUEST(Request request, String body) {
        Response response = new Response();

        response.id = request.id;
        response.body = body;
        response.code = 400;

        request.callback.response(response);
    }

    public static void NOT_FOUND(Request request) {
        Response response = new Response();

        response.id = request.id;
        response.body = "";
        response.code = 404;

        request.callback.response(response);
    }

    public static void METHOD_NOT_ALLOW(Request request) {
        Response response = new Response();

        response.id = request.id;
        response.body = "";
        response.code = 405;

        request.callback.response(response);
    }

    public static void UNPROCESSABLE_ENTITY(Request request) {
        Response response = new Response();

        response.id = request.id;
        response.body = "";
        response.code = 422;

        request.callback.response(response);
    }

    /**
     * Module.handleRequest sends this when the request's path does not match the module's path.
     */
    public static void INTERNAL_SERVER_ERROR(Request request) {
        Response response = new Response();

        response.id = request.id;
        response.body = "";
        response.code = 500;

        request.callback.response(response);
    }
}
