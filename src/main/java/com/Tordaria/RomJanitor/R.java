package com.Tordaria.RomJanitor;

public final class R {
    public static final class array {
        public static final int backupsText=0x7f050001;
        public static final int daysText=0x7f050000;
        public static final int modeText=0x7f050002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int changes=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int more=0x7f020003;
        public static final int stan=0x7f020004;
    }
    public static final class id {
        public static final int ImageView01=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int NoSD=0x7f060005;
        public static final int about=0x7f060001;
        public static final int app_name=0x7f060004;
        public static final int change_log=0x7f060000;
        public static final int disabled=0x7f060010;
        public static final int iDontLoveEmailOff=0x7f060003;
        public static final int iDontLoveEmailOn=0x7f060002;
        public static final int limitAge=0x7f060009;
        public static final int limitAgeSummary=0x7f060012;
        public static final int limitAgeTitle=0x7f060011;
        public static final int limitBoth=0x7f060007;
        public static final int limitBothCountSummary=0x7f06000f;
        public static final int limitBothCountTitle=0x7f06000e;
        public static final int limitCount=0x7f06000a;
        public static final int limitCountSummary=0x7f06000b;
        public static final int limitCountTitle=0x7f060006;
        public static final int limitEither=0x7f060008;
        public static final int limitEitherCountSummary=0x7f06000d;
        public static final int limitEitherCountTitle=0x7f06000c;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
