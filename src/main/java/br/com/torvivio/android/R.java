package br.com.torvivio.android;

// AAPT gera uma classe chamada R com IDs para recursos Android.
public final class R {

    private R() {
    }

    public static final class string {
        public static int app_name = 2131623964;

        private string() {
        }
    }

    public static final class color {
        public static int bg = 2131034145;
        public static int muted = 2131034862;
        public static int primary = 2131034865;
        public static int white = 2131034888;

        private color() {
        }
    }

    public static final class style {
        public static int Theme_TorviVio = 2131690023;

        private style() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_settings = 2131427357;

        private layout() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131165328;

        private drawable() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131820544;
        public static int network_security_config_debug = 2131820545;

        private xml() {
        }
    }

    public static final class id {
        public static int errorPanel = 2131230905;
        public static int errorMessage = 2131230904;
        public static int errorTitle = 2131230906;
        public static int webView = 2131231226;
        public static int fabSettings = 2131230911;
        public static int btnOpenSettings = 2131230819;
        public static int btnRetry = 2131230821;
        public static int btnBack = 2131230818;
        public static int btnSaveUrl = 2131230822;
        public static int inputUrl = 2131230954;
        public static int paperGroup = 2131231072;
        public static int paper58 = 2131231070;
        public static int paper80 = 2131231071;
        public static int btnRefreshPrinters = 2131230820;
        public static int selectedPrinter = 2131231123;
        public static int printerList = 2131231087;

        private id() {
        }
    }
}
