package com.miroren.app;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f06005e;

        private color() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;

        public static int ic_launcher_foreground = 0x7f0d0001;

        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001e;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_CinemaBudget = 0x7f100135;

        public static int Theme_CinemaBudget_Splash = 0x7f100136;

        private style() {
        }
    }

    public static final class xml {
        public static int data_extraction_rules = 0x7f120000;

        public static int file_paths = 0x7f120001;

        private xml() {
        }
    }
}
