package cn.telrinex.calendar;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200df;
    }
    public static final class layout {
        public static final int calendar=0x7f040043;
        public static final int calendar_item=0x7f040044;
    }
    public static final class id {
        public static final int c_next_month=0x7f1001ea;
        public static final int c_pre_month=0x7f1001e8;
        public static final int date_title=0x7f1001e9;
        public static final int tViewPager=0x7f1001eb;
    }
    public static final class string {
        public static final int app_name=0x7f0a0026;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b00b1;
        public static final int AppTheme=0x7f0b00b2;
    }
}
