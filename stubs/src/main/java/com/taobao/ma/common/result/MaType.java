// Stand-in for the MA scan SDK's code kinds, com.taobao.ma.common.result.MaType.
package com.taobao.ma.common.result;

public enum MaType {
    QR, PRODUCT, MEDICINE, EXPRESS, TB_ANTI_FAKE, GEN3, DM
}
