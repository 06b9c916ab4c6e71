package com.galbedex.textmagic;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int edit_login=0x7f070005;
        public static final int edit_message=0x7f070003;
        public static final int edit_password=0x7f070006;
        public static final int edit_phone=0x7f070000;
        public static final int edit_text_info=0x7f070002;
        public static final int login_ok_btn=0x7f070007;
        public static final int options_menu_item=0x7f070009;
        public static final int select_phones=0x7f070001;
        public static final int send_message=0x7f070004;
        public static final int visit_setup_guide=0x7f070008;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int set_login_dialog=0x7f030001;
    }
    public static final class menu {
        public static final int main_menu=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class xml {
        public static final int prefs=0x7f040000;
    }
}
