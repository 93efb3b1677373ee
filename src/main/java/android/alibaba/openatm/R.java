package android.alibaba.openatm;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07001c;
        public static final int activity_vertical_margin=0x7f070050;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020211;
    }
    public static final class id {
        public static final int action_settings=0x7f0c04a0;
    }
    public static final class layout {
        public static final int layout_activity_sample=0x7f0300f8;
    }
    public static final class menu {
        public static final int act_sample=0x7f0d0000;
    }
    public static final class string {
        public static final int action_settings=0x7f05006e;
        public static final int app_name=0x7f0500cf;
        public static final int hello_world=0x7f0502aa;
    }
    public static final class style {
        public static final int AppTheme=0x7f090096;
        public static final int AppBaseTheme=0x7f09000c;
    }
}
