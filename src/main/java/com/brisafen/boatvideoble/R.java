package com.brisafen.boatvideoble;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 0x7f050021;
    public static final int white = 0x7f0502f2;
  }

  public static final class drawable {
    private drawable() {}

    public static final int card_background = 0x7f070087;
    public static final int help_header = 0x7f0700a2;
    public static final int ic_launcher_background = 0x7f0700a7;
    public static final int ic_launcher_foregroundl0 = 0x7f0700a8;
    public static final int ic_launcher_foregroundl1 = 0x7f0700a9;
    public static final int ic_launcher_foregroundl2 = 0x7f0700aa;
    public static final int ic_launcher_foregroundr0 = 0x7f0700ab;
    public static final int ic_launcher_foregroundr1 = 0x7f0700ac;
    public static final int ic_launcher_foregroundr2 = 0x7f0700ad;
    public static final int rounded_button = 0x7f0700fd;
    public static final int rounded_button_green = 0x7f0700fe;
    public static final int rounded_button_red = 0x7f0700ff;
    public static final int rounded_button_yellow = 0x7f070100;
    public static final int tile = 0x7f070102;
  }

  public static final class dimen {
    private dimen() {}

    public static final int horizontal_page_margin = 0x7f06009a;
    public static final int margin_huge = 0x7f060208;
    public static final int margin_large = 0x7f060209;
    public static final int margin_medium = 0x7f06020a;
    public static final int margin_small = 0x7f06020b;
    public static final int margin_tiny = 0x7f06020c;
    public static final int vertical_page_margin = 0x7f06030d;
  }

  public static final class id {
    private id() {}

    public static final int adminControl1 = 0x7f080049;
    public static final int adminControl2 = 0x7f08004a;
    public static final int adminControl3 = 0x7f08004b;
    public static final int autoWifi = 0x7f08005d;
    public static final int battery = 0x7f080060;
    public static final int bleScan = 0x7f080064;
    public static final int buttR5a = 0x7f08006b;
    public static final int buttR5b = 0x7f08006c;
    public static final int buttR5c = 0x7f08006d;
    public static final int buttR5d = 0x7f08006e;
    public static final int buttR5e = 0x7f08006f;
    public static final int buttR5f = 0x7f080070;
    public static final int buttR6a = 0x7f080071;
    public static final int buttR6b = 0x7f080072;
    public static final int buttR6c = 0x7f080073;
    public static final int buttR6d = 0x7f080074;
    public static final int buttR6e = 0x7f080075;
    public static final int buttR6f = 0x7f080076;
    public static final int buttRA0 = 0x7f080077;
    public static final int buttRA1 = 0x7f080078;
    public static final int buttRA2 = 0x7f080079;
    public static final int buttRA3 = 0x7f08007a;
    public static final int buttRB0 = 0x7f08007b;
    public static final int buttRB1 = 0x7f08007c;
    public static final int buttRB2 = 0x7f08007d;
    public static final int buttRB3 = 0x7f08007e;
    public static final int buttRC0 = 0x7f08007f;
    public static final int buttRC1 = 0x7f080080;
    public static final int buttRC2 = 0x7f080081;
    public static final int buttRC3 = 0x7f080082;
    public static final int buttRD0 = 0x7f080083;
    public static final int buttRD1 = 0x7f080084;
    public static final int buttRD2 = 0x7f080085;
    public static final int buttRD3 = 0x7f080086;
    public static final int buttRE0 = 0x7f080087;
    public static final int buttRE1 = 0x7f080088;
    public static final int buttRE2 = 0x7f080089;
    public static final int buttRE3 = 0x7f08008a;
    public static final int buttRF0 = 0x7f08008b;
    public static final int buttRF1 = 0x7f08008c;
    public static final int buttRF2 = 0x7f08008d;
    public static final int buttRF3 = 0x7f08008e;
    public static final int buttRG0 = 0x7f08008f;
    public static final int buttRG1 = 0x7f080090;
    public static final int buttRG2 = 0x7f080091;
    public static final int buttRG3 = 0x7f080092;
    public static final int cameraHealth = 0x7f080096;
    public static final int cameraMode = 0x7f080097;
    public static final int cameraOff = 0x7f080098;
    public static final int cameraRecord = 0x7f080099;
    public static final int cameraType = 0x7f08009a;
    public static final int camera_files = 0x7f08009b;
    public static final int camera_settings = 0x7f08009c;
    public static final int checkRA4 = 0x7f0800a5;
    public static final int checkRB4 = 0x7f0800a6;
    public static final int checkRC4 = 0x7f0800a7;
    public static final int checkRD4 = 0x7f0800a8;
    public static final int checkRE4 = 0x7f0800a9;
    public static final int checkRF4 = 0x7f0800aa;
    public static final int checkRG4 = 0x7f0800ab;
    public static final int checkServer = 0x7f0800ac;
    public static final int check_ifLoaded = 0x7f0800ad;
    public static final int check_if_posted = 0x7f0800af;
    public static final int check_recent = 0x7f0800ae;
    public static final int check_server = 0x7f0800b0;
    public static final int clearLog = 0x7f0800b3;
    public static final int data_text = 0x7f0800cd;
    public static final int direction = 0x7f0800dd;
    public static final int display = 0x7f0800e3;
    public static final int enableBT = 0x7f0800f5;
    public static final int fetch_actionP = 0x7f0800fe;
    public static final int fetch_actionPS = 0x7f0800ff;
    public static final int fetch_actionS = 0x7f080100;
    public static final int fifthLayout = 0x7f080101;
    public static final int flowActive = 0x7f08010e;
    public static final int folderFiles = 0x7f08010f;
    public static final int forceWifi = 0x7f080110;
    public static final int fourthLayout = 0x7f080112;
    public static final int fourthView = 0x7f080113;
    public static final int fourthView2 = 0x7f080114;
    public static final int fourthView3 = 0x7f080115;
    public static final int fourthView4 = 0x7f080116;
    public static final int fourthView5 = 0x7f080117;
    public static final int future3 = 0x7f08011b;
    public static final int future4 = 0x7f08011c;
    public static final int future5 = 0x7f08011d;
    public static final int future6 = 0x7f08011e;
    public static final int goProTime = 0x7f080121;
    public static final int goPro_map = 0x7f080122;
    public static final int goproconnect = 0x7f080123;
    public static final int gpsLocationOther = 0x7f080124;
    public static final int help_text = 0x7f08012b;
    public static final int help_text_2 = 0x7f08012c;
    public static final int help_text_2T = 0x7f08012d;
    public static final int iWifi = 0x7f080134;
    public static final int iconLeft = 0x7f080136;
    public static final int iconRight = 0x7f080137;
    public static final int initMedia = 0x7f080142;
    public static final int intentManage = 0x7f080144;
    public static final int intentPost = 0x7f080145;
    public static final int intentSki = 0x7f080146;
    public static final int intro_text = 0x7f080147;
    public static final int lastLoaded = 0x7f080150;
    public static final int lens = 0x7f080155;
    public static final int lensButtonV2 = 0x7f080156;
    public static final int lensTextV2 = 0x7f080157;
    public static final int loadRecent = 0x7f08015e;
    public static final int load_file = 0x7f08015f;
    public static final int load_gopro = 0x7f080158;
    public static final int load_jumps = 0x7f080159;
    public static final int load_pic = 0x7f080160;
    public static final int logStyle = 0x7f080161;
    public static final int loopInterval = 0x7f080162;
    public static final int main = 0x7f080163;
    public static final int mainLayout = 0x7f080164;
    public static final int mainView = 0x7f080165;
    public static final int mainView2 = 0x7f080166;
    public static final int mainView3 = 0x7f080167;
    public static final int mainView4 = 0x7f080168;
    public static final int mainView5 = 0x7f080169;
    public static final int main_view = 0x7f08016a;
    public static final int message_text = 0x7f080185;
    public static final int mode_text = 0x7f080188;
    public static final int multi_second_lens = 0x7f080189;
    public static final int myViewFlipper = 0x7f0801a8;
    public static final int phoneGPS = 0x7f0801cc;
    public static final int phoneWifi = 0x7f0801cd;
    public static final int phoneWifi1 = 0x7f0801ce;
    public static final int piopet = 0x7f0801cf;
    public static final int play1 = 0x7f0801d0;
    public static final int play2 = 0x7f0801d1;
    public static final int play3 = 0x7f0801d2;
    public static final int playbackView = 0x7f0801d3;
    public static final int posAboveNorth = 0x7f0801d5;
    public static final int posBelowSouth = 0x7f0801d6;
    public static final int postLog = 0x7f0801d9;
    public static final int post_file = 0x7f0801da;
    public static final int post_recent = 0x7f0801dc;
    public static final int preloadhires = 0x7f0801db;
    public static final int qr16mph = 0x7f0801df;
    public static final int qr18mph = 0x7f0801e0;
    public static final int qr20mph = 0x7f0801e1;
    public static final int qr22mph = 0x7f0801e2;
    public static final int qr24mph = 0x7f0801e3;
    public static final int qr26mph = 0x7f0801e4;
    public static final int qr28mph = 0x7f0801e5;
    public static final int qr30mph = 0x7f0801e6;
    public static final int qrView = 0x7f0801e7;
    public static final int qrView3 = 0x7f0801e8;
    public static final int recentDays = 0x7f0801eb;
    public static final int recentFiles = 0x7f0801ec;
    public static final int recordTime = 0x7f0801ed;
    public static final int recordingStatus = 0x7f0801ee;
    public static final int relay_command = 0x7f0801f0;
    public static final int resolution = 0x7f0801f1;
    public static final int restart = 0x7f0801f2;
    public static final int rope = 0x7f0801f8;
    public static final int row1a = 0x7f0801fa;
    public static final int row1b = 0x7f0801fb;
    public static final int row1c = 0x7f0801fc;
    public static final int row1d = 0x7f0801fd;
    public static final int row1e = 0x7f0801fe;
    public static final int row2a = 0x7f0801ff;
    public static final int row2b = 0x7f080200;
    public static final int row2c = 0x7f080201;
    public static final int row2d = 0x7f080202;
    public static final int row2e = 0x7f080203;
    public static final int row3a = 0x7f080204;
    public static final int row3b = 0x7f080205;
    public static final int row3c = 0x7f080206;
    public static final int row3d = 0x7f080207;
    public static final int row3e = 0x7f080208;
    public static final int scanBT = 0x7f08020e;
    public static final int secondLayout = 0x7f08022d;
    public static final int secondView = 0x7f08022e;
    public static final int secondView2 = 0x7f08022f;
    public static final int secondView3 = 0x7f080230;
    public static final int secondView4 = 0x7f080231;
    public static final int secondView5 = 0x7f080232;
    public static final int second_view = 0x7f080233;
    public static final int selectBT = 0x7f080234;
    public static final int serverConnect = 0x7f080238;
    public static final int serverHealth = 0x7f080239;
    public static final int server_loop = 0x7f08023a;
    public static final int setBM = 0x7f08023b;
    public static final int setFileSize = 0x7f08023c;
    public static final int setRecentDays = 0x7f08023d;
    public static final int skier = 0x7f080245;
    public static final int spare = 0x7f08024f;
    public static final int speed = 0x7f080251;
    public static final int ssidName = 0x7f08025b;
    public static final int ssidName2 = 0x7f08025c;
    public static final int statusBattV2 = 0x7f080264;
    public static final int statusFlowV2 = 0x7f080265;
    public static final int statusGpsV2 = 0x7f080266;
    public static final int statusOkSkiV2 = 0x7f080267;
    public static final int statusUnpostedV2 = 0x7f080268;
    public static final int statusVersionV2 = 0x7f080269;
    public static final int status_text = 0x7f08026a;
    public static final int status_text5 = 0x7f08026b;
    public static final int storage = 0x7f08026d;
    public static final int tableRow0 = 0x7f080273;
    public static final int tableRow02 = 0x7f080274;
    public static final int tableRow03 = 0x7f080275;
    public static final int tableRow04 = 0x7f080276;
    public static final int tableRow05 = 0x7f080277;
    public static final int tableRow1 = 0x7f080278;
    public static final int tableRow10 = 0x7f080279;
    public static final int tableRow11 = 0x7f08027a;
    public static final int tableRow12 = 0x7f08027b;
    public static final int tableRow13 = 0x7f08027c;
    public static final int tableRow133 = 0x7f08027d;
    public static final int tableRow14 = 0x7f08027e;
    public static final int tableRow143 = 0x7f08027f;
    public static final int tableRow15 = 0x7f080280;
    public static final int tableRow153 = 0x7f080281;
    public static final int tableRow16 = 0x7f080282;
    public static final int tableRow163 = 0x7f080283;
    public static final int tableRow164 = 0x7f080284;
    public static final int tableRow17 = 0x7f080285;
    public static final int tableRow173 = 0x7f080286;
    public static final int tableRow174 = 0x7f080287;
    public static final int tableRow18 = 0x7f080288;
    public static final int tableRow183 = 0x7f080289;
    public static final int tableRow19 = 0x7f08028a;
    public static final int tableRow193 = 0x7f08028b;
    public static final int tableRow1_5 = 0x7f08028c;
    public static final int tableRow1a = 0x7f08028d;
    public static final int tableRow1b = 0x7f08028e;
    public static final int tableRow1c = 0x7f08028f;
    public static final int tableRow2 = 0x7f080290;
    public static final int tableRow2_5 = 0x7f080291;
    public static final int tableRow3 = 0x7f080292;
    public static final int tableRow3_5 = 0x7f080293;
    public static final int tableRow4 = 0x7f080294;
    public static final int tableRow4_5 = 0x7f080295;
    public static final int tableRow5_5 = 0x7f080296;
    public static final int tableRow6 = 0x7f080297;
    public static final int tableRow6_5 = 0x7f080298;
    public static final int tableRow6d = 0x7f080299;
    public static final int tableRow7 = 0x7f08029a;
    public static final int tableRow8 = 0x7f08029b;
    public static final int tableRow9 = 0x7f08029c;
    public static final int tableRowA = 0x7f08029d;
    public static final int tableRowB = 0x7f08029e;
    public static final int tableRowC = 0x7f08029f;
    public static final int tableRowD = 0x7f0802a0;
    public static final int tableRowE = 0x7f0802a1;
    public static final int tableRowF = 0x7f0802a2;
    public static final int tableRowG = 0x7f0802a3;
    public static final int tableRowLensV2 = 0x7f0802a4;
    public static final int tableRowStatusV2 = 0x7f0802a5;
    public static final int tableRowU0 = 0x7f0802a6;
    public static final int tableRowU0_2 = 0x7f0802a7;
    public static final int tableRowU1 = 0x7f0802a8;
    public static final int tableRowU2 = 0x7f0802a9;
    public static final int tableRowU2a = 0x7f0802aa;
    public static final int tableRowU3 = 0x7f0802ab;
    public static final int tableRowU4 = 0x7f0802ac;
    public static final int tableRowU45 = 0x7f0802ad;
    public static final int tableRowU45_2 = 0x7f0802ae;
    public static final int tableRowU5 = 0x7f0802af;
    public static final int tableRowU6 = 0x7f0802b0;
    public static final int thirdLayout = 0x7f0802ce;
    public static final int thirdView = 0x7f0802cf;
    public static final int thirdView2 = 0x7f0802d0;
    public static final int thirdView3 = 0x7f0802d1;
    public static final int thirdView4 = 0x7f0802d2;
    public static final int thirdView5 = 0x7f0802d3;
    public static final int trickMode = 0x7f0802e4;
    public static final int updateDisplay = 0x7f0802e9;
    public static final int updateWiFi = 0x7f0802ea;
    public static final int uploadAge = 0x7f0802eb;
    public static final int uploadSize = 0x7f0802ec;
    public static final int uploadType = 0x7f0802ed;
    public static final int user00 = 0x7f0802ef;
    public static final int user01cellDataType = 0x7f0802f0;
    public static final int user10ConnectGp = 0x7f0802f1;
    public static final int user11bleStatus = 0x7f0802f2;
    public static final int user20eventText = 0x7f0802f3;
    public static final int user20wifiText = 0x7f0802f4;
    public static final int user25 = 0x7f0802f5;
    public static final int user30 = 0x7f0802f6;
    public static final int user40 = 0x7f0802f7;
    public static final int user50 = 0x7f0802f8;
    public static final int userAdminMode = 0x7f0802f9;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0b001c;
    public static final int activity_main_v2 = 0x7f0b001d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0e0000;
    public static final int ic_launcher_round = 0x7f0e0001;
  }

  public static final class menu {
    private menu() {}

    public static final int main = 0x7f0d0000;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f10001c;
    public static final int check_ifLoaded = 0x7f100027;
    public static final int check_recent = 0x7f100028;
    public static final int connection_error = 0x7f10003e;
    public static final int fetch_cancelled = 0x7f100047;
    public static final int fetch_textP = 0x7f100048;
    public static final int fetch_textPS = 0x7f100049;
    public static final int fetch_textS = 0x7f10004a;
    public static final int intro_message = 0x7f10004f;
    public static final int load_file = 0x7f100051;
    public static final int load_pic = 0x7f100052;
    public static final int main_view = 0x7f100062;
    public static final int post_file = 0x7f1000c0;
    public static final int relay_command = 0x7f1000c3;
    public static final int second_view = 0x7f1000c8;
    public static final int server_loop = 0x7f1000ca;
    public static final int welcome_message = 0x7f1000d0;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f110009;
    public static final int Base_Theme_BrisaFen = 0x7f110073;
    public static final int Theme_Base = 0x7f11021d;
    public static final int Theme_BrisaFen = 0x7f11026e;
    public static final int Theme_Sample = 0x7f11026f;
    public static final int Widget = 0x7f1102df;
    public static final int Widget_SampleMessage = 0x7f110455;
    public static final int Widget_SampleMessageTile = 0x7f110456;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f140000;
    public static final int data_extraction_rules = 0x7f140001;
    public static final int file_paths = 0x7f140002;
    public static final int network_security_config = 0x7f140003;
  }
}
