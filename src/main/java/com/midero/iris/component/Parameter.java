/*
 * Holds the free-form string argument and the result callback passed to Component.launch.
 */
package com.midero.iris.component;

public class Parameter {
    public String parameters;
    public Callback callback;
}
