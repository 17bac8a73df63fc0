package com.bravatia.youbusi.util;

public class Result<T> {
    public int code;
    public T data;
    public String err;
    private String json;

    public Result(int code, T data, String err, String json) {
        this.code = code;
        this.data = data;
        this.err = err;
        this.json = json;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String json() {
        return json;
    }
}
