/*
 * Sink through which ResponseSender delivers each built Response: file replies go to responseFile,
 * all others to response.
 */
package com.midero.iris.modules;

public interface Callback {
    void response(Response response);
    void responseFile(Response response);
}
