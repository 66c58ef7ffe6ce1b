/*
 * Success callback that receives the tip detail, the parsed T object and a string map of
 * parameters.
 */
package cn.alrarel.baselibjy.util;

import java.util.Map;

public interface HandleSuccessParamMap<T> extends HandleSuccess{

	void  handleSuccessParamMap(String tipDetail, T jsonObj, Map<String,String> params);
}
