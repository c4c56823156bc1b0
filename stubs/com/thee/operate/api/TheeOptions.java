// Stand-in for the channel SDK (not rebuilt): the options that init takes.
package com.thee.operate.api;

import android.content.Context;

public class TheeOptions {
    final String gameId;
    final int orientation;

    private TheeOptions(Builder builder) {
        this.gameId = builder.gameId;
        this.orientation = builder.orientation;
    }

    public static class Builder {
        private String gameId;
        private int orientation;

        public Builder(Context context) {
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public TheeOptions build() {
            return new TheeOptions(this);
        }
    }
}
