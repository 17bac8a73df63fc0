/*
 * Reply outcome: code 0 means success, and ReqClient uses -1 for network and parse failures.
 */
package com.bravatia.youbusi.util;

public class Result<T> {
    public int code;
    public T data;
    public String err;

    public Result(int code, T data, String err) {
        this.code = code;
        this.data = data;
        this.err = err;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
