// Stand-in for the channel SDK (not rebuilt): told when the channel signs the user out.
package com.thee.operate.api;

public interface TheeUserListener {
    void onLogout();
}
