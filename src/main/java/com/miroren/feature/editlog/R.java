package com.miroren.feature.editlog;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_motor = 0x7f080080;

        public static int ic_close = 0x7f080081;
    }

    public static final class string {
        private string() {}

        public static int motor_tile_label = 0x7f0f007e;

        public static int motor_widget_description = 0x7f0f007f;
    }

    public static final class xml {
        private xml() {}

        public static int motor_widget_info = 0x7f120002;
    }
}
