package cn.alrarel.baselib.util;

/**
* Description:
* 请求成功后对数据处理的统一接口
 */

public interface HandleSuccess<T> {
    /**
     *
     * @param whichRequest   此次请求服务器对应的地址的别名
     * @param retData   解析后的数据。其类型和 请求的时，传入的对应泛型一致。
     */
    void handleSuccess(String whichRequest,T retData);
}
