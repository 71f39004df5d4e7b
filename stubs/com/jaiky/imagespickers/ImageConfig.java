// Stand-in for the image picker (com.jaiky.imagespickers): what ImageSelector.open is asked for.
// Only the settings that the stand-in acts on are kept; the look settings are taken and dropped.
package com.jaiky.imagespickers;

import java.util.ArrayList;
import java.util.List;

public class ImageConfig {

    boolean mutiSelect;
    int maxSize = 9;
    List<String> pathList = new ArrayList<>();
    int outputX;
    int outputY;
    int requestCode;

    public static class Builder {

        private final ImageConfig config = new ImageConfig();

        public Builder(ImageLoader loader) {
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder singleSelect() {
            config.mutiSelect = false;
            return this;
        }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** The pictures already chosen; a multiple choice starts from them. */
        public Builder pathList(List<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        public Builder filePath(String filePath) {
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
