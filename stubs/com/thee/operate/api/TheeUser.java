// Stand-in for the channel SDK (not rebuilt): the signed-in channel user.
package com.thee.operate.api;

public class TheeUser {
    private final String account;
    private final String token;

    public TheeUser(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() { return account; }
    public String getToken() { return token; }
}
