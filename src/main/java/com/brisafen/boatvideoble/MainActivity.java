package com.brisafen.boatvideoble;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Screen, network and location state all live in instance fields, which Android discards when it
 * recreates the activity unless the state is saved separately.
 */
public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {


    /**
     * Colors are packed ARGB ints. The leading FF is full alpha, and without it the color would be
     * fully transparent.
     */
    private static final int COLOR_GREEN = 0xFF4CAF50;
    private static final int COLOR_RED = 0xFFF44336;
    private static final int COLOR_BLUE = 0xFF2196F3;
    private static final int COLOR_ORANGE = 0xFFFFA500;

    private static final int COLOR_GRAY = 0xFF787878;
    
    /**
     * Darker shades used through F_STYLES for formatted text. The same ARGB rule applies, so each
     * needs the FF alpha byte.
     */
    private static final int FMT_COLOR_BLACK = 0xFF000000;
    private static final int FMT_COLOR_GREEN = 0xFF008C00;
    private static final int FMT_COLOR_RED = 0xFFBE0000;
    private static final int FMT_COLOR_YELLOW = 0xFFB48C00;
    private static final int FMT_COLOR_BLUE = 0xFF005AC8;

    /**
     * One set of text sizes for title, status and normal text, stored in that order.
     */
    private static class FontGroup {
        int title, status, normal;
        FontGroup(int t, int s, int n) { title = t; status = s; normal = n; }
    }

    /**
     * Indexed by group number 0 to 3, and any other index throws ArrayIndexOutOfBoundsException.
     * Groups 0 to 2 shrink step by step, while group 3 is much larger at 30, 24 and 18.
     */
    private static final FontGroup[] FONT_GROUPS = {
        new FontGroup(18, 15, 14),  // Group 0
        new FontGroup(16, 14, 13),  // Group 1
        new FontGroup(14, 13, 12),  // Group 2
        new FontGroup(30, 24, 18),  // Group 3
    };

    /**
     * Style for one formatting code: color, whether bold, and whether flagged as a title.
     */
    private static class TextStyle {
        int color; boolean bold; boolean isTitle;
        TextStyle(int c, boolean b, boolean t) { color = c; bold = b; isTitle = t; }
    }

    // Formatting code character -> text style
    private static final Map<Character, TextStyle> F_STYLES = new HashMap<>();

    static {
        // Uppercase codes give bold text and lowercase codes plain text, using the same color for
        // each pair. Only 'B' is also flagged as a title. Keys are case-sensitive, and get() on
        // this HashMap returns null for any code not listed, so callers must handle a missing
        // style.
        F_STYLES.put('B', new TextStyle(FMT_COLOR_BLACK, true,  true));
        F_STYLES.put('b', new TextStyle(FMT_COLOR_BLACK, false, false));
        F_STYLES.put('G', new TextStyle(FMT_COLOR_GREEN, true,  false));
        F_STYLES.put('g', new TextStyle(FMT_COLOR_GREEN, false, false));
        F_STYLES.put('R', new TextStyle(FMT_COLOR_RED, true,  false));
        F_STYLES.put('r', new TextStyle(FMT_COLOR_RED, false, false));
        F_STYLES.put('Y', new TextStyle(FMT_COLOR_YELLOW, true,  false));
        F_STYLES.put('y', new TextStyle(FMT_COLOR_YELLOW, false, false));
        // 'U' and 'u' use COLOR_BLUE rather than FMT_COLOR_BLUE, so changing FMT_COLOR_BLUE does
        // not affect them.
        F_STYLES.put('U', new TextStyle(COLOR_BLUE, true,  false));
        F_STYLES.put('u', new TextStyle(COLOR_BLUE, false, false));
    }


    float batTemp;
    BatteryManager bm;

    private ConnectivityManager connMgr;
    private Network mWifiNetwork;
    /**
     * Each callback is kept in a field because unregisterNetworkCallback needs the same instance
     * that was registered. A newly built callback object would not unregister anything.
     */
    private ConnectivityManager.NetworkCallback mWifiNetworkCallback;
    private Network mMobileNetwork;
    private ConnectivityManager.NetworkCallback mMobileNetworkCallback;
    private Network mDefaultNetwork;
    private ConnectivityManager.NetworkCallback mDefaultNetworkCallback;
    private NetworkRequest mWiFiRequest;
    private NetworkRequest mWiFiRequestI;
    private NetworkRequest mMobileRequest;
    private WifiManager wifiManager;

    private ImageView mQrView;   // QR Code Image View
    private VideoView mVideoView, mThirdVideoView;
    private TextView mHelpText, mHelpText2, mHelpText2T, mEventText, mMessageText, mDataText;
    private TextView mStatusText, mModeText, mTrickModeText, mIntroText, mSettingsText, mStatusGpsV2, mStatusBattV2, mStatusFlowV2,  mStatusUnpostedV2, mStatusVersionV2, mStatusOkSkiV2, mStatusText5, mLensTextV2,mConnectGp;
    private Button mMainView1, mMainView2, mMainView3, mMainView4, mMainView5, mSecondView1, mSecondView2, mSecondView3, mSecondView4, mSecondView5, mThirdView1, mThirdView2, mThirdView3, mThirdView4, mThirdView5, mFourthView1, mFourthView2, mFourthView3, mFourthView4, mFourthView5;


    private Button mBleScan, mEnableBT, mScanBT, mSelectBT, mTrickMode;

    private Button m2ndLoopInterval, m2ndLogDetail, m2ndCameraGps;

    private Button[] mSleepA, mRecordOffOnA, mWifiOffOnA, mGpNameA, mAutoSpeedA,  mAutoLocationA, mAutoDistanceA , mAutoTimeA, mAutoCheckA, mShowA;
    /**
     * These int arrays are blank finals, so every constructor must assign each one exactly once.
     * The compiler rejects a path that skips one or assigns it twice, and the same holds for the
     * other uninitialised final fields below.
     */
    final int[] GPNAMEA_IDS;
    final int[] WIFI0FFONA_IDS;
    final int[] SLEEPA_IDS;
    final int[] RECORDOFFONA_IDS;
    final int[] AUTOSPEEDA;
    final int[] AUTOLOCATIONA;
    final int[] AUTODISTANCEA;
    final int[] AUTOTIME_IDS;
    final int[] AUTOCHECKA;
    final int[] SHOWA_IDS;
    private CheckBox[] mGpCheckA;
    final int[] GPCHECKA_IDS;
    private Button mQr16mph, mQr18mph, mQr20mph, mQr22mph, mQr24mph, mQr26mph, mQr28mph, mQr30mph, mSet, mCellDataType, mInitMedia,  mClearLog;
    private Button mLensButtonV2, mGoProConnect, mAutoWifi, mForceWifi, mPhoneWifi, mPhoneWifi1, mUserBleStatus1, mStartLoop, mRestart, mResetFunStatus, mUpdateStatus, mKeepAlive;
    private Button mDisplayFolder, mUserAdminMode, mAdminControl1, mAdminControl2, mAdminControl3, mUpdateWiFi,  mServer, mServer2nd, mCheckServer, mPause, mFlowActive, mServerConnect, mPostLog, mLoadRecent, mPreLoadHiRes;
    private Button mCameraOff, mIntentTypeSki, mIntentTypeManage, mIntentTypePost, mUpdateDisplay;
    private CheckBox mAdminBle;
    private Button mFuture3;
    private TextView mIWifi, mPhoneWifi1Text;
    private EditText mSecondGpsLocOther, mSecondStorage, mSecondBattery, mSecondGoProTime, mSecondLens, mSecondResolution, mSecondRecordTime, mSecondCameraMode, mSecondRecordingStatus, mSecondServerHealth, mSecondCameraHealth;
    private EditText mSecondSSID, mSecondDirection, mThirdRecentFile, mSecondRecentFile, mSecondRecentDays, mSSIDTextView;
    private EditText mMainSkierManual;
    private Button mSetRecentDays, mSetBM, mSetFileSize;
    private Spinner mMainSkier, mMainFileType, mMainFileSize, mMainFileAge, mMainCameraType;
    private Spinner mMainRope,   mMainSpeed;
    private Spinner mSecondFolderFiles, mThirdRecentFiles;
    private TableRow mTableRow0, mTableRowA, mTableRow1, mTableRow1a, mTableRow1b, mTableRow1c, mTableRow2, mTableRow3, mTableRow4, mTableRow4_5, mTableRow5_5, mTableRow6_5, mTableRowD, mTableRow15, mTableRowStatusV2, mTableRowLensV2, mTableRow16, mTableRow17, mTableRow18;
    private TableRow mTableRowU0, mTableRowU0_2, mTableRowU1, mTableRowU2, mTableRowU2a, mTableRowU3, mTableRowU4, mTableRowU45, mTableRowU45_2, mTableRowU5, mTableRowU6;
    private ImageView mIconRight, mIconLeft;
    private LinearLayout mainview, secondview, thirdview, fourthview;
    private Button mThirdPlay1, mThirdPlay2, mThirdPlay3;

    Runnable runnable;
    Handler handler, gpsHandler;
    int delay;

    Intent intent;

    /**
     * registerForActivityResult must be called before the activity is started, so these launchers
     * are held as fields and created early rather than at launch time.
     */
    private ActivityResultLauncher<Intent> docsLauncher, dcimLauncher;

    private static final String APK_PROD = "http://update.example/info/BoatVideoBle/app-debug.apk";
    private static final String APK_BETA = "http://update.example/info/BoatVideoBle/A/app-debug.apk";
    private Context mContext;

    //View modes
    private ViewFlipper viewFlipper;


    /**
     * Blank final fixed once per instance during construction, so the UI variant cannot change for
     * the life of this activity object.
     */
    private final boolean V2_UI;

    private NetworkFragment mNetFragFilePostedCheck,  mNetFragGetGpFiles,  mNetFragGetGpMedia, mNetFragGetServer,  mNetFragPostFile, mNetFragPostPic,mNetFragLoadFile, mNetFragLoadPic, mNetFragGetGpStatus, mNetFragRelayGpComm;
    private int pendingRequestCode;



    //GoPro BLE Stuff
    GoProBle b;
    AppContainer appContainer;
    GoProBleAppRev0 gpBApp;

    BrisaFenFileManager fileManager;

    public File[] media;

    private String mCameraLens;
    private double mCameraZoom;
    private boolean mStabilizationOn;

    public File mediaStorageDirExt, mediaStorageDirInt, mediaStorageDirExtFile, mediaStorageDirIntFile;
    public File[] mediaStorageDirA, mediaStorageDirT;


    private String mVersionSet;
    private String mReturnText;


    public String skierValue;

    private ArrayAdapter<String> mainSkierAdapter;
    /**
     * Like the other blank finals, GNAME through EEVENT are set only during construction and never
     * change afterward.
     */
    final int GNAME, GSPEED, GROPE;
    final int ENAME, ESPEED, EROPE, REQUEST, SANCTION, TYPE, AGE, SIZE, COMMAND, EEVENT;
    private String[] serverCommands;
    private String[] serverValues;
    private String cameraSet;

    private String mobileDataFrag, wifiDataFrag;
    private String relayCommand, relayCommandServer, relayCommandLocal, relayCommandRecordOn, relayCommandRecordOff;
    private String serverUrlBase, statusSettings, goProMediaList, serverCheckLoadedBase, serverCheckLoadedExt;
    private String pictureUrl, pictureUrl1, pictureUrl2, uploadPictureUrl, fileUrlBase, fileUrlExt, uploadFileUrl;
    private String cellDataType;
    private String intentTypeSki, intentTypeManage, intentTypePost, intentTypeSkiDefault, intentTypeManageDefault, intentTypePostDefault;
    private String lastLoaded;


    //Camera defs
    final int MAX, HERO8, HERO10;
    private String[][] cameraInfo;
    final int GEORGE1, GEORGE2, RYAN;
    final int CSR02, STEVE1, STEVE2, CSR01, SHORT01, SHORT02, SHORT03, SHORT04, MST001, MST002, MST003, MST004, MST005, MST006, SHORT05, SHORT06, SHORT07, CSR003, RAMON01;
    final int CAM_NAME, CAM_TYPE, CAM_PASS, CAM_CODE;
    private String cameraType; private String cameraName; private String cameraCode; private String batteryLevel;
    private int passCounter;
    private String ssid, scanList;
    private List<ScanResult> scanResults;

    //Location and speed stuff
    private final LocationListener mGpslistener;
    private Location priorLocation;
    private LocationProvider mProvider;
    private LocationManager mLocationManager;
    private float recordOnSpeed;
    boolean directionEW;
    boolean directionNS;


    private FusedLocationProviderClient fusedLocationClient;
    private EditText mPosAboveNorth;
    private EditText mPosAboveSouth;
    private EditText mCameraRecord;
    private EditText mLoadCount;

    private EditText mLoopCounter;

    private EditText mUnpostedCount;
    final int SHORTLINE, LAKE3, STILLWATER, RWS, LZ, LAKE2, ROPER, BORIS, SKIWEST1, SKIWEST2, SKIWEST3, SKISBEES, WETSET, ELTUCUAN, PLEASANTSHORES, SHORTLINESHORES, MYSTICLAKESONE, MYSTICLAKESTWO, COYOTE, SHORTLINEROAD, THERIDGE, SCHACRES, RADAR;

    String lake;
    String boatPos;
    String[] lakeNames;


    double [] ShortlineNE;
    double [] ShortlineSW;
    double [] Lake3NE;
    double [] Lake3SW;
    double [] StillWatersNE;
    double [] StillWatersSW;
    double [] RedwoodShoresNE;
    double [] RedwoodShoresSW;
    double [] LiquidZoneNE;
    double [] LiquidZoneSW;
    double [] Lake2NE;
    double [] Lake2SW;
    double [] RoperNE;
    double [] RoperSW;
    double [] BorisNE;
    double [] BorisSW;
    double [] SkiWestOneNE;
    double [] SkiWestOneSW;
    double [] SkiWestTwoNE;
    double [] SkiWestTwoSW;
    double [] SkiWestThreeNE;
    double [] SkiWestThreeSW;
    double [] SkisBeesNE;
    double [] SkisBeesSW;

    double [] WestSetNE;

    double [] WetSetSW;
    double [] ElTecuanNE;

    double [] ElTecuanSW;
    double [] PleasantShoresNE;
    double [] PleasantShoresSW;

    double [] ShortlineShoresNE;
    double [] ShortlineShoresSW;
    double [] MysticLakesOneNE;
    double [] MysticLakesOneSW;
    double [] MysticLakesTwoNE;
    double [] MysticLakesTwoSW;
    double [] CoyoteNE;
    double [] CoyoteSW;
    double [] ShortlineRoadNE;
    double [] ShortlineRoadSW;
    double [] TheRidgeNE;
    double [] TheRidgeSW;
    double [] GreysonWS_NE;
    double [] GreysonWS_SW;

    double [] SchAcresNE;
    double [] SchAcresSW;

    double [] RadarNE;
    double [] RadarSW;

    double[] northGatelat_A;
    double[] northGatelon_A;
    double[] southGatelat_A;
    double[] southGatelon_A;


    double north55lat;
    double north55lon;
    double northGatelat;
    double northGatelon;
    double south55lat;
    double south55lon;
    double southGatelat;
    double southGatelon;

    double northLatTrigger;
    double southLatTrigger;
    double dock55LonTrigger;
    double far55LonTrigger;


    double triggerLatOffset;
    double triggerLatOffsetPost;
    double triggerLonOffset;
    double triggerLonOffsetPost;

    double courseClearedOffset;

    double simLat;
    double simLon;
    double simDeltaLat;
    double simDeltaLon;
    double simLonMinWest;
    double simLonMaxEast;
    double simLatMinSouth;
    double simLatMaxNorth;
    boolean simMode;


    // Dynamic GoPro manipulation flags
    boolean serverConnect;
    boolean updateWiFi;

    boolean bleActive;
    boolean bleIntent;
    boolean bleControl;
    boolean bleWifiActive;
    boolean bleWifiOK;

    boolean goProConnectionOk;
    int goProConnectionLoop;
    boolean autoWifi;

    boolean iWiFiActive;
    boolean iWiFiActiveTest;
    boolean iMobileDataActive;

    boolean goClearOldFiles;
    boolean originalFlow;
    boolean newSplitFlow;

    boolean checkServer;
    boolean checkServer2;

    boolean forceWifi;
    boolean postMobile;

    boolean displayText1;

    boolean mDownloading;
    boolean powerOffCamera;
    boolean adminControl1, adminControl2, adminControl3, adminBleControl;
    boolean userMode;
    int userModeCount;
    int helpTextCount;
    int bleWifiNotActiveCount;
    int bleWifiNotEnabledCount;
    int goproConnectCount;
    String goProSSID;
    boolean restartOnTargetLoop;
    boolean trickMode;
    boolean manualMode;
    boolean trickPractice;
    Queue<String> nameQueue;
    boolean setLensNarrow, setLensLinear, setLensWide, actOnLens;
    boolean jumpModeNSEW, jumpModeSNWE, lakeTypeNS, slalomMode;
    boolean postLog;
    boolean loadRecent;
    boolean resetDateTime;
    boolean initMedia;
    boolean preLoadHiRes;
    boolean fakeSpeed;
    boolean flowActive;
    boolean clearLog;
    boolean updateSpinner;
    String camRecStat;
    boolean recordingStatus;
    boolean phoneGpsOn;
    boolean phoneRecordOnSent;
    boolean phoneRecordOffSent;
    boolean phoneRecordOffResetSent;
    boolean inSlalomCourse;
    int recordingStatusTrueCount;
    int recordingStatusFalseCount;
    boolean phoneRecordCleared;
    boolean synchronizedRecord;
    boolean processRecordOn;
    boolean processRecordOff;
    boolean isBM1, isBM2;
    String recordMessage;
    float locationSpeed;
    boolean verboseLog;
    int loopInterval;
    int loopCounter;
    int countAtLocation;
    int locationNotChangedCounter;
    int wifiCounter;
    int loopRestartTarget;
    long mLoadStart;
    int serverBusyCount;
    boolean serverJustBusy;
    int gpBusyCount;
    int gpLastCount;
    int batLevel;

    // Recent file table and its column indexes
    String[][] recentFiles;
    /**
     * These column indexes into each recentFiles row are assigned once during construction. Each
     * must stay below the length of every row, or a lookup throws ArrayIndexOutOfBoundsException.
     */
    final int FOLDER, FILENAME, FILEDATE, FILESIZE, LOADSTATUS, POSTSTATUS;
    int recentDays;
    int fileSize;
    boolean autoRecover;
    private String TAG;

    private String[] camType;

    private boolean SHOW_TOAST;
    /**
     * Blank final, assigned once during construction.
     */
    final int MAGICAL_NUMBER;

}
