/*
 * Base for request handlers bound to one path. The constructor prefixes the given path with
 * "/native", and handleRequest checks a request against that path, then dispatches by method to
 * one of four overridable hooks. Each hook defaults to false, which leads to 405. A subclass
 * overrides a hook and returns true once it has sent the reply or arranged for it to be sent.
 */
package com.midero.iris.modules;

public abstract class Module {
    private final String path;

    public Module(String modulePath) {
        // Null or empty paths are rejected, so a module never ends up listening on the bare
        // prefix.
        if (modulePath == null || modulePath.isEmpty()) throw new IllegalArgumentException("The module should not empty");

        this.path = Constants.PATH_MODULE_ROOT + modulePath;
    }

    public final String getPath() {
        return path;
    }

    public final void handleRequest(Request request) {
        // Path comparison ignores case. A mismatch is answered 500, not 404.
        if (!path.equalsIgnoreCase(request.path)) {
            ResponseSender.INTERNAL_SERVER_ERROR(request);
        } else if ("GET".equalsIgnoreCase(request.method) && handleGet(request)) {
        } else if ("POST".equalsIgnoreCase(request.method) && handlePost(request)) {
        } else if ("DELETE".equalsIgnoreCase(request.method) && handleDelete(request)) {
        } else if ("PUT".equalsIgnoreCase(request.method) && handlePut(request)) {
        } else {
            // Reached for an unknown method or when the matching hook returns false, such as a PUT
            // on a module that only overrides handleGet.
            ResponseSender.METHOD_NOT_ALLOW(request);
        }
    }

    protected boolean handlePut(Request request) {
        return false;
    }

    protected boolean handlePost(Request request) {
        return false;
    }

    protected boolean handleGet(Request request) {
        return false;
    }

    protected boolean handleDelete(Request request) {
        return false;
    }
}
