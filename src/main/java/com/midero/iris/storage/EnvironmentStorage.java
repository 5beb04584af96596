/*
 * Key-value store contract in which save writes string pairs and load queries by the given keys.
 */
package com.midero.iris.storage;

import java.util.Map;

public interface EnvironmentStorage {
    void save(Map<String, String> map);
    Map<String, String> load(String... keyForQuery);
}
