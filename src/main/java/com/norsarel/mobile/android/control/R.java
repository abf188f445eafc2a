package com.norsarel.mobile.android.control;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_menu_forward=0x7f020000;
        public static final int ic_menu_refresh=0x7f020001;
        public static final int ic_menu_stop=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int splash2=0x7f020004;
    }
    public static final class id {
        public static final int barlayout=0x7f060001;
        public static final int forward=0x7f060006;
        public static final int progress_horizontal=0x7f060002;
        public static final int refresh=0x7f060007;
        public static final int splash=0x7f060004;
        public static final int splashscreenImage=0x7f060005;
        public static final int start=0x7f060000;
        public static final int stop=0x7f060008;
        public static final int webview=0x7f060003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int maincommon=0x7f030001;
        public static final int splash=0x7f030002;
    }
    public static final class menu {
        public static final int optionscommon=0x7f050000;
    }
    public static final class string {
        public static final int app_name_common=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int app_name1=0x7f040003;
        public static final int hello1=0x7f040002;
        public static final int main_screen=0x7f040004;
        public static final int splash_screen=0x7f040005;
    }
}
