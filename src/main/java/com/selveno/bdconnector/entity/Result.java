package com.selveno.bdconnector.entity;

/**
 * The envelope every API answers with: a result code (200 is success), a message and the data.
 */
public class Result<T> {
    private Integer code;
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
