/*
 * An event object whose public code and message are set once in the constructor and read directly
 * by receivers.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * EventBus消息 code 1:刷新本月或未完成任务列表 4:刷新人工组卷考试列表
 */
public class MessageEvent {
    public int code;
    public String message;

    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
