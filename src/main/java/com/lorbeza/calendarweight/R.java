package com.lorbeza.calendarweight;

public final class R {
    public static final class anim {
        public static final int fade_in = 2130968590;
        public static final int push_bottom_in_1 = 2130968600;
        public static final int push_left_in = 2130968603;
        public static final int push_left_out = 2130968604;
        public static final int push_right_in = 2130968606;
        public static final int push_right_out = 2130968607;
    }

    public static final class dimen {
        public static final int historyscore_tb = 2131034253;
    }

    public static final class drawable {
        public static final int bt_bgd = 2130837604;
        public static final int bt_calendar_last = 2130837605;
        public static final int bt_calendar_next = 2130837606;
        public static final int bt_nobgd = 2130837607;
        public static final int calendar_bg = 2130837635;
        public static final int calendar_bg_tag = 2130837636;
        public static final int calendar_date_focused = 2130837637;
        public static final int calendar_day_bg = 2130837638;
        public static final int calendar_last_focused = 2130837639;
        public static final int calendar_last_unfocused = 2130837640;
        public static final int calendar_next_focused = 2130837641;
        public static final int calendar_next_unfocused = 2130837642;
        public static final int icon_transparent = 2130837788;
    }

    public static final class id {
        public static final int ll_popup = 2131100157;
        public static final int popupwindow_calendar = 2131100238;
        public static final int popupwindow_calendar_bt_enter = 2131100239;
        public static final int popupwindow_calendar_last_month = 2131100235;
        public static final int popupwindow_calendar_month = 2131100236;
        public static final int popupwindow_calendar_next_month = 2131100237;
    }

    public static final class layout {
        public static final int popupwindow_calendar = 2130903229;
    }
}
