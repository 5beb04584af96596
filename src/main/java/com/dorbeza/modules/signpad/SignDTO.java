/*
 * Signature reply for Gson; both fields start empty, so an early cancel sends empty strings.
 */
package com.dorbeza.modules.signpad;

public class SignDTO {
    public String uri = "";
    public String base64img = "";
}
