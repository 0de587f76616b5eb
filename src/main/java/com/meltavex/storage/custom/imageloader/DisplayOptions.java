/*
 * Per-call display settings built through the nested Builder: an optional stub drawable resource
 * shown while a load runs, whether the loaded bitmap goes into the memory cache, and a Displayer.
 * createSimple yields no stub, no caching and a null displayer.
 */
package com.meltavex.storage.custom.imageloader;

public class DisplayOptions {
    /**
     * Boxed so that null can mean "no stub"; isShowStub simply tests for null.
     */
    private final Integer stubImage;
    private final boolean cacheInMemory;

    private final Displayer displayer;

    private DisplayOptions(Builder builder) {
        this.stubImage = builder.stubImage;
        this.cacheInMemory = builder.cacheInMemory;
        this.displayer = builder.displayer;
    }

    public boolean isShowStub() {
        return stubImage != null;
    }

    public Integer getStubImage() {
        return stubImage;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public Displayer getDisplayer() {
        return displayer;
    }

    public static DisplayOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {
        private Integer stubImage = null;
        private boolean cacheInMemory = false;
        private Displayer displayer;

        /**
         * Any int, including 0, makes isShowStub true, because only null counts as absent.
         */
        public Builder showStubImage(int stubImage) {
            this.stubImage = stubImage;
            return this;
        }

        public Builder cacheInMemory() {
            cacheInMemory = true;
            return this;
        }

        public Builder displayer(Displayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
