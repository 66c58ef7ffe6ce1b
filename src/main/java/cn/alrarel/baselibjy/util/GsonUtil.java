/*
 * JsonParse implementation that builds a new Gson on every call and deserializes into the given
 * Type.
 */
package cn.alrarel.baselibjy.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * gson解析
 */
public class GsonUtil<T> implements JsonParse {

    @Override
    public T parse(String jsonstr, Type type) {
        return new Gson().fromJson(jsonstr, type);
    }

}
