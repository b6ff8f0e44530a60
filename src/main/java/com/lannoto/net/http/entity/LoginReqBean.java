/*
 * Login request that adds username and password to the common fields; nothing here checks or
 * transforms them.
 */
package com.lannoto.net.http.entity;

public class LoginReqBean extends HttpReqData {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
