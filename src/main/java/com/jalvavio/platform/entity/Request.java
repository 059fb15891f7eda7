/*
 * Carries a response code and message as strings, plus an int support count.
 */
package com.jalvavio.platform.entity;

public class Request {

    public String code;
    public String msg;
    public int supportCount;

}
