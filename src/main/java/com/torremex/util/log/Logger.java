/*
 * One-method sink for error messages; PhantomLogger implements it.
 */
package com.torremex.util.log;

public interface Logger {
    void error(String message);
}
