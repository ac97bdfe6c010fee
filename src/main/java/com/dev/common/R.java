package com.dev.common;

public final class R {

    public static final class attr {
        public static int colorBackground = 0x7f0300fb;
        public static int strokeWidth = 0x7f030448;
        public static int defaultValue = 0x7f030191;
        public static int colorProgress = 0x7f030123;
        public static int cornerRadiusTopLeft = 0x7f03016c;
        public static int cornerRadiusTopRight = 0x7f03016d;
        public static int cornerRadiusBottomRight = 0x7f03016b;
        public static int cornerRadiusBottomLeft = 0x7f03016a;
        public static int cornerRadius = 0x7f030169;
        public static int sp_backgroundcolor = 0x7f030423;
        public static int sp_progress = 0x7f030424;
        public static int sp_progresscolor = 0x7f030425;
        public static int sp_stroke = 0x7f030426;

        private attr() {
        }
    }

    public static final class styleable {
        public static int HorizontalProgressView_colorBackground = 0;
        public static int HorizontalProgressView_colorProgress = 1;
        public static int HorizontalProgressView_defaultValue = 2;
        public static int HorizontalProgressView_strokeWidth = 3;
        public static int ProgressBar_sp_backgroundcolor = 0;
        public static int ProgressBar_sp_progress = 1;
        public static int ProgressBar_sp_progresscolor = 2;
        public static int ProgressBar_sp_stroke = 3;
        public static int RoundedCornerViewGroup_cornerRadius = 0;
        public static int RoundedCornerViewGroup_cornerRadiusBottomLeft = 1;
        public static int RoundedCornerViewGroup_cornerRadiusBottomRight = 2;
        public static int RoundedCornerViewGroup_cornerRadiusTopLeft = 3;
        public static int RoundedCornerViewGroup_cornerRadiusTopRight = 4;
        public static int[] HorizontalProgressView = {0x7f0300fb, 0x7f030123, 0x7f030191, 0x7f030448};
        public static int[] ProgressBar = {0x7f030423, 0x7f030424, 0x7f030425, 0x7f030426};
        public static int[] RoundedCornerViewGroup = {0x7f030169, 0x7f03016a, 0x7f03016b, 0x7f03016c, 0x7f03016d};

        private styleable() {
        }
    }

    public static final class dimen {
        public static int dp_120 = 0x7f0600a2;
        public static int dp_16 = 0x7f0600a3;
        public static int dp_20 = 0x7f0600a4;

        private dimen() {
        }
    }
}
