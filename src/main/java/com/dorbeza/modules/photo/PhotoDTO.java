/*
 * Reply payload that Gson turns into JSON; every field starts as an empty string.
 */
package com.dorbeza.modules.photo;

public class PhotoDTO {
    public String uri = "";
    public String base64img = "";
    public String filePath = "";
}
