/*
 * Three enums of message state, each constant carrying the number that the message table stores
 * for it; getValue gives that number and valueOf maps a stored number back to its constant.
 */
package com.alibaba.mobileim.conversation;

/**
 * States of a message: sending, downloading its media, and read by the receiver.
 */
public class YWMessageType {

    public enum SendState {
        init(0), sending(1), sended(2), failed(3), received(4), readed(5);

        private final int value;

        SendState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Checks the six constants in turn. An unknown number, such as 9, falls back to init
         * instead of null. DownloadState.valueOf below does the same.
         */
        public static SendState valueOf(int value) {
            for (SendState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return init;
        }
    }

    public enum DownloadState {
        init(0), success(1), fail(2);

        private final int value;

        DownloadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DownloadState valueOf(int value) {
            for (DownloadState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return init;
        }
    }

    public enum ReadState {
        unread(0), read(1);

        private final int value;

        ReadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ReadState valueOf(int value) {
            // Only 1 maps to read; 0, negative numbers and any other number give unread.
            return value == 1 ? read : unread;
        }
    }
}
