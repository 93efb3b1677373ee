package com.alibaba.mobileim.channel.constant;

/**
 * Enumerations of the IM channel: each constant carries the number the channel and its protocol use.
 */
public class WXType {

    public enum WXPwdType {
        password(0), token(1), ssoToken(2), auth(3), trust_token(4), openimid(5), openimToken(6), freeopenim(7), havana_token(8);

        private final int value;

        WXPwdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXPwdType valueOf(int value) {
            for (WXPwdType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXCommuType {
        commu_null(0), commu_net(1), commu_wap(2), commu_wifi(3), commu_unknown(4);

        private final int value;

        WXCommuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXCommuType valueOf(int value) {
            for (WXCommuType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXSysEventType {
        net_state(0), net_strength(1), service_state(2), account_login(3), account_logout(4);

        private final int value;

        WXSysEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXSysEventType valueOf(int value) {
            for (WXSysEventType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXEnvType {
        online(0), test(1), daily(2), pre(3), sandbox(4);

        private final int value;

        WXEnvType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXEnvType valueOf(int value) {
            for (WXEnvType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXOnlineState {
        online(0), offline(1), stealth(2);

        private final byte value;

        WXOnlineState(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXOnlineState valueOf(int value) {
            for (WXOnlineState type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXLoginState {
        idle(0), logining(2), success(3), fail(4), disconnect(5);

        private final int value;

        WXLoginState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXLoginState valueOf(int value) {
            for (WXLoginState type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXInitState {
        idle(0), initing(1), success(2), fail(3);

        private final int value;

        WXInitState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXInitState valueOf(int value) {
            for (WXInitState type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXDevType {
        pc(0), androidphone(1), iphone(2), web(3);

        private final byte value;

        WXDevType(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXDevType valueOf(int value) {
            for (WXDevType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXAddContactType {
        normal(0), needVerify(1), answerQuestion(2), doubleWayNeedVerify(3), chated(4);

        private final int value;

        WXAddContactType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXAddContactType valueOf(int value) {
            for (WXAddContactType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WxContactOperate {
        chgnick_name(0), chg_group(1), chg_remark(2);

        private final int value;

        WxContactOperate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WxContactOperate valueOf(int value) {
            for (WxContactOperate type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXInpuState {
        cancel(0), text(1), audio(2), image(3);

        private final int value;

        WXInpuState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXInpuState valueOf(int value) {
            for (WXInpuState type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WxOrderStatus {
        unknown(0), create(1), pay(2), send(3), confirm(4), close(5);

        private final int value;

        WxOrderStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WxOrderStatus valueOf(int value) {
            for (WxOrderStatus type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    public enum WXTribeMsgType {
        unknown(-1), sysAdd2Tribe(1), sysQuitTribe(2), sysDelMember(3), sysCloseTribe(4), sysManagerChanged(5), sysDelManager(6), geo(7), sysTribeInfoChanged(8), updateMemberNick(9);

        private final int value;

        WXTribeMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant of the given number; an unknown number gives the first constant. */
        public static WXTribeMsgType valueOf(int value) {
            for (WXTribeMsgType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return values()[0];
        }
    }

}
