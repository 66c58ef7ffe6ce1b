/*
 * Contract for turning a JSON string into a value of the given reflective Type.
 */
package cn.alrarel.baselibjy.util;

import java.lang.reflect.Type;

/**
 * json解析
 */
public interface JsonParse<T> {
    T parse(String jsonstr, Type type);
}
