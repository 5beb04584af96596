/*
 * Singleton module on "/native/storage" that exposes the configured EnvironmentStorage over
 * requests. GET reads the values for the "keys" parameter and returns them as one JSON object; PUT
 * writes the pairs of a flat JSON object. The class also implements EnvironmentStorage itself by
 * passing save and load unchanged to that backend. The backend is read from the Iris config once,
 * when the singleton is created at class load.
 */
package com.midero.iris.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midero.iris.Iris;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Storage extends Module implements EnvironmentStorage {
    private static final Storage INSTANCE = new Storage();

    /**
     * Captured during static initialization, so the Iris config must already hold its storage when
     * this class is first loaded. Later changes to the config are not seen here.
     */
    private final EnvironmentStorage storage = Iris.getConfig().storage;

    private Storage() {
        super("/storage");
    }

    public static Storage getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean handleGet(Request request) {
        // Every "keys" value counts as one key, so two values a and b load both. Without the
        // parameter, keyList is null and the toArray call throws.
        List<String> keyList = request.parameters.get("keys");

        Map<String, String> keyValuePairMap = load(keyList.toArray(new String[keyList.size()]));
        String resultJsonBody = buildGetResponseBody(keyValuePairMap);

        // An empty result, whether no key matched or building the JSON failed, is answered 404
        // rather than with an empty object.
        if (resultJsonBody.isEmpty()) ResponseSender.NOT_FOUND(request);
        else ResponseSender.OK(request, resultJsonBody);

        return true;
    }

    private String buildGetResponseBody(Map<String, String> keyValuePairMap) {
        String result = "";

        // Any exception, including a null map from the backend, leaves result empty, which
        // handleGet turns into 404.
        try {
            JsonObject queryResultJsonObject = new JsonObject();

            // A null value from the backend is written as JSON null by addProperty.
            for (Map.Entry<String, String> entry : keyValuePairMap.entrySet())
                queryResultJsonObject.addProperty(entry.getKey(), entry.getValue());

            if (queryResultJsonObject.size() > 0)
                result = queryResultJsonObject.toString();
        }
        catch (Exception e) { }

        return result;
    }

    @Override
    protected boolean handlePut(Request request) {
        Map<String, String> keyValuePairMap = parsePutRequestBody(request.body);

        // All pairs go to the backend in one save call. An empty object still reaches save with an
        // empty map and is answered 204.
        save(keyValuePairMap);
        ResponseSender.NO_CONTENT(request);

        return true;
    }

    private Map<String, String> parsePutRequestBody(String requestBody) {
        // The cast requires a top-level JSON object. An array or primitive body throws
        // ClassCastException.
        JsonObject jsonObject = (JsonObject) new JsonParser().parse(requestBody);
        Map<String, String> keyValuePairMap = new HashMap<>();

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            // getAsString flattens primitives, so {"n": 5} stores "5". A nested object value
            // throws.
            String value = entry.getValue().getAsString();
            keyValuePairMap.put(key, value);
        }

        return keyValuePairMap;
    }

    @Override
    public void save(Map<String, String> keyValuePairMap) {
        storage.save(keyValuePairMap);
    }

    @Override
    public Map<String, String> load(String... keyForQuery) {
        return storage.load(keyForQuery);
    }
}
