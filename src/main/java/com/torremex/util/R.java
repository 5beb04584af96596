package com.torremex.util;

public final class R {

    public static final class layout {
        public static final int item_log_line = 2131296290;

        private layout() {
        }
    }

    public static final class string {
        public static final int general_noConnection = 2131492932;
        public static final int loadingBlocker_loading = 2131492936;
        public static final int speechRecognizeE_errorUserCanceled = 2131492952;
        public static final int speechRecognize_errorNoMatch = 2131492953;
        public static final int speechRecognize_errorSpeechRecognizeNotAvailable = 2131492954;

        private string() {
        }
    }

    public static final class style {
        public static final int app_translucent = 2131558755;

        private style() {
        }
    }

    private R() {
    }
}
