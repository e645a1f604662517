package com.obvavo.retrofitwrapper;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int tv_message = 2131363511;
        public static final int tv_dismiss_btn = 2131363441;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_error_dialog = 2131230915;
    }

    public static final class anim {
        private anim() {
        }


        public static final int screen_enter_from_bottom = 2130772028;
        public static final int screen_exit_to_bottom = 2130772029;
    }


    public static final class layout {
        private layout() {
        }

        public static final int dialog_webrequest_response_invalid = 2131558593;
    }

    public static final class style {
        private style() {
        }

        public static final int LoginProcessDialog = 2132017476;
    }

    public static final class raw {
        private raw() {
        }

        public static final int ubuntumemberslinodecom1 = 2131886089;
    }


}
