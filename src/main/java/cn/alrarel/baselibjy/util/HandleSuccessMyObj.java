/*
 * Success callback that receives the tip detail, the parsed T object and one extra object.
 */
package cn.alrarel.baselibjy.util;

public interface HandleSuccessMyObj<T> extends HandleSuccess {

    void handleSuccessMyObj(String tipDetail, T jsonObj, Object MyObj);
}
