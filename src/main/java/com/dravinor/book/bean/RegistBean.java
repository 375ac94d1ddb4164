/*
 * Carries a registration response: a message string and the registered UserModel in data, both
 * with setters for parsing.
 */
package com.dravinor.book.bean;

/**
 * 注册接口的返回：提示信息和注册成功的用户。
 */
public class RegistBean {

    private String msg;
    private UserModel data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserModel getData() {
        return data;
    }

    public void setData(UserModel data) {
        this.data = data;
    }
}
