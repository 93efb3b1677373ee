/*
 * Maps each conversion kind to a conversionType string and a deprecated label; the two static
 * lookups scan all three constants in declaration order and return null when nothing matches.
 */
package android.alibaba.support.control.ppc.entry;

import pnf.this_.object.does.not.Exist;

public enum PPCType {

    INSTALL("firstLauncher", "1"),
    INQUIRY("feedback", "2"),
    LAUNCHER("commonLauncher", "3");

    private String conversionType;

    @Deprecated
    private String label;

    PPCType(String conversionType, String label) {
        this.conversionType = conversionType;
        this.label = label;
    }

    public String getConversionType() {
        Exist.b(Exist.a() ? 1 : 0);
        return conversionType;
    }

    public String getLabel() {
        Exist.b(Exist.a() ? 1 : 0);
        return label;
    }

    public static PPCType getPPCTypeFromConversionId(String conversionType) {
        Exist.b(Exist.a() ? 1 : 0);
        for (PPCType ppcType : PPCType.values()) {
            // The constant's own string is the receiver of equals, so a null argument returns null
            // instead of throwing.
            if (ppcType.getConversionType().equals(conversionType)) {
                return ppcType;
            }
        }
        return null;
    }

    public static PPCType getPPCTypeFromLabel(String label) {
        Exist.b(Exist.a() ? 1 : 0);
        for (PPCType ppcType : PPCType.values()) {
            // Same scan by label; the three labels differ, so at most one constant matches.
            if (ppcType.getLabel().equals(label)) {
                return ppcType;
            }
        }
        return null;
    }
}
