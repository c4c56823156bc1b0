// Stand-in for the union SDK host (not rebuilt): the game's logout callback.
package com.elbeto.sdk.union.api;

import android.os.Bundle;

public interface OnSdkLogoutListener {
    void onLogout(Bundle bundle);
}
