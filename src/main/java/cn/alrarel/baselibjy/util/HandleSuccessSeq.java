package cn.alrarel.baselibjy.util;

/**
 * http请求返回成功
 */
public interface HandleSuccessSeq<T>  {


    /**
     * http请求返回成功
     *
     * @param tipDetail
     * @param jsonObj 返回解析结果
     */
    void handleSuccessSeq(String seq, String tipDetail, T jsonObj);


}
