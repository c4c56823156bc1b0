// Stand-in for the union SDK host (not rebuilt): the game's exit callback.
package com.elbeto.sdk.union.api;

public interface OnExitListener {
    void onExit();
}
