package com.lormelio.videolist;

public final class R {
  public static final class styleable {
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_reverseLayout = 2;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 4;
    public static final int[] RecyclerView = {
            0x010100c4, 0x7f030078, 0x7f0300bb,
            0x7f0300c9, 0x7f0300d6
    };
  }
  public static final class string {
    public static final int app_name = 0x7f0d0035;
  }
  public static final class id {
    public static final int item_touch_helper_previous_elevation = 0x7f08006f;
  }
  public static final class dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f060536;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f060537;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f060538;
  }
  public static final class attr {
    public static final int layoutManager = 0x7f030078;
    public static final int reverseLayout = 0x7f0300bb;
    public static final int spanCount = 0x7f0300c9;
    public static final int stackFromEnd = 0x7f0300d6;
  }
}
