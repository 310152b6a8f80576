package com.pribebex.yunsdk_demo;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034730;
        public static final int purple_500 = 2131034731;
        public static final int purple_700 = 2131034732;
        public static final int teal_200 = 2131034746;
        public static final int teal_700 = 2131034747;
        public static final int white = 2131034753;

        private color() {}
    }

    public static final class drawable {
        public static final int game_background_center = 2131165329;
        public static final int ic_launcher_background = 2131165346;
        public static final int ic_launcher_foreground = 2131165347;

        private drawable() {}
    }

    public static final class id {
        public static final int game_background = 2131231115;
        public static final int game_container = 2131231116;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131427356;

        private layout() {}
    }

    public static final class mipmap {
        public static final int background = 2131492864;
        public static final int ic_launcher = 2131492865;
        public static final int ic_launcher_round = 2131492866;
        public static final int launcher = 2131492867;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131623964;
        public static final int facebook_app_id = 2131624019;
        public static final int facebook_client_token = 2131624020;
        public static final int fb_login_protocol_scheme = 2131624024;

        private string() {}
    }

    public static final class style {
        public static final int Theme_Yunsdk_demo = 2131690097;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2131820544;
        public static final int data_extraction_rules = 2131820545;

        private xml() {}
    }
}
