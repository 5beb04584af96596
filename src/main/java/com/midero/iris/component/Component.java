/*
 * Unit that a module launches with a Parameter; the result comes back through the callback.
 */
package com.midero.iris.component;

public interface Component {
    void launch(Parameter parameter);
}
