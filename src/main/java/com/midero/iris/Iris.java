/*
 * Static holder for the library's config and logger, with a shortcut to the module registry.
 * initialize must run before getConfig returns anything.
 */
package com.midero.iris;

import com.torremex.util.log.Logger;
import com.torremex.util.log.PhantomLogger;
import com.midero.iris.modules.Module;

public class Iris {

    private static IrisConfig config;
    /**
     * Starts as a PhantomLogger, so getLogger returns a logger before setLogger is called.
     */
    private static Logger logger = new PhantomLogger();

    private Iris() {
    }

    public static void initialize(IrisConfig initConfig) {
        config = initConfig;
        validateConfig();
    }

    private static void validateConfig() {
        // A null workspace or homePagePath throws NullPointerException here rather than the
        // IllegalArgumentException.
        if (config.storage == null || config.workspace.isEmpty() || config.homePagePath.isEmpty()) {
            throw new IllegalArgumentException("Initialize failed with null/empty value.");
        }
    }

    public static void registerModule(Module... module) {
        ModuleRegistry.getInstance().registerModule(module);
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        Iris.logger = logger;
    }

    public static IrisConfig getConfig() {
        return config;
    }
}
