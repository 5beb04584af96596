/*
 * One-method callback through which a component hands a string result back to whoever launched it.
 */
package com.midero.iris.component;

public interface Callback {
    void onResult(String result);
}
