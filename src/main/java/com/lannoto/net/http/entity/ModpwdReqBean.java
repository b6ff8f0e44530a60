/*
 * Password change request with the account, current password and new password. No hashing happens
 * here, so callers pass the values already in the form the server expects.
 */
package com.lannoto.net.http.entity;

public class ModpwdReqBean extends HttpReqData {
    private String username;
    private String password;
    private String new_password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
