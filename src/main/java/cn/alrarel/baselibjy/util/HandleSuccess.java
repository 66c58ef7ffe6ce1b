package cn.alrarel.baselibjy.util;

/**
 * http请求返回成功
 */
public interface HandleSuccess<T> {
  /**
   * http请求返回成功
   *
   * @param tipDetail
   * @param jsonObj 返回解析结果
   */
  void handleSuccess(String tipDetail, T jsonObj);
}
