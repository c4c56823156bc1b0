// Stand-in for the union SDK host (not rebuilt): the verified user.
package com.elbeto.sdk.union.bridge;

public class UserInfo {
    final String uid;
    final String token;

    UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
