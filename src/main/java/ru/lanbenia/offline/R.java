package ru.lanbenia.offline;

public final class R {
  private R(){}
  public static final class animator{
    public static int lanbenia_radar_rotate=0x7f010000;
    private animator(){}
  }
  public static final class drawable{
    public static int ic_launcher_background=0x7f020000;
    public static int ic_lanbenia_add=0x7f020001;
    public static int ic_lanbenia_busy=0x7f020002;
    public static int ic_lanbenia_camera=0x7f020003;
    public static int ic_lanbenia_check=0x7f020004;
    public static int ic_lanbenia_copy=0x7f020005;
    public static int ic_lanbenia_directory=0x7f020006;
    public static int ic_lanbenia_download=0x7f020007;
    public static int ic_lanbenia_download_done=0x7f020008;
    public static int ic_lanbenia_error=0x7f020009;
    public static int ic_lanbenia_info=0x7f02000a;
    public static int ic_lanbenia_logout=0x7f02000b;
    public static int ic_lanbenia_map=0x7f02000c;
    public static int ic_lanbenia_mode_offline=0x7f02000d;
    public static int ic_lanbenia_mode_online=0x7f02000e;
    public static int ic_lanbenia_notifications=0x7f02000f;
    public static int ic_lanbenia_pencil=0x7f020010;
    public static int ic_lanbenia_profile=0x7f020011;
    public static int ic_lanbenia_route=0x7f020012;
    public static int ic_lanbenia_send=0x7f020013;
    public static int ic_lanbenia_settings=0x7f020014;
    public static int ic_lanbenia_thumbs_down=0x7f020015;
    public static int ic_lanbenia_thumbs_up=0x7f020016;
    public static int ic_lanbenia_timer=0x7f020017;
    public static int ic_lanbenia_track_locate=0x7f020018;
    public static int ic_lanbenia_track_locate_active=0x7f020019;
    public static int ic_lanbenia_track_pause=0x7f02001a;
    public static int ic_lanbenia_track_play=0x7f02001b;
    public static int ic_lanbenia_track_radar=0x7f02001c;
    public static int ic_lanbenia_track_radar_vector=0x7f02001d;
    public static int ic_lanbenia_track_resume=0x7f02001e;
    public static int ic_lanbenia_track_stop=0x7f02001f;
    public static int ic_lanbenia_track_warning=0x7f020020;
    public static int ic_lanbenia_track_waypoint=0x7f020021;
    public static int ic_lanbenia_trip=0x7f020022;
    public static int lanbenia_logo_header=0x7f020023;
    public static int lanbenia_task_icon=0x7f020024;
    private drawable(){}
  }
  public static final class mipmap{
    public static int ic_launcher=0x7f030000;
    public static int ic_launcher_foreground=0x7f030001;
    public static int ic_launcher_round=0x7f030002;
    private mipmap(){}
  }
  public static final class string{
    public static int app_name=0x7f040000;
    public static int default_start_url=0x7f040001;
    private string(){}
  }
  public static final class style{
    public static int AppTheme=0x7f050000;
    private style(){}
  }
  public static final class xml{
    public static int backup_rules=0x7f060000;
    public static int data_extraction_rules=0x7f060001;
    public static int network_security_config=0x7f060002;
    private xml(){}
  }
}
