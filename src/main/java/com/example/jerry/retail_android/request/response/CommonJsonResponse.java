/*
 * Generic wrapper holding an int ret code, a msg string and a payload of type T. ret reads 0 until
 * set.
 */
package com.example.jerry.retail_android.request.response;

public class CommonJsonResponse<T> {
    public int ret;
    public String msg;
    public T data;
}
