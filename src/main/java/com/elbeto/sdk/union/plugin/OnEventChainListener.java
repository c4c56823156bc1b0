/*
 * Callback taking a success flag and a message from one step.
 */
package com.elbeto.sdk.union.plugin;

/**
 * 事件链回调：初始化完成后继续登录
 */
public interface OnEventChainListener {
    void onExecute(boolean success, String msg);
}
