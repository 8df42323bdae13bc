package service;

import json.JsonObject;

/**
 * Local data store of the game libraries; getData() is its root object (e.g. "RemoteConfigs").
 */
public class StorageService {
    private final JsonObject data = new JsonObject();

    public JsonObject getData() {
        return data;
    }
}
