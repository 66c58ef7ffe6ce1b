/*
 * Envelope for a server reply. HttpRequestPop parses it from JSON and classifies it, and
 * RequestActivity's handler reads its code, message and data.
 */
package cn.alrarel.baselibjy.bean;

/**
 * 接口返回数据 {flag, code, message, data}
 */
public class RetData<T> {
    /**
     * HttpRequestPop counts a reply as a success only when flag is 1 and code equals Constant.OK.
     * A reply built with the two-argument constructor keeps flag 0.
     */
    private int flag;
    private String code;
    private String message;
    private T data;

    /**
     * Lets a JSON parser create an empty instance before filling in its fields.
     */
    public RetData() {
    }

    public RetData(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
