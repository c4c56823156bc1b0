// Stand-in for the channel SDK (not rebuilt): a call's result.
package com.thee.operate.api;

public interface TheeListener {
    void onResult(boolean success, int code, String msg);
}
