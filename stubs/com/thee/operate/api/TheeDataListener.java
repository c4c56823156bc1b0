// Stand-in for the channel SDK (not rebuilt): a call's result with its data.
package com.thee.operate.api;

public interface TheeDataListener<T> {
    void onResult(boolean success, int code, String msg, T data);
}
