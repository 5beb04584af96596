/*
 * Gson model of the dialog description file: a title, whether the dialog may be cancelled, and the
 * items shown as buttons or list rows, each carrying the code returned when it is chosen.
 */
package com.midero.iris.alert;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class DisplayData {
    @SerializedName("quit")
    public boolean quit;
    @SerializedName("title")
    public String title = "";
    @SerializedName("items")
    public List<Item> items = new ArrayList<>();

    public class Item {
        @SerializedName("code")
        public String code = "";
        @SerializedName("title")
        public String title = "";
    }
}
