/*
 * JsonParse implementation that passes the string and target Type straight to fastjson's
 * JSON.parseObject.
 */
package cn.alrarel.baselibjy.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * Fson解析
 */
public class FsonUtil<T> implements JsonParse {

    @Override
    public T parse(String jsonstr, Type type) {
        return JSON.parseObject(jsonstr, type);
    }

}
