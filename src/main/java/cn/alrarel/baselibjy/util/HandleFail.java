package cn.alrarel.baselibjy.util;

import cn.alrarel.baselibjy.bean.RetData;

/**
 * http请求返回失败
 */
public interface HandleFail {
  /**
   * http请求返回失败
   *
   * @param tipDetail
   * @param retData
   */
  void handleFail(String tipDetail, RetData retData);
}
