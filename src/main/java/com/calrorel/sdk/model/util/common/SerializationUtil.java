package com.calrorel.sdk.model.util.common;

import com.google.gson.Gson;
import com.calrorel.sdk.model.dto.BaseModel;

/**
 * A utility class that serializes and de-serializes Model dto objects, into/from json.
 */
public final class SerializationUtil {

    public static Gson GSON = new Gson();

    /**
     * Serializing a dto to String json.
     *
     * @param dto dto
     * @param <T> dto type
     * @return String
     */
    public static <T extends BaseModel> String serializeObject(T dto) {
        return GSON.toJson(dto);
    }

    /**
     * De-serializing a specified {@code Class<T>} by a {@code String} type json.
     *
     * @param json  string
     * @param clazz class
     * @param <T>   class type
     * @return T
     */
    public static <T extends BaseModel> T deserializeObject(String json, Class clazz) {
        System.out.println("*** AIR: " + json);
        return (T) GSON.fromJson(json, clazz);
    }
}
