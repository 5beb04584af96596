/*
 * Keeps one process-wide map from request path to the module that serves it. Modules are keyed by
 * their own path, so a later module with the same path replaces the earlier one. getRegistry
 * returns the live map rather than a copy.
 */
package com.midero.iris;

import com.midero.iris.modules.Module;

import java.util.HashMap;
import java.util.Map;

class ModuleRegistry {

    private static final ModuleRegistry instance = new ModuleRegistry();

    private Map<String, Module> registry;

    private ModuleRegistry(){
        registry = new HashMap<>();
    }

    static ModuleRegistry getInstance() {
        return instance;
    }

    void registerModule(Module... module) {
        for (Module m : module) {
            registry.put(m.getPath(), m);
        }
    }

    void clearModuleRegistry() {
        registry.clear();
    }

    Map<String, Module> getRegistry() {
        return registry;
    }
}
