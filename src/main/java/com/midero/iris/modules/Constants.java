/*
 * Holds the prefix that Module puts before every module path, so "/storage" becomes
 * "/native/storage".
 */
package com.midero.iris.modules;

interface Constants {
    String PATH_MODULE_ROOT = "/native";
}
