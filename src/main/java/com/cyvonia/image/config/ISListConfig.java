/*
 * Gallery picker settings, built fluently and passed to ISListActivity as a Serializable intent
 * extra.
 */
package com.cyvonia.image.config;

import java.io.Serializable;

/**
 * 相册选择的设置
 */
public class ISListConfig implements Serializable {
    public boolean multiSelect;
    public boolean rememberSelected;
    public boolean needCamera;
    /**
     * A color int; the default 0 is fully transparent, which ISListActivity applies on Lollipop
     * and later.
     */
    public int statusBarColor;

    public static class Builder {
        /**
         * The builder mutates this one instance and build returns it, so setters called after
         * build change the built config too.
         */
        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
