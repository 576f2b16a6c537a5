package com.selveno.bdrobot.entity;

/**
 * The envelope the speech (TTS) server answers with: a result code (200 is success, 202 an
 * expired token), a message and the data.
 */
public class CommonResult<T> {
    private Integer code;
    private String message;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
