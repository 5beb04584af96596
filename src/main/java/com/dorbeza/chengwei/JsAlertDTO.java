/*
 * Fields the web page's alert JSON fills. Each field starts as an empty string, so any key the
 * parsed JSON leaves out reads as "" rather than null. The class offers getters only.
 */
package com.dorbeza.chengwei;

/**
 * The JSON that the web page passes to alert(), e.g.
 * {"type":"phone","message":"Call?","confirmText":"Call","cancelText":"No","data":"0212345678"}.
 */
public class JsAlertDTO {
    private String type = "";
    private String message = "";
    private String confirmText = "";
    private String cancelText = "";
    private String data = "";

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getData() {
        return data;
    }
}
