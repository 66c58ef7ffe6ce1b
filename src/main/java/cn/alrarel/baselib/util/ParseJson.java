/*
 * Turns a server reply string into a RetData wrapper whose payload is one object, a list or a page
 * of the given class. It does this by building the generic Type at runtime and handing it to one
 * shared Gson instance.
 */
package cn.alrarel.baselib.util;

import cn.alrarel.baselib.bean.Page;
import cn.alrarel.baselib.bean.RetData;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class ParseJson {

    public static Gson gson = new Gson();

    public static <T> RetData<T> fromJsonObject(String retStr, Class<T> clazz) {
        // Erasure drops T, so the Type is built by hand: with clazz = User this is RetData<User>,
        // and Gson creates User objects instead of maps.
        Type type = new ParameterizedTypeImpl(RetData.class, new Class[]{clazz});//解析类类型
        RetData<T> retData = gson.fromJson(retStr, type);
        return retData;
    }

    public static <T> RetData<List<T>> fromJsonArray(String retStr, Class<T> clazz) {
        Type listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});//解析类类型
        // Nested the same way: first List<User>, then RetData<List<User>>.
        Type type = new ParameterizedTypeImpl(RetData.class, new Type[]{listType});//解析类类型
        RetData<List<T>> retData = gson.fromJson(retStr, type);
        return retData;
    }

    public static <T> RetData<Page<T>> fromJsonPage(String retStr, Class<T> clazz) {
        Type pageType = new ParameterizedTypeImpl(Page.class, new Class[]{clazz});//解析类类型
        Type type = new ParameterizedTypeImpl(RetData.class, new Type[]{pageType});//解析类类型
        RetData<Page<T>> retData = gson.fromJson(retStr, type);
        return retData;
    }

}
