/*
 * Maps image size choices to the int codes used when sending and showing picture messages; each
 * constant keeps its code and returns it from getValue.
 */
package com.alibaba.mobileim.channel;

/**
 * Image size choices for sending and showing picture messages.
 */
public class YWEnum {

    public enum SendImageResolutionType {
        BIG_IMAGE(0), ORIGINAL_IMAGE(1);

        private final int value;

        SendImageResolutionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 maps to ORIGINAL_IMAGE; any other code, known or not, falls back to BIG_IMAGE,
         * e.g. 0 or 5 both give BIG_IMAGE.
         */
        public static SendImageResolutionType valueOf(int value) {
            return value == 1 ? ORIGINAL_IMAGE : BIG_IMAGE;
        }
    }

    public enum ShowImageResolutionType {
        THUMNAIL_IMAGE(0), BIG_IMAGE(1), ORIGINAL_IMAGE(2);

        private final int value;

        ShowImageResolutionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
