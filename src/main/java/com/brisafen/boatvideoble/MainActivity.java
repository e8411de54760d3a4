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
import java.util.ArrayList;
import java.util.LinkedList;
import android.graphics.Color;
import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import androidx.core.app.ActivityCompat;
import java.io.FileOutputStream;
import java.io.IOException;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.MediaController;
import androidx.core.content.ContextCompat;
import com.google.android.gms.location.LocationServices;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.FilenameFilter;
import java.util.Date;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import android.app.AlarmManager;
import android.app.PendingIntent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import android.graphics.Bitmap;
import android.os.Looper;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.net.NetworkInfo;
import java.util.Collections;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiNetworkSuggestion;
import java.io.BufferedReader;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import java.util.HashSet;

/**
 * Main screen. It holds the camera and lake tables and the GPS listener that drives automatic
 * record on/off.
 */
/**
 * Main screen of the app. It builds all pages in a ViewFlipper, wires every button and creates the
 * network fragments. It receives download callbacks, and through fileManager it also receives
 * deletion progress.
 */
/**
 * Main Activity. GoPro control app that creates/updates the UI, and handles user interactions.
 */
/**
 * Hosts the storage and network helpers and reports progress through logIntroText.
 */
/**
 * Activity that chooses which network each NetworkFragment uses. Every request starts in a network
 * callback's onAvailable, which picks the fragment named by wifiDataFrag or mobileDataFrag.
 */
/**
 * Each action name in actOnFragment drives its own NetworkFragment. A fragment's mDownloading flag
 * marks it busy, and most requests are refused while it is set.
 */
/**
 * Activity that receives every network fragment result through updateFromDownload and chains the
 * next step of the camera/server loop from there.
 */
/**
 * Turns camera status JSON into label text, label colours and a status query string. There is one
 * parser per camera model, and both read the same numeric keys.
 */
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
    // Font scaling configuration per group (title, status, normal)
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
    // Styling map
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

    /** NetWork Connectivity Variables ------------------------------------------------------ */
    private ConnectivityManager connMgr;
    private Network mWifiNetwork;
    private Network mMobileNetwork;
    private Network mDefaultNetwork;
    private NetworkRequest mWiFiRequest;
    private NetworkRequest mWiFiRequestI;
    private NetworkRequest mMobileRequest;
    //WiFi
    private WifiManager wifiManager;

    private ImageView mQrView;   // QR Code Image View
    private VideoView mVideoView, mThirdVideoView;
    private TextView mHelpText, mHelpText2, mHelpText2T, mEventText, mDataText;
    private TextView mStatusText, mModeText, mTrickModeText, mIntroText, mStatusGpsV2, mStatusBattV2, mStatusFlowV2,  mStatusUnpostedV2, mStatusVersionV2, mStatusOkSkiV2, mLensTextV2,mConnectGp;
    private Button mMainView1, mMainView2, mMainView3, mMainView4, mSecondView1, mSecondView2, mSecondView3, mSecondView4, mThirdView1, mThirdView2, mThirdView3, mThirdView4, mFourthView1, mFourthView2, mFourthView3, mFourthView4;


    private Button mEnableBT, mScanBT, mSelectBT, mTrickMode;

    private Button m2ndLoopInterval, m2ndLogDetail, m2ndCameraGps;
    private Button mQr16mph, mQr18mph, mQr20mph, mQr22mph, mQr24mph, mQr26mph, mQr28mph, mQr30mph, mCellDataType, mInitMedia,  mClearLog;
    private Button mLensButtonV2, mGoProConnect, mAutoWifi, mForceWifi, mUserBleStatus1, mRestart;
    private Button mDisplayFolder, mUserAdminMode, mAdminControl1, mAdminControl2, mAdminControl3, mUpdateWiFi,  mServer, mServer2nd, mCheckServer, mFlowActive, mServerConnect, mPostLog, mLoadRecent, mPreLoadHiRes;
    private Button mCameraOff, mIntentTypeSki, mIntentTypeManage, mIntentTypePost;
    private CheckBox mAdminBle;
    private Button mFuture3;
    private TextView mIWifi;
    //*************V2UI
    private EditText mSecondGpsLocOther, mSecondStorage, mSecondBattery, mSecondGoProTime, mSecondLens, mSecondResolution, mSecondRecordTime, mSecondCameraMode, mSecondRecordingStatus, mSecondServerHealth, mSecondCameraHealth;
    private EditText mSecondSSID, mSecondDirection, mThirdRecentFile, mSecondRecentFile, mSecondRecentDays, mSSIDTextView;
    private EditText mMainSkierManual;
    private Button mSetRecentDays, mSetBM, mSetFileSize;
    //Main UI Visual Objects
    private Spinner mMainSkier, mMainFileType, mMainFileSize, mMainFileAge, mMainCameraType;
    private Spinner mMainRope,   mMainSpeed;
    private Spinner mSecondFolderFiles, mThirdRecentFiles;
    private TableRow mTableRow0, mTableRowA, mTableRow1, mTableRow1a, mTableRow1b, mTableRow1c, mTableRow2, mTableRow3, mTableRow4, mTableRow4_5, mTableRow5_5, mTableRow6_5, mTableRowD, mTableRow15, mTableRowStatusV2, mTableRowLensV2, mTableRow16, mTableRow17, mTableRow18;
    private TableRow mTableRowU0, mTableRowU0_2, mTableRowU1, mTableRowU2, mTableRowU2a, mTableRowU3, mTableRowU4, mTableRowU45, mTableRowU45_2, mTableRowU5, mTableRowU6;
    private ImageView mIconRight, mIconLeft;
    //MAIN VIEW
    private LinearLayout mainview, secondview, thirdview, fourthview;
    private Button mThirdPlay1, mThirdPlay2, mThirdPlay3;

    Runnable runnable;

    Intent intent;

    /**
     * registerForActivityResult must be called before the activity is started, so these launchers
     * are held as fields and created early rather than at launch time.
     */
    private ActivityResultLauncher<Intent> docsLauncher, dcimLauncher;

    private static final String APK_PROD = "http://update.example/info/BoatVideoBle/app-debug.apk";
    private static final String APK_BETA = "http://update.example/info/BoatVideoBle/A/app-debug.apk";
    // Application context.
    private Context mContext;

    //View modes
    private ViewFlipper viewFlipper;

    // for fragment.
    // One NetworkFragment per kind of network request.
    //GpSettings
    //Which NetFrag are we using
    private NetworkFragment mNetFragFilePostedCheck,  mNetFragGetGpFiles,  mNetFragGetGpMedia, mNetFragGetServer,  mNetFragPostFile, mNetFragPostPic,mNetFragLoadFile, mNetFragLoadPic, mNetFragGetGpStatus, mNetFragRelayGpComm;



    //GoPro BLE Stuff
    //GoProBLE
    GoProBle b;
    AppContainer appContainer;
    GoProBleAppRev0 gpBApp;

    //Global Variables
    BrisaFenFileManager fileManager;

    private ArrayAdapter<String> mainSkierAdapter;


    //Camera defs
    final int MAX, HERO8, HERO10;
    /**
     * Each row describes one camera: column 0 is the name, column 1 the type shown in the spinner,
     * and column 3 the code saved to file.
     */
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
    final int SHORTLINE, LAKE3, STILLWATER, RWS, LZ, LAKE2, ROPER, BORIS, SKIWEST1, SKIWEST2, SKIWEST3, SKISBEES, WETSET, ELTECUAN, PLEASANTSHORES, SHORTLINESHORES, MYSTICLAKESONE, MYSTICLAKESTWO, COYOTE, SHORTLINEROAD, THERIDGE, SCHACRES, RADAR;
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

    double [] WetSetNE;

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


    // Dynamic GoPro manipulation flags
    //Connections and install variables
    boolean serverConnect;
    //Control flow variables
    boolean updateWiFi;

    boolean bleActive;
    boolean bleIntent;
    boolean bleControl;  // set when the camera is controlled via BLE
    boolean bleWifiActive;
    //USER OPTIONS
    boolean bleWifiOK;

    boolean goProConnectionOk;
    int goProConnectionLoop;
    boolean resetDateTime;
    boolean initMedia;
    boolean preLoadHiRes;//Load HiRes
    boolean fakeSpeed;
    boolean flowActive;
    boolean clearLog;
    boolean updateSpinner;
    String camRecStat;
    boolean recordingStatus;  // set when the app knows whether we are recording or not
    boolean phoneGpsOn;
    boolean phoneRecordOnSent;  // set when the phone record on button has been pressed
    boolean phoneRecordOffSent;  // set when the phone record off button has been pressed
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
    //MAIN LOOP RECENT FILES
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
    //Dynamic arrays
    //per file: cameraCode+folder, file name, modified date, size, load state, post state, SSID, serverValues[]
    String[][] recentFiles;//per file: [0],[1] last checked, [4] load status, [5] post status
    /**
     * These column indexes into each recentFiles row are assigned once during construction. Each
     * must stay below the length of every row, or a lookup throws ArrayIndexOutOfBoundsException.
     */
    final int FOLDER, FILENAME, FILEDATE, FILESIZE, LOADSTATUS, POSTSTATUS;
    int recentDays; //age limit in days for recent files
    int fileSize; //size limit in MB for recent files
    boolean autoRecover;//Recover failed load by trying a 'checkRecent'
    private String TAG;

    private String[] camType;
    /**
     * Blank final, assigned once during construction.
     */
    final int MAGICAL_NUMBER;

    private int pendingRequestCode = -1;

    /**
     * Blank final fixed once per instance during construction, so the UI variant cannot change for
     * the life of this activity object.
     */
    private final boolean
            V2_UI = true;

    /**
     * Selector read by the mobile onAvailable: the field name of the fragment to start, or "Check"
     * to only mark mobile data active. It must be set before setToMobileData(), because
     * onAvailable can fire soon after requestNetwork. When null, onAvailable starts nothing.
     */
    /**
     * Same selector for the Wi-Fi onAvailable. The Wi-Fi path can also start the Relay, GpMedia,
     * GpStatus and LoadFile fragments, which the mobile path does not handle.
     */
    // queued GoPro relay commands
    private String mobileDataFrag = "",
            wifiDataFrag = "",
            relayCommand = "http://10.5.5.9/gp/gpControl/command/set_mode?p=1001",
            relayCommandServer = "", relayCommandRecordOn = "", relayCommandRecordOff = "",
            serverUrlBase = "https://videoserver.example/skistream?NodeJS=NodeJS&phone=0",
            statusSettings = "", goProMediaList = "http://10.5.5.9:8080/gp/gpMediaList",
            serverCheckLoadedBase = "https://videoserver.example/skistream?AndroidGP=AndroidGP",
            serverCheckLoadedExt = "&FileGP=113GOPROGL012965.LRV",
            pictureUrl = "https://videoserver.example/GoProImage.JPG",
            pictureUrl1 = "https://videoserver.example/ski/NorCal%20Waterskiing/QRCodes/28.6-26.7mph(46-43).jpg",
            pictureUrl2 = "http://10.5.5.9:8080/videos/DCIM/113GOPRO/GL012560.LRV",
            uploadPictureUrl = "https://videoserver.example/skistream",
            fileUrlBase = "http://10.5.5.9:8080/videos/DCIM/",
            fileUrlExt = "113GOPRO/GL012561.LRV",
            uploadFileUrl = "https://videoserver.example/skistream",
            cellDataType = "High-Data",

            intentTypeSki = "Ski", intentTypeManage = "NotManage", intentTypePost = "Post",
            intentTypeSkiDefault = "Ski", intentTypeManageDefault = "NotManage", intentTypePostDefault = "NotPost",
            lastLoaded = "Working on a load",
            // app data
            mReturnText = "",
            mVersionSet = "";
    public String skierValue = "";

    /**
     * Array order must match the index constants GNAME (0) through EEVENT (12).
     */
    //Text values for editing
    private String[] serverCommands = {
            "GoProName:", "GoProSpeed:", "GoProRope:",
            "EwscdName:", "EwscdSpeed:", "EwscdRope:",
            "GoProRequestMP4:", "GoProSanction:", "GoProFileTypeTarget:", "GoProFileAge:", "GoProFileSize:", "GoProCommand:",
            "EwscdEvent:"};
    /**
     * Sized from serverCommands, so serverCommands must be declared above. There is one slot more
     * than there are commands.
     */
    private String[] serverValues = new String[serverCommands.length + 1];

    private String cameraSet = "";

    Handler handler = new Handler(), gpsHandler = new Handler();
    int delay = 1000;
    /**
     * originalFlow is computed once, when the field is initialised. Later changes to newSplitFlow
     * do not update it.
     */
    //Flow Parameters
    boolean newSplitFlow = false,
            originalFlow = !newSplitFlow,
            goClearOldFiles = false, mDownloading = false,
            powerOffCamera = false,
            // admin settings
            adminControl1 = false,
            adminControl2 = false,
            adminControl3 = false,
            adminBleControl = false,
            // user control settings
            autoWifi = true,
            userMode = true;

    //Counter of actions
    int userModeCount = 0, helpTextCount = 0,
            bleWifiNotActiveCount = 0, bleWifiNotEnabledCount = 0,
            goproConnectCount = 0;

    boolean displayText1 = true;

    String goProSSID = "";
    //post via Mobile Network
    //Server Parameters
    boolean restartOnTargetLoop = false,
            checkServer = true, checkServer2 = true,
            postMobile = true, forceWifi = false,
            simMode = false, trickMode = false,
            manualMode = false,
            trickPractice = false;

    //Queue for String names
    Queue<String> nameQueue = new LinkedList<>(); //What the name of the go pro being recorded
    boolean    setLensNarrow = false,
            setLensLinear = false,
            setLensWide = false,
            actOnLens = false;
    boolean jumpModeNSEW = false,
            jumpModeSNWE = false;
    boolean lakeTypeNS = true,
            slalomMode = true,
            postLog = false,
            loadRecent = false;

    //Misc
    String lake = "Shortline";
    /**
     * Base folder for the log file and the "CheckSize" lookups.
     */
    /**
     * Last file written or checked by manageStorage.
     */
    //PUBLIC FILE STORAGE DIRECTORIES
    //storage dirs for storing loaded videos and GP images
    //[0] internal storage, [1] may be SD card (probably phone specific)
    public File    media[] = null,
            mediaStorageDirExt = null, mediaStorageDirInt = null,
            mediaStorageDirExtFile = null, mediaStorageDirIntFile = null, mediaStorageDirA[] = null, mediaStorageDirT[] = null;

    /**
     * Each button or checkbox array is filled from the ID array beside it, so their lengths must
     * match.
     */
    private CheckBox[] mGpCheckA = new CheckBox[7];
    final int[] GPCHECKA_IDS = {R.id.checkRC4, R.id.checkRD4, R.id.checkRA4, R.id.checkRB4, R.id.checkRE4, R.id.checkRF4, R.id.checkRG4};

    private TextView  mStatusText5 = null, mMessageText = null, mSettingsText = null, mPhoneWifi1Text = null;

    private Button[] mSleepA = new Button[7];
    final int[] SLEEPA_IDS = {R.id.buttRC0, R.id.buttRD0, R.id.buttRA0, R.id.buttRB0, R.id.buttRE0, R.id.buttRF0, R.id.buttRG0};

    private Button[] mWifiOffOnA = new Button[7];
    final int[] WIFIOFFONA_IDS = {R.id.buttRC1, R.id.buttRD1, R.id.buttRA1, R.id.buttRB1, R.id.buttRE1, R.id.buttRF1, R.id.buttRG1};

    private Button[] mRecordOffOnA = new Button[7];
    final int[] RECORDOFFONA_IDS = {R.id.buttRC2, R.id.buttRD2, R.id.buttRA2, R.id.buttRB2, R.id.buttRE2, R.id.buttRF2, R.id.buttRG2};

    private Button[] mGpNameA = new Button[7];
    /**
     * These int arrays are blank finals, so every constructor must assign each one exactly once.
     * The compiler rejects a path that skips one or assigns it twice, and the same holds for the
     * other uninitialised final fields below.
     */
    final int[] GPNAMEA_IDS = {R.id.buttRC3, R.id.buttRD3, R.id.buttRA3, R.id.buttRB3, R.id.buttRE3, R.id.buttRF3, R.id.buttRG3};

    private Button[] mAutoSpeedA = new Button[3];
    final int[] AUTOSPEEDA = {R.id.row1a, R.id.row2a, R.id.row3a};
    private Button[] mAutoLocationA = new Button[3];
    final int[] AUTOLOCATIONA = {R.id.row1b, R.id.row2b, R.id.row3b};
    private Button[] mAutoDistanceA = new Button[3];
    final int[] AUTODISTANCEA = {R.id.row1c, R.id.row2c, R.id.row3c};
    private Button[] mAutoTimeA = new Button[3];
    final int[] AUTOTIME_IDS = {R.id.row1d, R.id.row2d, R.id.row3d};
    private Button[] mAutoCheckA = new Button[3];
    final int[] AUTOCHECKA = {R.id.row1e, R.id.row2e, R.id.row3e};

    private Button
            mMainView5=null,
            mSecondView5=null,
            mThirdView5=null,
            mFourthView5=null,
            mPhoneWifi=null,
            mPhoneWifi1=null,
            mUpdateDisplay=null,
            mBleScan=null,
            mShowSettings=null,
            mResetFunStatus=null,
            mUpdateStatus=null,
            mKeepAlive=null,
            mConnectGoProWifi=null,
            mConnectIWifi=null;
    private Button[] mShowA = new Button[6];
    final int SHOWA_IDS[] = {R.id.buttR5a, R.id.buttR5b, R.id.buttR5c, R.id.buttR5d, R.id.buttR5e, R.id.buttR5f};

    private String mCameraLens = "";
    private double mCameraZoom = 1.0;
    private boolean mStabilizationOn = true;

    private String relayCommandLocal="";

    /**
     * Like the other blank finals, GNAME through EEVENT are set only during construction and never
     * change afterward.
     */
    /**
     * Indices into serverCommands and serverValues.
     */
    final int GNAME = 0;
    final int GSPEED = 1;
    final int GROPE = 2;
    final int ENAME = 3;
    final int ESPEED = 4;
    final int EROPE = 5;
    final int REQUEST = 6;
    final int SANCTION = 7;
    final int TYPE = 8;
    final int AGE = 9;
    final int SIZE = 10;
    final int COMMAND = 11;
    final int EEVENT = 12;

    public MainActivity() {
        bleActive = false;
        bleIntent = true;
        bleControl = true;
        bleWifiActive = false;
        bleWifiOK = true;
        iWiFiActive = false;
        iWiFiActiveTest = false;
        iMobileDataActive = false;
        goProConnectionOk = false;
        goProConnectionLoop = 0;
        resetDateTime = false;
        initMedia = false;
        serverConnect = false;
        updateWiFi = false;
        preLoadHiRes = false;
        fakeSpeed = false;
        flowActive = false;
        clearLog = false;
        updateSpinner = false;
        camRecStat = "";
        recordingStatus = false;
        phoneGpsOn = true;
        phoneRecordOnSent = false;
        phoneRecordOffSent = false;
        phoneRecordOffResetSent = false;
        inSlalomCourse = false;
        recordingStatusTrueCount = 0;
        recordingStatusFalseCount = 0;
        phoneRecordCleared = false;
        synchronizedRecord = true;
        processRecordOn = false;
        processRecordOff = false;
        isBM1 = true;
        isBM2 = false;
        recordMessage = "";
        locationSpeed = 0.0F;
        verboseLog = false;
        loopInterval = 3;
        loopCounter = 0;
        countAtLocation = 0;
        locationNotChangedCounter = 0;
        wifiCounter = 0;
        loopRestartTarget = 0;
        mLoadStart = 0L;
        serverBusyCount = 0;
        serverJustBusy = false;
        gpBusyCount = 0;
        gpLastCount = 0;
        batLevel = 100;
        // 400 rows of 25 columns. Only columns 0 to 5 have named indices, from FOLDER to
        // POSTSTATUS.
        recentFiles = new String[400][25];
        FOLDER = 0;
        FILENAME = 1;
        FILEDATE = 2;
        FILESIZE = 3;
        LOADSTATUS = 4;
        POSTSTATUS = 5;
        recentDays = 1;
        fileSize = 500;
        autoRecover = false;
        TAG = MainActivity.class.getSimpleName();
        // Array order must match MAX, HERO8 and HERO10.
        camType = new String[]{"Max", "Hero8", "Hero10"};
        MAX = 0;
        HERO8 = 1;
        HERO10 = 2;
        // Columns: camera name, camera type, password, code
        cameraInfo = new String[][]{
                {"GrcMax01", "Max", "xxxxxxxxxxx", "Owner!!!HMX"},
                {"Grc1HERO10", "Hero10", "xxxxxxxxxxx", "Owner1!!H10"},
                {"Guest HERO8 Black", "Hero8", "xxxxxxxxxxx", "Guest!!!H08"},
                {"CSR00002", "Hero10", "xxxxxxxxxxx", "CSR02!!!H10"},
                {"Crew1HERO8", "Hero8", "xxxxxxxxxxx", "Crew1!!!H08"},
                {"Crew2HERO8", "Hero8", "xxxxxxxxxxx", "Crew2!!!H08"},
                {"CSR00001", "Hero10", "xxxxxxxxxxx", "CSR01!!!H10"},
                {"SHORT001", "Hero10", "xxxxxxxxxxx", "SHORT01!H10"},
                {"SHORT002", "Hero10", "xxxxxxxxxxx", "SHORT02!H10"},
                {"SHORT003", "Hero10", "xxxxxxxxxxx", "SHORT03!H10"},
                {"SHORT004", "Hero10", "xxxxxxxxxxx", "SHORT04!H12"},
                {"MST00001", "Hero10", "xxxxxxxxxxx", "MST001!!H10"},
                {"MST00002", "Hero10", "xxxxxxxxxxx", "MST002!!H10"},
                {"MST003__H12", "Hero10", "xxxxxxxxxxx", "MST003!!H12"},
                {"MST00004", "Hero10", "xxxxxxxxxxx", "MST004!!H10"},
                {"MST00005", "Hero10", "xxxxxxxxxxx", "MST005!!H10"},
                {"MST00006", "Hero10", "xxxxxxxxxxx", "MST006!!H10"},
                {"SHORT005", "Hero10", "xxxxxxxxxxx", "SHORT05!H12"},
                {"SHORT006", "Hero10", "xxxxxxxxxxx", "SHORT06!H12"},
                {"SHORT007", "Hero10", "xxxxxxxxxxx", "SHORT07!H12"},
                {"CSR00003", "Hero10", "xxxxxxxxxxx", "CSR003!!H12"},
                {"PILOT001", "Hero10", "xxxxxxxxxxx", "PILOT01!H13"}
        };
        GEORGE1 = 0;
        GEORGE2 = 1;
        RYAN = 2;
        CSR02 = 3;
        STEVE1 = 4;
        STEVE2 = 5;
        CSR01 = 6;
        SHORT01 = 7;
        SHORT02 = 8;
        SHORT03 = 9;
        SHORT04 = 10;
        MST001 = 11;
        MST002 = 12;
        MST003 = 13;
        MST004 = 14;
        MST005 = 15;
        MST006 = 16;
        SHORT05 = 17;
        SHORT06 = 18;
        SHORT07 = 19;
        CSR003 = 20;
        RAMON01 = 21;
        CAM_NAME = 0;
        CAM_TYPE = 1;
        CAM_PASS = 2;
        CAM_CODE = 3;
        cameraType = "";
        cameraName = "";
        cameraCode = "";
        batteryLevel = "";
        passCounter = 1;
        ssid = "BlankStart";
        scanResults = new ArrayList<>();
        scanList = "";
        // lake types
        SHORTLINE = 0;
        LAKE3 = 1;
        STILLWATER = 2;
        RWS = 3;
        LZ = 4;
        LAKE2 = 5;
        ROPER = 6;
        BORIS = 7;
        SKIWEST1 = 8;
        SKIWEST2 = 9;
        SKIWEST3 = 10;
        SKISBEES = 11;
        WETSET = 12;
        ELTECUAN = 13;
        PLEASANTSHORES = 14;
        SHORTLINESHORES = 15;
        MYSTICLAKESONE = 16;
        MYSTICLAKESTWO = 17;
        COYOTE = 18;
        SHORTLINEROAD = 19;
        THERIDGE = 20;
        SCHACRES = 21;
        RADAR = 22;
        boatPos = "";
        // Order matters: the listener sets lake from lakeNames at the index of the nearest gate.
        lakeNames = new String[]{"Shortline", "Lake3", "StillWaters",
                "RedwoodShores", "LiquidZone", "Lake2", "Roper", "Boris", "SkiWestOne", "SkiWestTwo",
                "SkiWestThree", "SkisBees", "WetSet", "ElTecuan",
                "PleasantShores", "ShortlineShores", "MysticLakesOne", "MysticLakesTwo", "Coyote",
                "ShortlineRoad", "TheRidge", "Greyson", "SchAcres", "Radar" };
        // Gate corners per lake: { latitude, longitude }
        ShortlineNE = new double[]{ 38.435401, -121.389409 };
        ShortlineSW = new double[]{ 38.433067, -121.389532 };
        Lake3NE = new double[]{ 38.6732555, -121.4410069 };
        Lake3SW = new double[]{ 38.6710808443342, -121.4425894065828 };
        StillWatersNE = new double[]{ 43.031060000000004, -88.47927 };
        StillWatersSW = new double[]{ 43.028639999999996, -88.48694 };
        RedwoodShoresNE = new double[]{ 38.89276, -121.441227 };
        RedwoodShoresSW = new double[]{ 38.892881, -121.444211 };
        LiquidZoneNE = new double[]{ 38.88948, -121.481354 };
        LiquidZoneSW = new double[]{ 38.889413, -121.484337 };
        Lake2NE = new double[]{ 38.673045, -121.442144 };
        Lake2SW = new double[]{ 38.670877, -121.444078 };
        RoperNE = new double[]{ 28.50378, -81.580713 };
        RoperSW = new double[]{ 28.502964, -81.583194 };
        BorisNE = new double[]{ 28.529654, -81.823921 };
        BorisSW = new double[]{ 28.527319, -81.824065 };
        SkiWestOneNE = new double[]{ 35.17754, -118.92996 };
        SkiWestOneSW = new double[]{ 35.1752, -118.92998 };
        SkiWestTwoNE = new double[]{ 35.17742, -118.93081 };
        SkiWestTwoSW = new double[]{ 35.17509, -118.93089 };
        SkiWestThreeNE = new double[]{ 35.17509, -118.93169 };
        SkiWestThreeSW = new double[]{ 35.1752, -118.9318 };
        SkisBeesNE = new double[]{ 41.47126, -83.721 };
        SkisBeesSW = new double[]{ 41.46894, -83.72099 };
        WetSetNE = new double[]{ 34.862837, -116.687891 };
        WetSetSW = new double[]{ 34.860461, -116.687891 };
        ElTecuanNE = new double[]{ 19.31303502, -104.924399 };
        ElTecuanSW = new double[]{ 19.31152602, -104.92208848 };
        PleasantShoresNE = new double[]{ 40.884761, -84.574892 };
        PleasantShoresSW = new double[]{ 40.884861, -84.577968 };
        ShortlineShoresNE = new double[]{ 40.506438, -84.402169 };
        ShortlineShoresSW = new double[]{ 40.504111, -84.402311 };
        MysticLakesOneNE = new double[]{ 37.787364, -97.439217 };
        MysticLakesOneSW = new double[]{ 37.787304, -97.442158 };
        MysticLakesTwoNE = new double[]{ 37.786238, -97.43872 };
        MysticLakesTwoSW = new double[]{ 37.786182, -97.441658 };
        CoyoteNE = new double[]{ 38.217631, -121.123774 };
        CoyoteSW = new double[]{ 38.215299, -121.123714 };
        ShortlineRoadNE = new double[]{ 38.435377, -121.388168 };
        ShortlineRoadSW = new double[]{ 38.433052, -121.388049 };
        TheRidgeNE = new double[]{ 39.597618, -121.672685 };
        TheRidgeSW = new double[]{ 39.595803, -121.674586 };
        GreysonWS_NE = new double[]{ 38.69931, -121.05314 };
        GreysonWS_SW = new double[]{ 38.699191, -121.054735 };
        SchAcresNE = new double[]{ 52.4817826, -113.761688 };
        SchAcresSW = new double[]{ 52.4793744, -113.761752 };
        RadarNE = new double[]{ 47.730272, -122.022407 };
        RadarSW = new double[]{ 47.730245, -122.025872 };

        // These four arrays are indexed by the lake index chosen in the listener, in lakeNames
        // order. The north and south arrays must stay the same length.
        northGatelat_A = new double[]{
                ShortlineNE[0], 38.67325557296199, StillWatersNE[0],
                RedwoodShoresNE[0], LiquidZoneNE[0], Lake2NE[0], RoperNE[0], BorisNE[0],
                SkiWestOneNE[0], SkiWestTwoNE[0], SkiWestTwoNE[0], SkisBeesNE[0],
                WetSetNE[0], ElTecuanNE[0], PleasantShoresNE[0], ShortlineShoresNE[0],
                MysticLakesOneNE[0], MysticLakesTwoNE[0], CoyoteNE[0], ShortlineRoadNE[0],
                TheRidgeNE[0], GreysonWS_NE[0], SchAcresNE[0], RadarNE[0] };
        northGatelon_A = new double[]{
                ShortlineNE[1], -121.44100690326961, StillWatersNE[1],
                RedwoodShoresNE[1], LiquidZoneNE[1], Lake2NE[1], RoperNE[1], BorisNE[1],
                SkiWestOneNE[1], SkiWestTwoNE[1], SkiWestThreeNE[1], SkisBeesNE[1],
                WetSetNE[1], ElTecuanNE[1], PleasantShoresNE[1], ShortlineShoresNE[1],
                MysticLakesOneNE[1], MysticLakesTwoNE[1], CoyoteNE[1], ShortlineRoadNE[1],
                TheRidgeNE[1], GreysonWS_NE[1], SchAcresNE[1], RadarNE[1] };
        southGatelat_A = new double[]{
                ShortlineSW[0], Lake3SW[0], StillWatersSW[0],
                RedwoodShoresSW[0], LiquidZoneSW[0], Lake2SW[0], RoperSW[0], BorisSW[0],
                SkiWestOneSW[0], SkiWestTwoSW[0], SkiWestTwoSW[0], SkisBeesSW[0],
                WetSetSW[0], ElTecuanSW[0], PleasantShoresSW[0], ShortlineShoresSW[0],
                MysticLakesOneSW[0], MysticLakesTwoSW[0], CoyoteSW[0], ShortlineRoadSW[0],
                TheRidgeSW[0], GreysonWS_SW[0], SchAcresSW[0], RadarSW[0] };
        southGatelon_A = new double[]{
                ShortlineSW[1], Lake3SW[1], StillWatersSW[1],
                RedwoodShoresSW[1], LiquidZoneSW[1], Lake2SW[1], RoperSW[1], BorisSW[1],
                SkiWestOneSW[1], SkiWestTwoSW[1], SkiWestThreeSW[1], SkisBeesSW[1],
                WetSetSW[1], ElTecuanSW[1], PleasantShoresSW[1], ShortlineShoresSW[1],
                MysticLakesOneSW[1], MysticLakesTwoSW[1], CoyoteSW[1], ShortlineRoadSW[1],
                TheRidgeSW[1], GreysonWS_SW[1], SchAcresSW[1], RadarSW[1] };

        north55lat = 38.435895;
        north55lon = -121.3902;
        northGatelat = 38.435401;
        northGatelon = -121.38940875765124;
        south55lat = 38.432573;
        south55lon = -121.38955;
        southGatelat = 38.433067;
        southGatelon = 0.0;
        // Gate trigger points, updated on each location change
        northLatTrigger = 38.435895;
        southLatTrigger = 38.432573;
        dock55LonTrigger = -121.3902;
        far55LonTrigger = -121.38955;
        // Offsets are recomputed on each location change
        triggerLatOffset = 0.0;
        triggerLatOffsetPost = 0.0;
        triggerLonOffset = 0.0;
        triggerLonOffsetPost = 0.0;
        courseClearedOffset = 0.0;

        simLat = 0.0;
        simLon = 0.0;
        simDeltaLat = 0.0;
        simDeltaLon = 0.0;
        simLonMinWest = 0.0;
        simLonMaxEast = 0.0;
        simLatMinSouth = 0.0;
        simLatMaxNorth = 0.0;

        b = new GoProBle(this);
        appContainer = new AppContainerImpl(this);
        gpBApp = new GoProBleAppRev0();

        mGpslistener = new LocationListener() {
            // Runs on every location fix. It picks the nearest lake, derives that lake's drop
            // points, gate offsets and trigger lines, classifies the boat's position, and decides
            // whether to start or stop recording. All decisions compare only one axis: latitude
            // when lakeTypeNS is true, longitude otherwise.
            @Override
            public void onLocationChanged(Location location) {
                double locationLat = location.getLatitude();
                double locationLon = location.getLongitude();
                // In sim mode, longitude steps by simDeltaLon and reverses once it passes either
                // limit. simLat is not changed here. Movement flags still come from the real fixes
                // held in priorLocation.
                if (simMode) {
                    // Simulated position bounces between fixed east and west limits
                    simLonMaxEast = -84.573066;
                    simLonMinWest = -84.5799;
                    simLon += simDeltaLon;
                    if (simLon > simLonMaxEast || simLon < simLonMinWest) {
                        simDeltaLon = -simDeltaLon;
                    }
                    locationLat = simLat;
                    locationLon = simLon;
                }
                // On the first fix priorLocation equals the fix itself, so the direction flags are
                // false and the fix counts as "not changed".
                if (priorLocation == null) {
                    priorLocation = location;
                }
                double priorLat = priorLocation.getLatitude();
                double priorLon = priorLocation.getLongitude();
                countAtLocation = loopCounter;
                if (priorLat == location.getLatitude() && priorLon == location.getLongitude()) {
                    locationNotChangedCounter++;
                } else {
                    locationNotChangedCounter = 0;
                }
                // directionNS is true when latitude fell (moving south). directionEW is true when
                // longitude rose (moving east).
                directionNS = priorLat > locationLat;
                directionEW = priorLon < locationLon;
                priorLocation = location;

                // Pick the lake whose north gate is closest
                int closestLakeIndex = 2;
                // This is the fallback when no lake is nearer than index 2's north gate.
                lake = "Stillwater";
                double closestDistance = distGps(location.getLatitude(), location.getLongitude(),
                        northGatelat_A[2], northGatelon_A[2], 2);
                // Every gate array must hold at least lakeNames.length entries, in the same order
                // as lakeNames. The loop indexes all four arrays with each lake index.
                for (int lakeIndex = 0; lakeIndex < lakeNames.length; lakeIndex++) {
                    if (distGps(location.getLatitude(), location.getLongitude(),
                            northGatelat_A[lakeIndex], northGatelon_A[lakeIndex], lakeIndex) < closestDistance) {
                        closestDistance = distGps(location.getLatitude(), location.getLongitude(),
                                northGatelat_A[lakeIndex], northGatelon_A[lakeIndex], lakeIndex);
                        closestLakeIndex = lakeIndex;
                        lake = lakeNames[lakeIndex];
                    }
                }
                logIntroText("Set lake to: " + lake + " at distance of: " + closestDistance + " in ft");
                mSecondSSID.setText("Lake: " + lake);

                // Drop points and offsets are scaled from the gate-to-gate distance
                north55lat = northGatelat_A[closestLakeIndex]
                        + (northGatelat_A[closestLakeIndex] - southGatelat_A[closestLakeIndex]) * 0.21235521235521235;
                // With a gate span of 259, the north drop point sits 55 beyond the north gate and
                // the south drop point 55 beyond the south gate, so the drop points span 369.
                // Longitudes are derived the same way.
                northGatelat = northGatelat_A[closestLakeIndex];
                southGatelat = southGatelat_A[closestLakeIndex];
                south55lat = southGatelat_A[closestLakeIndex]
                        - (northGatelat_A[closestLakeIndex] - southGatelat_A[closestLakeIndex]) * 0.21235521235521235;
                north55lon = northGatelon_A[closestLakeIndex]
                        + (northGatelon_A[closestLakeIndex] - southGatelon_A[closestLakeIndex]) * 0.21235521235521235;
                northGatelon = northGatelon_A[closestLakeIndex];
                southGatelon = southGatelon_A[closestLakeIndex];
                south55lon = southGatelon_A[closestLakeIndex]
                        - (northGatelon_A[closestLakeIndex] - southGatelon_A[closestLakeIndex]) * 0.21235521235521235;
                // lakeTypeNS switches the listener to longitude comparisons for the east-west lakes,
                // indices 3, 4, 6, 14, 16, 17, 21 and 23.
                lakeTypeNS = true;
                if (closestLakeIndex == 3 || closestLakeIndex == 4 || closestLakeIndex == 6 || closestLakeIndex == 14
                        || closestLakeIndex == 16 || closestLakeIndex == 17 || closestLakeIndex == 21 || closestLakeIndex == 23) {
                    lakeTypeNS = false;
                }
                // courseClearedOffset is 95/259 of the gate span, or 5/259 in trick mode. A fix
                // beyond either gate by that much sets phoneRecordCleared.
                if (lakeTypeNS) {
                    courseClearedOffset = (northGatelat - southGatelat) * 0.3667953667953668;
                    if (trickMode) {
                        courseClearedOffset = (northGatelat - southGatelat) * 0.019305019305019305;
                    }
                } else {
                    courseClearedOffset = (northGatelon - southGatelon) * 0.3667953667953668;
                    if (trickMode) {
                        courseClearedOffset = (northGatelon - southGatelon) * 0.019305019305019305;
                    }
                }
                // Both "before" offsets are 120/259 and both "after" offsets are 55/259 of the
                // gate span. The trickMode branches assign the same values.
                double gateLatOffsetBefore = (northGatelat - southGatelat) * 0.46332046332046334;
                if (trickMode) {
                    gateLatOffsetBefore = (northGatelat - southGatelat) * 0.46332046332046334;
                }
                double gateLatOffsetAfter = (northGatelat - southGatelat) * 0.21235521235521235;
                if (trickMode) {
                    gateLatOffsetAfter = (northGatelat - southGatelat) * 0.21235521235521235;
                }
                double gateLonOffsetBefore = (northGatelon - southGatelon) * 0.46332046332046334;
                if (trickMode) {
                    gateLonOffsetBefore = (northGatelon - southGatelon) * 0.46332046332046334;
                }
                double gateLonOffsetAfter = (northGatelon - southGatelon) * 0.21235521235521235;
                if (trickMode) {
                    gateLonOffsetAfter = (northGatelon - southGatelon) * 0.21235521235521235;
                }

                boolean beforeNorth55;
                boolean beforeNorthGateOffset;
                boolean afterSouthGateExitOffset;
                boolean afterSouthGate;
                boolean afterNorthGate;
                boolean beforeNorthGateExitOffset;
                boolean beforeSouthGateOffset;
                boolean beforeSouthGateExitOffset;
                boolean beforeSouth55;
                boolean afterNorthGateOffset;
                boolean afterNorthGateExitOffset;
                boolean afterSouthGateOffset;
                // Each flag compares a single coordinate against a gate plus or minus an offset.
                // "North" values are the larger latitude, or the larger longitude on east-west
                // lakes.
                if (lakeTypeNS) {
                    beforeNorth55 = locationLat > north55lat + gateLatOffsetBefore;
                    beforeSouth55 = locationLat < south55lat - gateLatOffsetBefore;
                    beforeNorthGateOffset = locationLat > northGatelat + gateLatOffsetBefore * 1.5;
                    afterNorthGateOffset = locationLat < northGatelat - gateLatOffsetAfter * 0.5;
                    beforeNorthGateExitOffset = locationLat > southGatelat + gateLatOffsetBefore * 1.5;
                    afterNorthGateExitOffset = locationLat < southGatelat - gateLatOffsetAfter * 0.5;
                    beforeSouthGateOffset = locationLat < southGatelat - gateLatOffsetBefore * 1.5;
                    afterSouthGateOffset = locationLat > southGatelat + gateLatOffsetAfter * 0.5;
                    beforeSouthGateExitOffset = locationLat < northGatelat - 1.5 * gateLatOffsetBefore;
                    afterSouthGateExitOffset = locationLat > northGatelat + 0.5 * gateLatOffsetAfter;
                    afterNorthGate = locationLat < northGatelat;
                    afterSouthGate = locationLat > southGatelat;
                } else {
                    beforeNorth55 = locationLon > north55lon + gateLonOffsetBefore;
                    beforeSouth55 = locationLon < south55lon - gateLonOffsetBefore;
                    beforeNorthGateOffset = locationLon > northGatelon + gateLonOffsetBefore * 1.5;
                    afterNorthGateOffset = locationLon < northGatelon - gateLonOffsetAfter * 0.5;
                    beforeNorthGateExitOffset = locationLon > southGatelon + gateLonOffsetBefore * 1.5;
                    afterNorthGateExitOffset = locationLon < southGatelon - gateLonOffsetAfter * 0.5;
                    beforeSouthGateOffset = locationLon < southGatelon - gateLonOffsetBefore * 1.5;
                    afterSouthGateOffset = locationLon > southGatelon + gateLonOffsetAfter * 0.5;
                    beforeSouthGateExitOffset = locationLon < northGatelon - 1.5 * gateLonOffsetBefore;
                    afterSouthGateExitOffset = locationLon > northGatelon + 0.5 * gateLonOffsetAfter;
                    afterNorthGate = locationLon < northGatelon;
                    afterSouthGate = locationLon > southGatelon;
                }
                System.out.print(" bn55:" + beforeNorth55 + " bs55:" + beforeSouth55 + " aNG:" + afterNorthGate
                        + " aSG:" + afterSouthGate + " ");

                String directionMessage;
                // The drop zones are tested first, so a boat beyond a drop point always reports a
                // Drop position before any gate test. The order of the remaining tests decides
                // which label wins when several flags hold.
                if (lakeTypeNS && directionNS || !lakeTypeNS && !directionEW) {
                    directionMessage = "NSEW";
                    if (beforeNorth55) {
                        boatPos = "NorthDrop";
                    } else if (beforeSouth55) {
                        boatPos = "SouthDrop";
                    } else if (!beforeNorthGateOffset && !afterNorthGateOffset) {
                        boatPos = "NSPreGate";
                    } else if (!beforeNorthGateExitOffset && !afterNorthGateExitOffset) {
                        boatPos = "NSPreGateExit";
                    } else if (beforeNorthGateOffset) {
                        boatPos = "NSDropToPreGate";
                    } else if (afterNorthGateOffset && beforeNorthGateExitOffset) {
                        boatPos = "NSMidCourse";
                    } else if (afterNorthGateExitOffset) {
                        boatPos = "NSPreGateExitToDrop";
                    } else {
                        boatPos = "NA";
                    }
                } else {
                    directionMessage = "SNWE";
                    if (beforeSouth55) {
                        boatPos = "SouthDrop";
                    } else if (beforeNorth55) {
                        boatPos = "NorthDrop";
                    } else if (!beforeSouthGateOffset && !afterSouthGateOffset) {
                        boatPos = "SNPreGate";
                    } else if (!beforeSouthGateExitOffset && !afterSouthGateExitOffset) {
                        boatPos = "SNPreGateExit";
                    } else if (beforeSouthGateOffset) {
                        boatPos = "SNDropToPreGate";
                    } else if (afterSouthGateOffset && beforeSouthGateExitOffset) {
                        boatPos = "SNMidCourse";
                    } else if (afterSouthGateExitOffset) {
                        boatPos = "SNPreGateExitToDrop";
                    } else {
                        boatPos = "NA";
                    }
                }
                mSecondDirection.setText(boatPos);
                String posMessage = boatPos;
                String gpsMessage;
                // With fakeSpeed only the displayed text shows 34.0 mph. Every trigger and speed
                // decision below still uses location.getSpeed(). For example, 15 m/s shows as
                // about 33.55 mph.
                if (!fakeSpeed) {
                    gpsMessage = posMessage + "Speed(mph)[" + location.getSpeed() * 3600.0F / 1609.34F + "]Gps["
                            + locationLat + "_" + locationLon + "]Direction[" + directionMessage + "]";
                } else {
                    gpsMessage = posMessage + "Speed(mph)[34.0]Gps[" + locationLat + "_" + locationLon + "]Direction["
                            + directionMessage + "]";
                }
                // This threshold is raw m/s, so "Slow" is appended below about 13.6 mph.
                if (location.getSpeed() < 6.1) {
                    boatPos = boatPos + "Slow";
                }
                boatPos = boatPos + gpsMessage;
                mSecondGpsLocOther.setText(gpsMessage);

                // Speed is m/s from Location. 12.5 mph is about 5.59 m/s, and the trick minimum of
                // 8.5 mph is about 3.80 m/s.
                boolean speedAboveMin = location.getSpeed() * 3600.0F / 1609.0F > 12.5F;
                if (trickMode) {
                    speedAboveMin = location.getSpeed() * 3600.0F / 1609.0F > 8.5F;
                }
                boolean aboveNorthLat = locationLat > north55lat;
                boolean aboveSouthLat = locationLat > south55lat;
                boolean aboveNorthLon = locationLon > north55lon;
                boolean aboveSouthLon = locationLon > south55lon;

                // Offsets are fractions of the drop-to-drop span. With a span of 369, the normal
                // entry offset is 20 and the exit offset 27. Trick practice uses 60 and 47. Trick
                // without practice uses 20 and -59. Jump modes override both with -118 and 175,
                // because they are checked last.
                triggerLatOffset = (north55lat - south55lat) * 0.05420054200542006;
                triggerLatOffsetPost = (north55lat - south55lat) * 0.07317073170731707;
                if (trickMode && trickPractice) {
                    triggerLatOffset = (north55lat - south55lat) * 0.16260162601626016;
                    triggerLatOffsetPost = (north55lat - south55lat) * 0.12737127371273713;
                }
                if (trickMode && !trickPractice) {
                    triggerLatOffset = (north55lat - south55lat) * 0.05420054200542006;
                    triggerLatOffsetPost = (north55lat - south55lat) * -0.15989159891598917;
                }
                if (jumpModeNSEW || jumpModeSNWE) {
                    triggerLatOffset = (north55lat - south55lat) * -0.31978319783197834;
                    triggerLatOffsetPost = (north55lat - south55lat) * 0.4742547425474255;
                }
                triggerLonOffset = (north55lon - south55lon) * 0.05420054200542006;
                triggerLonOffsetPost = (north55lon - south55lon) * 0.07317073170731707;
                if (trickMode && trickPractice) {
                    triggerLonOffset = (north55lon - south55lon) * 0.16260162601626016;
                    triggerLonOffsetPost = (north55lon - south55lon) * 0.12737127371273713;
                }
                if (trickMode && !trickPractice) {
                    triggerLonOffset = (north55lon - south55lon) * 0.05420054200542006;
                    triggerLonOffsetPost = (north55lon - south55lon) * -0.15989159891598917;
                }
                if (jumpModeNSEW || jumpModeSNWE) {
                    triggerLonOffset = (north55lon - south55lon) * -0.31978319783197834;
                    triggerLonOffsetPost = (north55lon - south55lon) * 0.4742547425474255;
                }

                // Re-arms record-on for a southbound (NS) pass once the boat is north of both drop
                // points. The entry trigger moves to just past the north drop point, and the exit
                // trigger moves to just short of the south gate.
                if (aboveNorthLat && aboveSouthLat && directionNS) {
                    northLatTrigger = north55lat + triggerLatOffset;
                    southLatTrigger = southGatelat - triggerLatOffsetPost;
                    if (trickMode) {
                        northLatTrigger = north55lat + triggerLatOffset;
                    }
                    phoneRecordOnSent = false;
                }
                // The mirror case: northbound and south of both drop points, so the south drop
                // point becomes the entry line.
                if (!aboveNorthLat && !aboveSouthLat && !directionNS) {
                    southLatTrigger = south55lat - triggerLatOffset;
                    northLatTrigger = northGatelat + triggerLatOffsetPost;
                    if (trickMode) {
                        southLatTrigger = south55lat - triggerLatOffset;
                    }
                    phoneRecordOnSent = false;
                }
                // Same re-arming for the longitude axis. "north" values act as the east end, and
                // directionEW is true when heading west-to-east by rising longitude.
                if (aboveNorthLon && aboveSouthLon && !directionEW) {
                    dock55LonTrigger = north55lon + triggerLonOffset;
                    far55LonTrigger = southGatelon - triggerLonOffsetPost;
                    if (trickMode) {
                        dock55LonTrigger = north55lon + triggerLonOffset;
                    }
                    phoneRecordOnSent = false;
                }
                if (!aboveNorthLon && !aboveSouthLon && directionEW) {
                    far55LonTrigger = south55lon - triggerLonOffset;
                    dock55LonTrigger = northGatelon + triggerLonOffsetPost;
                    if (trickMode) {
                        far55LonTrigger = south55lon - triggerLonOffset;
                    }
                    phoneRecordOnSent = false;
                }

                // Triggers are the lines updated above, not the raw drop points. They stay at
                // their last values until a re-arming case matches.
                boolean aboveNorthTrigger;
                boolean aboveSouthTrigger;
                if (lakeTypeNS) {
                    aboveNorthTrigger = locationLat > northLatTrigger;
                    aboveSouthTrigger = locationLat > southLatTrigger;
                } else {
                    aboveNorthTrigger = locationLon > dock55LonTrigger;
                    aboveSouthTrigger = locationLon > far55LonTrigger;
                }
                // phoneRecordCleared is only ever set here and consumed at record-on. It is what
                // stops a pass from starting a second recording.
                if (lakeTypeNS) {
                    if (locationLat > northGatelat + courseClearedOffset
                            || locationLat < southGatelat - courseClearedOffset) {
                        phoneRecordCleared = true;
                    }
                } else if (locationLon > northGatelon + courseClearedOffset
                        || locationLon < southGatelon - courseClearedOffset) {
                    phoneRecordCleared = true;
                }

                if (aboveNorthTrigger) {
                    mPosAboveNorth.setBackgroundColor(0xFF00FF00);
                    if (trickMode) {
                        boolean practice = trickPractice;
                    }
                    if (lakeTypeNS) {
                        mPosAboveNorth.setText(" N> " + north55lat);
                    } else {
                        mPosAboveNorth.setText(" E> " + north55lon);
                    }
                } else {
                    mPosAboveNorth.setBackgroundColor(0xFFFF0000);
                    if (lakeTypeNS) {
                        mPosAboveNorth.setText(" N< " + north55lat);
                    } else {
                        mPosAboveNorth.setText(" E< " + north55lon);
                    }
                }
                if (aboveSouthTrigger) {
                    mPosAboveSouth.setBackgroundColor(0xFF00FF00);
                    if (lakeTypeNS) {
                        mPosAboveSouth.setText(" N> " + south55lat);
                    } else {
                        mPosAboveSouth.setText(" E> " + south55lon);
                    }
                } else {
                    if (trickMode) {
                        boolean practice = trickPractice;
                    }
                    mPosAboveSouth.setBackgroundColor(0xFFFF0000);
                    if (lakeTypeNS) {
                        mPosAboveSouth.setText(" N< " + south55lat);
                    } else {
                        mPosAboveSouth.setText(" E< " + south55lon);
                    }
                }
                camRecStat.equals("Recording");
                // Inside the course when exactly one trigger line has been passed
                inSlalomCourse = aboveNorthTrigger ^ aboveSouthTrigger;
                // manualMode or GPS off leaves all recording flags as they are.
                if (phoneGpsOn && !manualMode) {
                    if (aboveNorthTrigger ^ aboveSouthTrigger) {
                        // Record-on needs four things: not already recording, not already sent for
                        // this pass, the course cleared since the last pass (or trick practice),
                        // and speed above the minimum. Each failed condition just waits for a
                        // later fix.
                        if (!recordingStatus && !phoneRecordOnSent
                                && (phoneRecordCleared || trickMode && trickPractice)) {
                            if (speedAboveMin) {
                                // With synchronizedRecord false, a busy server fragment defers
                                // record-on to the next fix instead of queuing a second request.
                                if (!synchronizedRecord
                                        && (mNetFragGetServer.mDownloading
                                        || mNetFragPostFile.mDownloading
                                        || mNetFragFilePostedCheck.mDownloading)) {
                                    logIntroText("Want to 'Record on', but  not SynchronizedRecord and server connection active, try next time ");
                                } else {
                                    boolean okPerJump = true;
                                    if (lakeTypeNS && directionNS && jumpModeSNWE) {
                                        okPerJump = false;
                                    }
                                    if (lakeTypeNS && !directionNS && jumpModeNSEW) {
                                        okPerJump = false;
                                    }
                                    if (!lakeTypeNS && !directionEW && jumpModeSNWE) {
                                        okPerJump = false;
                                    }
                                    if (!lakeTypeNS && directionEW && jumpModeNSEW) {
                                        okPerJump = false;
                                    }
                                    if (okPerJump) {
                                        locationSpeed = location.getSpeed() * 3600.0F / 1609.34F;
                                        processRecordOn = true;
                                        processRecordOff = false;
                                        recordMessage = "\nRecord On, In Course, Speed(mph):" + locationSpeed
                                                + " phoneRecordCleared: " + phoneRecordCleared;
                                        // Raw m/s is kept, not the mph value, because the
                                        // speed-drop check below compares it with
                                        // location.getSpeed() directly.
                                        recordOnSpeed = location.getSpeed();
                                        // With synchronizedRecord true, only
                                        // processRecordOn/processRecordOff and recordMessage are
                                        // set here, and no shutter command is sent from this
                                        // listener. phoneRecordOnSent also stays false in that
                                        // case.
                                        if (!synchronizedRecord) {
                                            mCameraRecord.setBackgroundColor(0xFF00FF00);
                                            String shutterCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=1";
                                            updateFragmentUrl(mNetFragRelayGpComm, shutterCommand, "");
                                            // The URL and this flag are set before
                                            // actOnFragment("Relay"), so the relay runs with the
                                            // shutter command just stored.
                                            mNetFragRelayGpComm.mDoContinue = false;
                                            if (isCameraConnected()) {
                                                logIntroText(recordMessage);
                                                actOnFragment("Relay");
                                            } else {
                                                // Yellow marks a record-on that could not be sent.
                                                // phoneRecordOnSent is still set below, so it is not
                                                // retried until the trigger logic re-arms it.
                                                mCameraRecord.setBackgroundColor(0xFFFFFF00);
                                            }
                                            // Consuming phoneRecordCleared here means the boat
                                            // must pass beyond a gate by courseClearedOffset again
                                            // before the next record-on.
                                            phoneRecordOnSent = true;
                                            phoneRecordCleared = false;
                                            phoneRecordOffSent = false;
                                            phoneRecordOffResetSent = false;
                                        }
                                    }
                                }
                            } else {
                                processRecordOn = false;
                                processRecordOff = true;
                                logIntroText("Want to 'Record on', but speed is not above min:"
                                        + location.getSpeed() * 3600.0F / 1609.34F);
                            }
                        }
                        // Stop recording when the boat slows down inside the course
                        if (((!trickMode || !trickPractice) && location.getSpeed() < recordOnSpeed * 0.7F
                                || trickMode && trickPractice && !speedAboveMin)
                                && !phoneRecordOffResetSent && (synchronizedRecord
                                || !mNetFragGetServer.mDownloading
                                && !mNetFragPostFile.mDownloading
                                && !mNetFragFilePostedCheck.mDownloading)) {
                            // Reached when speed drops below 70% of recordOnSpeed, both in m/s.
                            // For example, a 15 m/s record-on ends recording below 10.5 m/s. In
                            // trick practice the trigger is falling under the trick minimum
                            // instead. phoneRecordOffResetSent keeps this from firing again within
                            // the same pass.
                            locationSpeed = location.getSpeed() * 3600.0F / 1609.34F;
                            processRecordOn = false;
                            processRecordOff = true;
                            recordMessage = "\nRecord Off, Speed Drop to:" + locationSpeed;
                            if (!synchronizedRecord) {
                                mCameraRecord.setBackgroundColor(0xFFFF0000);
                                String shutterCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=0";
                                updateFragmentUrl(mNetFragRelayGpComm, shutterCommand, "");
                                mNetFragRelayGpComm.mDoContinue = false;
                                if (isCameraConnected()) {
                                    logIntroText(recordMessage);
                                    actOnFragment("Relay");
                                } else {
                                    mCameraRecord.setBackgroundColor(0xFFFF00FF);
                                }
                                // Only the non-synchronized path marks the speed-drop off as sent.
                                // In synchronized mode this branch re-runs on every slow fix
                                // inside the course.
                                phoneRecordOffResetSent = true;
                            }
                        }
                    } else {
                        logFile("?");
                        // Outside both trigger lines, recording is stopped if the camera reports
                        // recording or a record-on was sent for this pass and no off yet.
                        if (recordingStatus || phoneRecordOnSent && !phoneRecordOffSent) {
                            boolean offSent = phoneRecordOffSent;
                            if (!synchronizedRecord
                                    && (mNetFragGetServer.mDownloading
                                    || mNetFragPostFile.mDownloading
                                    || mNetFragFilePostedCheck.mDownloading)) {
                                logIntroText("Want to 'Record Off', but server connection active, try next time ");
                            } else {
                                locationSpeed = location.getSpeed() * 3600.0F / 1609.34F;
                                processRecordOn = false;
                                processRecordOff = true;
                                recordMessage = "\nRecord Off, Outside Course, Speed:" + locationSpeed;
                                if (!synchronizedRecord) {
                                    mCameraRecord.setBackgroundColor(0xFFFF0000);
                                    String shutterCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=0";
                                    updateFragmentUrl(mNetFragRelayGpComm, shutterCommand, "");
                                    mNetFragRelayGpComm.mDoContinue = false;
                                    if (isCameraConnected()) {
                                        logIntroText("Record Off: End of course, was still recording");
                                        actOnFragment("Relay");
                                    } else {
                                        mCameraRecord.setBackgroundColor(0xFFFF00FF);
                                    }
                                }
                                // Set even when synchronizedRecord is true and no shutter command
                                // went out from here.
                                phoneRecordOffSent = true;
                            }
                        }
                    }
                }
            }
        };
        SHOW_TOAST = false;
        MAGICAL_NUMBER = 1567389097;
    }

    @Override
    public void onProgress(String fileName, int current, int total) {
        logIntroText("Deleting " + current + "/" + total + ": " + fileName);
        mHelpText.setText("Deleting " + current + "/" + total + ": " + fileName);
    }

    @Override
    public void onComplete(int deleted) {
        logIntroText("✅ Finished deleting " + deleted + " files");
        mHelpText.setText("✅ Finished deleting " + deleted + " files");
    }

    private boolean isV2UI() {
        // The V2 layout counts as present only when the row and all six status views were found.
        return mTableRowStatusV2 != null
                && mStatusGpsV2 != null && mStatusBattV2 != null && mStatusUnpostedV2 != null
                && mStatusFlowV2 != null && mStatusOkSkiV2 != null && mStatusVersionV2 != null;
    }

    public void processRecordRequest (String requestType,String mNotifyText){
        // Handles turning the recording on and off through the relay fragment and updating the screen

        int[] lookThisWayArr = {0,1,2,3,4,5};
        b.makeArrayList(lookThisWayArr);

        switch (requestType) {

            case "RecordOn":
                mCameraRecord.setBackgroundColor(Color.GREEN); // Request action or state that we want
                // Turn on the relay camera
                String relayCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=1";
                updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                mNetFragRelayGpComm.mDoContinue = false;
                if (isCameraConnected()) {
                    logIntroText(mNotifyText);
                    processRecordOn=false;  //Just ensure we don't come back here again w/o a good reason
                    actOnFragment("Relay");
                } else {
                    // Yellow marks a RecordOn that could not reach the relay camera. Magenta does
                    // the same for RecordOff.
                    mCameraRecord.setBackgroundColor(Color.YELLOW);
                }
                // These flags are set whether or not the camera was connected, so a yellow button
                // still counts as a sent RecordOn.
                phoneRecordOnSent=true;  phoneRecordCleared=false; phoneRecordOffSent=false;phoneRecordOffResetSent=false;

                break; //***********************************************************************************

            case "RecordOff":
                mCameraRecord.setBackgroundColor(Color.RED); // Request action or state that we want

                // Shut off the relay camera
                relayCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=0";
                updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                mNetFragRelayGpComm.mDoContinue = false;
                if (isCameraConnected()) {
                    logIntroText(mNotifyText);
                    processRecordOff=false;  //Just ensure we don't come back here again w/o a good reason
                    actOnFragment("Relay");
                } else {
                    mCameraRecord.setBackgroundColor(Color.MAGENTA);
                }
                phoneRecordOffResetSent=true;
                break; // ***********************************************************************************

        }
    }  // END Method ProcessRecordRequest

    public void processRecordRequestBle (String requestType,String mNotifyText){
        // Handles turning the recording on and off via BLE or the relay fragment and updating the screen

        int bNum = b.getBleActiveCamera();
        // Only the currently active BLE camera is targeted.
        int[] lookThisWayArr = {bNum};
        ArrayList<Integer> lookThisWayList = b.makeArrayList(lookThisWayArr);

        String actionState="created";
        switch (requestType) {

            case "RecordOn":
                mCameraRecord.setBackgroundColor(Color.GREEN); // Request action or state that we want
                // Turn on the camera
                if (bleControl) {
                    b.queueCommand("sendBleCommand", appContainer, "SetRecordOn", lookThisWayList,
                            "pRROn", false, actionState);
                } else {
                    if (isCameraConnected() ) {
                        String relayCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=1";
                        updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                        mNetFragRelayGpComm.mDoContinue = false;
                        actOnFragment("Relay");
                    }
                }

                // One name is queued for each RecordOn. RecordOff does not remove it here.
                nameQueue.offer(getAppGoProName());
                recordingStatus=true;  // Save our recording status
                logIntroText(mNotifyText);
                processRecordOn=false;  //Just ensure we don't come back here again w/o a good reason
                phoneRecordOnSent=true;  phoneRecordCleared=false; phoneRecordOffSent=false;phoneRecordOffResetSent=false;

                break; //***********************************************************************************

            case "RecordOff":
                mCameraRecord.setBackgroundColor(Color.RED); // Request action or state that we want

                // Shut off the camera
                if (bleControl) {
                    b.queueCommand("sendBleCommand", appContainer, "SetRecordOff", lookThisWayList,
                            "pRROf:", false, actionState);
                } else {
                    if (isCameraConnected()) {
                        String relayCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=0";
                        updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                        mNetFragRelayGpComm.mDoContinue = false;
                        actOnFragment("Relay");
                    }
                }

                // recordingStatus changes even when the relay path skipped the command because no
                // camera was connected.
                recordingStatus=false;  // Save our recording status
                logIntroText(mNotifyText);
                processRecordOff=false;  //Just ensure we don't come back here again w/o a good reason

                phoneRecordOffResetSent=true;
                break; // ***********************************************************************************

        }
    }  // END Method ProcessRecordRequestBle





    public boolean isNS (double lat1,double lon1,double lat2,double lon2){
        // This method determines if Gate is NS or not.
        //Distance between latitude lines ~111320 meters, longitude lines scaled by cos(latitude)
        double avgLat = Math.toRadians((lat1+lat2)/2);
        double latMeters=111320 * Math.abs(lat2-lat1);
        double lonMeters=111320 * Math.cos(avgLat) * Math.abs(lon2-lon1);
        // A tie counts as north-south. For example, at 45 degrees latitude a 0.001 degree change
        // in both latitude and longitude gives about 111 m against 79 m, so the gate is NS.
        return (latMeters>=lonMeters);
    }

    public double distGps(double lat1in, double lon1in, double lat2in, double lon2in,int numG){
        // Approximate distance in feet between two points; within 2 miles the distance
        //  to the gate line is returned instead

        double latFeetPerDegree=364000; // feet per degree of latitude
        double lonFeetPerDegree=364954; // feet per degree of longitude before the cos(latitude) correction

        // This is a flat-earth approximation with longitude scaled by the cosine of the mean
        // latitude. For example, a pure 0.01 degree latitude difference gives 3640 feet, which is
        // under 2 miles, so the gate-line distance is returned.
        double simpleDist = Math.sqrt(Math.pow(((lat1in - lat2in ) * latFeetPerDegree),2) +
            Math.pow(( ((lon1in - lon2in) * lonFeetPerDegree) * Math.cos ((lat1in+lat2in) * (Math.PI / 180) / 2 )),2));
        // 10560 feet is 2 miles (2 * 5280). Inside that range the perpendicular distance to the
        // gate line replaces the point-to-point distance, so the result can drop sharply at the
        // boundary.
        if (simpleDist < 10560) {
            return distGpsLine(lat1in, lon1in,  numG);
        }
        return simpleDist;
    }

    /**
     * gateNum must be a valid index into all four gate arrays.
     */
    public double distGpsLine (double latCheck, double lonCheck, int gateNum){
        // Distance in feet from the point (x0,y0) to the line through the north (x1,y1)
        //  and south (x2,y2) gate points

        double x1 = northGatelon_A[gateNum];      //north lon
        double y1 = northGatelat_A[gateNum];      // north lat
        double x2 = southGatelon_A[gateNum];      // south lon
        double y2 = southGatelat_A[gateNum];      // south lat
        double x0 = lonCheck;
        double y0 = latCheck;

        // Because x0 and y0 are copied from lonCheck and latCheck, this test compares each value
        // with itself.
        if (Math.abs(x0-lonCheck)>0.1 || Math.abs(y0-latCheck)>0.1){
            return (100000);
        }

        double feetPerDegree = 364500; // feet per degree
        // The cross product of AB with A-to-P, divided by the length of AB, gives the
        // perpendicular distance from the point to the gate line. It is in degrees and is turned
        // into feet by 364500 per degree. The longitude differences here get no cos(latitude)
        // correction.
        double dist1 = Math.abs((x2-x1)*(y1-y0)-(x1-x0)*(y2-y1)) * feetPerDegree;
        // If the north and south gate points coincide, the denominator is zero and the result is
        // infinite or NaN.
        return (dist1 / Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1)));
    }

    @Override
    protected void onResume() {
        // WifiManager is taken from the application context so the service does not hold on to the
        // activity.
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(this.WIFI_SERVICE);
        // On Android 10 and later this call has no effect for apps targeting that level, so WiFi
        // may still be off afterwards.
        wifiManager.setWifiEnabled(true);

        wifiScan();

        // The GPS field turns yellow when the GPS provider is off, or when neither location
        // permission is granted.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
            mSecondGpsLocOther.setBackgroundColor(Color.YELLOW);
        }

        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ){
            mSecondGpsLocOther.setBackgroundColor(Color.YELLOW);
        } else {
            // Location updates come at most every 2000 ms, and only after 1 m of movement.
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    2000,
                    1,
                    mGpslistener);
        }

        // Battery capacity as a percentage, 0 to 100.
        batLevel = bm.getIntProperty(bm.BATTERY_PROPERTY_CAPACITY);
        // A null receiver just returns the sticky battery broadcast. This is a snapshot taken
        // here, so the temperature read from it later in the loop keeps its resume-time value
        // until the next onResume.
        intent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The main loop, re-posted every 'delay' ms
        handler.postDelayed( runnable = new Runnable() {
            public void run() {
                // Re-post first, so the next tick is queued before any of the work below runs. The
                // period stays at delay however long the body takes.
                handler.postDelayed(runnable, delay);

                updateUserAdminUI();     // to sync the ADMIN / USER views
                updateCycleTest(4);

                if (trickMode || !trickPractice) {
                    mIconLeft.setImageResource(R.drawable.ic_launcher_foregroundl0);
                    mIconRight.setImageResource(R.drawable.ic_launcher_foregroundr0);
                }

                // userModeCount restarts every third tick.
                if (loopCounter%3==0) userModeCount=0;
                // Help text is cleared once more than 5 ticks have passed since it was last set
                // (helpTextCount). It stays if a lens mode or preLoadHiRes is on, or the mode is
                // NotSki. intentTypeSki, intentTypePost and intentTypeManage must be non-null,
                // since equals is called on them throughout the loop.
                if (loopCounter >helpTextCount+5 && !(setLensNarrow || setLensLinear|| setLensWide ||preLoadHiRes) && !intentTypeSki.equals("NotSki")) {
                    mHelpText.setText("");
                }
                updateModeText();

                // USER / ADMIN screen layout
                if (adminControl1) {
                    mAdminControl1.setText("USER Screen");
                    mAdminControl1.setBackgroundColor(0xFFFF0000);
                    mIntroText.setVisibility(View.VISIBLE);
                    mDataText.setVisibility(View.VISIBLE);
                    mStatusText.setVisibility(View.VISIBLE);
                    mTableRow1.setVisibility(View.GONE);
                    mTableRow1a.setVisibility(View.VISIBLE);
                    mTableRow1b.setVisibility(View.VISIBLE);
                    mTableRow2.setVisibility(View.GONE);
                    mTableRow3.setVisibility(View.VISIBLE);
                    mTableRow1c.setVisibility(View.GONE);
                    mTableRowU0.setVisibility(View.VISIBLE);
                    mTableRowU1.setVisibility(View.GONE);
                    mTableRowU2.setVisibility(View.GONE);
                    mTableRowU2a.setVisibility(View.GONE);
                    mTableRowU3.setVisibility(View.VISIBLE);
                    mTableRowU4.setVisibility(View.VISIBLE);
                    mTableRowU45.setVisibility(View.VISIBLE);
                    mTableRowU45.setVisibility(View.INVISIBLE);
                    mTableRowU5.setVisibility(View.GONE);
                    mTableRowU6.setVisibility(View.GONE);
                    mTableRow3.setVisibility(View.VISIBLE);
                    mTableRow4.setVisibility(View.GONE);
                    mTableRowU0_2.setVisibility(View.VISIBLE);
                    mTableRowStatusV2.setVisibility(View.GONE);
                    mTableRowLensV2.setVisibility(View.GONE);
                } else {
                    mAdminControl1.setText("ADMIN Screen");
                    mAdminControl1.setBackgroundColor(Color.LTGRAY);
                    mIntroText.setVisibility(View.INVISIBLE);
                    mDataText.setVisibility(View.INVISIBLE);
                    mStatusText.setVisibility(View.INVISIBLE);
                    mTableRow1.setVisibility(View.GONE);
                    mTableRow1a.setVisibility(View.GONE);
                    mTableRow1b.setVisibility(View.GONE);
                    mTableRow2.setVisibility(View.GONE);
                    mTableRow4.setVisibility(View.GONE);
                    mTableRowU0_2.setVisibility(View.VISIBLE);
                    mDataText.setText("");
                    mTableRow1c.setVisibility(View.VISIBLE);
                    mTableRowU0.setVisibility(View.GONE);
                    mTableRowU1.setVisibility(View.VISIBLE);
                    mTableRowU2.setVisibility(View.VISIBLE);
                    mTableRowU2a.setVisibility(View.VISIBLE);
                    mTableRowU3.setVisibility(View.GONE);
                    mTableRowU4.setVisibility(View.GONE);
                    mTableRowU5.setVisibility(View.VISIBLE);
                    mTableRowU6.setVisibility(View.GONE);
                    mTableRowStatusV2.setVisibility(View.VISIBLE);
                    mTableRowLensV2.setVisibility(View.VISIBLE);
                }

                // Second admin section
                if (adminControl2) {
                    mAdminControl2.setBackgroundColor(Color.GREEN);
                    mTableRow16.setVisibility(View.VISIBLE);
                    mTableRow17.setVisibility(View.VISIBLE);
                    mTableRow18.setVisibility(View.VISIBLE);
                } else {
                    mAdminControl2.setBackgroundColor(0xFFFF0000);
                    mTableRow16.setVisibility(View.GONE);
                    mTableRow17.setVisibility(View.GONE);
                    mTableRow18.setVisibility(View.GONE);
                }

                // For monitoring mode of wifi - autoWifi vs manualWifi
                if (autoWifi) {
                    mAutoWifi.setBackgroundColor(Color.GREEN);
                    mMainFileType.setBackgroundColor(Color.GREEN);
                    mAutoWifi.setText("AutoWifi-On");
                }
                else {
                    mAutoWifi.setBackgroundColor(0xFFFF0000);
                    // Color.valueOf(float, float, float) needs API level 26. These components give
                    // orange: red 1, green 0.6, blue 0.
                    mMainFileType.setBackgroundColor(Color.valueOf(1f,0.6f,0f).toArgb());
                    mAutoWifi.setText("AutoWifi-Off");
                }

                // For checkServer
                if (checkServer) {
                    mCheckServer.setText("Server-On");
                    mCheckServer.setBackgroundColor(Color.GREEN);
                }
                else {
                    mCheckServer.setText("Server-Off");
                    mCheckServer.setBackgroundColor(0xFFFF0000);
                }

                // For goProConnect
                if (b.getAutoConnectBonded() && !bleActive){
                    mGoProConnect.setText("Connecting...");
                    mConnectGp.setText(f("/BGoPro:\n/GConnecting"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
                }
                else if (b.getAutoConnectBonded() && bleActive && bleWifiActive && !goProConnectionOk
                        && goProConnectionLoop>3) {
                    mGoProConnect.setText("Disconnect");
                    mConnectGp.setText(f("/BGoPro: ("+ goProSSID + ")\n/GConnected (noWiFi)"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
                    mHelpText.setText("If this persists for 20sec do Deep Powercycle of GoPro ");
                }
                else if (b.getAutoConnectBonded() && bleActive) {
                    mGoProConnect.setText("Disconnect");
                    mConnectGp.setText(f("/BGoPro: ("+ goProSSID + ")\n/GConnected!"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);

                }
                else if (!b.getAutoConnectBonded() && !bleActive){
                    mGoProConnect.setText("Connect");
                    mConnectGp.setText(f("/BGoPro: ("+ goProSSID + ")\n/GDisconnected"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
                }
                else if (!b.getAutoConnectBonded() && bleActive){
                    mGoProConnect.setText("Disconnecting...");
                    mConnectGp.setText(f("/BGoPro: ("+ goProSSID + ")\n/GDisconnecting"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
                }

                // Phone WiFi status while BLE is connected
                    if (bleActive && bleIntent) {
                        // A label containing Android's "<unknown ssid>" marker is shown red and
                        // treated as still connecting.
                        if (mPhoneWifi.getText().toString().contains("unknown ssid")){
                            mPhoneWifi.setBackgroundColor(Color.RED);
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Connecting...");
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                        }
                        else {
                            mPhoneWifi.setBackgroundColor(Color.GREEN);
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Change");
                            mPhoneWifi1.setTextColor(Color.BLUE);
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                        }
                    }
                    else if (bleActive && !bleIntent) {
                        if (mPhoneWifi.getText().toString().contains("unknown ssid")){
                            mPhoneWifi.setBackgroundColor(Color.RED);
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Connecting...");
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                        }
                        else {
                            mPhoneWifi.setBackgroundColor(Color.YELLOW);
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Connecting...");
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                        }
                    }

                if (adminBleControl) {
                    mTableRowD.setVisibility(View.GONE);
                    mTableRowA.setVisibility(View.GONE);
                    mTableRow4_5.setVisibility(View.GONE);
                    mTableRow5_5.setVisibility(View.GONE);
                    mTableRow6_5.setVisibility(View.GONE);
                }
                else {
                    mTableRowD.setVisibility(View.VISIBLE);
                    mTableRowA.setVisibility(View.VISIBLE);
                    mTableRow4_5.setVisibility(View.VISIBLE);
                    mTableRow5_5.setVisibility(View.VISIBLE);
                    mTableRow6_5.setVisibility(View.VISIBLE);


                }

                // Ski without Post forces preLoadHiRes on. Nothing in this loop turns it off
                // again.
                if((intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) && intentTypePost.equals("NotPost")) {
                    preLoadHiRes = true;
                }

                // cellDataType rules. Ski or Ski hr with Manage gives High-Data when posting,
                // otherwise Low-Data. Ski without Manage gives none. Any other mode gives wifi
                // when posting, otherwise none.
                if (intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) {
                    if (intentTypeManage.equals("Manage")) {
                        if (intentTypePost.equals("Post")) {
                            cellDataType = "High-Data";
                        }
                        else {
                            cellDataType = "Low-Data";
                        }
                    }
                    else {
                        cellDataType = "none";
                    }
                    } else {
                    if (intentTypePost.equals("Post")) {
                        cellDataType = "wifi";
                    }
                    else {
                        cellDataType = "none";
                    }
                }

                if (intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) {

                    mTableRow4.setVisibility(View.GONE);
                    mTableRowU0_2.setVisibility(View.VISIBLE);

                    if (!bleWifiActive) {
                        mIntentTypeSki.setBackgroundResource(R.drawable.rounded_button_yellow);
                        mIntentTypeManage.setBackgroundColor(Color.LTGRAY);
                        mIntentTypePost.setBackgroundResource(R.drawable.rounded_button);
                        if (b.getAutoConnectBonded()) {
                            // The count is loop ticks since goproConnectCount. Setting
                            // helpTextCount keeps this text from being cleared for the next 5
                            // ticks.
                            mHelpText.setText("Connecting to the GoPro for: ("+(loopCounter-goproConnectCount)+") " +
                                    "sec. Make sure GoPro is on. If longer than 60sec, Restart App / Battery cycle the camera");
                            helpTextCount=loopCounter;
                        }
                    }
                    else {
                        mIntentTypeSki.setBackgroundResource(R.drawable.rounded_button_green);
                        if (intentTypePost.equals("Post")) {
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText(getMySSID());
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);

                        }
                        else {
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button);
                        }
                        if (intentTypeManage.equals("Remote")) {mIntentTypeManage.setBackgroundColor(Color.GREEN); }
                        else { mIntentTypeManage.setBackgroundColor(Color.LTGRAY);}
                    }

                }
                else {
                    mIntentTypeSki.setBackgroundResource(R.drawable.rounded_button);
                    mIntentTypeManage.setBackgroundColor(Color.LTGRAY);
                    if (intentTypePost.equals("Post")) {
                        if (iWiFiActive) {
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Change");
                            mPhoneWifi1.setTextColor(Color.BLUE);
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);

                        }
                        else {
                            // Setting helpTextCount on every tick this branch runs keeps the
                            // prompt on screen until 5 ticks after it stops.
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_yellow);
                            mHelpText.setText("You need to manually connect to an Internet Wifi to post files, select one from the pop up window");
                            helpTextCount=loopCounter;

                        }

                    }
                    else {
                        mTableRow4.setVisibility(View.GONE);
                        mTableRowU0_2.setVisibility(View.VISIBLE);
                        mIntentTypePost.setBackgroundResource(R.drawable.rounded_button);
                    }

                }
                mCellDataType.setText(cellDataType);



                helpString();

                // Setters for preLoadHiRes, loadRecent, forceWifi, initMedia, serverConnect, updateWiFi
                if (preLoadHiRes) {
                    mPreLoadHiRes.setText("PRE-HIRES-ON");
                    mPreLoadHiRes.setBackgroundColor(Color.GREEN);
                }else {
                    mPreLoadHiRes.setText("PRE-HIRES-OFF");
                    mPreLoadHiRes.setBackgroundColor(0xFFFF0000);
                }

                if (loadRecent) {
                    mLoadRecent.setText("GoPro Load-On");
                    mLoadRecent.setBackgroundColor(Color.GREEN);
                }else {
                    mLoadRecent.setText("GoPro Load-Off");
                    mLoadRecent.setBackgroundColor(0xFFFF0000);
                }

                if (forceWifi) {
                    mForceWifi.setText("F-WifiOn");
                    mForceWifi.setBackgroundColor(Color.GREEN);
                }else {
                    mForceWifi.setText("F-WifiOff");
                    mForceWifi.setBackgroundColor(0xFFFF0000);
                }

                if (initMedia) {

                    mInitMedia.setText("InitMedia-On");
                    mInitMedia.setBackgroundColor(Color.GREEN);
                } else {
                    mInitMedia.setText("InitMedia-Off");
                    mInitMedia.setBackgroundColor(0xFFFF0000);
                }

                if (serverConnect) {
                    mServerConnect.setText("S-Connect-On");
                    mServerConnect.setBackgroundColor(Color.GREEN);
                } else {
                    mServerConnect.setText("S-Connect-Off");
                    mServerConnect.setBackgroundColor(0xFFFF0000);
                }

                if(updateWiFi) {
                    mUpdateWiFi.setText("UpdateWiFi-On");
                    mUpdateWiFi.setBackgroundColor(Color.GREEN);
                } else {
                    mUpdateWiFi.setText("UpdateWiFi-Off");
                    mUpdateWiFi.setBackgroundColor(0xFFFF0000);
                }

                // When neither BM flag is set the button keeps whatever text it had.
                if(isBM1) {
                    mSetBM.setText("BM1");
                    mSetBM.setBackgroundColor(Color.LTGRAY);
                }
                else if (isBM2) {
                    mSetBM.setText("BM2");
                    mSetBM.setBackgroundColor(Color.LTGRAY);
                }

                updateEventMode();

                if (postMobile) {
                    mFuture3.setText("POSTMOBILE-ON");
                    mFuture3.setBackgroundColor(Color.GREEN);
                } else {
                    mFuture3.setText("POSTMOBILE-OFF");
                    mFuture3.setBackgroundColor(0xFFFF0000); }

                if (postLog) {mPostLog.setBackgroundColor(Color.GREEN);}
                else {  mPostLog.setBackgroundColor(0xFFFF0000);}

                if (flowActive) { mFlowActive.setBackgroundColor(Color.GREEN); }
                else { mFlowActive.setBackgroundColor(0xFFFF0000); }

                if (phoneGpsOn) { m2ndCameraGps.setBackgroundColor(Color.GREEN); }
                else { m2ndCameraGps.setBackgroundColor(0xFFFF0000); }

                // Cycling settings wrap around to their start values
                if (loopInterval==12) {loopInterval = 3;}
                m2ndLoopInterval.setText("Loop-"+loopInterval+"sec");
                if (recentDays==21) {recentDays = 1;}
                mSetRecentDays.setText("Days-"+recentDays);
                if (fileSize==1600) {fileSize=500;}
                mSetFileSize.setText("Size-"+fileSize+"M");
                if (verboseLog) {m2ndLogDetail.setText("Verbose-Log");  }
                else {m2ndLogDetail.setText("Min-Log"); }
                if (clearLog) {mClearLog.setBackgroundColor(Color.LTGRAY); }

                mDisplayFolder.setBackgroundColor(Color.LTGRAY);
                mSetBM.setBackgroundColor(Color.LTGRAY);
                mScanBT.setBackgroundColor(Color.LTGRAY);

                // Once restartOnTargetLoop is set, reboot runs on the first tick with loopCounter
                // at or past loopRestartTarget.
                if (restartOnTargetLoop && loopCounter>=loopRestartTarget) {
                    reboot();
                }

                // One-shot request: it is cleared after this tick even when no camera is
                // connected, in which case no sleep command is sent.
                if (powerOffCamera) {
                    if (isCameraConnected()) {
                        relayCommand = "http://10.5.5.9/gp/gpControl/command/system/sleep";
                        updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                        mNetFragRelayGpComm.mDoContinue = false;
                        logFile("\n Camera Off, call Relay");
                        actOnFragment("Relay");
                    }
                    mCameraOff.setBackgroundColor(Color.LTGRAY);
                    powerOffCamera = false;
                }

                // Record on / off over BLE
                if (bleControl && bleActive){
                // RecordOff takes precedence, and RecordOn is considered only when no RecordOff is
                // pending. This BLE path runs whether or not the flow is active.
                if (processRecordOff) {
                    processRecordRequestBle("RecordOff", recordMessage+ " BLE: ");
                    // Nudges the counter toward a multiple of loopInterval, so the restart check
                    // further down (loopCounter%loopInterval==0) can fire in this same tick. With
                    // loopInterval 3, 7 drops to 6 and 8 rises to 9. With 5, 11 drops to 10 but 12
                    // only rises to 13. loopInterval must not be zero here.
                    if (loopCounter%loopInterval==1){
                        loopCounter--;
                    }
                    else if (loopCounter%loopInterval==2){
                        loopCounter++;
                    }
                    logIntroText("RecordOff Action, counter as: "+loopCounter+" , interval: "+loopInterval);
                }
                else if (processRecordOn) {
                    // RecordOn is allowed in three cases: with no trick flags, in practice without
                    // trickMode, or in trickMode once more than 20 ticks have passed since
                    // recording was last seen on. recordingStatusTrueCount is set at the end of
                    // each tick.
                    if ((!trickMode && !trickPractice) || (trickMode && loopCounter>recordingStatusTrueCount+20) || (!trickMode && trickPractice) ) {
                        processRecordRequestBle("RecordOn", recordMessage + " BLE: ");
                        passCounter++;
                        // Same counter nudge as the RecordOff branch above, done only when
                        // RecordOn is actually sent.
                        if (loopCounter % loopInterval == 1) {
                            loopCounter--;
                        } else if (loopCounter % loopInterval == 2) {
                            loopCounter++;
                        }

                        logIntroText("RecordOn Action, counter as: " + loopCounter + " , interval: " + loopInterval + "SetName:" + getAppGoProName());
                    } else {logIntroText("Want to processRecordOn but TrickMode, and loopCounter not +20" +
                            " "+loopCounter+","+recordingStatusTrueCount);}
                }
                }

                if (!flowActive){

                    if (goClearOldFiles) {
                        fileManager.launchDocsFolderPickerDirectly();
                        goClearOldFiles = false;
                    }

                    batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5C. A
                    // missing extra reads as 0.0C.
                    batTemp = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10f;
                    logIntroText("Restart, count: " +loopCounter+"/"+ loopInterval + " v:"+ mVersionSet +" bat:"+batLevel+"% temp:"+batTemp+"C" );

                    logIntroText("loadRecent:" +loadRecent + " iWiFiActive:"+iWiFiActive + " intentTypePost: " + intentTypePost + " intentTypeSki" + intentTypeSki);

                   // LoadRecent runs once, only outside the Ski modes, with Post selected and
                   // phone WiFi active. It also switches on updateWiFi and serverConnect, so the
                   // server steps that follow are allowed.
                   if (loadRecent && iWiFiActive && intentTypePost.equals("Post") && !(intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr"))) {
                        updateWiFi = true;
                        serverConnect = true;

                        // mediaStorageDirA needs at least two entries. Index 1 is read here and
                        // again in the initMedia report.
                        String lastRecentGoProFolder = mediaStorageDirA[1].getAbsolutePath();
                        File appPictures= new File(lastRecentGoProFolder, "BrisaFen2");
                        processGoProRecentPhoneList(appPictures);

                        loadRecent = false;

                        // Once you are done, make sure you can move onto the process flow
                        if (!flowActive) {
                            flowActive = true;
                            logIntroText("LoadRecent: continue the flow");
                            int fileCounter = 0;
                            while (fileCounter<recentFiles.length && (recentFiles[fileCounter][0] == null || !recentFiles[fileCounter][4].equals("loaded") || !recentFiles[fileCounter][5].equals("unposted"))){
                                fileCounter++;
                            }
                            // unPostedGL() chooses between the low-res and hi-res posting paths,
                            // as the log lines show.
                            if (unPostedGL()) {
                               logIntroText("Restart Flow go 'processRecentFiles loRes");
                               processRecentFiles("");
                            }
                            else {
                                logIntroText("Restart Flow go 'postHiResRecentFiles hiRes");
                                postHiResRecentFiles();
                            }
                        }
                    }

                    // For GoPro Camera, send RECORD OFF / ON
                    if (synchronizedRecord && !bleControl){
                    if (processRecordOff) {
                        processRecordRequest("RecordOff", recordMessage);

                        // Same counter nudge as the BLE RecordOff branch above.
                        if (loopCounter%loopInterval==1){
                            loopCounter--;
                        }
                        else if (loopCounter%loopInterval==2){
                            loopCounter++;
                        }
                        logIntroText("RecordOff Action, counter as: "+loopCounter+" , interval: "+loopInterval);
                    }
                    else if (processRecordOn) {
                        // Unlike the BLE path, trickPractice without trickMode never passes this
                        // check, so RecordOn is only logged.
                        if ((!trickMode && !trickPractice) || (trickMode && loopCounter>recordingStatusTrueCount+20)) {
                            processRecordRequest("RecordOn", recordMessage);

                            // Same counter nudge, done only when RecordOn is actually sent.
                            if (loopCounter%loopInterval==1){
                                loopCounter--;
                            }
                            else if (loopCounter%loopInterval==2){
                                loopCounter++;
                            }
                            logIntroText("RecordOn Action, counter as: "+loopCounter+" , interval: "+loopInterval + "SetName:"+ getAppGoProName());
                        } else {logIntroText("Want to processRecordOn but TrickMode, and loopCounter not +20" +
                                " "+loopCounter+","+recordingStatusTrueCount);}
                    }
                    }
                }
                if (!initMedia){
                    if (originalFlow && !flowActive && checkServer) {
                        // Restarts the flow only on ticks where loopCounter is a multiple of
                        // loopInterval. The record nudges above run earlier in the same tick and
                        // may have just moved it onto one.
                        if((loopCounter)%loopInterval==0) {
                            logIntroText(" LC: "+loopCounter+" Flow Restart");
                            flowActive = true;
                            String mySSID = getMySSID();
                            mIntroText.setText("");
                            mSecondServerHealth.setText("");
                            if (verboseLog) logIntroText("Restarted Flow: "+loopCounter+" "+ mySSID);
                            if (isCameraConnected()){
                                actOnFragment("GoProSettings");
                            }
                            else {
                                resetDateTime = false;
                                logIntroText("GoPro is not connected: "+mySSID + "\nVersionSet: "+ mVersionSet +" count: " + loopCounter);
                                // The server is contacted only on restart ticks that are also
                                // multiples of 3. On other restart ticks the flow is switched
                                // straight back off. With loopInterval 3, every restart tick
                                // qualifies.
                                if (loopCounter%3==0) {
                                    logIntroText("Notify Server: "+mySSID);
                                    String cleanSSID = getMySSID();
                                    mHelpText.setText(cleanSSID+","+cameraCode);
                                    // A null or empty SSID skips the WiFi query. The branches
                                    // below then either stop the flow or fall back to the mobile
                                    // server call.
                                    if (cleanSSID!=null && !cleanSSID.equals("") && serverConnect && updateWiFi) {
                                        // Strip the quotes around the SSID
                                        String cleanSSIDtop = cleanSSID.substring(1, cleanSSID.length()-1);
                                        updateFragmentUrl(mNetFragGetServer, serverUrlBase, "&WiFi="+cleanSSIDtop+"&Lake="+lake+"&BoatPos="+boatPos+"&Camera="+cameraCode);
                                        logIntroText("Check Server: ");
                                        actOnFragment("Server");
                                    } else if (!(updateWiFi || postMobile)||!serverConnect){
                                        flowActive = false;
                                        logIntroText("No Clean SSID: "+loopCounter + " No postMobile and/or No serverConnect/Wifi");}
                                    else {
                                        logIntroText("Check Server(Mobile): ");
                                        actOnFragment("Server");
                                    }
                                } else {
                                    logIntroText("No GroPro, flow off");
                                    flowActive = false;
                                }
                            }
                        }

                    }
                    else if (newSplitFlow && !flowActive && checkServer){
                            if((loopCounter)%loopInterval==0) {
                                // No restart action for the split flow
                            }
                        }
                    }

                    // Storage diagnostics are rebuilt every tick while initMedia stays on, and the
                    // test file is overwritten each time.
                    if (initMedia) {
                        String messageMedia0 = "Blank";
                        String messageMedia1 = "Blank";
                        boolean successMedia0 = false;
                        boolean successMedia1 = false;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            mStatusText.setText("Root Directory: "+Environment.getRootDirectory().getAbsolutePath().toString()
                                    + "\nmediaStorageDirA[1].getAbsolutePath(): " + mediaStorageDirA[1].getAbsolutePath()
                                    + "\nmediaStorageDirA[0].getAbsolutePath(): " + mediaStorageDirA[0].getAbsolutePath()
                                    + "\nExternal Storage State: "+Environment.getExternalStorageState().toString()
                                    + "\nData Directory: "+Environment.getDataDirectory().getAbsolutePath().toString()
                                    + "\nData File Directory: "+Environment.getExternalStoragePublicDirectory("File").getName()
                                    + "\nExtFolderPath: "+mediaStorageDirExt.getAbsolutePath().toString()+" Space: "+getApplicationContext().getExternalFilesDir(null).getUsableSpace()
                                    + "\nmessageMedia0: " + messageMedia0 + " Media0exists: " + successMedia0
                                    + "\nExtFolderPath: "+mediaStorageDirExt.getAbsolutePath().toString()+" Space: "+mediaStorageDirExt.getUsableSpace()
                                    + "\nMessageMedia1: " + messageMedia1 + " Media1exists: " + successMedia1
                                    + "\nDirectory Exists? "+mediaStorageDirExt.exists());
                            // mkdir creates only the last folder level, and its result is not
                            // checked; the status line only records the attempt.
                            if (!mediaStorageDirExt.exists()){
                                mediaStorageDirExt.mkdir();
                                mStatusText.setText(mStatusText.getText()+ "Tried to make the external directory");
                            }
                            try {
                                mStatusText.setText(mStatusText.getText()+ "\nTry to save a file to: "+ mediaStorageDirExtFile.getAbsolutePath());
                                FileOutputStream fos = new FileOutputStream(mediaStorageDirExtFile);
                                fos.write("This is a test".getBytes());
                                fos.close();
                                File[] files = mediaStorageDirExt.listFiles();
                                mStatusText.setText(mStatusText.getText()+"\nLength of files in folder: "+files.length);
                                for (File f : files) {
                                    mStatusText.setText(mStatusText.getText()+"\n"+f.getName());
                                }
                            } catch (IOException e){
                                mStatusText.setText(mStatusText.getText()+"Issue creating SD card / internal files/directory");
                            }
                       }

                    }
                // scanList starts empty again on every tick.
                scanList = "";

                logFile("\nL-MTA: "+loopCounter+ "RS:"+ recordingStatus +" iSC:"+ inSlalomCourse
                        +  " pROS:"+ phoneRecordOffSent + " pRC:" + phoneRecordCleared +" pRORS:" + phoneRecordOffResetSent + " pROS:" + phoneRecordOnSent + " " +intentTypeSki+ " " +intentTypePost);

                // Incremented after all the modulo checks above, so they see this tick's value
                // before the increment.
                loopCounter++;
                // Refreshed at the end of the tick, so the checks early in the next tick use this
                // value.
                bleActive = b.getBleActive();
                if (bleActive) {
                    mFourthView1.setBackgroundColor(Color.CYAN);
                    mFourthView2.setBackgroundColor(Color.CYAN);
                    mFourthView3.setBackgroundColor(Color.CYAN);
                    mFourthView4.setBackgroundColor(Color.CYAN);
                    mFourthView5.setBackgroundColor(Color.CYAN);
                    mUserBleStatus1.setBackgroundColor(Color.GREEN);
                    mUserBleStatus1.setText("Connected \n(Select GoPro)");
                } else {
                    mFourthView1.setBackgroundColor(Color.LTGRAY);
                    mFourthView2.setBackgroundColor(Color.LTGRAY);
                    mFourthView3.setBackgroundColor(Color.LTGRAY);
                    mFourthView4.setBackgroundColor(Color.LTGRAY);
                    mFourthView5.setBackgroundColor(Color.LTGRAY);
                    mUserBleStatus1.setBackgroundColor(Color.LTGRAY);
                    mUserBleStatus1.setText("Not Connected \n(Select GoPro)");
                }
                mLoopCounter.setText(""+loopCounter);
                // recordingStatusTrueCount holds the last tick with recording on. The trickMode
                // RecordOn gate compares against it.
                if (recordingStatus) {recordingStatusTrueCount=loopCounter;} else {recordingStatusFalseCount=loopCounter;}
                // Runs every fourth tick after the eighth: 12, 16, 20, and so on.
                if (loopCounter>8 && loopCounter%4==0){
                    statusUpdateBle();
                }
            }
        }, delay);

        // super.onResume runs after the first tick is posted. That tick fires delay ms later.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only the pending post of the current runnable. Because run() re-posts itself,
        // nothing else keeps the loop going once this is removed.
        handler.removeCallbacks(runnable); //stop handler when activity not visible
    }

	/**
	 * Order matters here. Launchers come before the file manager and the permission check before
	 * any BLE setup. Storage paths come before the fragments that take them. Fragments come last,
	 * since listeners reach them only on click.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

// ★ Register the NEW launchers (Unique String Keys)
		dcimLauncher = getActivityResultRegistry().register(
				"dcim-picker",
				new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
				result ->  fileManager.handleActivityResult(2001, result.getResultCode(), result.getData())
		);

		docsLauncher = getActivityResultRegistry().register(
				"docs-picker",
				new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
				result -> fileManager.handleActivityResult(2002, result.getResultCode(), result.getData())
		);

// Init your manager
		fileManager = new BrisaFenFileManager(this, dcimLauncher, docsLauncher);
		fileManager.setProgressListener(this);
//startup functions


		mVersionSet = "V:"+getApkDate(this);
		try {
			// Both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted, or onCreate returns
			// before setContentView. That leaves the activity with no layout and every view field
			// null. An exception from the check is only logged, and setup then carries on.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) !=
					PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				Log.d("MST", "No BLE Permissions, returning");
				return;
			}
		}	catch (Exception e) {
			Log.d("MST", "Problemn getting BLE Permissions");
		}
		appContainer = new AppContainerImpl(this.getApplicationContext());
		new BluetoothRestarter(appContainer.getApplicationContext());
		b.bleBondedNoSuspend(appContainer);

		// Build the path under the SD card "DCIM" directory
		mediaStorageDirA = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);
		// getExternalFilesDirs lists the app's folder on each shared storage volume, with the
		// primary one at index 0. Index 1 is overwritten with the DCIM folder under getSD_Root(),
		// so the array is assumed to hold at least two entries.
		mediaStorageDirA[1] = new File(getSD_Root().getAbsolutePath(), "DCIM");
		// Build the path under the SD card "Documents" directory
		mediaStorageDirT = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);
		mediaStorageDirT[1] = new File(getSD_Root().getAbsolutePath(), "Documents");

		// Index 0 is the app's own folder on primary storage, and index 1 now points at DCIM on
		// the card. The Ext and Int paths are built from those two.
		mediaStorageDirExtFile = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen/test.txt");
		mediaStorageDirIntFile = new File(mediaStorageDirA[0].getAbsolutePath(), "BrisaFen/test.txt");
		mediaStorageDirExt = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2");
		mediaStorageDirInt = new File(mediaStorageDirA[0].getAbsolutePath(), "BrisaFen2");
		// mkdir creates only the last folder and needs DCIM to exist already. Its result is not
		// checked, and the internal folder is not created here.
		if (!mediaStorageDirExt.exists()) {
			mediaStorageDirExt.mkdir();
		}
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.activity_main_v2);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.myViewFlipper);
		bm = (BatteryManager) getSystemService(BATTERY_SERVICE);

		LayoutInflater.from(this);
		viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));
		mainview = (LinearLayout) this.findViewById(R.id.mainLayout);

		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getProvider returns null when the device has no GPS provider.
		mProvider = mLocationManager.getProvider(LocationManager.GPS_PROVIDER);

        //Main Form Fields
        mDataText = (TextView) findViewById(R.id.data_text);
        mIntroText = (TextView) findViewById(R.id.intro_text);
        mStatusText = (TextView) findViewById(R.id.status_text);
        mSSIDTextView = (EditText) findViewById(R.id.ssidName);
		mMainCameraType = (Spinner) findViewById(R.id.cameraType);

		// Both fields refer to the same button view.
		mServer = (Button) this.findViewById(R.id.checkServer);
		mCheckServer = (Button) this.findViewById(R.id.checkServer);
			mCheckServer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkServer = !checkServer;
					if (checkServer) {
						mCheckServer.setText("Server-On");
						mCheckServer.setBackgroundColor(Color.GREEN);
					} else {
						mCheckServer.setText("Server-Off");
						mCheckServer.setBackgroundColor(Color.RED);
					}
				}
			});

		mMainView1 = (Button) this.findViewById(R.id.mainView);
		mMainView1.setBackgroundColor(Color.GREEN);
		mSecondView1 = (Button) this.findViewById(R.id.secondView);
		mThirdView1 = (Button) this.findViewById(R.id.thirdView);
		mFourthView1 = (Button) this.findViewById(R.id.fourthView);
		mUserBleStatus1 = (Button) findViewById(R.id.user11bleStatus);
		// mFourthView4 is assigned further down. The lambda reads it only on click, after onCreate
		// has finished.
		mUserBleStatus1.setOnClickListener(v -> {mFourthView4.setBackgroundColor(Color.GREEN);
			viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fifthLayout)));
		});

		mCellDataType = (Button) this.findViewById(R.id.user01cellDataType);
		// Cycles High-Data, Low-Data, none, then back. Low-Data keeps serverConnect but stops
		// postMobile, none clears both, and High-Data sets both. A value outside these three
		// matches no branch, and the click changes nothing.
		mCellDataType.setOnClickListener(v -> {
			if (cellDataType.equals("High-Data")) {
				cellDataType = "Low-Data";
				mCellDataType.setText("Low-Data");
				serverConnect = true;
				postMobile = false;
			} else if (cellDataType.equals("Low-Data")) {
				cellDataType = "none";
				mCellDataType.setText("none");
				serverConnect = false;
				postMobile = false;
			} else if (cellDataType.equals("none")) {
				cellDataType = "High-Data";
				mCellDataType.setText("High-Data");
				serverConnect = true;
				postMobile = true;
			}
		});
		//Button 1 Functions
		mIntentTypeSki = (Button) this.findViewById(R.id.intentSki);
		mIntentTypeManage = (Button) this.findViewById(R.id.intentManage);
		mIntentTypePost = (Button) this.findViewById(R.id.intentPost);
		mUserAdminMode = (Button) this.findViewById(R.id.userAdminMode);

		mIconLeft = (ImageView) findViewById(R.id.iconLeft);
		// Checks run in priority order. First comes record start in manual mode while a Ski intent
		// and BLE WiFi are active. Next is the pending lens action in slalom, then adding the
		// typed skier name with spaces removed. Otherwise both icons are reset. Recording is
		// requested through processRecordOn and processRecordOff, which this handler keeps
		// opposite.
		mIconLeft.setOnClickListener(v -> {
			mHelpText.setText("Clicked Left Icon");
			if (!trickMode && trickPractice && (intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) && bleWifiActive) {
				mIconLeft.setImageResource(R.drawable.ic_launcher_foregroundl1);
				mIconRight.setImageResource(R.drawable.ic_launcher_foregroundr1);
				boolean syncBleRecord = true;
				if (syncBleRecord) {
					processRecordOn = true;
					processRecordOff = false;
				} else {
					b.queueCommand("sendBleCommand", appContainer,
							"SetRecordOn",
							b.makeArrayList(new int[]{b.getTargetCameraIndex()}),
							"mROn:", false, "created");
				}
			} else if (!trickMode && !trickPractice && (setLensNarrow || setLensLinear || setLensWide)) {
				actOnLens = true;
			} else if (!mMainSkierManual.getText().toString().equals("")) {
				addSkierNamePreservingHeader(mMainSkier, mMainSkierManual.getText().toString().replaceAll(" ", ""));
				mMainSkierManual.setText("");
			} else {
				mIconLeft.setImageResource(R.drawable.ic_launcher_foregroundl0);
				// setBackgroundColor takes ARGB, and 0xeeeeee has an alpha byte of 0, so this
				// background is drawn fully transparent. The same holds for 0xffffff in the right
				// icon handler.
				mIconLeft.setBackgroundColor(0xeeeeee);
				mIconRight.setBackgroundColor(0xeeeeee);
			}
		});
		mIconRight = (ImageView) findViewById(R.id.iconRight);
		mIconRight.setOnClickListener(v -> {
			mHelpText.setText("Clicked Right Icon");
			// Unlike the left icon, stopping needs only manual mode; intent and BLE WiFi state are
			// not checked.
			if (!trickMode && trickPractice) {
				mIconLeft.setImageResource(R.drawable.ic_launcher_foregroundl2);
				mIconRight.setImageResource(R.drawable.ic_launcher_foregroundr2);
				boolean syncBleRecord = true;
				if (syncBleRecord) {
					processRecordOn = false;
					processRecordOff = true;
				} else {
					b.queueCommand("sendBleCommand", appContainer,
							"SetRecordOff",
							b.makeArrayList(new int[]{b.getTargetCameraIndex()}),
							"mROn:", false, "created");
				}
			} else {
				mIconRight.setImageResource(R.drawable.ic_launcher_foregroundr0);
				mIconLeft.setBackgroundColor(0xffffff);
				mIconRight.setBackgroundColor(0xffffff);
			}
		});
		mIconRight.setOnLongClickListener(v -> {
			// If GoPro connected, warn user
			if (goProConnectionOk) {
				new AlertDialog.Builder(MainActivity.this)
						.setTitle("Update App")
						.setMessage("Before updating, disconnect from the GoPro and make sure the phone has internet access.")
						.setPositiveButton("Continue", (d, w) -> {
							showUpdateVersionPicker();
						})
						.setNegativeButton("Cancel", null)
						.show();
			} else {
				// Not connected: open the picker dialog directly
				showUpdateVersionPicker();
			}
			return true; // consume long click so it doesn't also fire OnClickListener
		});
		mIconLeft.setImageResource(R.drawable.ic_launcher_foregroundl0);
		mIconRight.setImageResource(R.drawable.ic_launcher_foregroundr0);
		// Cycles Ski, Ski hr, NotSki, and any other value goes to Ski. Both Ski states turn
		// autoWifi on, stamp goproConnectCount and clear loadRecent. Only Ski hr turns
		// preLoadHiRes on.
		mIntentTypeSki.setOnClickListener(v -> {
			if (intentTypeSki.equals("Ski")) {
				intentTypeSki = "Ski hr";
				autoWifi = true;
				goproConnectCount = loopCounter;
				loadRecent=false;
				preLoadHiRes = true;
			} else if (intentTypeSki.equals("Ski hr")) {
				intentTypeSki = "NotSki";
			} else {
				intentTypeSki = "Ski";
				autoWifi = true;
				goproConnectCount = loopCounter;
				loadRecent=false;
				preLoadHiRes = false;
			}
			mIntentTypeSki.setText(intentTypeSki +"\nRecord");
		});
		mIntentTypeManage.setOnClickListener(v -> {
			if (intentTypeManage.equals("Manage")) {
				intentTypeManage = "NotManage";
			} else {
				intentTypeManage = "Manage";
			}
			mIntentTypeManage.setText(intentTypeManage);
		});
		mIntentTypePost.setOnClickListener(v -> {
			// Switching to Post also turns loadRecent on. Switching back leaves loadRecent as it
			// is.
			if (intentTypePost.equals("Post")) {
				intentTypePost = "NotPost";
			} else {
				intentTypePost = "Post";
				loadRecent = true;
			}
			mIntentTypePost.setText(intentTypePost +"\nNow");
		});
		mUserAdminMode.setOnClickListener(v -> {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			params.setMargins(1, 1, 1, 50);
			// From user mode, admin mode needs four clicks counted by userModeCount, and each
			// other click shows the help text. Leaving admin mode takes one click.
			if (userMode){
				userModeCount++;
				// Admin mode is entered on the 4th click
				if (userModeCount == 4) {
					userMode = !userMode;
					params.setMargins(1, 1, 1, 0);
				} else {
					mHelpText.setText("Click Button's Label for description. \n- 'PowerUp' / 'Connect' a Camera \n- Set a Ski/Post mode of operation. \n- Wait for connection. \n- Disconnect when done.");
					helpTextCount=loopCounter;
				}
			} else {
				userMode = !userMode;
				params.setMargins(1, 1, 1, 50);
			}
			updateUserAdminUI();
			});
//set views
			mSecondView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSecondView2.setBackgroundColor(Color.GREEN);
					viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.secondLayout)));
				}
			});
			mThirdView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mThirdView3.setBackgroundColor(Color.GREEN);
					viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.thirdLayout)));
				}
			});
			mFourthView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFourthView4.setBackgroundColor(Color.GREEN);
					viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fifthLayout)));
				}
			});
		mCameraOff = (Button) this.findViewById(R.id.cameraOff);
			mCameraOff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only raises powerOffCamera. This listener never clears the flag or restores
					// the color.
					powerOffCamera = true;
					mCameraOff.setBackgroundColor(Color.RED);
				}
			});
		mAdminControl1 = (Button) this.findViewById(R.id.adminControl1);
		mAdminControl2 = (Button) this.findViewById(R.id.adminControl2);
		mAdminControl3 = (Button) this.findViewById(R.id.adminControl3);
		mAutoWifi = (Button) this.findViewById(R.id.autoWifi);
		mGoProConnect = (Button) findViewById(R.id.goproconnect);
		mTableRow15 = (TableRow) this.findViewById(R.id.tableRow15);
		mTableRow16 = (TableRow) this.findViewById(R.id.tableRow16);
		mTableRow17 = (TableRow) this.findViewById(R.id.tableRow17);
		mTableRow18 = (TableRow) this.findViewById(R.id.tableRow18);
		mTableRow0 = (TableRow) this.findViewById(R.id.tableRow0);
		mTableRow1 = (TableRow) this.findViewById(R.id.tableRow1);
		mTableRow1a = (TableRow) this.findViewById(R.id.tableRow1a);
		mTableRow1b = (TableRow) this.findViewById(R.id.tableRow1b);
		mTableRow2 = (TableRow) this.findViewById(R.id.tableRow2);
		mTableRow3 = (TableRow) this.findViewById(R.id.tableRow3);
		mTableRow1c = (TableRow) this.findViewById(R.id.tableRow1c);
		mTableRowU0 = (TableRow) this.findViewById(R.id.tableRowU0);
		mTableRowU0_2 = (TableRow) this.findViewById(R.id.tableRowU0_2);
		mTableRowU1 = (TableRow) this.findViewById(R.id.tableRowU1);
		mTableRowU2 = (TableRow) this.findViewById(R.id.tableRowU2);
		mTableRowU2a = (TableRow) this.findViewById(R.id.tableRowU2a);
		mTableRowU3 = (TableRow) this.findViewById(R.id.tableRowU3);
		mTableRowU4 = (TableRow) this.findViewById(R.id.tableRowU4);
		mTableRowU45 = (TableRow) this.findViewById(R.id.tableRowU45);
		mTableRowU45_2 = (TableRow) this.findViewById(R.id.tableRowU45_2);
		mTableRowU5 = (TableRow) this.findViewById(R.id.tableRowU5);
		mTableRowU6 = (TableRow) this.findViewById(R.id.tableRowU6);
		mTableRowLensV2 = (TableRow) this.findViewById(R.id.tableRowLensV2);
		mTableRowStatusV2 = (TableRow) this.findViewById(R.id.tableRowStatusV2);
		mStatusGpsV2 = (TextView) this.findViewById(R.id.statusGpsV2);
		mStatusBattV2 = (TextView) this.findViewById(R.id.statusBattV2);
		mStatusUnpostedV2 = (TextView) this.findViewById(R.id.statusUnpostedV2);
		mStatusFlowV2 = (TextView) this.findViewById(R.id.statusFlowV2);
		mStatusOkSkiV2 = (TextView) this.findViewById(R.id.statusOkSkiV2);
		mStatusVersionV2 = (TextView) this.findViewById(R.id.statusVersionV2);
		if (isV2UI()) {
			// mVersionSet starts with "V:", so substring(4) drops that prefix and also the first
			// two characters after it before "V:" is added back. For "V:ab1234" the label shows
			// "V:1234". A string shorter than four characters makes substring throw.
			mStatusVersionV2.setText("V:" + mVersionSet.toString().substring(4));
		}
		mAdminBle = (CheckBox) this.findViewById(R.id.checkRG4);
		// Flips the flag on each click instead of reading isChecked(). The box and adminBleControl
		// match only if they started equal.
		mAdminBle.setOnClickListener(v -> adminBleControl = !adminBleControl);
		mTableRowD = (TableRow) this.findViewById(R.id.tableRowD);
		mTableRowA = (TableRow) this.findViewById(R.id.tableRowA);
		mTableRow4 = (TableRow) this.findViewById(R.id.tableRow4);
		mTableRow4_5 = (TableRow) this.findViewById(R.id.tableRow4_5);
		mTableRow5_5 = (TableRow) this.findViewById(R.id.tableRow5_5);
		mTableRow6_5 = (TableRow) this.findViewById(R.id.tableRow6_5);
		//adminmode default rows
		mTableRow0.setVisibility(View.GONE);
		mTableRow1.setVisibility(View.GONE);
		mTableRow1c.setVisibility(View.GONE);
		mTableRowU3.setVisibility(View.GONE);
		mTableRowU4.setVisibility(View.GONE);
		mTableRow4.setVisibility(View.GONE);
		mTableRowU0_2.setVisibility(View.VISIBLE);
		mAdminControl1.setOnClickListener(v -> {
			adminControl1=!adminControl1;
		});
		mAutoWifi.setOnClickListener(v -> {
			autoWifi=!autoWifi;});
		// The toggle runs first so the sleep check below sees the new intent. Both setters always
		// receive the same value here. Connecting also stamps goproConnectCount with the current
		// loopCounter.
		mGoProConnect.setOnClickListener(v -> {
			if (b.getBleIntent()){
				b.setBleIntent(false);
				b.setAutoConnectBonded(false);
			} else {
				b.setBleIntent(true);
				b.setAutoConnectBonded(true);
				goproConnectCount=loopCounter;
			}
			// Put the active camera to sleep when disconnecting
			if (!b.getBleIntent() && bleActive) {
				ArrayList<Integer> cameraList =b.makeArrayList(new int[]{b.getBleActiveCamera()});
				b.queueCommand("sendBleCommand", appContainer,
						"SetSleep",
						cameraList,
						"mSL:", false, "created");
			}
		});
		mAdminControl2.setOnClickListener(v -> {
			adminControl2 = !adminControl2;
		});

		mHelpText = (TextView) findViewById(R.id.help_text);
		mHelpText2 = (TextView) findViewById(R.id.help_text_2);
		mHelpText2T = (TextView) findViewById(R.id.help_text_2T);
		mModeText = (TextView) findViewById(R.id.mode_text);
		mIWifi = (TextView) findViewById(R.id.iWifi);
		mIWifi.setOnClickListener(v -> {
			mHelpText.setText("To select a pre-set Wifi network for POST LATER upload");
			helpTextCount = loopCounter;
		});
		mConnectGp = (TextView) findViewById(R.id.user10ConnectGp);
		mConnectGp.setOnClickListener(v -> {
			mHelpText.setText("To Connect/Disconnect Camera. make sure camera is on, and button says connecting. When GoPro Camera is connected Button turns Blue");
			helpTextCount = loopCounter;
		});

		mPhoneWifi1Text = (TextView) findViewById(R.id.user20wifiText);
		mPhoneWifi1Text.setOnClickListener(v -> {
			mHelpText.setText("Shows WiFi connection status, Should automatically set, but there is option to override. When the right Wifi is connected button will be green");
			helpTextCount = loopCounter;
		});
		mEventText = (TextView) findViewById(R.id.user20eventText);
		mEventText.setOnClickListener(v -> {
			mHelpText.setText("Shows target event. Record Start/Stop varies by Event (TRICK PRACTICE records after a 'Fall in Course', TRICK records further outside the course. For MANUAL use icons)");
			helpTextCount = loopCounter;
		});
		//Skiers

		mMainSkierManual = (EditText) this.findViewById(R.id.user25);
		mMainSkier = (Spinner) this.findViewById(R.id.skier);
		// Android also reports the initial selection once the adapter is set below. So passCounter
		// is reset to 1 and skierValue is filled at startup, not only on user picks. Position 0 is
		// the header entry, and picking it keeps any manually typed name.
		mMainSkier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					mMainSkierManual.setText("");
				}
				passCounter = 1;
				skierValue = mMainSkier.getSelectedItem().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Handle case when no item is selected (if needed)
			}
		});

		String skierListRaw = readSkierListFromFile();
		// Fallback to default if not found
		if (skierListRaw == null) {
			skierListRaw = " Custom, Skier00, Skier01, Skier02, Skier03, Skier04, Skier05, Skier06 ";
		}

		mMainSkier.setBackgroundResource(R.drawable.rounded_button);

		// 1. Split the raw list to get the names
		String[] skierNames = skierListRaw.split(",");
		skierNames = java.util.Arrays.stream(skierNames)
				.map(String::trim)
				.toArray(String[]::new);

		// 2. Strip all whitespace from each item for the main spinner
		String[] mainSpinItems = skierListRaw.split(",");
		mainSpinItems = java.util.Arrays.stream(mainSpinItems)
				.map(String::trim)
				.map(item -> item.replaceAll("\\s+", ""))
				.toArray(String[]::new);
		// 3. Build the main spinner adapter from mainSpinItems
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				mainSpinItems
		);
		mainSkierAdapter = adapter;
		mMainSkier.setAdapter(adapter);

		mMainRope = (Spinner) this.findViewById(R.id.rope);
		mMainRope.setBackgroundColor(Color.YELLOW);
		String[] ropeItems = {"Rope","LL","15off","22off","28off","32off","35off","38off","39off","41off"};
		ArrayAdapter<String> ropeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ropeItems);
		mMainRope.setAdapter(ropeAdapter);
		mMainSpeed = (Spinner) this.findViewById(R.id.speed);
		mMainSpeed.setBackgroundColor(Color.LTGRAY);
		String[] speedItems = {"Speed","36mph","34mph","32mph", "30mph","28mph","26mph","24mph","22mph","20mph"};
		ArrayAdapter<String> speedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, speedItems);
		mMainSpeed.setAdapter(speedAdapter);
		mMainFileType = (Spinner) this.findViewById(R.id.uploadType);
		
			// This listener is attached before its adapter, so the first selection made at startup
			// also sets autoWifi to true.
			mMainFileType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					autoWifi = true;  //uploadType changed, wifi
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		mMainFileType.setBackgroundColor(Color.YELLOW);
		String[] wifiItems;
		wifiItems = b.internetWifiArray(b.getInternetWifi());
		ArrayAdapter<String> wifiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, wifiItems);
		mMainFileType.setAdapter(wifiAdapter);
		mMainFileAge = (Spinner) this.findViewById(R.id.uploadAge);
		mMainFileAge.setBackgroundColor(Color.LTGRAY);
		String[] fileAgeItems = {"1hrs","8hrs","24hrs","1Day","2Day","3Day","4Day","5Day"};
		ArrayAdapter<String> fileAgeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, fileAgeItems);
		mMainFileAge.setAdapter(fileAgeAdapter);
		mMainFileSize = (Spinner) this.findViewById(R.id.uploadSize);
		mMainFileSize.setBackgroundColor(Color.YELLOW);
		String[] fileSizeItems = {">1Meg",">2Meg",">4Meg",">8Meg",">16Meg",">32Meg"};
		ArrayAdapter<String> fileSizeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, fileSizeItems);
		mMainFileSize.setAdapter(fileSizeAdapter);
		mMainCameraType.setBackgroundColor(Color.YELLOW);
		String[] cameraTypeItems = {"Max","Hero9","Hero8","Hero7"};
		ArrayAdapter<String> cameraTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cameraTypeItems);
		mMainCameraType.setAdapter(cameraTypeAdapter);
		//Page 2 Fields
		viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.secondLayout)));
		mSecondSSID = (EditText) this.findViewById(R.id.ssidName2);

		mLoadRecent = (Button) this.findViewById(R.id.loadRecent);
		mLoadRecent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRecent=!loadRecent;
				if (loadRecent) {
					mLoadRecent.setText("GoPro Load-on");
					mLoadRecent.setBackgroundColor(Color.GREEN);
				} else {
					mLoadRecent.setText("GoPro Load-off");
					mLoadRecent.setBackgroundColor(Color.RED);
				}

			}
		});
		mMainView2 = (Button) this.findViewById(R.id.mainView2);
		mSecondView2 = (Button) this.findViewById(R.id.secondView2);
		mSecondView2.setBackgroundColor(Color.GREEN);
		mThirdView2 = (Button) this.findViewById(R.id.thirdView2);
		mFourthView2 = (Button) this.findViewById(R.id.fourthView2);
		mMainView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainView1.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));
			}
		});
		mThirdView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mThirdView3.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.thirdLayout)));
			}
		});
		mFourthView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFourthView4.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fifthLayout)));
			}
		});
		mSecondStorage = (EditText) this.findViewById(R.id.storage);
		mSecondBattery = (EditText) this.findViewById(R.id.battery);
		mSecondRecordTime = (EditText) this.findViewById(R.id.recordTime);
		mSecondResolution = (EditText) this.findViewById(R.id.resolution);
		mSecondRecentDays = (EditText) this.findViewById(R.id.recentDays);
		mSecondCameraMode = (EditText) this.findViewById(R.id.cameraMode);
		mSecondLens = (EditText) this.findViewById(R.id.lens);
//Planned Second Fields
		mSecondGoProTime = (EditText) this.findViewById(R.id.goProTime);
		mSecondRecentDays.setText("Recent: " + recentDays + " Days");
		mSecondServerHealth = (EditText) this.findViewById(R.id.serverHealth);
		mSecondCameraHealth = (EditText) this.findViewById(R.id.cameraHealth);
		mSecondDirection = (EditText) this.findViewById(R.id.direction);
		mSecondRecordingStatus = (EditText) this.findViewById(R.id.recordingStatus);

		mPosAboveNorth = (EditText) this.findViewById(R.id.posAboveNorth);
		mPosAboveSouth = (EditText) this.findViewById(R.id.posBelowSouth);
		mCameraRecord = (EditText) this.findViewById(R.id.cameraRecord);
		mSecondGpsLocOther = (EditText) this.findViewById(R.id.gpsLocationOther);

		mSecondFolderFiles = (Spinner) this.findViewById(R.id.folderFiles);
		//Local Files Window Objects
		mScanBT = (Button) this.findViewById(R.id.scanBT);
		mSelectBT = (Button) this.findViewById(R.id.selectBT);
		mEnableBT = (Button) this.findViewById(R.id.enableBT);
		mScanBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScanBT.setBackgroundColor(Color.GREEN);
				scanForBT();
			}
		});

		mDisplayFolder = (Button) this.findViewById(R.id.display);
		mDisplayFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDisplayFolder.setBackgroundColor(Color.BLUE);
				manageStorage("display","");
			}
		});
		mSetBM = (Button) this.findViewById(R.id.setBM);
		mSetBM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetBM.setBackgroundColor(Color.BLUE);
				// Both flags are flipped together, so they stay opposite only if they start
				// opposite.
				isBM1 = !isBM1;
				isBM2 = !isBM2;
			}
		});
		//Reset and Exit
		mRestart = (Button) this.findViewById(R.id.restart);
		mRestart.setBackgroundColor(0xffff00ff); //Warn Screen
		mRestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRestart.setBackgroundColor(Color.RED);
				reboot();
			}
		});
		//logging
		mPostLog = (Button) this.findViewById(R.id.postLog);
		mPostLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postLog = !postLog;
			}
		});

		mClearLog = (Button) this.findViewById(R.id.clearLog);
		mClearLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClearLog.setBackgroundColor(Color.GREEN);
				manageStorage("clearLog", "");
				clearLog=true;
			}
		});
		mFlowActive = (Button) this.findViewById(R.id.flowActive);
		mFlowActive.setOnClickListener(new View.OnClickListener() {
			@Override   //FlowActive: Click should change color
			public void onClick(View v) {
				logIntroText("FlowActive manually toggled");
				flowActive=!flowActive;
				if (flowActive) {
					mFlowActive.setBackgroundColor(Color.GREEN);
				} else {
					mFlowActive.setBackgroundColor(Color.RED);
				}
			}
		});

		//button moves
		m2ndLoopInterval = (Button) this.findViewById(R.id.loopInterval);
		m2ndLoopInterval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps through 3, 6 and 9 seconds and wraps 9 back to 3. The wrap fires only on
				// exactly 12, so loopInterval has to start at 3, 6 or 9 or it grows without limit.
				loopInterval+=3;
				if (loopInterval == 12) {
					loopInterval = 3;
				}
				m2ndLoopInterval.setText("Loop-" + loopInterval + "sec");
			}
		});
		m2ndLogDetail = (Button) this.findViewById(R.id.logStyle);
		m2ndLogDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verboseLog = !verboseLog;
				if (verboseLog) {
					m2ndLogDetail.setText("Verbose-Log");
				} else {
					m2ndLogDetail.setText("Min-Log");
				}
			}
		});
		m2ndCameraGps = (Button) this.findViewById(R.id.phoneGPS);
		m2ndCameraGps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneGpsOn=!phoneGpsOn;
				if (phoneGpsOn) {
					m2ndCameraGps.setBackgroundColor(Color.GREEN);
				} else {
					m2ndCameraGps.setBackgroundColor(Color.RED);
				}
			}
		});
		viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.thirdLayout)));
		thirdview = (LinearLayout) this.findViewById(R.id.thirdLayout);
		mMainView3 = (Button) this.findViewById(R.id.mainView3);
		mSecondView3 = (Button) this.findViewById(R.id.secondView3);
		mThirdView3 = (Button) this.findViewById(R.id.thirdView3);
		mThirdView3.setBackgroundColor(Color.GREEN);
		mFourthView3 = (Button) this.findViewById(R.id.fourthView3);
		mThirdVideoView =  findViewById(R.id.playbackView);
		MediaController mediaController = new MediaController(this);
		mThirdVideoView.setMediaController(mediaController);
		// Playback Window
		mMainView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainView1.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));
			}
		});
		mSecondView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSecondView2.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.secondLayout)));
			}
		});
		mFourthView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFourthView4.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fifthLayout)));
			}
		});

		mThirdRecentFiles = (Spinner) this.findViewById(R.id.recentFiles);
		mThirdRecentFile = (EditText) this.findViewById(R.id.lastLoaded);
		mThirdPlay1 = (Button) this.findViewById(R.id.play1);
		this.mContext = getApplicationContext();
		mThirdPlay1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name is appended straight to getExternalBrisaFenPath(), so that path
				// has to end with a separator.
				String filename =  ((EditText)thirdview.findViewById(R.id.lastLoaded)).getText().toString();
				String srcPath = getExternalBrisaFenPath() + filename;
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.thirdLayout)));
				mThirdVideoView.setVideoPath(srcPath);
				mThirdVideoView.requestFocus();
			}
		});
		mThirdPlay2 = (Button) this.findViewById(R.id.play2);
		this.mContext = getApplicationContext();
		mThirdPlay2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String filename =  mThirdRecentFiles.getSelectedItem().toString();
				String srcPath = getExternalBrisaFenPath() + filename;
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.thirdLayout)));
				logIntroText("Play: "+srcPath);
				// Playback starts only when manageStorage answers exactly "exists". Otherwise the
				// click just logs the path.
				if (manageStorage("exists", srcPath).equals("exists")) {
					logIntroText(" Which Exists");
					mThirdVideoView.setVideoPath(srcPath);
					mThirdVideoView.requestFocus();
					mThirdVideoView.start();
				}

			}
		});
		mForceWifi = (Button) this.findViewById(R.id.forceWifi);
		mForceWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forceWifi=!forceWifi;
				if (forceWifi) {
					mForceWifi.setText("F-WiFiOn");
					mForceWifi.setBackgroundColor(Color.GREEN);
				} else {
					mForceWifi.setText("F-WifiOff");
					mForceWifi.setBackgroundColor(Color.RED);
				}
			}
		});
		mInitMedia = (Button) this.findViewById(R.id.initMedia);
		mInitMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initMedia=!initMedia;
				if (initMedia) {
					mInitMedia.setText("InitMedia-On");
					mInitMedia.setBackgroundColor(Color.GREEN);
				} else {
					mInitMedia.setText("InitMedia-Off");
					mInitMedia.setBackgroundColor(Color.RED);
				}
			}
		});
		mServerConnect = (Button) this.findViewById(R.id.serverConnect);
		mServerConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serverConnect=!serverConnect;
				if (serverConnect) {
					mServerConnect.setText("S-Connect-On");
					mServerConnect.setBackgroundColor(Color.GREEN);
				} else {
					mServerConnect.setText("S-Connect-Off");
					mServerConnect.setBackgroundColor(Color.RED);
				}
			}

		});
		mUpdateWiFi = (Button) this.findViewById(R.id.updateWiFi);
		mUpdateWiFi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateWiFi=!updateWiFi;
				if (updateWiFi) {
					mUpdateWiFi.setText("UpdateWiFi-On");
					mUpdateWiFi.setBackgroundColor(Color.GREEN);
				} else {
					mUpdateWiFi.setText("UpdateWiFi-Off");
					mUpdateWiFi.setBackgroundColor(Color.RED);
				}
			}
		});

		mLensTextV2 = findViewById(R.id.lensTextV2);
		mLensButtonV2 = findViewById(R.id.lensButtonV2);

		// The lens views are null-checked because the layout may not contain them.
		if (mLensTextV2 != null) mLensTextV2.setText(f("/BLens:\n/G" + "<loading>"));

		if (mLensButtonV2 != null) {
			mLensButtonV2.setOnClickListener(v -> showLensPresetPicker());
		}
		mTrickMode = (Button) this.findViewById(R.id.trickMode);
		mTrickModeText = (TextView) this.findViewById(R.id.user20eventText);
		// Cycles through the event modes: practice trick, manual, slalom, then regular trick
		mTrickMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            // Every branch tests all three lens flags, so a branch can match only when at most
	            // one of them is set. With two set, no state changes and only updateEventMode
	            // runs.
	            if (trickMode && !trickPractice && !setLensNarrow && !setLensLinear && !setLensWide) {
		            trickMode = true;
		            trickPractice = true;
		            mHelpText.setText("Practice Trick Mode, Records as soon as boat is at speed");
		            helpTextCount = loopCounter;
	            } else if (trickMode && trickPractice && !setLensNarrow && !setLensLinear && !setLensWide) {
		            trickMode = false;
		            trickPractice = true;
					mHelpText.setText("Manual Mode, use Left Icon to Record start, Right Icon to stop");
					helpTextCount = loopCounter;
	            } else if (!trickMode && trickPractice && !setLensNarrow && !setLensLinear && !setLensWide) { //skips lens pick
		            trickMode = false;
		            trickPractice = false;
		            mHelpText.setText("Slalom Mode,  Waits till course Re-entry to Record after a fall");
		            helpTextCount = loopCounter;
	            } else if (!trickMode && !trickPractice && !setLensNarrow && !setLensLinear && !setLensWide) {
		            trickMode = true;
                    actOnLens = false;
		            mHelpText.setText("NOT FOR HERO12 - Slalom - To set Lens to NARROW <=22Off. Click skier Icon");
	            } else if (!trickMode && !trickPractice && setLensNarrow && !setLensLinear && !setLensWide) {
		            setLensNarrow = false;
		            setLensLinear = true;
                    actOnLens = false;
		            mHelpText.setText("Slalom - To set Lens to LINEAR <=35Off, Click skier Icon");
	            } else if (!trickMode && !trickPractice && !setLensNarrow && setLensLinear && !setLensWide) {
		            setLensLinear = false;
		            setLensWide = true;
                    actOnLens = false;
                    mHelpText.setText("Slalom - To set Lens to WIDE >=38Off, Click skier Icon");
	            } else if ( !trickMode && !trickPractice && !setLensNarrow && !setLensLinear && setLensWide) {
		            setLensWide = false;
		            trickMode = true;
					trickPractice = false;
		            mHelpText.setText("Regular Trick Mode, Waits till course Re-entry to Record after a fall");
		            helpTextCount = loopCounter;
	            }
                updateEventMode();

                }
        });

		mFuture3 = (Button) this.findViewById(R.id.future3);
		mFuture3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cellDataType also writes postMobile, but this label and color change only here,
				// so they can differ from the flag.
				postMobile =! postMobile;
				if (postMobile) {
					mFuture3.setText("POSTMOBILE-ON");
					mFuture3.setBackgroundColor(Color.GREEN);
				} else {
					mFuture3.setText("POSTMOBILE-OFF");
					mFuture3.setBackgroundColor(Color.RED);
				}
			}
		});
		mSetRecentDays = (Button) this.findViewById(R.id.setRecentDays);
		mSetRecentDays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles 1 to 20 days, with 20 wrapping to 1. The "Recent: n Days" field is
				// written only once during setup, so it keeps the startup value after clicks.
				recentDays += 1;
				if (recentDays == 21) {
					recentDays = 1;
				}
			}
		});
		mSetFileSize = (Button) this.findViewById(R.id.setFileSize);
		mSetFileSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps by 100 and wraps 1500 back to 500. The wrap needs fileSize to start on a
				// multiple of 100 between 500 and 1500.
				fileSize += 100;
				if (fileSize == 1600) {
					fileSize = 500;
				}
			}

		});
		mPreLoadHiRes = (Button) this.findViewById(R.id.preloadhires);
		mPreLoadHiRes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preLoadHiRes = !preLoadHiRes;
				if (preLoadHiRes) {
					mPreLoadHiRes.setText("PRE-HIRES-ON");
					mPreLoadHiRes.setBackgroundColor(Color.GREEN);
				} else {
					mPreLoadHiRes.setText("PRE-HIRES-OFF");
					mPreLoadHiRes.setBackgroundColor(Color.RED);
				}
			}

		});
		mLoopCounter = (EditText) this.findViewById(R.id.future4);
		mLoadCount = (EditText) this.findViewById(R.id.future5);
		mUnpostedCount = (EditText) this.findViewById(R.id.future6);

		viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
		mMainView4 = (Button) this.findViewById(R.id.mainView4);
		mSecondView4 = (Button) this.findViewById(R.id.secondView4);
		mThirdView4 = (Button) this.findViewById(R.id.thirdView4);
		mFourthView4 = (Button) this.findViewById(R.id.fourthView4);
		mMainView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainView1.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));
			}
		});
		mSecondView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSecondView2.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.secondLayout)));
			}
		});
		mThirdView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mThirdView3.setBackgroundColor(Color.GREEN);
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.thirdLayout)));
			}
		});
		mQrView = (ImageView) findViewById(R.id.qrView);
		mQr30mph = (Button) this.findViewById(R.id.qr30mph);
		mQr28mph = (Button) this.findViewById(R.id.qr28mph);
		mQr26mph = (Button) this.findViewById(R.id.qr26mph);
		mQr24mph = (Button) this.findViewById(R.id.qr24mph);
		mQr22mph = (Button) this.findViewById(R.id.qr22mph);
		mQr20mph = (Button) this.findViewById(R.id.qr20mph);
		mQr18mph = (Button) this.findViewById(R.id.qr18mph);
		mQr16mph = (Button) this.findViewById(R.id.qr16mph);
		mQr30mph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveQrButton(mQr30mph);
				updateFragmentUrl(mNetFragLoadPic, "https://media.example/ski/club/QRCodes/30.5-28.6mph(49-46).jpg", "");
				actOnFragment("LoadPic");
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
			}
		});
		mQr28mph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveQrButton(mQr28mph);
				updateFragmentUrl(mNetFragLoadPic, "https://media.example/ski/club/QRCodes/28.6-26.7mph(46-43).jpg","");
				actOnFragment("LoadPic");
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
			}
		});
		mQr26mph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveQrButton(mQr26mph);
				updateFragmentUrl(mNetFragLoadPic, "https://media.example/ski/club/QRCodes/26.7-24.9mph(43-40).jpg", "");
				actOnFragment("LoadPic");
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
			}
		});
		mQr24mph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveQrButton(mQr24mph);
				updateFragmentUrl(mNetFragLoadPic, "https://media.example/ski/club/QRCodes/24.9-23.0mph(40-37).jpg", "");
				actOnFragment("LoadPic");
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
			}
		});
		mQr22mph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveQrButton(mQr22mph);
				updateFragmentUrl(mNetFragLoadPic,"https://media.example/ski/club/QRCodes/21.1-19.3mph(34-31).jpg", "");
				actOnFragment("LoadPic");
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
			}
		});
		mQr20mph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveQrButton(mQr20mph);
				updateFragmentUrl(mNetFragLoadPic, "https://media.example/ski/club/QRCodes/19.3-17.4mph(31-28).jpg", "");
				actOnFragment("LoadPic");
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
			}
		});
		mQr18mph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveQrButton(mQr18mph);
				updateFragmentUrl(mNetFragLoadPic, "https://media.example/ski/club/QRCodes/17.4-15.5mph(28-25).jpg", "");
				actOnFragment("LoadPic");
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
			}
		});
		mQr16mph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveQrButton(mQr16mph);
				updateFragmentUrl(mNetFragLoadPic, "https://media.example/ski/club/QRCodes/15.5-13.7mph(25-22).jpg", "");
				actOnFragment("LoadPic");
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.fourthLayout)));
			}
		});

		// The pages were each shown in turn during setup. This makes the main page the visible
		// start screen.
		viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));

		setBleUI();
		// Need to createfragment&objects up/init before their use
		mNetFragGetGpStatus = NetworkFragment.getInstance(getSupportFragmentManager(), "http://10.5.5.9/gp/gpControl/status");  //Get GP Status
		mNetFragGetGpMedia = NetworkFragment.getInstance(getSupportFragmentManager(), goProMediaList);
		mNetFragGetGpMedia.mAppContext = getApplicationContext();
		mNetFragGetGpMedia.returnType="String";
		mNetFragGetServer = NetworkFragment.getInstance(getSupportFragmentManager(), serverUrlBase);  //Get Server Status
		mNetFragGetServer.returnType="String";
		mNetFragRelayGpComm = NetworkFragment.getInstance(getSupportFragmentManager(), "http://10.5.5.9/gp/gpControl/command/set_mode?p=1001");
		mNetFragRelayGpComm.returnType="String";
		mNetFragLoadFile = NetworkFragment.getInstance(getSupportFragmentManager(), fileUrlBase+fileUrlExt);
		mNetFragLoadFile.returnType="file";
		mNetFragLoadFile.mAppContext = getApplicationContext();
		// Receives the array whose index 1 was replaced with the card's DCIM path above, so this
		// must stay after that assignment.
		mNetFragLoadFile.mediaStorageDirA = mediaStorageDirA;
		mNetFragFilePostedCheck = NetworkFragment.getInstance(getSupportFragmentManager(),serverCheckLoadedBase+serverCheckLoadedExt);
		mNetFragFilePostedCheck.baseUrl= serverCheckLoadedBase;
		mNetFragFilePostedCheck.extUrl= serverCheckLoadedExt;
		mNetFragFilePostedCheck.returnType = "String";
		mNetFragPostFile = NetworkFragment.getInstance(getSupportFragmentManager(), uploadFileUrl);
		mNetFragPostFile.returnType="PostResponseFile";
		mNetFragPostFile.mAppContext = getApplicationContext();
		mNetFragGetGpFiles = NetworkFragment.getInstance(getSupportFragmentManager(), "http://10.5.5.9:8080/videos/DCIM/113GOPRO/");
		mNetFragPostPic = NetworkFragment.getInstance(getSupportFragmentManager(), uploadPictureUrl);
		mNetFragPostPic.returnType="PostResponse";
		mNetFragLoadPic = NetworkFragment.getInstance(getSupportFragmentManager(), pictureUrl1); //QRCodeUrl
		mNetFragLoadPic.returnType="Bitmap";
		mNetFragLoadPic.mAppContext = getApplicationContext();
		logIntroText("\n\n\n" + "onCreate App instance");

		b.setAutoConnectBonded(true);
		b.repeatUpdateLIB(appContainer);

		// Runs last, once every network fragment above exists.
		initNetworkObjects();

	}

    public void setPendingRequestCode(int requestCode) {
        this.pendingRequestCode = requestCode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("BrisaFen", "🧨 MainActivity onDestroy called");

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Brisafen-onActivityResult", "Call 'handleActivityResult'");
        try {
            fileManager.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e("Brisafen", "❌ Crash in onActivityResult: " + e.getMessage());
            e.printStackTrace();
        }
    }


    private void showUpdateVersionPicker() {
        String[] versions = {
                "Regular Version",
                "Beta / Early Adopter Version"
        };

        new AlertDialog.Builder(this)
                .setTitle("Choose App Version")
                .setItems(versions, (dialog, which) -> {
                    String apkUrl;
                    if (which == 0) {
                        apkUrl = "https://update.vendor.example/info/BoatVideoBle/app-debug.apk";
                    } else {
                        apkUrl = "https://update.vendor.example/info/BoatVideoBle/A/app-debug.apk";
                    }
                    downloadAndInstallApk(apkUrl);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void downloadAndInstallApk(String apkUrl) {
        if (SHOW_TOAST) {
            Toast.makeText(this, "Starting download: " + apkUrl, Toast.LENGTH_LONG).show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            new DownloadApkTask().execute(apkUrl);
        }
    }


    private void installApk(File apkFile) {
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Add the URI permission flag

        startActivity(intent);

    }

    private void showLensPresetPicker() {
        // Lens presets offered to the user
        String[] lensPresets = {
                "Linear / Zoom 1.0 / Stabilization On",
                "Linear / Zoom 1.0 / Stabilization On",
                "Wide / Zoom 1.0 / Stabilization On",
                "Wide / Zoom 1.0 / Stabilization On"
        };

        String[] lens = {
                "Linear",
                "Linear",
                "Wide",
                "Wide"
        };

        double[] zoom = {
                1.0,
                1.0,
                1.0,
                1.0
        };
        boolean[] stabilize = {
                true,
                true,
                true,
                true
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Select Lens Setup");

        builder.setItems(lensPresets, (dialog, selectedIndex) -> {
            String selectedLens = lens[selectedIndex];
            double selectedZoom = zoom[selectedIndex];
            boolean selectedStabilization = stabilize[selectedIndex];

            mCameraLens = selectedLens;
            mCameraZoom = selectedZoom;
            mStabilizationOn = selectedStabilization;

            if (mCameraLens.equals("Linear")) {
                setLensNarrow = false;
                setLensLinear = true;
                setLensWide = false;
            } else if (mCameraLens.equals("Narrow")) {
                setLensNarrow = true;
                setLensLinear = false;
                setLensWide = false;
            } else if (mCameraLens.equals("Wide")) {
                setLensNarrow = false;
                setLensLinear = false;
                setLensWide = true;
            }
            actOnLens = true;

            mLensTextV2.setText(f("/BLens: \n/G" + mCameraLens + " requested"));
        });

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }


    private void setBleUI() {

        mMainView5 = (Button) findViewById( R.id.mainView5);
        mMainView5.setOnClickListener(view -> {
            mMainView1.setBackgroundColor(0xFF00FF00);
                    viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));
                });

        mSecondView5 = (Button) findViewById( R.id.secondView5);
        mSecondView5.setOnClickListener(view -> {
                    mSecondView2.setBackgroundColor(0xFF00FF00);
                    viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.secondLayout)));
                });

        mThirdView5 = (Button) findViewById( R.id.thirdView5);
        mThirdView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mThirdView3.setBackgroundColor(0xFF00FF00);
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.thirdLayout)));
            }
        });

        mFourthView5 = (Button) findViewById( R.id.fourthView5);
        mFourthView5.setBackgroundColor(0xFF00FF00);


        b.getDsA("cameraBondedName");
        b.getDsA("cameraSSID");
        b.getDsA("funStatVal");

        b.getDsA("funStatVal");
        String[] tCameraStatus = b.getDsA("cameraStatus");
        String[] tCameraSettings = b.getDsA("cameraSettings");
        String tMessage = b.getDs("message");


        for (int i = 0; i < SLEEPA_IDS.length; i++) {
            mSleepA[i] = (Button) findViewById(SLEEPA_IDS[i]);
        }

        for (int i = 0; i < WIFIOFFONA_IDS.length; i++) {
            mWifiOffOnA[i] = (Button) findViewById(WIFIOFFONA_IDS[i]);
        }

        for (int i = 0; i < RECORDOFFONA_IDS.length; i++) {
            mRecordOffOnA[i] = (Button) findViewById(RECORDOFFONA_IDS[i]);
        }

        for (int i = 0; i < GPNAMEA_IDS.length; i++) {
            mGpNameA[i] = (Button) findViewById(GPNAMEA_IDS[i]);
        }

        for (int i = 0; i < GPCHECKA_IDS.length; i++) {
            mGpCheckA[i] = (CheckBox) findViewById(GPCHECKA_IDS[i]);
        }

        for (int i = 0; i < AUTOSPEEDA.length; i++) {
            mAutoSpeedA[i] = (Button) findViewById(AUTOSPEEDA[i]);
        }
        for (int i = 0; i < AUTOLOCATIONA.length; i++) {
            mAutoLocationA[i] = (Button) findViewById(AUTOLOCATIONA[i]);
        }
        for (int i = 0; i < AUTODISTANCEA.length; i++) {
            mAutoDistanceA[i] = (Button) findViewById(AUTODISTANCEA[i]);
        }
        for (int i = 0; i < AUTOTIME_IDS.length; i++) {
            mAutoTimeA[i] = (Button) findViewById(AUTOTIME_IDS[i]);
        }
        for (int i = 0; i < AUTOCHECKA.length; i++) {
            mAutoCheckA[i] = (CheckBox) findViewById(AUTOCHECKA[i]);
        }

        for (int i = 0; i < 6; i++) {


            ArrayList<Integer> cameraIndex;
            if (i != 6) {
                cameraIndex = b.makeArrayList(new int[]{i});
            } else {
                cameraIndex = b.makeArrayList(new int[]{0, 1, 2, 3, 4, 5});
            }

            final int ix = i;
            final ArrayList<Integer> cameraIndex2 = cameraIndex;

            final int sl = i;
            final int wOfOn = i;
            final int rOfOn = i;
            final int nM = i;
            final int cK = i;
            final int au = i;


            mSleepA[i].setOnClickListener(view -> {
                b.queueCommand("sendBleCommand", appContainer, "SetSleep", cameraIndex2, "mSL:", false,"created");
            });

            if (i != 6) {
                mWifiOffOnA[i].setOnClickListener(view -> {
                    b.getCWifiIntentOn()[wOfOn] = !b.getCWifiIntentOn()[wOfOn];
                    if (b.getCWifiIntentOn()[wOfOn]) {
                        mWifiOffOnA[wOfOn].setBackgroundColor(0xFFFF00FF);
                        b.getCWifiOffOnA()[wOfOn] = 0xFFFF00FF;
                    } else {
                        mWifiOffOnA[wOfOn].setBackgroundColor(0xFFFFFF00);
                        b.getCWifiOffOnA()[wOfOn] = 0xFFFFFF00;
                    }
                    if (b.getCWifiIntentOn()[wOfOn] == false) {
                        b.queueCommand("sendBleCommand", appContainer, "SetWifiOff", cameraIndex2, "mWOfL:", false,"created");
                    } else {
                        b.queueCommand("sendBleCommand", appContainer, "SetWifiOn", cameraIndex2, "MWOnL", false,"created");
                    }
                });
            } else {
                mWifiOffOnA[i].setOnClickListener(view -> {
                    for (int j = 0; j < b.getCActive().length; j++) {
                        if (b.getCActive()[j]) {
                            b.getCRecordIntentOn()[j] = true;
                            if (b.getCRecordIntentOn()[j]) {
                                mRecordOffOnA[j].setBackgroundColor(0xFFFF00FF);
                                b.getCRecordOffOnA()[j] = 0xFFFF00FF;
                            } else {
                                mRecordOffOnA[j].setBackgroundColor(0xFFFFFF00);
                                b.getCRecordOffOnA()[j] = 0xFFFFFF00;
                            }
                        }
                    }
                    b.queueCommand("sendBleCommand", appContainer, "SetRecordOn", cameraIndex2, "mROn:", false,"created");
                });
            }

            if (i != 6) {
                mRecordOffOnA[i].setOnClickListener(view -> {
                    b.getCRecordIntentOn()[rOfOn] = !b.getCRecordIntentOn()[rOfOn];
                    if (b.getCRecordIntentOn()[rOfOn]) {
                        mRecordOffOnA[rOfOn].setBackgroundColor(0xFFFF00FF);
                        b.getCRecordOffOnA()[rOfOn] = 0xFFFF00FF;
                    } else {
                        mRecordOffOnA[rOfOn].setBackgroundColor(0xFFFFFF00);
                        b.getCRecordOffOnA()[rOfOn] = 0xFFFFFF00;
                    }
                    if (b.getCRecordIntentOn()[rOfOn] == false) {
                        b.queueCommand("sendBleCommand", appContainer, "SetRecordOff", cameraIndex2, "mROf:", false,"created");
                    } else {
                        b.queueCommand("sendBleCommand", appContainer, "SetRecordOn", cameraIndex2, "mROn:", false,"created");
                    }
                });

            } else {
                mRecordOffOnA[i].setOnClickListener(view -> {

                    for (int j = 0; j < b.getCActive().length; j++) {
                        if (b.getCActive()[j]) {
                            b.getCRecordIntentOn()[j] = false;
                            if (b.getCRecordIntentOn()[j]) {
                                mRecordOffOnA[j].setBackgroundColor(0xFFFF00FF);
                                b.getCRecordOffOnA()[j] = 0xFFFF00FF;
                            } else {
                                mRecordOffOnA[j].setBackgroundColor(0xFFFFFF00);
                                b.getCRecordOffOnA()[j] = 0xFFFFFF00;
                            }
                        }
                    }
                    b.queueCommand("sendBleCommand", appContainer, "SetRecordOff", cameraIndex2, "mROf:", false,"created");
                });
            }


            mGpNameA[i].setOnClickListener(view -> {

                b.queueCommand("bleConnectWifi", appContainer, "", cameraIndex2, "bCW-Queued-single:[" + ix + "] ", true,"created");
            });


            mGpCheckA[i].setOnClickListener(view -> {
               b.getCActive()[cK] = mGpCheckA[cK].isChecked();
            });


            b.getCSleepA()[sl] = 0xFFCCCCCC;
            b.getCWifiOffOnA()[wOfOn] = 0xFFCCCCCC;
            b.getCRecordOffOnA()[rOfOn] = 0xFFCCCCCC;
            b.getCGpNameA()[nM] = 0xFFCCCCCC;

            b.getTSleepA()[cK] = mSleepA[cK].getText().toString();
            b.getTWifiOffOnA()[au] = mWifiOffOnA[au].getText().toString();
            b.getTRecordOffOnA()[cK] = mRecordOffOnA[cK].getText().toString();
            b.getTGpNameA()[cK] = mGpNameA[cK].getText().toString();
        }



        for (int i = 0; i < SHOWA_IDS.length; i++) {
            mShowA[i] = (Button) findViewById(SHOWA_IDS[i]);
        }

        for (int ii = 0; ii < mShowA.length; ii++) {
            final int index = ii;
            if(index!=4) {
                mShowA[ii].setOnClickListener(view -> {
                    mShowA[index].setBackgroundColor(0xFF00FF00);
                    mShowA[index].setText(b.getTShowA()[index]);

                    if (index == 0) {
                        mMessageText.setText("Message: " + b.getDs("message"));
                    } else {
                        mMessageText.setText(" Status: " + index + " \n" + tCameraStatus[index - 1].replace("),", ")\n"));
                    }
                });

            }else {
                mShowA[ii].setOnClickListener(view -> {

                    if (b.getCycleOn()) {
                        b.setCycleOn(false);
                    } else {
                        b.setCycleOn(true);
                    }

                    updateCycleTest(index);

                    });

            }
        }


        mPhoneWifi = (Button) findViewById( R.id.phoneWifi);

        mPhoneWifi.setOnClickListener(view -> {
            mPhoneWifi.setBackgroundColor(0xFF00FF00);

            b.setWifiAdapter(appContainer);

            mPhoneWifi.setText("SSID: "+b.getTPhoneWifi()+getMySSID()+"..");
        });

        mPhoneWifi1 = (Button) findViewById( R.id.phoneWifi1);
        mPhoneWifi1.setOnClickListener(view -> {

            if (intentTypeSki.equals("Ski")|| intentTypeSki.equals("Ski hr")|| "Post".equals(intentTypePost)) {
                mHelpText.setText("Change mode to 'NotSki-Record' and 'NotPost-Now' to change WiFi connection");
                helpTextCount = loopCounter;
            } else {

                autoWifi = false;
                mPhoneWifi1Text.setText(wifiStatus());
                mPhoneWifi1.setText(getMySSID());
                mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                b.setWifiAdapter(appContainer);

                mPhoneWifi1Text.setText(wifiStatus());
                mPhoneWifi1.setText(getMySSID());
                mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                cameraCode = readCameraNameFromFile();
            }
        });

        mPhoneWifi1.setOnLongClickListener(view -> {
            intentTypeSki = "NotSki";
            intentTypePost = "NotPost";
            mIntentTypeSki.setText(intentTypeSki + "\nRecord");
            mIntentTypePost.setText(intentTypePost + "\nNow");

            autoWifi = false;
            mPhoneWifi1Text.setText(wifiStatus());
            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

            mHelpText.setText("SELECT WIFI TO POST HIRES FILES");

            b.setWifiAdapter(appContainer);
            mPhoneWifi1Text.setText(wifiStatus());
            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

            cameraCode = readCameraNameFromFile();


            return true;
        });


        mUpdateDisplay = (Button) findViewById( R.id.updateDisplay);

        mUpdateDisplay.setOnClickListener(view -> statusUpdateBle());

        mBleScan = (Button) findViewById( R.id.bleScan);

        mBleScan.setOnClickListener(view -> {
            b.queueCommand("bleScan", appContainer, "", b.makeArrayList(new int[]{0, 1, 2, 3, 4, 5}),"bSC" ,false, "created");
        });


        mBleScan.setText("BleScan");

        int ssId = 0;


        mShowSettings = (Button) findViewById( R.id.buttR6a);

        mShowSettings.setText("Show Set" + ssId);
        mShowSettings.setOnClickListener(view -> {
            mShowSettings.setBackgroundColor(0xFF00FF00);
            mMessageText.setText(" Settings: " + tCameraSettings[ssId]);
        });


        mResetFunStatus = (Button) findViewById( R.id.buttR6b);
        mResetFunStatus.setOnClickListener(view -> {
            b.resetFunStat();
        });


        mConnectIWifi = (Button) findViewById( R.id.buttR6c);
        mConnectIWifi.setText("Connect I-WiFi");
        mConnectIWifi.setOnClickListener(view -> {
            b.connectInternetWifi(appContainer, mMainFileType.getSelectedItem().toString());
        });

        mKeepAlive = (Button) findViewById( R.id.buttR6d);
        mKeepAlive.setOnClickListener(view -> {
            b.queueCommand("performKeepAlive", appContainer, "", b.makeArrayList(new int[]{0, 1, 2, 3, 4, 5}), "mKAL:", false,"created");
        });

        mUpdateStatus = (Button) findViewById( R.id.buttR6e);
        mUpdateStatus.setOnClickListener(view -> {
            b.updateStatus( appContainer);
        });

        mConnectGoProWifi = (Button) findViewById( R.id.buttR6f);
        mConnectGoProWifi.setOnClickListener(view -> {
            b.connectGoProWifi(appContainer, b.getTargetCameraIndex());
        });

        mMessageText = (TextView) findViewById(R.id.message_text);

        mSettingsText = null;
        mStatusText5 = (TextView) findViewById(R.id.status_text5);

    }

    /**
     * User mode hides the admin controls and shows the user rows and icons. Switching back does
     * not touch mTableRow4 or mTableRowU0_2, so they stay as user mode left them.
     */
    private void updateUserAdminUI() {
        if(userMode) { mTableRow0.setVisibility(View.INVISIBLE);mTableRow4.setVisibility(View.GONE);
            mTableRowU0_2.setVisibility(View.VISIBLE);
            mAdminControl1.setVisibility(View.GONE);
            mAutoWifi.setVisibility(View.GONE);
            mTableRowU45.setVisibility(View.GONE); mTableRowU45_2.setVisibility(View.VISIBLE);
            mIconLeft.setVisibility(View.VISIBLE);
            mIconRight.setVisibility(View.VISIBLE);
            mIntentTypeManage.setVisibility(View.INVISIBLE);
        } else {
            mTableRow0.setVisibility(View.VISIBLE);
            mAdminControl1.setVisibility(View.VISIBLE);
            mAutoWifi.setVisibility(View.VISIBLE);
            mIconLeft.setVisibility(View.GONE);
            mIconRight.setVisibility(View.GONE);
            mIntentTypeManage.setVisibility(View.VISIBLE);
            mTableRowU45_2.setVisibility(View.GONE); mTableRowU45.setVisibility(View.VISIBLE);
        }
    }

    /**
     * btn must be a valid index into mShowA.
     */
    private void updateCycleTest(int btn) {
        if(b.getCycleOn()) {
            mShowA[btn].setBackgroundColor(Color.GREEN);
        } else {
            mShowA[btn].setBackgroundColor(Color.RED);

        }

    }

    /**
     * Two flags select four events. trickPractice without trickMode means Manual, and only that
     * case turns manualMode on.
     */
    private void updateEventMode() {
        String eventType = mSecondLens.getText().toString();
        if (!trickMode && !trickPractice) {
            mTrickModeText.setText(f("/BEvent: \n/GSlalom"));
            manualMode = false;
        } else if (trickMode && !trickPractice) {
            mTrickModeText.setText(f("/BEvent: \n/GTrick"));
            manualMode = false;
        } else if (trickMode && trickPractice) {
            mTrickModeText.setText(f("/BEvent: \n/GTrick Practice"));
            manualMode = false;
        } else if (!trickMode && trickPractice) {
            mTrickModeText.setText(f("/BEvent: \n/GManual"));
            manualMode = true;
        }
    }

    /**
     * Any text other than "Ski" or "Ski hr" counts as not skiing. Manage and Post are exact
     * matches, so the eight branches cover every combination.
     */
    private void updateModeText() {
        String oddThings1 ="\n["+mVersionSet+"]\n"+(isBM1 ? "-BM1" : "")+(isBM2 ? "-BM2" : "")+(preLoadHiRes ? "-PreHires" : "!PreHiRes")+
                (fakeSpeed ? "-FakeSpeed" : "!FakeSpeed");
        // Appends the version and any jump direction. For example, version "7" with jumpModeNSEW
        // gives "\n[7]-JUMP-NSEW".
        String oddThings2 ="\n["+mVersionSet+"]";
        if((jumpModeNSEW)||(jumpModeSNWE)) {
            oddThings2 += (jumpModeNSEW ? "-JUMP-NSEW" : "")+(jumpModeSNWE ? "-JUMP-SNWE" : "");
        }

        if(((intentTypeSki.equals("Ski"))||(intentTypeSki.equals("Ski hr")))&&(intentTypeManage.equals("Manage"))&&(intentTypePost.equals("Post")))
            mModeText.setText("Intent: SKI/RECORD/LOAD. REPORTS LOCATION. Videos POST RIGHT AWAY. Any SAVED video will POST as well"+oddThings2);
        else if(((intentTypeSki.equals("Ski"))||(intentTypeSki.equals("Ski hr")))&&(intentTypeManage.equals("Manage"))&&!(intentTypePost.equals("Post")))
            mModeText.setText("Intent: SKI/RECORD/LOAD. REPORTS LOCATION. Videos will be SAVED, but need to POST LATER, even over Wifi if desired"+oddThings2);
        else if(((intentTypeSki.equals("Ski"))||(intentTypeSki.equals("Ski hr")))&&!(intentTypeManage.equals("Manage"))&&(intentTypePost.equals("Post")))
            mModeText.setText("Intent: SKI/RECORD/LOAD. \nVideos POST RIGHT AWAY. \nAny SAVED video will POST as well\n"+oddThings2);
        else if(((intentTypeSki.equals("Ski"))||(intentTypeSki.equals("Ski hr")))&&!(intentTypeManage.equals("Manage"))&&!(intentTypePost.equals("Post")))
            mModeText.setText("Intent: SKI/RECORD/LOAD. Videos will be SAVED, but need to select POST NOW at a future time, over Wifi if desired"+oddThings2);
        else if(!(intentTypeSki.equals("Ski"))&&!(intentTypeSki.equals("Ski hr"))&&(intentTypeManage.equals("Manage"))&&(intentTypePost.equals("Post")))
            mModeText.setText("Intent: NOT SKI/RECORD/LOAD. REPORTS LOCATION. POSTS SAVED VIDEOS over WiFi if available or over Cellular if available."+oddThings2);
        else if(!(intentTypeSki.equals("Ski"))&&!(intentTypeSki.equals("Ski hr"))&&!(intentTypeManage.equals("Manage"))&&(intentTypePost.equals("Post")))
            mModeText.setText("Intent: NOT SKI/RECORD/LOAD. POSTS SAVED VIDEOS over WiFi if available or over Cellular if available"+oddThings2);
        else if(!(intentTypeSki.equals("Ski"))&&!(intentTypeSki.equals("Ski hr"))&&(intentTypeManage.equals("Manage"))&&!(intentTypePost.equals("Post")))
            mModeText.setText("Intent: NOT SKI/RECORD/LOAD, WONT POST. WILL REPORT LOCATION"+oddThings2);
        else if(!(intentTypeSki.equals("Ski"))&&!(intentTypeSki.equals("Ski hr"))&&!(intentTypeManage.equals("Manage"))&&!(intentTypePost.equals("Post")))
            mModeText.setText("Intent: NO ACTIVITY, ALLOWS WIFI CONNECTION CHANGE BETWEEN I-WIFI AND GOPRO WIFI, WHEN NOT RELYING ON MOBILE DATA"+oddThings2);
    }


    private void statusUpdateBle() {

        String statusText ="";
        String[] cameraBondedName = b.getDsA("cameraBondedName");
        Boolean[] cameraBondedInRange = b.getDsbA("cameraBondedInRange");
        String[] cameraSSID = b.getDsA("cameraSSID");
        String[] funStatVal = b.getDsA("funStatVal");
        String[] funStat = b.getDsA("funStat");
        String[] cameraStatus = b.getDsA("cameraStatus");
        String[] cameraSettings = b.getDsA("cameraSettings");
        String message = b.getDs("message");

        // All per-camera arrays from b and all button arrays are indexed by the same slot number.
        // Each must be at least as long as cameraBondedName.
        for(int i =0; i<cameraBondedName.length;i++)
        {
            // An empty bonded name keeps the previous label instead of blanking it.
            if(!cameraBondedName[i].isEmpty()){
                mGpNameA[i].setText(cameraBondedName[i]);
                b.getTGpNameA()[i]=cameraBondedName[i];
            }
            mGpCheckA[i].setChecked(b.getCActive()[i]);

            // Name colour is cyan when selected and in range, green when selected but out of
            // range, and red when not selected.
            if(b.getCActive()[i])
            {
                if(cameraBondedInRange[i]) {
                    mGpNameA[i].setBackgroundColor(Color.CYAN); //selected and in range
                    b.getCGpNameA()[i] = Color.CYAN;
                }
                else
                {
                    mGpNameA[i].setBackgroundColor(Color.GREEN); //selected but not in range
                    b.getCGpNameA()[i] = Color.GREEN;
                }
            }
            else
            {
                mGpNameA[i].setBackgroundColor(Color.RED); //go Pro Is not Selected, No tracking
                b.getCGpNameA()[i] = Color.RED;
            }

            if(!cameraSSID[i].isEmpty()){
                mWifiOffOnA[i].setText(cameraSSID[i]); //actual WIFI ssid
                b.getTWifiOffOnA()[i]=cameraSSID[i];
            }

            // Sleep colour reflects only whether an SSID is known for the slot: red when empty,
            // green otherwise.
            if(cameraSSID[i].isEmpty())
            {
                mSleepA[i].setBackgroundColor(Color.RED);
                b.getCSleepA()[i] = Color.RED;
            }
            else {
                mSleepA[i].setBackgroundColor(Color.GREEN);
                b.getCSleepA()[i] = Color.GREEN;
            }
        }

        mPhoneWifi.setText(b.getTPhoneWifi());
        mPhoneWifi1Text.setText(wifiStatus());
        mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

        int tci = b.getTargetCameraIndex();
        // Only the upper bound is checked. An index past the SSID list leaves goProSSID unchanged.
        if(tci< cameraSSID.length ) goProSSID = cameraSSID[tci];
        mPhoneWifi1Text.setText(wifiStatus());

        for(int i =0; i<cameraBondedName.length;i++)
        {
            if(b.getCActive()[i]) {
                if(!cameraStatus[i].isEmpty())
                {
                    // Wifi and record state are read only from a JSON status. Otherwise the slot
                    // is just tagged in the status text.
                    if(b.isJson(cameraStatus[i])) {

                        statusText += " ["+i+"]";
                        b.getCWifiOn()[i] = b.isWifi(cameraStatus[i]);
                        b.getCRecordOn()[i] = b.isRecording(cameraStatus[i]);
                        statusText += "WifiVsIntent: "+b.getCWifiOn()[i]+"vs"+b.getCWifiIntentOn()[i]+" RecVsIntent: "+b.getCRecordOn()[i]+
                                "vs"+b.getCRecordIntentOn()[i];
                        // Colour compares actual wifi against intended wifi. Green means both on,
                        // red both off, magenta intended on but off, yellow on but not intended.
                        if(b.getCWifiOn()[i]&&b.getCWifiIntentOn()[i])
                        {
                            mWifiOffOnA[i].setBackgroundColor(Color.GREEN);
                            b.getCWifiOffOnA()[i] = Color.GREEN;
                        }
                        else if(!b.getCWifiOn()[i]&&!b.getCWifiIntentOn()[i])
                        {
                            mWifiOffOnA[i].setBackgroundColor(Color.RED);
                            b.getCWifiOffOnA()[i] = Color.RED;
                        }
                        else if(!b.getCWifiOn()[i]&&b.getCWifiIntentOn()[i])
                        {
                            mWifiOffOnA[i].setBackgroundColor(Color.MAGENTA);
                            b.getCWifiOffOnA()[i] = Color.MAGENTA;
                        }
                        else if(b.getCWifiOn()[i]&&!b.getCWifiIntentOn()[i]) //what I see now is WifiOn but shouldn't be
                        {
                            mWifiOffOnA[i].setBackgroundColor(Color.YELLOW);
                            b.getCWifiOffOnA()[i] = Color.YELLOW;
                        }

                        // Record uses the same pattern. Red means recording as intended, gray off
                        // as intended, magenta intended but not recording, yellow recording
                        // unintended.
                        if(b.getCRecordOn()[i]&&b.getCRecordIntentOn()[i])
                        {
                            mRecordOffOnA[i].setText("Rec-On");
                            b.getTRecordOffOnA()[i] = "Rec-On";
                            mRecordOffOnA[i].setBackgroundColor(Color.RED);
                            b.getCRecordOffOnA()[i] = Color.RED;
                        }
                        else if(!b.getCRecordOn()[i]&&!b.getCRecordIntentOn()[i])
                        {
                            mRecordOffOnA[i].setText("Rec-Off");
                            b.getTRecordOffOnA()[i] = "Rec-Off";
                            mRecordOffOnA[i].setBackgroundColor(Color.GRAY);
                            b.getCRecordOffOnA()[i] = Color.GRAY;
                        }
                        else if(!b.getCRecordOn()[i]&&b.getCRecordIntentOn()[i])
                        {
                            mRecordOffOnA[i].setText("Rec-On-?");
                            b.getTRecordOffOnA()[i] = "Rec-On-?";
                            mRecordOffOnA[i].setBackgroundColor(Color.MAGENTA);
                            b.getCRecordOffOnA()[i] = Color.MAGENTA;
                        }
                        else if(b.getCRecordOn()[i]&&!b.getCRecordIntentOn()[i])//what I see now is recording but shouldn't be
                        {
                            mRecordOffOnA[i].setText("Rec-Off-?");
                            b.getTRecordOffOnA()[i] = "Rec-Off-?";
                            mRecordOffOnA[i].setBackgroundColor(Color.YELLOW);
                            b.getCRecordOffOnA()[i] = Color.YELLOW;
                        }
                    }
                    else statusText += " ["+i+"] NotJson:";
                }
                else statusText += "["+i+"] BlankStatus:";
            }
            else statusText += "["+i+"] N/A:";
        }
        statusText +=" FunStat:";
        // funStat is read with funStatVal's index, so it must be at least as long.
        for (int i = 0; i < funStatVal.length; i++) {
            statusText +="["+i+"-"+funStatVal[i]+"]"+funStat[i];
        }
        statusText +=" cActive:";
        for (int i = 0; i < b.getCActive().length; i++) {
            statusText +="["+i+"]"+b.getCActive()[i];
        }

        if(!statusText.equals("")) {
            // The prefix shows the loop count and queue size, e.g. "(12) (QS:3) :" followed by the
            // per-slot details.
            b.setTStatusText("("+ b.getLoopCountQueue()+ ") (QS:"+ b.getCommandQueueV().size()+") :"+statusText);
            mStatusText5.setText(b.getTStatusText());
        } else {
            b.setTStatusText("Something Wrong: (" +
                    b.getLoopCountQueue() + ") -  " +
                    statusText + " - " +
                    cameraStatus[0].length() + " - " +
                    cameraStatus[2].length() + ")");
            mStatusText5.setText(b.getTStatusText());
        }
        b.setTMessageText(message.toString());
        mMessageText.setText(b.getTMessageText());


        // This pass repaints slots 0 to 5 from the values cached in b, so the cache wins over
        // anything set directly above. The button arrays and every cached array must hold at least
        // six entries. A slot skipped above, for example because its status was not JSON, keeps
        // its last cached text and colour.
        for(int i =0; i<=5;i++)
        {
            mGpNameA[i].setText(b.getTGpNameA()[i]);
            mWifiOffOnA[i].setText(b.getTWifiOffOnA()[i]);
            mSleepA[i].setText(b.getTSleepA()[i]);
            mRecordOffOnA[i].setText(b.getTRecordOffOnA()[i]);

            mGpNameA[i].setBackgroundColor(b.getCGpNameA()[i]);
            mWifiOffOnA[i].setBackgroundColor(b.getCWifiOffOnA()[i]);
            mSleepA[i].setBackgroundColor(b.getCSleepA()[i]);
            mRecordOffOnA[i].setBackgroundColor(b.getCRecordOffOnA()[i]);
        }
    }

    /**
     * cameraInfo rows are read at columns 0, 1 and 3, so each row needs at least four entries. A
     * negative camNum is not guarded.
     */
    public boolean setCamera(int camNum) {
        // When out of range, nothing is saved or changed and false is returned.
        if(camNum < cameraInfo.length)
        {
            cameraName = cameraInfo[camNum][0];
            cameraType = cameraInfo[camNum][1];
            cameraCode = cameraInfo[camNum][3];
            saveCameraNameToFile(cameraCode);
            setSpinnerToValue(mMainCameraType, cameraType);
            return true;
        } else return false;
    }

    /**
     * The names are matched with their surrounding double quotes, so getMySSID must return the
     * quoted form. Camera numbers are not in SSID order; each SSID maps to a fixed cameraInfo row.
     */
    public boolean isCameraConnected() {
        String activeWiFi = getMySSID();
        if(activeWiFi.equals("\"GrcMax01\"")){ //camera wifi IDs go here
            updateWiFi = false;
            // The boolean from setCamera is ignored, so true is returned even if the row is
            // missing.
            setCamera(0);
            return true;
        } else if(activeWiFi.equals("\"Grc1HERO10\"")) {
            updateWiFi = false;
            setCamera(1);
            return true;
        } else if(activeWiFi.equals("\"Alex HERO8 Black\"")) {
            updateWiFi = false;
            setCamera(2);
            return true;
        } else if(activeWiFi.equals("\"CSR00002\"")) {
            updateWiFi = false;
            setCamera(3);
            return true;
        } else if(activeWiFi.equals("\"CSR00003\"")) {
            updateWiFi = false;
            setCamera(20);
            return true;
        } else if(activeWiFi.equals("\"Chris1HERO8\"")) {
            updateWiFi = false;
            setCamera(4);
            return true;
        } else if(activeWiFi.equals("\"Chris2HERO8\"")) {
            updateWiFi = false;
            setCamera(5);
            return true;
        } else if(activeWiFi.equals("\"CSR00001\"")) {
            updateWiFi = false;
            setCamera(6);
            return true;
        } else if(activeWiFi.equals("\"SHORT001\"")) {
            updateWiFi = false;
            setCamera(7);
            return true;
        } else if(activeWiFi.equals("\"SHORT002\"")) {
            updateWiFi = false;
            setCamera(8);
            return true;
        } else if(activeWiFi.equals("\"SHORT003\"")) {
            updateWiFi = false;
            setCamera(9);
            return true;
        } else if(activeWiFi.equals("\"SHORT004\"")) {
            updateWiFi = false;
            setCamera(10);
            return true;
        }else if(activeWiFi.equals("\"SHORT005\"")) {
            updateWiFi = false;
            setCamera(17);
            return true;
        }else if(activeWiFi.equals("\"SHORT006\"")) {
            updateWiFi = false;
            setCamera(18);
            return true;
        }else if(activeWiFi.equals("\"SHORT007\"")) {
            updateWiFi = false;
            setCamera(19);
            return true;
        }
        else if(activeWiFi.equals("\"MST00001\"")) {
            updateWiFi = false;
            setCamera(11);
            return true;
        }
        else if(activeWiFi.equals("\"MST00002\"")) {
            updateWiFi = false;
            setCamera(12);
            return true;
        }
        else if(activeWiFi.equals("\"MST003__H12\"")) {
            updateWiFi = false;
            setCamera(13);
            return true;
        }
        else if(activeWiFi.equals("\"MST00004\"")) {
            updateWiFi = false;
            setCamera(14);
            return true;
        }
        else if(activeWiFi.equals("\"DANA001\"")) {
            updateWiFi = false;
            setCamera(21);
            return true;
        }
        else if(activeWiFi.equals("\"MST00005\"")) {
            updateWiFi = false;
            setCamera(15);
            return true;
        }
        else if(activeWiFi.equals("\"MST00006\"")) {
            updateWiFi = false;
            setCamera(16);
            return true;
        }
        else if(activeWiFi.equals("\"ExampleNetwork\"")){
            updateWiFi = true;
            return false;
        }
        else if(activeWiFi.equals("<unknown ssid>")||activeWiFi.equals("\"<unknown ssid>\"")) {
            return false;
        }
        else if(activeWiFi.equals("No Permission to get SSID")){
            return false;
        }
        return false;
    }


    public void getGps() {
            try {
                // If fine location is not granted, coarse location is checked instead.
                int locationPermission = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                    locationPermission = ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }  finally {  }
    }

    /**
     * Every speed button is reset to light gray first, so at most one stays green.
     */
    public void setActiveQrButton(Button qrButton) {
        mQr30mph.setBackgroundColor(Color.LTGRAY);
        mQr28mph.setBackgroundColor(Color.LTGRAY);
        mQr26mph.setBackgroundColor(Color.LTGRAY);
        mQr24mph.setBackgroundColor(Color.LTGRAY);
        mQr22mph.setBackgroundColor(Color.LTGRAY);
        mQr20mph.setBackgroundColor(Color.LTGRAY);
        mQr18mph.setBackgroundColor(Color.LTGRAY);
        mQr16mph.setBackgroundColor(Color.LTGRAY);
        qrButton.setBackgroundColor(Color.GREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case (R.id.multi_second_lens) :
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.secondLayout)));
                return true;
            case (R.id.post_recent) :
                actOnFragment("CheckRecent");
                return true;
            case (R.id.check_if_posted) :
                actOnFragment("CheckIfPosted");
                return true;
            case (R.id.load_gopro) :
                actOnFragment("LoadPic");
                return true;
            case (R.id.camera_files) :
                actOnFragment("GoProFiles");
                return true;
            case (R.id.camera_settings) :
                actOnFragment("GoProSettings");
                return true;
            case (R.id.goPro_map):
                actOnFragment("Server");
                return true;
            case (R.id.load_jumps) :
                actOnFragment("LoadFile", fileUrlBase, fileUrlExt);
                return true;
            case (R.id.main) :
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));
                return true;
            case (R.id.piopet) :
                // The relay's continue flag is cleared before the Relay action runs.
                mNetFragRelayGpComm.mDoContinue=false;//Off
                actOnFragment("Relay");
                return true;
            case (R.id.post_file) :
                // These fragment fields are set before "PostFile" runs so that action sees them.
                // manageStorage runs before lake is copied.
                postLog=true;
                manageStorage("logLocation", null);
                mNetFragPostFile.location=lake;
                mNetFragPostFile.camera=cameraCode;
                actOnFragment("PostFile");
                return true;
            case (R.id.check_server) :
                // Only the flag flips here; nothing on screen changes.
                checkServer=!checkServer;
                return true;
            default:
                // Returning false leaves unhandled items to the default menu handling.
                return false;
        }
    }

    // This is a helper function.

    public String getMySSID() {
        WifiInfo wifiInfo;
        String ssid;
        // Slightly easier code...invoke ble
        boolean useFromGoProBle = true;
        if (useFromGoProBle == true) {
            ssid = b.getTPhoneWifi();

            // Strips the override label and every ")" in the string. For example, "WIFI (Click to
            // Override): Home)" becomes "Home".
            if (ssid.contains("WIFI (Click to Override): ")) {
                ssid = ssid.replace("WIFI (Click to Override): ", "");
                ssid = ssid.replace(")", "");
            }

            // An empty SSID leaves the text view as it was. "<unknown ssid>" is shown on red, any
            // other name on green.
            if (ssid != null && !ssid.equals("")) {
                mSSIDTextView.setText(ssid);
                if (ssid.equals("<unknown ssid>")) {
                    mSSIDTextView.setBackgroundColor(0xFFFF0000);
                } else {
                    mSSIDTextView.setBackgroundColor(0xFF00FF00);
                }
            }
            return ssid;
        } else {
            Network n = connMgr.getActiveNetwork();
            if (n != null) {
                NetworkCapabilities nc = connMgr.getNetworkCapabilities(n);
                if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    WifiManager wiFiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                    // We don't have permission to get location.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        mSSIDTextView.setText("NoPer4WiFi" + wiFiManager.getConnectionInfo().getSSID());
                        Log.d("getSSID", "No permission: Get SSID() " + wiFiManager.getConnectionInfo().getSSID());
                        return "No Permission to get SSID";
                    }
                    wiFiManager.getScanResults();
                    wifiInfo = wiFiManager.getConnectionInfo();
                    ssid = wifiInfo.getSSID();
                    if (ssid != null && !ssid.equals("")) {
                        mSSIDTextView.setText(ssid);
                        if (ssid.equals("<unknown ssid>")) {
                            mSSIDTextView.setBackgroundColor(0xFFFF0000);
                        } else {
                            mSSIDTextView.setBackgroundColor(0xFF00FF00);
                        }
                        Log.d("SSID", ssid);
                        return ssid;
                    } else {
                        Log.d("getSSID", "ssid null or blank");
                        return "";
                    }
                }
            }
            return "";
        }
    }

    /**
     * Runs a storage command and returns a status message.
     */
    public String manageStorage(String command, String filePathName) {
        String messageMedia = "";
        // Every command needs mounted external storage. Otherwise only "Media not mounted" is
        // logged and an empty message is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (command.equals("create")) {
                File rootPublicPics = new File(getSD_Root().getAbsolutePath(), "DCIM/MySkiTool2");
                File[] extAppFileDirs = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);
                File appBrisaFen2Dir = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen2");
                logIntroText("Make" + rootPublicPics.getAbsolutePath());

                // Create the storage directory if it does not exist
                if (!rootPublicPics.exists()) {
                    // The first call only creates the folder. The test file is written on a later
                    // call, once the folder exists.
                    logIntroText("Make" + rootPublicPics.getAbsolutePath() + " Success? " + rootPublicPics.mkdir());
                } else {
                    try {
                        mediaStorageDirExtFile = new File(rootPublicPics.getAbsolutePath(), "test-10-30-22.TXT");

                        logIntroText("Try to write: " + mediaStorageDirExtFile.getAbsolutePath());
                        FileOutputStream fos = new FileOutputStream(mediaStorageDirExtFile);

                        String writeIt = "This is a test";
                        fos.write(writeIt.getBytes());
                        fos.close();
                    } catch (IOException e) {
                        messageMedia += " Some sort of exception";
                        logIntroText("Some sort of exception creating folder");
                    }
                }
            } else if (command.equals("display")) {
                try {
                    File[] extAppFileDirs = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);

                    File testFile0 = new File("/storage/emulated/0/");

                    File testFile00 = new File("/storage/emulated/0/Download/");

                    File testFile0S = new File("/storage/emulated/0/Android/data/com.example.android.networkconnect/files/BrisaFen/");

                    File testFileGT = new File("/storage/emulated/0/MySkiTool/");

                    File testFileGTT = new File("/storage/emulated/0/BrisaFen/testNew1.txt");

                    File testFileMP4 = new File("/storage/emulated/0/Android/data/com.example.android.networkconnect/files/BrisaFen/Rider1!H10100GOPROGL012488.MP4");

                    File testFA0_1 = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen/Rider1!H10100GOPROGL012486.MP4");

                    File testFA0_2 = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen/Rider1!H10100GOPROGL012487.MP4");

                    File testFA0_3 = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen/Rider1!H10100GOPROGL012488.MP4");

                    File testFA0_4 = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen/Rider1!H10100GOPROGL012489.MP4");

                    File mediaStorageDirTop = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen2/");

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        logIntroText("NO READ_EXTERNAL_STORAGE PERMISSION");

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
                    } else {
                        logIntroText("HAVE READ PERMISSION " + checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) + "IS NOT-1");
                    }

                    File[] folderFiles = mediaStorageDirTop.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            logIntroText("" + name);
                            // Only the text from the first dot onward is compared, and case
                            // matters. "a.MP4" passes, while "a.mp4" and "a.b.MP4" do not.
                            int positionDot = name.indexOf(".");
                            if (positionDot != -1 && name.substring(positionDot).equals(".MP4")) {
                                return true;
                            }
                            return false;
                        }
                    });

                    File externalCacheDir = new File(mContext.getExternalCacheDir(), "");

                    File externalFilesDir = new File(mContext.getExternalFilesDir(null), "");

                    File testFile = new File("/storage/emulated/0/MySkiTool/");

                    externalFilesDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "");

                    File[] extRootDirs = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);

                    File testFileEmulated = new File("/storage/emulated/");

                    // Walk up the parents of the second external files folder
                    File testFile000 = new File(extRootDirs[1].getParent());

                    File testFileStr = new File(testFile000.getParent());

                    File testFileStr2 = new File(testFileStr.getParent());

                    File testFileStr3 = new File(testFileStr2.getParent());

                    File pathPrivateRaw0 = extRootDirs[0];
                    File pathPrivateRaw1 = extRootDirs[1];

                    File testFile111 = new File("/storage/emulated/0/DCIM/Camera");

                    File testFile0A = new File(extAppFileDirs[0].getAbsolutePath(), "");
                    File testFile0B = new File(extAppFileDirs[1].getAbsolutePath(), "");

                    File rootPublicPics = new File(getSD_Root().getAbsolutePath(), "DCIM/BrisaFen2");
                    // Only the .MP4 files
                    File[] listOfFiles = rootPublicPics.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // Same first-dot, case-sensitive test as above, so only names whose
                            // first dot starts ".MP4" reach the spinner.
                            int positionDot = name.indexOf(".");
                            if (positionDot != -1 && name.substring(positionDot).equals(".MP4")) {
                                return true;
                            }
                            return false;
                        }
                    });
                    String[] listOfFilesNames = new String[listOfFiles.length];
                    // Fill with default
                    for (int x = 0; x < listOfFilesNames.length; x++) {
                        // Any slot not filled by the loop below keeps "Blank", for example when a
                        // listed file no longer exists.
                        listOfFilesNames[x] = "Blank";
                    }
                    int count = 0;

                    for (File child : listOfFiles) {
                        if (child.exists() && count < listOfFilesNames.length) {
                            if (verboseLog == true) {
                                logIntroText(child.getName() + " Space: " + child.length());
                            }
                            listOfFilesNames[count] = child.getName();
                            count++;
                        }
                    }
                    // The spinner is rebuilt on every "display" call with the names found in
                    // DCIM/BrisaFen2.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listOfFilesNames);
                    mThirdRecentFiles.setAdapter(adapter);
                } catch (Exception e) {
                    messageMedia += " Some sort of exception " + e;
                    logIntroText("Display Exception: " + e);
                }
            } else if (command.equals("loadRecentFiles")) {
                File rootPublicPics = new File(getSD_Root().getAbsolutePath(), "DCIM/BrisaFen");
                File[] listOfFiles = rootPublicPics.listFiles();
                if (listOfFiles == null) listOfFiles = new File[0]; // a missing folder

                String[] listOfFilesNames = new String[listOfFiles.length];
                int count = 0;
                logIntroText("Length of files in folder: " + listOfFiles.length);
                for (File child : listOfFiles) {

                    if (verboseLog == true) {
                        logIntroText(child.getName() + " Space: " + child.length());
                    }
                    // Only files changed within the last day
                    if (child.lastModified() > (new Date().getTime() - (1000 * 3600 * 24)) && count < listOfFiles.length) {
                        listOfFilesNames[count] = child.getName();
                        count++;
                    }

                }
            } else if (command.equals("clearOldFiles")) {
                // Delete old txt/MP4 files
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // We need to ask for Permission
                    Log.d("Permission", "Request");
                    // The request does not block. The deletes below run in this same call whatever
                    // the user answers.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            97);
                }

                File rootPublicDocs = new File(getSD_Root().getAbsolutePath(), "Documents");
                File mySkiTooltxtFolder = new File(rootPublicDocs.getAbsolutePath(), "BrisaFen2");

                File rootPicsFolder = new File(getSD_Root().getAbsolutePath(), "DCIM");
                File mySkiTooMp4lFolder = new File(rootPicsFolder.getAbsolutePath(), "BrisaFen2");

                File[] listOfFilesTxt = mySkiTooltxtFolder.listFiles();
                File[] listOfFilesMP4 = mySkiTooMp4lFolder.listFiles();
                // listFiles gives null for a missing folder, which has nothing to delete.
                if (listOfFilesTxt == null) listOfFilesTxt = new File[0];
                if (listOfFilesMP4 == null) listOfFilesMP4 = new File[0];

                // The arithmetic is done in int: 24 * 3,600,000 * 4 = 345,600,000 ms, which is
                // four days and fits without overflow.
                long origMillis = 24 * 3600000 * 4;
                //(A) Delete all old files in the DCIM folder
                for (File x : listOfFilesMP4) {
                    if (x.lastModified() < new Date().getTime() - origMillis) {
                        if (verboseLog == true) {
                            logIntroText(x.getName() + " Space: " + x.length());
                        }
                        x.delete();
                    }
                }

                //(B) Never delete LOG
                for (File x : listOfFilesTxt) {
                    // The name match is exact and case-sensitive, so only "LogFile.TXT" survives
                    // the age-based delete.
                    if (!x.getName().equals("LogFile.TXT")) {
                        if (x.lastModified() < new Date().getTime() - origMillis) {
                            if (verboseLog == true) {
                                logIntroText(x.getName() + " Space: " + x.length());
                            }
                            x.delete();
                        }
                    }
                }

            } else if (command.equals("exists")) {
                File mediaStorageDirExtFile = new File(filePathName);
                if (mediaStorageDirExtFile.exists()) {
                    messageMedia = "exists";
                } else {
                    messageMedia = "notExists";
                }
            } else if (command.equals("logLocation")) {
                // Points the network fragment at the log file and turns posting on. The path is
                // returned directly rather than through messageMedia.
                File logTxtFile = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/LogFile.TXT");
                mNetFragPostFile.fileLOG = logTxtFile;
                mNetFragPostFile.postLog = true;
                mNetFragPostFile.fileNameLog = "LogFile.TXT";
                return logTxtFile.getAbsolutePath();

            } else if (command.equals("clearLog")) {
                clearLog();
            } else if (command.equals("deleteSelected")) {

            } else if (command.equals("CheckSize")) {
                File checkFile = new File(mediaStorageDirExt.getAbsolutePath() + "/" + filePathName);
                if (checkFile.exists()) {
                    // Files of 307,200,000 bytes or more report "BigFile". Smaller files report
                    // "OkFile" and a missing file reports "NoFile". The path is taken relative to
                    // mediaStorageDirExt.
                    if (checkFile.length() < 307200000) {
                        return "OkFile";
                    } else {
                        logIntroText("BigFile: " + checkFile.getAbsolutePath() + " is: " + checkFile.length() + " Bytes, vs: " + 307200000 + " limit");
                        return "BigFile";
                    }
                } else {
                    return "NoFile";
                }
            }
            //COPY to PUBLIC SHARE [This folder is viewable to other android devices]
            else if (command.equals("PublicSave")) {

                ContentResolver resolver = this.getApplicationContext()
                        .getContentResolver();

                String mode = "r"; // r=read, w=write, wa=append, t=truncate, rw=read and write on top of existing, rwt=read,write,truncate
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATA, "C:media");
                // Inserts a new video row and opens it read-only, then closes it straight away.
                Uri picturesUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                try {
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(picturesUri, mode);
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        } else {
            logIntroText("Media not mounted");
        }
        return messageMedia;
    }

    /**
     * Steps four parents up from the second app-specific external files folder to reach that
     * volume's root. For example, <volume>/Android/data/<package>/files gives <package>, then
     * data, then Android, then <volume>. This needs at least two entries from
     * getExternalFilesDirs, so a second storage volume must be present.
     */
    public File getSD_Root() {
        File[] extAppFileDirs = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);
        File extRoot1_Parent = new File(extAppFileDirs[1].getParent());
        File extRoot1_Parent_Parent = new File(extRoot1_Parent.getParent());
        File extRoot1_Parent_Parent_Parent = new File(extRoot1_Parent_Parent.getParent());
        File extRoot1_Parent_Parent_Parent_Parent = new File(extRoot1_Parent_Parent_Parent.getParent());
        return extRoot1_Parent_Parent_Parent_Parent;
    }

    /**
     * Logs the folder tree up to three levels deep. listFiles is null for plain files and
     * unreadable folders, and those are logged as "No Files".
     */
    public void parseFolder(File testFile, String prefix) {
        logIntroText("=>" + prefix + testFile.getAbsolutePath() + " folder: " + testFile.getName());
        if (testFile.exists()) {
            logIntroText(prefix + "-Exists: " + testFile.getName());
            if (testFile.listFiles() != null) {
                logIntroText(prefix + "-Length: " + testFile.listFiles().length);
                for (File child : testFile.listFiles()) {
                    logIntroText(" \nContains: " + child.getName() + ((child.listFiles() != null) ? (" (With NoFiles:" + child.listFiles().length + ")") : (" No Files")));
                    if (child.listFiles() != null) {
                        for (File fi : child.listFiles()) {
                            logIntroText("   Nested1 Contains: " + fi.getName() + ((fi.listFiles() != null) ? (" (With NoFiles:" + fi.listFiles().length + ")") : (" No Files")));
                            // Don't go into the camera folder
                            if (fi.listFiles() != null && !fi.getName().equals("Camera")) {
                                for (File fii : fi.listFiles()) {
                                    logIntroText("     Nested2 Contains: " + fii.getName() + ((fii.listFiles() != null) ? (" (With NoFiles:" + fii.listFiles().length + ")") : (" No Files")));
                                    fii.listFiles();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes a system setting: 1 turns auto-rotation on, 0 turns it off. The platform throws
     * SecurityException unless the app may write system settings.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                enabled ? 1 : 0);
    }

    public void setNetPref(String netPref) {
    }

    public void getTheActiveNetwork() {
        Network n = connMgr.getActiveNetwork();
        NetworkCapabilities nc = connMgr.getNetworkCapabilities(n);
        boolean Transport = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean WiFi = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        String myType = "Unknown ";
        // A network with both cellular and Wi-Fi transports is reported as "Mobile and Wifi". Null
        // capabilities fall through to "Not Connected".
        if (Transport == true && WiFi == true) {
            myType = "Mobile and Wifi";
        } else if (Transport == true) {
            myType = "Mobile_Data";
        } else if (WiFi == true) {
            myType = "WiFi";
        } else {
            myType = "Not Connected";
        }
        logIntroText("Network Info: (Get active Network)" + myType);
    }

    // Logs the transport of the mobile network
    public void serverCallMobile() {
        // Reports on mMobileNetwork, not the active network. Null capabilities are logged as "Not
        // Connected".
        NetworkCapabilities nc = connMgr.getNetworkCapabilities(mMobileNetwork);
        boolean Transport = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean WiFi = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        String myType = "Unknown ";
        if (Transport == true && WiFi == true) {
            myType = "Mobile and Wifi";
        } else if (Transport == true) {
            myType = "Mobile_Data";
        } else if (WiFi == true) {
            myType = "WiFi";
        } else {
            myType = "Not Connected";
        }
        logIntroText("Network Info: (On Available Callback)" + myType);
    }

    /**
     * Each callback is kept in a field because unregisterNetworkCallback needs the same instance
     * that was registered. A newly built callback object would not unregister anything.
     */
    /**
     * The Wi-Fi and mobile callbacks are created in initNetworkObjects but only registered by
     * setToWiFiData() and setToMobileData(), through requestNetwork.
     */
    private ConnectivityManager.NetworkCallback mWifiNetworkCallback = null;
    private ConnectivityManager.NetworkCallback mMobileNetworkCallback = null;
    private ConnectivityManager.NetworkCallback mDefaultNetworkCallback = null;

    // Used to keep track of which networks are active.
    boolean iMobileDataActive = false;
    boolean iWiFiActive = false;
    boolean iWiFiActiveTest = false;

    /**initNetworkObjects
    Initializes the mobile data, wifi and default network objects that are not yet set.
     NetworkRequests and NetworkCallbacks defined; the default network callback is registered.
     */
    public void initNetworkObjects() {
        // Each object is built only while its field is null, so this method can be called again
        // without rebuilding anything or registering the default callback twice. It must run
        // before setToWiFiData() or setToMobileData() use connMgr and the requests.
        if (connMgr == null) {
            connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }

        if (mWiFiRequest == null) {
            NetworkRequest.Builder wifiNwBuilder = new NetworkRequest.Builder();
            wifiNwBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            mWiFiRequest = wifiNwBuilder.build();
        }
        if (mWiFiRequestI == null) {
            NetworkRequest.Builder wifiINwBuilder = new NetworkRequest.Builder();
            wifiINwBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            mWiFiRequestI = wifiINwBuilder.build();
        }
        if (mMobileRequest == null) {
            NetworkRequest.Builder mobileNwBuilder = new NetworkRequest.Builder();
            mobileNwBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            mMobileRequest = mobileNwBuilder.build();
        }

        /* NETWORK CALLBACKS;
        mWifiNetworkCallback triggers mNetFragGetServer when finds network to trigger the download
        task. Also Triggers the other fragments in appropriate
        network.
         */
        if (mWifiNetworkCallback == null) {
            logIntroText("Init WiFi NetworkCallback:");
            mWifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        logIntroText("In WiFi network (onAvailable) Callback, for: " +
                                wifiDataFrag);
                        mWifiNetwork = network;
                        iWiFiActive = true;
                        iWiFiActiveTest = true;
                        if (wifiDataFrag != null) {
                            if (wifiDataFrag.equals("mNetFragGetServer")) {
                                // The busy flag keeps a repeated onAvailable, for example after a
                                // reconnect, from starting a second download on a fragment that is
                                // already running.
                                if (!mNetFragGetServer.mDownloading) {
                                    mNetFragGetServer.mNetwork = mWifiNetwork;
                                    mNetFragGetServer.returnType = "StringWifi";
                                    mNetFragGetServer.downloadLocation = "Server";
                                    // The flag is set and the selector cleared before
                                    // startDownload(). If startDownload() throws, the fragment
                                    // stays marked busy and the request is not retried on the next
                                    // onAvailable.
                                    mNetFragGetServer.mDownloading = true;
                                    logFile("\nTrigger Server Fragment: " + mWifiNetwork.toString());
                                    // The selector is cleared to "" rather than null. A later
                                    // onAvailable on this network therefore reaches the "No match"
                                    // branch instead of starting the fragment again.
                                    wifiDataFrag = "";
                                    // This appends rather than assigns, so any text already in
                                    // returnMessage is kept; two triggers leave it ending in
                                    // "SubmitSubmit".
                                    mNetFragGetServer.returnMessage += "Submit";
                                    mNetFragGetServer.startDownload();
                                } else {
                                    logFile("Not triggered: " + mWifiNetwork);
                                }
                            } else if (wifiDataFrag.equals("mNetFragPostFile")) {
                                if (!mNetFragPostFile.mDownloading) {
                                    mNetFragPostFile.mNetwork = mWifiNetwork;
                                    mNetFragPostFile.returnType = "PostResponseFileWifi";
                                    mNetFragPostFile.downloadLocation = "PostFile";
                                    mNetFragPostFile.mDownloading = true;
                                    logFile("\nTrigger PostFile Fragment");
                                    wifiDataFrag = "";
                                    mNetFragPostFile.startDownload();
                                } else {
                                    logFile("Not triggered: " + mWifiNetwork);
                                }
                            } else if (wifiDataFrag.equals("mNetFragFilePostedCheck")) {
                                if (!mNetFragFilePostedCheck.mDownloading) {
                                    mNetFragFilePostedCheck.mNetwork = mWifiNetwork;
                                    mNetFragFilePostedCheck.returnType = "StringWifi";
                                    mNetFragFilePostedCheck.downloadLocation = "CheckIfPosted";
                                    mNetFragFilePostedCheck.mDownloading = true;
                                    logFile("\nTrigger CheckIfPosted Fragment");
                                    wifiDataFrag = "";
                                    mNetFragFilePostedCheck.startDownload();
                                } else {
                                    logFile("Not triggered: " + mWifiNetwork);
                                }
                            } else if (wifiDataFrag.equals("mNetFragLoadPic")) {
                                if (!mNetFragLoadPic.mDownloading) {
                                    mNetFragLoadPic.mNetwork = mWifiNetwork;
                                    mNetFragLoadPic.returnType = "BitmapMobile";
                                    mNetFragLoadPic.downloadLocation = "LoadPic";
                                    mNetFragLoadPic.mDownloading = true;
                                    logFile("\nTrigger LoadPic Fragment");
                                    wifiDataFrag = "";
                                    mNetFragLoadPic.startDownload();
                                } else {
                                    logFile("MobileData Not triggered: " + mWifiNetwork);
                                }
                            } else if (wifiDataFrag.equals("mNetFragRelayGpComm")) {
                                if (!mNetFragRelayGpComm.mDownloading) {
                                    mNetFragRelayGpComm.mNetwork = mWifiNetwork;
                                    mNetFragRelayGpComm.returnType = "StringWifi";
                                    mNetFragRelayGpComm.downloadLocation = "Relay";
                                    mNetFragRelayGpComm.mDownloading = true;
                                    logFile("\nTrigger Relay Fragment");
                                    wifiDataFrag = "";
                                    mNetFragRelayGpComm.startDownload();
                                } else {
                                    logFile("Not triggered: " + wifiDataFrag);
                                }
                            } else if (wifiDataFrag.equals("mNetFragGetGpMedia")) {
                                // The GpMedia, GpStatus and LoadFile branches do not set
                                // returnType or downloadLocation, so these fragments keep whatever
                                // values they already had.
                                if (!mNetFragGetGpMedia.mDownloading) {
                                    mNetFragGetGpMedia.mNetwork = mWifiNetwork;
                                    mNetFragGetGpMedia.mDownloading = true;
                                    logFile("\nTrigger CheckRecent Fragment");
                                    wifiDataFrag = "";
                                    mNetFragGetGpMedia.startDownload();
                                } else {
                                    logFile("Not triggered: " + wifiDataFrag);
                                }
                            } else if (wifiDataFrag.equals("mNetFragGetGpStatus")) {
                                if (!mNetFragGetGpStatus.mDownloading) {
                                    mNetFragGetGpStatus.mNetwork = mWifiNetwork;
                                    mNetFragGetGpStatus.mDownloading = true;
                                    logFile("\nTrigger GoProSettings Fragment");
                                    wifiDataFrag = "";
                                    mNetFragGetGpStatus.startDownload();
                                } else {
                                    logFile("Not triggered: " + wifiDataFrag);
                                }
                            } else if (wifiDataFrag.equals("mNetFragLoadFile")) {
                                if (!mNetFragLoadFile.mDownloading) {
                                    mNetFragLoadFile.mNetwork = mWifiNetwork;
                                    mNetFragLoadFile.mDownloading = true;
                                    logFile("\nTrigger LoadFile Fragment");
                                    wifiDataFrag = "";
                                    mNetFragLoadFile.startDownload();
                                }else {
                                    logFile("Not triggered: " + wifiDataFrag);
                                }
                            } else if (wifiDataFrag.equals("Check")) {
                                logFile("\nWifiData is active " + wifiDataFrag);
                                iWiFiActive = true;
                            } else {
                                logFile("\nNo match for wifiDataFrag: " + wifiDataFrag
                                        + " NEED TO HANDLE FLOW STOPS");
                            }
                        }
                    } catch (NullPointerException npe) {
                        logIntroText(" Error in mWifiNetwork Callback:" + npe);
                        npe.printStackTrace();
                    } catch (RuntimeException e) {
                        logIntroText(" Error in mWifiNetwork Callback:" + e);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    try{
                        logIntroText("In WiFi network (onLosing) Callback:" + maxMsToLive);
                        // maxMsToLive is the time left before the network is expected to go away.
                        // The field still points at this network until onLost.
                        mWifiNetwork = network;
                    } catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
                @Override
                public void onLost(Network network) {
                    try {
                        logIntroText("In WiFi network (onLost) Callback:");
                        iWiFiActive = false;
                        // After onLost, mWifiNetwork still holds the lost Network object, so a
                        // non-null value does not mean Wi-Fi is up.
                        mWifiNetwork = network;
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
            };
        }
        if (mMobileNetworkCallback == null) {
            logIntroText("Init Mobile NetworkCallback:");
            mMobileNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        logFile("\nIn Mobile network (onAvailable) Callback, for: " +
                                mobileDataFrag);
                        // The mobile path handles only the GetServer, PostFile, FilePostedCheck
                        // and LoadPic selectors and "Check". Any other value, including the ""
                        // left after a trigger, ends in flowStops.
                        mMobileNetwork = network;
                        iMobileDataActive = true;
                        if (mobileDataFrag != null) {
                            if (mobileDataFrag.equals("mNetFragGetServer")) {
                                if (!mNetFragGetServer.mDownloading) {
                                    mNetFragGetServer.mNetwork = mMobileNetwork;
                                    mNetFragGetServer.returnType = "StringMobile";
                                    mNetFragGetServer.downloadLocation = "Server";
                                    mNetFragGetServer.mDownloading = true;
                                    logFile("\nTrigger Server Fragment");
                                    mobileDataFrag = "";
                                    mNetFragGetServer.startDownload();
                                } else {
                                    logFile("Not triggered: " + mobileDataFrag);
                                }
                            } else if (mobileDataFrag.equals("mNetFragPostFile")) {
                                if (!mNetFragPostFile.mDownloading) {
                                    mNetFragPostFile.mNetwork = mMobileNetwork;
                                    mNetFragPostFile.returnType = "PostResponseFileMobile";
                                    mNetFragPostFile.downloadLocation = "PostFile";
                                    mNetFragPostFile.mDownloading = true;
                                    logFile("\nTrigger PostFile Fragment");
                                    mobileDataFrag = "";
                                    mNetFragPostFile.startDownload();
                                    logFile("\nAfter Trigger PostFile Fragment .startDownload");
                                } else {
                                    logFile("Not triggered: " + mobileDataFrag);
                                }
                            } else if (mobileDataFrag.equals("mNetFragFilePostedCheck")) {
                                if (!mNetFragFilePostedCheck.mDownloading) {
                                    mNetFragFilePostedCheck.mNetwork = mMobileNetwork;
                                    mNetFragFilePostedCheck.returnType = "StringMobile";
                                    mNetFragFilePostedCheck.downloadLocation = "CheckIfPosted";
                                    mNetFragFilePostedCheck.mDownloading = true;
                                    logFile("\nTrigger CheckIfPosted Fragment");
                                    mobileDataFrag = "";
                                    mNetFragFilePostedCheck.startDownload();
                                } else {
                                    logFile("Not triggered: " + mobileDataFrag);
                                }
                            } else if (mobileDataFrag.equals("mNetFragLoadPic")) {
                                if (!mNetFragLoadPic.mDownloading) {
                                    mNetFragLoadPic.mNetwork = mMobileNetwork;
                                    mNetFragLoadPic.returnType = "BitmapMobile";
                                    mNetFragLoadPic.downloadLocation = "LoadPic";
                                    mNetFragLoadPic.mDownloading = true;
                                    logFile("\nTrigger LoadPic Fragment");
                                    mobileDataFrag = "";
                                    mNetFragLoadPic.startDownload();
                                } else {
                                    logFile("MobileData Not triggered: " + mobileDataFrag);
                                }
                            } else if (mobileDataFrag.equals("Check")) {
                                logFile("\nMobileData is active " + mobileDataFrag);
                                iMobileDataActive = true;
                            } else {
                                logFile("\nNo match for mobileDataFrag: " + mobileDataFrag);
                                // Unlike the Wi-Fi callback, an unmatched selector here stops the
                                // flow. This includes a repeated onAvailable after the selector
                                // was cleared to "".
                                flowStops("At 'No match for mobileDataFrag:' check in " +
                                        "mMobileNetworkCallback (noview)");
                            }
                        }
                    } catch (NullPointerException npe) {
                        logIntroText(" Error in mMobileNetwork Callback:" + npe);
                        npe.printStackTrace();
                    } catch (RuntimeException e) {
                        logIntroText(" Error in mMobileNetwork Callback:" + e);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    try{
                        logFile("\nIn Mobile_Data network (onLosing) Callback:" + maxMsToLive);
                        mMobileNetwork = network;
                    } catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
                @Override
                public void onLost(Network network) {
                    try{
                        logFile("\nIn Mobile_Data network (onLost) Callback:");
                        // Use iMobileDataActive, not mMobileNetwork, to test for mobile data,
                        // because the field keeps the lost network.
                        iMobileDataActive = false;
                        mMobileNetwork = network;
                    } catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
            };
        }
        if (mDefaultNetworkCallback == null) {
            logIntroText("Init Default NetworkCallback:");
            mDefaultNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        mDefaultNetwork = network;
                        // Network callbacks arrive on a ConnectivityManager thread, not the main
                        // thread, so UI logging is posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logIntroText("In Default network (onAvailable) Callback: " +
                                        getMySSID());
                            }
                        });
                        // Binding the process sends all sockets that are not opened through a
                        // specific Network over the current default network. Fragments that are
                        // given mWifiNetwork or mMobileNetwork still open connections on those
                        // networks.
                        connMgr.bindProcessToNetwork(network);
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    try{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logIntroText("In Default network (onLosing) Callback:");
                            }
                        });
                    } catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
                @Override
                public void onLost(Network network) {
                    try{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logIntroText("In Default network (onLost) Callback:");
                            }
                        });
                    } catch (NullPointerException npe){
                        logIntroText(" Error in mDefaultNetwork Callback:" + npe);
                        npe.printStackTrace();
                    }
                }
            };
            // Registering the same callback twice throws, which is why registration sits inside
            // the null check.
            connMgr.registerDefaultNetworkCallback(mDefaultNetworkCallback);
        }
    }

    /** sendToServer sends a GET request for the URL dataNET over the given network
     and logs the response text.
    */
    public void sendToServer(Network assignedNet, String dataNET) {
        try {
            String urlString = dataNET;
            HttpURLConnection urlConnection = null;
            URL url = new URL(urlString);

            // Opening the connection through assignedNet sends this request over that network
            // whatever the process is bound to. A null assignedNet ends in the generic catch
            // below.
            urlConnection = (HttpURLConnection) assignedNet.openConnection(url);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // The status code is not checked. For an error status, getInputStream() throws and the
            // failure is only logged.
            urlConnection.getResponseCode();
            InputStream inputStream = urlConnection.getInputStream();

            // Responses are cut to 20000 chars; a 25000-char body keeps only its first 20000 chars
            // in mReturnText.
            int len = 20000;
            if (inputStream != null) {
                String dataIN = readStream(inputStream, len);
                mReturnText = dataIN;
                logFile(mReturnText);
            }
        } catch (Exception e) {
            logIntroText("Caught Connection Exception:" + TAG + e.toString());
        }
    }

    /*set To Mobile Data--------------------------------------------------------------
    Re-registers mMobileNetworkCallback to request the mobile data network.
    */
    public void setToMobileData() {
        if (mMobileNetworkCallback != null) {
            try {
                // requestNetwork throws if the callback is already registered, so it is
                // unregistered first. On the first call it was never registered, and that
                // exception is expected and only logged.
                connMgr.unregisterNetworkCallback(mMobileNetworkCallback);
            } catch (Exception e) {
                logIntroText("mMobileNetworkCallback NEVER REGISTERED: ");
                logIntroText("Still Alive: ");
            }
            logIntroText("Still Alive: ");
            try {
                /* Request Mobile Network */
                logIntroText("Request Mobile Network: ");
                // requestNetwork asks the system to bring up and hold a cellular network until the
                // callback is unregistered. onAvailable then acts on mobileDataFrag.
                connMgr.requestNetwork(mMobileRequest, mMobileNetworkCallback);
            } catch (Exception e) {
                logIntroText("Exception while requesting " +
                        "mMobileNetworkCallback: " + e);
                // A failed request, for example one where mMobileRequest is still null, stops the
                // flow rather than waiting for onAvailable.
                flowStops("\nPostMobile: NO MOBILE NETWORK");
            }
        } else {
            logIntroText("mMobileNetworkCallback is null");
        }
    }

    /*setToWiFiData-----------------------------------------------------------------------------
    Re-registers mWifiNetworkCallback to request the Wifi network.
     */
    public void setToWiFiData() {
        if(mWifiNetworkCallback != null) {
            try {
                // Same unregister-then-request order as setToMobileData, for the same reason.
                connMgr.unregisterNetworkCallback(mWifiNetworkCallback);
            } catch (Exception e) {
                logIntroText("Exception: while unregistering mWiFiNetworkCallback:" + e);
            }
            try {
                logIntroText("RequestWifiNetwork: " + mWiFiRequest.toString());
                connMgr.requestNetwork(mWiFiRequest, mWifiNetworkCallback);
            } catch (Exception e) {
                logIntroText("Exception: while requesting WiFi Network:" + e);
                flowStops("\nPostMobile: NO WIFI NETWORK");
            }
        } else {
            logIntroText("mWifiNetworkCallback is null");
        }
    }

    /**
     * Reads at most maxReadSize chars decoded as UTF-8 and returns them as a String. Anything
     * after that limit is left unread in the stream.
     */
    private String readStream(InputStream stream, int maxReadSize)
            throws IOException {
        String result = null;
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        char[] rawBuffer = new char[maxReadSize];
        int numChars = 0;
        int readSize = 0;

        // Read until the buffer is full or the end of the stream is reached.
        while (numChars < maxReadSize && readSize != -1) {
            // The count from the previous read is added at the top of the next pass. When read
            // returns -1 the loop exits before -1 is added, so numChars stays correct. For
            // example, a 50-char body gives numChars 50, then read returns -1 and the loop ends.
            numChars += readSize;
            // Each read fills only the space left in the buffer. Once the buffer is full, the
            // requested length is 0, read returns 0, and the next check on numChars ends the loop.
            readSize = reader.read(rawBuffer, numChars, rawBuffer.length
                    - numChars);
        }
        if (numChars != -1) {
            // Math.min keeps the length within the buffer, so the String constructor cannot go
            // past rawBuffer.
            numChars = Math.min(numChars, maxReadSize);
            result = new String(rawBuffer, 0, numChars);
        }

        return result;
    }

    /**
     * Uses the URLs already stored on the fragments.
     */
    public void actOnFragment(String actOn){

    actOnFragment(actOn,null,null);

    }

    public void actOnFragment(String actOn,String baseUrl,String extUrl){

        switch (actOn) {

            case "GoProSettings":

                // This busy override is shared by GoProSettings, CheckRecent, LoadFile and Relay.
                // gpLastCount moves only when CheckRecent starts, and gpBusyCount moves only when
                // a request is refused. Example: with gpLastCount=100, a refusal at loop 115
                // stores gpBusyCount=115. The next request sees 115-100=15 > 10 and starts even
                // though mDownloading is still true.
                if (mNetFragGetGpStatus.mDownloading && (gpBusyCount - gpLastCount) <= 10) {
                    mStatusText.setText("GoProSettings Fragment Busy");
                    flowStops("At GoProSettings request but fragment is busy");
                    gpBusyCount = loopCounter;
                } else {
                    // The URL is reset to the status endpoint with an empty extension on every
                    // call.
                    mNetFragGetGpStatus.baseUrl = "http://10.5.5.9/gp/gpControl/status";
                    updateFragmentUrl(mNetFragGetGpStatus,mNetFragGetGpStatus.baseUrl,"");
                    mNetFragGetGpStatus.returnType = "String";
                    mNetFragGetGpStatus.downloadLocation = "GoProSettings";
                    mNetFragGetGpStatus.returnMessage = "Reset: ";
                    mNetFragGetGpStatus.mDownloading = true;
                    logIntroText("Act: GoProSettings (WiFi)"+getMySSID());
                    mNetFragGetGpStatus.startDownload();
                }

                break;

            case "GoProFiles":
                if (mNetFragGetGpFiles.mDownloading == false) {

                    mNetFragGetGpFiles.returnType = "String";
                    mNetFragGetGpFiles.downloadLocation = "GoProFiles";
                    mNetFragGetGpFiles.returnMessage = "Reset: ";
                    mNetFragGetGpFiles.mDownloading = true;
                    mNetFragGetGpFiles.startDownload();
                }
                break;

            case "CheckRecent":

                if (!recordingStatus) {     //only run the check if not recording

                    if (mNetFragGetGpMedia.mDownloading && (gpBusyCount - gpLastCount) <= 10 ) {
                        mStatusText.setText("CheckRecent Fragment Busy");
                        flowStops("At CheckRecent request but fragment is busy");
                        gpBusyCount = loopCounter;

                    } else {

                        // This is the only place gpLastCount moves, so starting CheckRecent
                        // restarts the busy override for all four GoPro requests.
                        gpLastCount = loopCounter;

                        mNetFragGetGpMedia.returnType = "String";
                        mNetFragGetGpMedia.downloadLocation = "CheckRecent";
                        mNetFragGetGpMedia.returnMessage = "Reset:";

                        mNetFragGetGpMedia.mDownloading = true;  //marks the fragment busy until the download completes

                        logIntroText("Act: CheckRecent (WiFi)"+getMySSID());

                        mNetFragGetGpMedia.startDownload();

                    }
                } else {

                    flowStops("At CheckRecent request but recording in progress");

                }


                break;

            case "LoadFile":

                if (mNetFragLoadFile.mDownloading && (gpBusyCount - gpLastCount) <= 10 ) {
                    mStatusText.setText("LoadFile Fragment Busy");
                    flowStops("At LodFile request but fragment is busy");
                    gpBusyCount = loopCounter;

                } else {

                    // Passing either URL part updates the fragment, and a null part keeps the
                    // fragment's current value. With both null, the stored URL is used unchanged.
                    if ((baseUrl != null) || (extUrl != null)) {

                        // if getting called by ListView then update URL settings
                        if (baseUrl == null) baseUrl = mNetFragLoadFile.baseUrl;
                        if (extUrl == null) extUrl = mNetFragLoadFile.extUrl;
                        updateFragmentUrl(mNetFragLoadFile, baseUrl, extUrl);

                    }

                    // look up the file to get from the Queue container and store where file is needed
                    String fileNameForLog = "";
                    // Each started LoadFile consumes one queued name. With an empty queue,
                    // fileTextServer keeps whatever it held and the log shows an empty name.
                    if (!nameQueue.isEmpty()) {
                        fileNameForLog = nameQueue.poll();
                        mNetFragLoadFile.fileTextServer = replaceFieldValue(mNetFragLoadFile.fileTextServer, "GoProName", fileNameForLog);
                    }

                    mNetFragLoadFile.returnType = "file";
                    mNetFragLoadFile.downloadLocation = "LoadFile";
                    mNetFragLoadFile.returnMessage = "LoadFile ReturnMessage: ";
                    mNetFragLoadFile.mDownloading = true;  //marks the fragment busy until the download completes
                    logIntroText("Act: LoadFile (WiFi)"+getMySSID()+" For:["+fileNameForLog+"]");
                    mNetFragLoadFile.startDownload();

                }

                break;

            case "LoadPic":

                if (!mNetFragLoadPic.mDownloading) {
                    mStatusText.setText("Was: " + mNetFragLoadPic.returnMessage + "Act on LoadPic");
                    mNetFragLoadPic.returnType = "Bitmap";
                    mNetFragLoadPic.downloadLocation = "LoadPic";
                    mNetFragLoadPic.returnMessage = "Reset: ";
                    if (updateWiFi) { //only if using WiFi

                        // With forceWifi set, the case leaves before marking the fragment busy or
                        // starting it, so nothing is downloaded. Only the fields set above change.
                        if (forceWifi) {
                            // if we are to force the wifi to be used then skip rest
                            break;
                        }

                        mNetFragLoadPic.mDownloading = true;  //marks the fragment busy until the download completes
                        logIntroText("Act: LoadPic (WiFi)");
                        mNetFragLoadPic.startDownload();

                    } else {
                        mobileDataFrag = "mNetFragLoadPic";
                        mNetFragLoadPic.returnType = "BitmapMobile";
                        logIntroText("Act: LoadPic (Mobile)");
                        setToMobileData();

                    }
                } else {
                    mStatusText.setText("LoadPic Fragment Busy");
                    flowStops("At LoadPic request but fragment is busy");
                }

                break;

            case "Relay":

                if (mNetFragRelayGpComm.mDownloading && (gpBusyCount - gpLastCount) <= 10) {
                    mStatusText.setText("Relay Fragment Busy");
                    flowStops("At Relay request but fragment is busy");
                    gpBusyCount = loopCounter;

                } else {

                    mNetFragRelayGpComm.returnType = "String";
                    mNetFragRelayGpComm.downloadLocation = "Relay";
                    mNetFragRelayGpComm.returnMessage = "Reset: ";
                    mNetFragRelayGpComm.mDownloading = true;
                    logIntroText("Act: Relay (WiFi)"+getMySSID());

                    mNetFragRelayGpComm.startDownload();

                }

                break;

            case "PostFile":
                if (mNetFragPostFile.mDownloading == false) {

                    mNetFragPostFile.returnType = "PostResponseFile";
                    mNetFragPostFile.downloadLocation = "PostFile";
                    mNetFragPostFile.returnMessage = "Reset: ";
                    wifiDataFrag = "mNetFragPostFile";
                    mNetFragPostFile.fileNameLog = "LogFile.TXT";
                    String internalPath = manageStorage("logLocation","");
                    mNetFragPostFile.fileLOG = new File(internalPath);
                    mNetFragPostFile.postLog = postLog;

                    if (updateWiFi) {

                        // There are three routes. When WiFi is in use, the upload starts now. With
                        // forceWifi or mobile data, the fragment name is recorded, returnType gets
                        // a Wifi or Mobile suffix, and a network switch is requested. On those two
                        // routes mDownloading stays false, so the busy check above does not refuse
                        // a repeat request meanwhile.
                        if (forceWifi) {

                            mNetFragPostFile.returnType = "PostResponseFileWifi";
                            logIntroText("Act: PostFile (Wifi)");
                            wifiDataFrag = "mNetFragPostFile";
                            setToWiFiData();

                        } else {
                            mNetFragPostFile.mDownloading = true;
                            logIntroText("Act: PostFile (WiFi)");

                            mNetFragPostFile.startDownload();
                        }
                    } else {

                        mNetFragPostFile.returnType = "PostResponseFileMobile";
                        logIntroText("Act: PostFile (Mobile)");
                        mobileDataFrag = "mNetFragPostFile";
                        setToMobileData();

                    }
                } else {
                    mStatusText.setText("PostFile Fragment Busy");
                    flowStops("At PostFile request but fragment is busy");
                }

                break;

            case "CheckIfPosted":

                if (mNetFragFilePostedCheck.mDownloading == false) {

                    // Same URL rule as LoadFile: a null part keeps the fragment's current value.
                    if ((baseUrl != null) || (extUrl != null)) {

                        // if getting called by ListView then update URL settings
                        if (baseUrl == null) baseUrl = mNetFragFilePostedCheck.baseUrl;
                        if (extUrl == null) extUrl = mNetFragFilePostedCheck.extUrl;
                        updateFragmentUrl(mNetFragFilePostedCheck, baseUrl, extUrl);

                    }

                    mNetFragFilePostedCheck.returnType = "String";
                    mNetFragFilePostedCheck.downloadLocation = "CheckIfPosted";
                    mNetFragFilePostedCheck.returnMessage = "Reset: ";

                    // Same three routes as PostFile.
                    if (updateWiFi) {

                        if (forceWifi) {

                            mNetFragFilePostedCheck.returnType = "StringWifi";
                            logIntroText("Act: CheckIfPosted (Wifi): "+mNetFragFilePostedCheck.fileNameGLMP4);
                            wifiDataFrag = "mNetFragFilePostedCheck";
                            setToWiFiData();

                        } else {

                            logIntroText("Checking over WiFi for CheckIfPosted");
                            mNetFragFilePostedCheck.mDownloading = true;
                            logIntroText("Act: CheckIfPosted (WiFi): "+mNetFragFilePostedCheck.fileNameGLMP4+" fragment.startDownload");
                            mHelpText.setText("Act: CheckIfPosted (WiFi): "+mNetFragFilePostedCheck.fileNameGLMP4+" fragment.startDownload");
                            mNetFragFilePostedCheck.startDownload();

                        }
                    } else {

                        mNetFragFilePostedCheck.returnType = "StringMobile";
                        logIntroText("Act: CheckIfPosted (Mobile): "+mNetFragFilePostedCheck.fileNameGLMP4);
                        mobileDataFrag = "mNetFragFilePostedCheck";
                        setToMobileData();

                    }


                } else {
                    mStatusText.setText("CheckIfPosted Fragment Busy");
                    flowStops("At CheckIfPosted request but fragment is busy");
                }

                break;

            case "PostPic":
                if (mNetFragPostPic.mDownloading == false) {

                    mNetFragPostPic.returnType = "PostResponse";
                    mNetFragPostPic.downloadLocation = "PostPic";
                    mNetFragPostPic.returnMessage = "Reset: ";

                    mobileDataFrag = "mNetFragPostPic";
                    mNetFragPostPic.mDownloading = true;
                    mNetFragPostPic.startDownload();


                } else {
                    mStatusText.setText("PostPic Fragment Busy");
                    flowStops("At PostPic request but fragment is busy");
                }

                break;

            case "Server":

                if (mNetFragGetServer.mDownloading == false) {

                    // Starting a Server request ends any busy run.
                    serverBusyCount = 0;
                    serverJustBusy = false;

                    mNetFragGetServer.returnType = "String";
                    mNetFragGetServer.downloadLocation = "Server";


                    // returnMessage must be non-null here.
                    if (mNetFragGetServer.returnMessage.length() > 500) {
                        // keep the accumulated return message from growing without bound
                        mNetFragGetServer.returnMessage = "Reset: ";
                    }

                    // Same three routes as PostFile.
                    if (updateWiFi) {
                        if (forceWifi) {

                            mNetFragGetServer.returnType = "StringWifi";
                            logIntroText("Act: Server (Wifi) forceWifi");
                            wifiDataFrag = "mNetFragGetServer";
                            setToWiFiData();

                        } else {
                            mNetFragGetServer.mDownloading = true;
                            logIntroText("Act: Server (WiFi)");

                            mNetFragGetServer.startDownload();
                        }
                    } else {

                        mNetFragGetServer.returnType = "StringMobile";
                        logIntroText("Act: Server (Mobile)");
                        mobileDataFrag = "mNetFragGetServer";
                        setToMobileData();


                    }

                } else {
                    mStatusText.setText("Server Fragment Busy, at loopCounter: " + loopCounter + " BusyCount: " + serverBusyCount + " Busy Flag: " + serverJustBusy);

                    // A false serverJustBusy marks the first busy call of a run, so counting
                    // restarts from 0. The non-busy branch clears both values.
                    if (!serverJustBusy) {
                        serverBusyCount = 0;
                        serverJustBusy = true;
                    }

                    // The busy flag is cleared before reboot() so the fragment is not left marked
                    // busy.
                    if (serverBusyCount >= 60) {

                        // restart the app when the server fragment stays busy

                        mNetFragGetServer.mDownloading = false;
                        serverJustBusy = false;
                        flowStops("REBOOT: Flow stopped at server fragment is busy, reset mNetFragGetServer.mDownloading to: " + mNetFragGetServer.mDownloading);

                        reboot();
                        break;

                    } else {
                        flowStops("Flow stopped at server fragment is busy: " + serverBusyCount++);
                    }

                    // Each busy pass adds 2 to serverBusyCount, once in the log message above and
                    // once here, so the count stays even and reaches 30 on the 15th busy call in a
                    // row. Clearing mDownloading then lets the next call start a request.
                    if (++serverBusyCount == 30) {

                        //reset server fragment to stop deadlock

                        mNetFragGetServer.mDownloading = false;
                        serverJustBusy = false;

                    }


                }

                break;


            default:
                break;
        }
    }

    /**
     * Clears the relay command matching the finished request's mType, then picks the next pending
     * one. Returns true and sets mDoContinue only when a command is pending; otherwise mDoContinue
     * keeps its value. All three command strings and mType must be non-null.
     */
    public boolean moreToRelay(){
		
        boolean moreRelayWaiting = false;

        //check which fragment is finished and set its string to "" so we load next


        if (mNetFragRelayGpComm.mType.equals("serverRelay")) {
            // server relay done
            relayCommandServer = "";

        } else if (mNetFragRelayGpComm.mType.equals("recordOn")) {
            // record ON relay done
            relayCommandRecordOn = "";

        } else if (mNetFragRelayGpComm.mType.equals("recordOff")) {
            // record OFF relay done
            relayCommandRecordOff = "";
        }

        // Checked in this order, so a pending record ON is relayed before record OFF, and both
        // before a server relay.
        if (!relayCommandRecordOn.equals("")) {
            // check if need to process record ON relay request
            relayCommand = relayCommandRecordOn;
            mNetFragRelayGpComm.mDoContinue = true;
            moreRelayWaiting = true;

        } else if (!relayCommandRecordOff.equals("")) {
            // check if need to process record OFF request
            relayCommand = relayCommandRecordOff;
            mNetFragRelayGpComm.mDoContinue = true;
            moreRelayWaiting = true;


        } else if (!relayCommandServer.equals("")) {
            // check if need to process Server relay request
            relayCommand = relayCommandServer;
            mNetFragRelayGpComm.mDoContinue = true;
            moreRelayWaiting = true;
        }

        return moreRelayWaiting;

    }
	
    /**
     * Starts the app's launch activity with CLEAR_TOP, CLEAR_TASK and RESET=true. Unlike
     * restartApp1, the process is not ended.
     */
    public void reboot(){
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        i.putExtra("RESET", true);
        startActivity(i);
    }


    /**
     * The alarm is set before System.exit(0) because the process ends there; the alarm relaunches
     * MainActivity about 100 ms later. FLAG_CANCEL_CURRENT replaces an earlier pending intent with
     * the same request code. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and
     * later. RTC does not wake a sleeping device, so the relaunch can wait until it wakes.
     */
    private void restartApp1() {
        Intent mStartActivity = new Intent(getApplicationContext(), MainActivity.class);
        int mPendingIntentId = 1567389097;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    /**
     * Returns the path with a trailing slash. mediaStorageDirExt must be set first.
     */
    public String getExternalBrisaFenPath() {
        String path=mediaStorageDirExt.getPath()+"/";
        return path;
    }

    public void setCameraType(String type){

        if (checkServer) {
            //change background to green to show checking active

            mServer.setBackgroundColor(Color.GREEN);
        } else {
            //change background to red to show NOT checking active

            mServer.setBackgroundColor(Color.RED);
        }

    }

    /**
     * A list without a comma returns false and changes nothing, so a single name is never applied.
     * Items are trimmed for the spinner: " a , b" gives {"a","b"}. String.split drops trailing
     * empty items, so "a," gives {"a"}. The untrimmed string is saved, then the manual box is
     * cleared.
     */
    public boolean updateSkierList(String skierList){

        // return true if the list was applied otherwise false

        logIntroText("Set Spinner Names: " + skierList);

        if(!skierList.contains(",")){
            // presumably passed manual names and no current one entered
            return false;
        }else{

            String[] array = Arrays.stream(skierList.split(","))
                    .map(String::trim)
                    .toArray(String[]::new);

            ArrayAdapter<String> newAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, array);
            mMainSkier.setAdapter(newAdapter);

            saveSkierListToFile(skierList);

            mMainSkierManual.setText("");

            return true;
        }
    }

    /**
     * Case-insensitive. The last match wins, and no match leaves the selection unchanged.
     */
    public void setSpinnerToValue(Spinner spinner, String value) {

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)){
                spinner.setSelection(i);
            }
        }

    }

    /**
     * Matches case-insensitively, and with several matches the last one stays selected. With no
     * match, position 1 is selected as the manual entry and the value goes into the manual box.
     */
    public void setSpinnerToValueName(Spinner spinner, String value){

        logIntroText("Try to SET Name spinner to: "+value);

        boolean selectOther = true;

        // if no name is found it will put manual on
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)){
                spinner.setSelection(i);
                selectOther = false;
                logIntroText("SET SPINNER: "+value);
            }
        }

        if (selectOther) {
            spinner.setSelection(1);
            logIntroText("MANUAL SKIER TO: " + value);
            if (true){ // puts manual in box
                mMainSkierManual.setText(value);
            }

        }
        
    }


    /**
     * Rows up to the first null name are in use, or every row when none is null. If the first
     * row is null, recentFileNumber is 0 and the spinner is left unchanged.
     */
    public void setRecentFilesSpinner(){

        //get last recent Files saved
        int i = 0;
        int recentFileNumber = recentFiles.length;
        for (i=0;i< recentFiles.length;i++){
            if (recentFiles[i][0] == null){
                recentFileNumber = i;
                break;
            }
        }

        if (recentFileNumber >= 1){

            String[] stringArray = new String[recentFileNumber];

            for (i=0;i<stringArray.length;i++){
                // Joins the name, "GL" and the second field without its first two characters:
                // {"ab","XY12"} gives "abGL12". The second field must hold at least two
                // characters.
                stringArray[i] = recentFiles[i][0]+"GL"+recentFiles[i][1].substring(2);
            }

            logIntroText("Create Adapter for Spinner");
            int layout = android.R.layout.simple_spinner_dropdown_item;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, layout, stringArray);
            logIntroText("Set Adapter for Spinner");
            mThirdRecentFiles.setAdapter(adapter);
            logIntroText("Set Adapter value for Spinner");
            // The text box shows the last filled row, the same string as the last spinner entry.
            mThirdRecentFile.setText(recentFiles[recentFileNumber-1][0]+"GL"+recentFiles[recentFileNumber-1][1].substring(2));

        }

        logIntroText("Done Setting Spinner");

    }

    /**
     * Each message is put in front of the view text, so the view reads newest first. A message
     * containing "noview" anywhere goes only to the log file.
     */
    public void logIntroText(String messageIn){

        String strIn = mIntroText.getText().toString();

        // messages containing "noview" are only written to the log file
        if (!messageIn.contains("noview")) {
            mIntroText.setText(messageIn + strIn);
        }

        // The timestamp uses the default time zone with milliseconds. If formatting fails, the
        // line is still logged with an empty timestamp.
        String dateTime = "";
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss.SSS";	// SSS for milliseconds
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            dateTime = simpleDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFile("\n"+dateTime+": "+messageIn);

    }

    /**
     * Date and time use underscores, as in date=YYYY_MM_DD&time=HH_MM_SS, in the default time
     * zone. If formatting fails, the URL is returned with whatever was added before the failure.
     */
    public String setDateTime(){
        // builds the GoPro command that sets the camera date and time
        String dateTimeCommand = "http://10.5.5.9:8080/gopro/camera/set_date_time?date=";
        try {
            String pattern = "yyyy_MM_dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            dateTimeCommand = dateTimeCommand + simpleDateFormat.format(new Date());

            pattern = "HH_mm_ss";
            simpleDateFormat = new SimpleDateFormat(pattern);
            dateTimeCommand = dateTimeCommand +"&time="+ simpleDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

       return dateTimeCommand;
    }

    @Override
    public void updateFromDownload(String result, Bitmap resultBitmap, File resultFile, String origin) {
      try {
          logIntroText("At UFD: " + origin);
          // A null origin throws here and lands in the catch-all below, so the loop stops rather
          // than continuing silently.
          if (origin.equals("GoProFiles")) {
              if (result != null) {
                  mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                  mSecondCameraHealth.setText("Files Ok");
                  mDataText.setText(processGoProFiles(result));
              } else {
                  if (displayText1) { mDataText.setText("No response from GoProFiles");}
                  mSecondCameraHealth.setBackgroundColor(Color.RED);
                  mSecondCameraHealth.setText("No Files");
              }
          } else if (origin.equals("GoProSettings")) {
              if (!(result == null) && isJSONValid(result)) {
                  bleWifiOK=true;
                  mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                  mSecondCameraHealth.setText("Settings Ok");
                  goProConnectionOk=true;
                  logIntroText("In GoProSettings");
                  statusSettings = processGoProSettings(cameraType, result);
                  logIntroText("In GoProSettings after process");
                  // The server fragment URL is rebuilt from the fresh settings before either flow
                  // can call the server.
                  updateFragmentUrl(mNetFragGetServer,serverUrlBase,statusSettings);
                  if(originalFlow) {
                      if(serverConnect) {
                          logIntroText("Call Server: "+statusSettings+ " ServerFragDownloadingStatus: "+mNetFragGetServer.mDownloading);
                          actOnFragment("Server");
                      } else {
                          actOnFragment("CheckRecent");
                      }
                  } else if (newSplitFlow) {
                      // When moreToRelay() is false no step is started and flowStops is not
                      // called, so the chain ends here quietly.
                      if(moreToRelay()) {
                          // mDoContinue chooses between relaying again and moving on to the
                          // recent-file check.
                          if(mNetFragRelayGpComm.mDoContinue){
                              actOnFragment("Relay");
                          } else {
                              actOnFragment("CheckRecent");
                          }
                      }
                  }
              } else {
                  logIntroText("RESTART: No valid JSON response string from GoProSettings."+result);
                  mHelpText.setText("Problem with GoPro WIFI connection. Manually reset the WIFI to: "+b.getDsA("cameraSSID")[b.getTargetCameraIndex()]+" . If it persists Disconnect/Connect/Battery cycle Camera. Reboot App ");
                  // Records the loop count at which this help text was shown.
                  helpTextCount=loopCounter;
                  bleWifiOK=false;
                  mSecondCameraHealth.setBackgroundColor(Color.RED);
                  mSecondCameraHealth.setText("Issue Settings");
                  goProConnectionOk=false;
                  // Counts consecutive camera failures. Within this method only Relay, CheckRecent
                  // and LoadFile successes reset it to zero; a good GoProSettings reply leaves it
                  // unchanged.
                  goProConnectionLoop++;
                  logIntroText("RESTART: No valid JSON response string from GoProSettings. GpStatus fragment values, " +
                          "\nReturnMessage:"+ mNetFragGetGpStatus.returnMessage+
                          "\n----mUrlString "+ mNetFragGetGpStatus.mUrlString+
                          "\n----baseUrl "+ mNetFragGetGpStatus.baseUrl);
                  if (result != null && result.length() >= 0) {
                      logIntroText(" Result String: " + result.substring(0, result.length()));
                  } else {
                      logIntroText("resultString is null");
                  }
                  flowStops("\nGoProSettings: No Valid JSON String");
              }
          } else if (origin.equals("Relay")) {
              if (result != null) {
                  logIntroText("Response: " + result);
                  if (displayText1) {
                      mDataText.setText(result + "Relay Response:");
                  }
                  mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                  mSecondCameraHealth.setText("Relay Ok");
                  goProConnectionOk=true;
                  goProConnectionLoop=0;
              } else {
                  logIntroText("No String Response from Relay");
                  mSecondCameraHealth.setBackgroundColor(Color.RED);
                  mSecondCameraHealth.setText("Relay Issue");
                  goProConnectionOk=false;
                  goProConnectionLoop++;
              }
              if (originalFlow) {
                  if(mNetFragRelayGpComm.mDoContinue) {
                      if(isCameraConnected()) {
                          actOnFragment("CheckRecent");
                      } else {
                          flowStops("\nRelay(CheckRecent): No GoPro WiFi");
                      }
                  }
              } else if (newSplitFlow) {
                  if(moreToRelay()) {
                      if (mNetFragRelayGpComm.mDoContinue) {
                          actOnFragment("Relay");
                      } else {
                          actOnFragment("CheckRecent");
                      }
                  }
              }
          } else if (origin.equals("CheckRecent")) {
              if (!(result==null) && isJSONValid(result)) {
                  mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                  mSecondCameraHealth.setText("CheckRecent Ok");
                  goProConnectionOk=true;
                  goProConnectionLoop=0;
                  processRecentFiles(result);
              } else {
                  mSecondCameraHealth.setBackgroundColor(Color.RED);
                  mSecondCameraHealth.setText("CheckRecent Not Ok");
                  goProConnectionOk=false;
                  goProConnectionLoop++;
                  mDataText.setText("\nNo valid JSON String Response from CheckRecent "+result);
                  flowStops("\nCheckRecent: No Valid JSON String Response from CheckRecent: "+result);
                  logIntroText("RESTART: No valid JSON response string from CheckRecent. Fragment values, " +
                          "\nReturnMessage:"+ mNetFragGetGpMedia.returnMessage+
                          "\n----mUrlString "+ mNetFragGetGpMedia.mUrlString+
                          "\n----baseUrl "+ mNetFragGetGpMedia.baseUrl);
                  if (result != null && result.length() >= 0) {
                      logIntroText(" Result String CheckRecent: " + result.substring(0, result.length()));
                  } else {
                      logIntroText("resultString CheckRecent is null");
                  }
              }
          } else if (origin.equals("LoadFile")) {
            if (resultFile != null) {
                String failureMsg= "Error in LoadFile:";
                mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                mSecondCameraHealth.setText("LoadFile Ok");
                goProConnectionOk=true;
                goProConnectionLoop=0;
                if(displayText1){ mDataText.setText("Loaded a File: " + mNetFragLoadFile.returnMessage); }
                logIntroText("Loaded a File: " + mNetFragLoadFile.returnMessage + " , was Index: " + mNetFragLoadFile.fileIndex + "ServerName:" + mNetFragLoadFile.fileNameGLLRV);
                mStatusText.setText("Loaded File: " + resultFile.getAbsolutePath().toString());
                int i =mNetFragLoadFile.fileIndex;
                // A returned File does not prove success. The fragment reports failure by putting
                // "Error in LoadFile:" in returnMessage, and that text decides loaded versus
                // failed.
                boolean thisLoadFail=mNetFragLoadFile.returnMessage.contains(failureMsg);
                if (!thisLoadFail) {
                    recentFiles[i][4] = "loaded";
                } else {
                    recentFiles[i][4] = "failed";
                }
                if(originalFlow) {
                    if (!thisLoadFail) {
                        logIntroText("AFTER LOADFILE FOR: " + mNetFragLoadFile.fileNameGLMP4 + " LowRes?:" + isLoRes(mNetFragLoadFile.fileNameGLMP4) + " , " + mNetFragLoadFile.fileNameGHMP4 + "," + mNetFragLoadFile.fileIndex);
                        // A LoRes file just loaded and preLoadHiRes set means the HiRes file for
                        // the same index is fetched next, before anything is posted.
                        if (isLoRes(mNetFragLoadFile.fileNameGLMP4) && (preLoadHiRes)) {
                            setFragFilesHiRes(mNetFragLoadFile, mNetFragLoadFile.fileNameGLMP4, mNetFragLoadFile.fileIndex);
                            // Everything from index 11 of the rewritten name is kept. A name with
                            // exactly 11 characters ahead of "GX" yields a path starting "/GX";
                            // the result depends on that prefix length staying fixed.
                            String fileExt = mNetFragLoadFile.fileNameGLMP4.replace("GX", "/GX").substring(11);
                            logIntroText("LOADED LO-RES:  need to load: " + mNetFragLoadFile.fileNameGLMP4.replace("GL", "/GX") + " AS HIRES, using: " + fileExt + "," + mNetFragLoadFile.fileIndex);
                            logIntroText("Call LoadFile: " + fileExt);
                            mNetFragLoadFile.camera = cameraCode;
                            if (isCameraConnected()) {
                                // Runs the next load on the main thread 100 ms later, after this
                                // callback has returned.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("LoadFile", fileUrlBase, fileExt);}, 100);
                            } else {
                                flowStops("\nLoadFile: No GoPro WiFi");
                            }
                        } else if (!isLoRes(mNetFragLoadFile.fileNameGLMP4)) {
                            // A HiRes file was loaded. The thumbnail PNG is made first, then the
                            // fragment is switched to the LoRes name for posting.
                            File videoFile = mNetFragLoadFile.fileGLMP4;
                            logIntroText("Create a png for: " + videoFile.getAbsolutePath());
                            mHelpText.setText("Create PNG: " + videoFile.getName());
                            try {
                                if (videoFile.exists()) {
                                    saveVideoThumbnailAsPNG(videoFile.getAbsolutePath());
                                } else {
                                    logIntroText("Video path did not exists: " + videoFile.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                logIntroText("Exception, issue saving .png " + e);
                            }
                            // Derives the LoRes name from the HiRes one, e.g. "GX010001.MP4"
                            // becomes "GL010001.LRV".
                            setFragFiles(mNetFragLoadFile, mNetFragLoadFile.fileNameGLMP4.replace("GX", "GL").replace(".MP4", ".LRV"), mNetFragLoadFile.fileIndex);
                            logIntroText("GO POST FILE LO-RES: " + mNetFragLoadFile.fileNameGLLRV + " ," + mNetFragLoadFile.fileNameGLMP4 + "," + mNetFragLoadFile.fileIndex);
                            prePostFile(true);
                        } else {
                            logIntroText("GO POST LO-RES (no PreloadHiRes): " + mNetFragLoadFile.fileNameGLLRV + " ," + mNetFragLoadFile.fileNameGLMP4 + "," + mNetFragLoadFile.fileIndex);
                            prePostFile(false);
                        }
                    } else {
                        flowStops("\nLoadFile: Load Error, file marked as 'failed' to load");
                    }
                } else if (newSplitFlow) {
                    // The split flow always returns to the recent-file check after a load, whether
                    // it succeeded or failed.
                    actOnFragment("CheckRecent");
                }
            } else {
                mSecondCameraHealth.setBackgroundColor(Color.RED);
                mSecondCameraHealth.setText("LoadFile Not Ok");
                goProConnectionOk=false;
                goProConnectionLoop++;
                logIntroText("Failed to load a File: " + mNetFragLoadFile.returnMessage);
                if(autoRecover){
                    int i=mNetFragLoadFile.fileIndex;
                    // The entry is marked failed before a fresh recent-file list is requested.
                    recentFiles[i][4] = "failed";
                    if(isCameraConnected()) {
                        actOnFragment("CheckRecent");
                    } else {
                        flowStops("\nFailed to load file: No GoPro WiFi");
                    }
                }
                flowStops("\nLoadFile: Failed to load a file");
            }
        } else if (origin.equals("Server")) {
              // A reply only counts as a server answer when it is longer than "NO RESULT" (9
              // characters). A 9-character reply is treated like no reply.
              if (!(result==null) && result.length()>"NO RESULT".length()) {
                  mSecondServerHealth.setText("ServerOk");
                  mSecondServerHealth.setBackgroundColor(Color.GREEN);
                  logIntroText(""+mNetFragGetServer.returnMessage);
                  String[] message;

                  // Only originalFlow acts on a server reply. Under newSplitFlow this branch just
                  // updates the server health box and starts nothing.
                  if(originalFlow) {
                      message= new String[]{""};
                      if (updateWiFi) {logIntroText("updateWiFi Server Input:\n " + result);}

                      // processServer_isRelay is evaluated before the updateWiFi test, so it runs
                      // on every server reply even when relaying is suppressed. message is a
                      // one-element array so text from the call can be shown through message[0].
                      if (processServer_isRelay(result, message,  serverCommands, serverValues) && !updateWiFi) {
                          logIntroText("Call Relay: " + relayCommand);
                          if (isCameraConnected()) {
                              mNetFragRelayGpComm.mType = "serverRelay";
                              mNetFragRelayGpComm.mDoContinue=true;
                              actOnFragment("Relay");
                              if (displayText1) {
                                  mDataText.setText(result + "\n Last Sent Command:" + relayCommand + " \n" + message[0]);
                              }
                          } else {
                              flowStops("\nServer (Relay): No GoPro WiFi");
                          }
                      } else {//process next step
                          // No relay is pending, so the server values are applied to the spinners
                          // and the file loop continues.
                          logIntroText("Update Spinners (new): " + serverValues[0] + " " + serverValues[1] + " " + serverValues[2]);
                          if(displayText1){mDataText.setText(result + "\nNo Command to Relay");}
                          // The whole spinner update is skipped when the server sent no GoProName.
                          // A setting given as "N/A" keeps the current spinner choice.
                          if (serverValue("GoProName:") != null && !serverValue("GoProName:").equals("")) {
                              logIntroText("ServerGoProName: " + serverValue("GoProName:"));
                              if (!serverValue("GoProName:").equals("N/A")) {
                                  boolean sk = updateSkierList(serverValue("GoProName:"));
                                  // When updateSkierList returns false, the skier spinner is
                                  // selected by name instead.
                                  if(!sk) {setSpinnerToValueName(mMainSkier,serverValue("GoProName:"));}
                              }
                              if (!serverValue("GoProSpeed:").equals("N/A")) {
                                  setSpinnerToValue(mMainSpeed, serverValue("GoProSpeed:"));
                              }
                              if (!serverValue("GoProRope:").equals("N/A")) {
                                  setSpinnerToValue(mMainRope, serverValue("GoProRope:"));
                              }
                              if (!serverValue("GoProFileTypeTarget:").equals("N/A")) {
                                  setSpinnerToValue((Spinner) mainview.findViewById(R.id.uploadType), serverValue("GoProFileTypeTarget:"));
                              }
                              if (!serverValue("GoProFileAge:").equals("N/A")) {
                                  setSpinnerToValue(mMainFileAge, serverValue("GoProFileAge:"));
                              }
                              if (!serverValue("GoProFileSize:").equals("N/A")) {
                                  setSpinnerToValue(mMainFileSize, serverValue("GoProFileSize:"));
                              }
                          }
                          //Looks for the necessary wiFi connection, as per User Selection
                          if (isCameraConnected()) {
                              actOnFragment("CheckRecent");
                          } else if (serverConnect) {
                              if (updateWiFi || postMobile) {
                                  if (postMobile) {
                                      logIntroText("Done with 'Server' go 'processRecentFiles() loRes");
                                      // No camera reply exists on this path, so an empty string is
                                      // passed in place of one.
                                      processRecentFiles("");
                                  }
                                  else if (updateWiFi) {
                                      // In WiFi-update mode, unposted LoRes files take priority
                                      // over HiRes posting.
                                      if (unPostedGL()) {
                                          logIntroText("Done with 'Server' go 'processRecentFiles() loRes");
                                          processRecentFiles("");
                                      } else {
                                          logIntroText("Done with 'Server' go 'postHiResRecentFiles hiRes");
                                          postHiResRecentFiles();
                                      }
                                  }
                              } else {
                                  flowStops("\nServer (CheckRecent): No GoPro WiFi or Mobile");
                              }
                          }  else {//bail loop
                              flowStops("\nServer (CheckRecent): No GoPro WiFi or Mobile");
                          }
                      }
                  }
              } else {
                  mSecondServerHealth.setText("Server Not Ok");
                  mSecondServerHealth.setBackgroundColor(Color.RED);
                  logIntroText(""+mNetFragGetServer.returnMessage);
                  flowStops("\nServer: No String Response from Server: "+result);
              }
          } else if (origin.equals("CheckIfPosted")) {
              if (result != null) {
                  String fileName = mNetFragFilePostedCheck.fileNameGLMP4;
                  String filePostedStatus = null;
                  filePostedStatus = extractValue("FileStatus:", result);
                  logIntroText(" at CheckIfPosted: (result) " + mNetFragFilePostedCheck.fileNameGLLRV + " : " + filePostedStatus + "\nReturnMessage: " + mNetFragGetGpFiles.returnMessage);
                  mStatusText.setText("\nCheck: " + mNetFragFilePostedCheck.mUrlString + " \nResult Subset:" + result + "\nIs File Posted: " + filePostedStatus);
                  logIntroText("Check: " + mNetFragFilePostedCheck.mUrlString + " \nResult Subset:" + result + "Is File Posted?: " + filePostedStatus);
                  logIntroText("mNetFragFilePostedCheck.fileNameGLMP4:" + mNetFragFilePostedCheck.fileNameGLMP4 + " .fileNameTXT: " + mNetFragFilePostedCheck.fileNameTxt + " mNetFragGetGpMedia.fileIndex " + mNetFragGetGpMedia.fileIndex + " , " + mNetFragFilePostedCheck.fileIndex);
                  // A null status means the server reply had no "FileStatus:" field.
                  if (filePostedStatus != null) {//Server is responding ok
                      mSecondServerHealth.setText("ServerOk-CIP");
                      mSecondServerHealth.setBackgroundColor(Color.GREEN);
                      if (filePostedStatus.equals("false")) {
                          logIntroText("File not posted! updateWiFi: "+updateWiFi+"...,fileGLMP4.exists? "+mNetFragFilePostedCheck.fileGLMP4.exists()+"...,fileTXT.exists? "+mNetFragFilePostedCheck.fileTXT.exists());
                          if (!updateWiFi) {
                              // The LoRes post goes ahead only when both the video and its TXT
                              // file exist locally. Otherwise the file is loaded from the camera
                              // again.
                              if (mNetFragFilePostedCheck.fileGLMP4.exists() && mNetFragFilePostedCheck.fileTXT.exists()) {
                                  logIntroText("Need to post the file as: " + mNetFragFilePostedCheck.fileNameGLMP4.replace(".MP4", ".LRV"));
                                  setFragFiles(mNetFragPostFile, mNetFragFilePostedCheck.fileNameGLMP4.replace(".MP4", ".LRV"), mNetFragFilePostedCheck.fileIndex);
                                  new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("PostFile",null,null);}, 100);
                              } else {
                                  // Same index-11 rule as the HiRes path, applied after inserting
                                  // "\GL" into the LRV name.
                                  String fileExt = mNetFragFilePostedCheck.fileNameGLLRV.replace("GL", "\\GL").substring(11);
                                  copyFragFiles(mNetFragFilePostedCheck, mNetFragLoadFile);
                                  if (isCameraConnected()) {
                                      logIntroText("Call LoadFile: " + fileExt);
                                      mNetFragLoadFile.camera = cameraCode;
                                      actOnFragment("LoadFile", fileUrlBase, fileExt);
                                  } else {
                                      flowStops("\nCheckIfPosted: No GoPro WiFi");
                                  }
                              }
                          } else if(updateWiFi) {
                              // In WiFi-update mode nothing is loaded from the camera. LoRes files
                              // are posted directly, and HiRes files only if already on the
                              // device.
                              if(isLoRes(mNetFragFilePostedCheck.fileNameGLMP4)) {
                                  logIntroText("Need to post the loRes file as: " + mNetFragFilePostedCheck.fileNameGLMP4.replace(".MP4", ".LRV"));
                                  setFragFiles(mNetFragPostFile, mNetFragFilePostedCheck.fileNameGLMP4.replace(".MP4", ".LRV"), mNetFragFilePostedCheck.fileIndex);
                                  new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("PostFile",null,null);}, 100);
                              } else if(!isLoRes(mNetFragFilePostedCheck.fileNameGLMP4)) {
                                  logIntroText("At UFD checkIfPosted, updateWiFi, isHiRes");
                                  // HiRes files are posted only when already in DCIM and shorter
                                  // than 254976000 bytes. Otherwise the next HiRes candidate is
                                  // tried instead.
                                  if(isFileLoadedDCIM(mNetFragFilePostedCheck.fileNameGLMP4) && mNetFragFilePostedCheck.fileGLMP4.length()<254976000){
                                      setFragFilesHiRes(mNetFragPostFile, mNetFragFilePostedCheck.fileNameGLMP4, mNetFragFilePostedCheck.fileIndex);
                                      mHelpText.setText("Post HiRes: " + mNetFragFilePostedCheck.fileNameGLMP4);
                                      new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("PostFile",null,null);}, 100);
                                  }
                                  else {
                                      int i=mNetFragFilePostedCheck.fileIndex;
                                      logIntroText("In UFD CheckIfPosted, HiRes file not posted, size "+mNetFragFilePostedCheck.fileGLMP4.length()+"may be big or not loaded, look for another file. index: "+i+" last checked "+recentFiles[i][0]+recentFiles[i][1]);
                                      // TooBig is recorded only when size was the reason. A file
                                      // that is merely not loaded keeps its post status and can be
                                      // picked again.
                                      if(mNetFragFilePostedCheck.fileGLMP4.length()>=254976000) {recentFiles[i][5]="TooBig";}
                                      new Handler(Looper.getMainLooper()).postDelayed(() -> {postHiResRecentFiles();}, 100);
                                  }
                              } else {
                                  flowStops("At CheckIfPosted: "+mNetFragFilePostedCheck.fileNameGLMP4 );
                              }
                          } else {
                              flowStops("At CheckIfPosted: "+mNetFragFilePostedCheck.fileNameGLMP4 );
                          }
                      } else if (filePostedStatus.equals("true") && isLoRes(mNetFragFilePostedCheck.fileNameGLMP4)) {
                          logIntroText("CheckIfPosted is True: fileName:" + fileName+" Index: "+mNetFragFilePostedCheck.fileIndex+" or "+mNetFragGetGpMedia.fileIndex);
                          int i=mNetFragFilePostedCheck.fileIndex;
                          recentFiles[i][4] = "loaded";
                          recentFiles[i][5] = "posted";

                          logIntroText("CheckIfPosted set Indicators (isLoRes)");
                          setRecentIndicators();
                          // The HiRes preload is skipped in WiFi-update mode and when the GX
                          // counterpart of this GL name is already in DCIM.
                          if(!updateWiFi && preLoadHiRes && !isFileLoadedDCIM(mNetFragFilePostedCheck.fileNameGLMP4.replace("GL","GX"))) {
                              setFragFilesHiRes(mNetFragLoadFile, mNetFragFilePostedCheck.fileNameGLMP4, mNetFragFilePostedCheck.fileIndex);
                              String fileExt = mNetFragFilePostedCheck.fileNameGLMP4.replace("GL", "\\GX").substring(11);
                              logIntroText("LO-RES IS LOADED:  need to load: " + mNetFragFilePostedCheck.fileNameGLMP4.replace("GL", "\\GX").substring(11) + " AS HIRES, using: " + fileExt + "," + mNetFragFilePostedCheck.fileIndex);
                              new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("LoadFile", fileUrlBase, fileExt);}, 100);
                          } else {
                              logIntroText("Call CheckRecent, index: "+i+" last checked (from recentFiles always GX) "+recentFiles[i][0]+recentFiles[i][1]);
                              if (isCameraConnected()) {
                                  actOnFragment("CheckRecent");
                              } else if (serverConnect && (postMobile || updateWiFi)) {
                                  new Handler(Looper.getMainLooper()).postDelayed(() -> {processRecentFiles("");}, 100);
                              } else {
                                  flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
                              }
                          }
                      } else if (filePostedStatus.equals("true") && !isLoRes(mNetFragFilePostedCheck.fileNameGLMP4)) {
                          int i=mNetFragFilePostedCheck.fileIndex;
                          recentFiles[i][4] = "loaded";
                          recentFiles[i][5] = "postedHiRes";
                          setRecentIndicators();
                          logIntroText("Called CheckRecent, index: "+i+" last checked "+recentFiles[i][0]+recentFiles[i][1]+" call postHiResRecentFiles (UFD CheckIfPosted)");
                          // A posted HiRes file moves straight on to the next HiRes candidate, not
                          // back to the camera.
                          new Handler(Looper.getMainLooper()).postDelayed(() -> {postHiResRecentFiles();}, 100);
                      } else if (filePostedStatus.contains("failed to connect")) {
                          logIntroText("In UFD CheckIfPosted: failed to connect" + result);
                          mSecondServerHealth.setText("NoConnect");
                          mSecondServerHealth.setBackgroundColor(Color.RED);
                          flowStops("\nCheckIfPosted: (Failed to connect)");
                      } else {
                          logIntroText("In UFD CheckIfPosted: filePostedStatus not null, not false, not true. CheckIfPosted resultString" + result);
                          mSecondServerHealth.setText("Not Null-False-true");
                          mSecondServerHealth.setBackgroundColor(Color.RED);
                          flowStops("\nCheckIfPosted: (FilePostedStatus not null, not false, not true, not failed to connect");
                      }
                  } else {
                      mSecondServerHealth.setText("FilePostStatus Null");
                      mSecondServerHealth.setBackgroundColor(Color.RED);
                      flowStops("\nIn UFD CheckIfPosted: File Posted Status is null");
                  }
              } else {
                  if (displayText1) {
                      mDataText.setText("\nNo String Response from Check If Posted");
                  }
                  mSecondServerHealth.setText("NoStringCheckPosted");
                  mSecondServerHealth.setBackgroundColor(Color.RED);
                  flowStops("\nIn UFD CheckIfPosted: File Posted Status is null");
              }
          } else if (origin.equals("PostFile")) {
            if(result != null) {
                mSecondServerHealth.setText("PostFileOk");
                mSecondServerHealth.setBackgroundColor(Color.GREEN);
                logIntroText(result + "\nPostFile Response: "+mNetFragPostFile.returnMessage+"\nLoaded: "+mNetFragPostFile.fileNameGHMP4+","+mNetFragPostFile.fileNameTxt+"\nReturnMessage: DownLoadingStatus: "+mNetFragPostFile.mDownloading);
                if (verboseLog && displayText1) { mDataText.setText(result + "PostFile Response: "+mNetFragPostFile.returnMessage+"\nLoaded: "+mNetFragPostFile.fileNameGHMP4+","+mNetFragPostFile.fileNameTxt+"\nReturnMessage: DownLoadingStatus: "+mNetFragPostFile.mDownloading);}
                // PostFile success is judged by the absence of "Exception" in the fragment's
                // returnMessage, not by the non-null result alone.
                if (!mNetFragPostFile.returnMessage.contains("Exception")) {
                    int i=mNetFragPostFile.fileIndex;
                    recentFiles[i][4] = "loaded";
                    recentFiles[i][5] = "posted";
                    // The post status distinguishes HiRes from LoRes so later passes can tell
                    // which copy reached the server.
                    if(!(isLoRes(mNetFragPostFile.fileNameGLMP4))){recentFiles[i][5] = "postedHiRes";}
                } else {
                    int i=mNetFragPostFile.fileIndex;
                    recentFiles[i][4] = "unloaded";
                    recentFiles[i][5] = "postError";
                }
                if (isCameraConnected()) {
                    actOnFragment("CheckRecent");
                } else {
                    logIntroText("serverConnect:"+serverConnect+" updateWiFi:"+updateWiFi+" postMobile:"+postMobile+"isLoRes(mNetFragPostFile.fileNameGLMP4):"+isLoRes(mNetFragPostFile.fileNameGLMP4));
                    // Without the camera, a LoRes post continues through the recent-file list. A
                    // HiRes post continues to the next HiRes file only in WiFi-update mode.
                    if (serverConnect && (updateWiFi || postMobile)&& isLoRes(mNetFragPostFile.fileNameGLMP4)) {
                        processRecentFiles("");
                    } else if (serverConnect && updateWiFi && !isLoRes(mNetFragPostFile.fileNameGLMP4)){
                        logIntroText("Posted File: "+ mNetFragPostFile.fileNameGLMP4+" is HiRes, look for next HiRes, call postHiResRecentFiles(UFD PostFile)");
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {postHiResRecentFiles();}, 100);
                    } else {
                        flowStops("\nPostFile: No GoPro WiFi");
                    }
                }
            } else {
                mSecondServerHealth.setText("PostFile NotOk");
                mSecondServerHealth.setBackgroundColor(Color.RED);
                flowStops("\nPostFile: No String Response from PostFile");
            }
          } else if (origin.equals("Mobile_Data")) {
              if (result != null) {
                  logIntroText("Mobile_Data Response: "+result);
              }
        }
        else if (origin.equals("LoadPic")) {
            if (resultBitmap != null) {
                mQrView.setImageBitmap(resultBitmap);
                // The loaded bitmap is handed to the PostPic fragment so a later PostPic sends
                // this same image.
                mNetFragPostPic.picture=resultBitmap;
                mStatusText.setText("Load Pic Bitmap not null: " + mNetFragLoadPic.returnMessage);
                if(displayText1) {mDataText.setText("Loaded: " + mNetFragLoadPic.mUrlString);}
                Bitmap bmp=resultBitmap;
                FileOutputStream out = null;
                String filenamePath = null;
                try {
                    // Fixed file name, so each loaded picture overwrites the previous Test.PNG.
                    filenamePath = mediaStorageDirExt.getPath() + "/Test.PNG";
                    mStatusText.setText("Trying to save to:"+filenamePath);
                    out = new FileOutputStream(filenamePath);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    mStatusText.setText("Exception Error saving file;"+e);
                }
                mStatusText.setText("Tried to save to:"+filenamePath+"");
            } else {
                if (displayText1) {
                    mDataText.setText("No Bitmap: " + result + mNetFragLoadPic.returnMessage);
                }
            }
        } else if (origin.equals("PostPic")) {
            if (result != null) {
                if (displayText1) {
                    mDataText.setText(result + "PostPic Response: " + mNetFragPostPic.returnMessage);
                }
            } else {
                if (displayText1) {
                    mDataText.setText("\nNo String Response from PostPic");
                }
            }
        } else {
            // For an origin nothing claims, a string result is shown in preference to a file.
            if(result!=null) {
                mStatusText.setText("Unclaimed String Response: " + result);
            } else if(resultFile !=null) {
                mStatusText.setText("Unclaimed File Response: " + resultFile.getAbsolutePath().toString());
            } else {
                mStatusText.setText(getString(R.string.connection_error));
                if(displayText1) {
                    String failureMsg = "String, Bitmap and File are all null: ";
                    mDataText.setText(failureMsg);
                }
            }
        }
      } catch (Exception e) {
          // Long results are cut to keep the message short. A result of more than 20 characters is
          // logged as its first 19 characters; one of 20 or fewer is logged whole.
          flowStops("\nMAJOR EXCEPTION IN UPDATE FROM DOWNLOAD: "+origin+"\n"+((result != null && result.length()> 20)?result.substring(0,19):result)+"\n"+e.getMessage());
      }
        // Logged on every call, including after the catch-all has stopped the flow.
        logIntroText("Done with updateFromDownloading");
    }

    /**
     * Needs at least 22 characters; characters 19 and 20 (0-based) must read "GL". Null or shorter
     * names return false.
     */
    public boolean isLoRes(String fileName){
        if (fileName!=null) {
            if (fileName.length()>=22) {
                if (fileName.substring(19, 21).equals("GL")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same position check as isLoRes, for "GX".
     */
    public boolean isHiRes(String fileName){
        if (fileName!=null) {
            if (fileName.length()>=22) {
                if (fileName.substring(19, 21).equals("GX")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces every occurrence, each value ending at its first ']'. fieldName is read as a regex
     * and newValue as a replacement string, so '$' or '\' in newValue are interpreted by
     * replaceAll.
     */
    public String replaceFieldValue(String input, String fieldName, String newValue) {
        String pattern = fieldName + ":\\[.*?\\]";
        String replacement = fieldName + ":[" + newValue + "]";
        return input.replaceAll(pattern, replacement);
    }

    /**
     * Returns only the first match, null when the field is absent and "" for "Name:[]". The
     * pattern is not anchored, so "Name" also matches inside "GoProName:[x]".
     */
    public String extractFieldValue(String input, String fieldName) {
        String pattern = fieldName + ":\\[(.*?)\\]";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(input);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Adds a new skier name to the spinner while keeping the first two header entries in place,
     * sorts the dynamic entries alphabetically and saves the whole list to file.
     *
     * @param spinner The Spinner object to update.
     * @param newName The name of the new skier to add.
     */
    public void addSkierNamePreservingHeader(Spinner spinner, String newName) {
        if (newName == null || newName.trim().isEmpty()) return;
        newName = newName.trim();

        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        List<String> fullList = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            fullList.add(adapter.getItem(i));
        }

        // The duplicate check is exact and case-sensitive after trimming; an existing name is not
        // added twice but is still selected below.
        if (!fullList.contains(newName)) {
            fullList.add(newName);
        }

        // Separate headers and names
        String header1 = fullList.get(0);
        String header2 = fullList.get(1);

        List<String> dynamicNames = new ArrayList<>(fullList.subList(2, fullList.size()));
        // String.compareTo order is case-sensitive, so "Zed" sorts before "amy".
        Collections.sort(dynamicNames); // Alphabetical sort

        // Rebuild final list
        List<String> updatedList = new ArrayList<>();
        updatedList.add(header1);
        updatedList.add(header2);
        updatedList.addAll(dynamicNames);
        // Update spinner
        ArrayAdapter<String> newAdapter = new ArrayAdapter<>(
                spinner.getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                updatedList
        );

        spinner.setAdapter(newAdapter);

        // Save the full list, headers included
        String listForSave = String.join(", ", updatedList);
        saveSkierListToFile(listForSave);

        // Select the added name
        int pos = updatedList.indexOf(newName);
        if (pos >= 0) {
            spinner.setSelection(pos);
        }
    }

    public void loadFile(int k){
        //loads next file type
        boolean loadReady = true;
        // A load is needed only when the low-res file or the text file is missing locally.
        if (mNetFragGetGpMedia.fileGLLRV.exists()&&mNetFragGetGpMedia.fileTXT.exists()) {
            loadReady = false;
        } else {
            loadReady = true;
        }

        // Process next steps if file is not loaded yet
        if (loadReady) {
            if(!nameQueue.isEmpty()) {
            }
            String currentSkier = getAppGoProName();
            logIntroText("LoadFile for postLater: " + currentSkier);

            // Each field is written as Name:[value], the form extractFieldValue and extractValue
            // read back. serverValues must hold at least 13 entries.
            String stringGoPro = "GoProName:[" + currentSkier + "]" +
                    "GoProSpeed:[" + serverValues[1] + "]" +
                    "GoProRope:[" + serverValues[2] + "]" +
                    "EwscdName:[" + serverValues[3] + "]" +
                    "EwscdSpeed:[" + serverValues[4] + "]" +
                    "EwscdRope:[" + serverValues[5] + "]" +
                    "GoProRequestMP4:[" + serverValues[6] + " ]" +
                    "GoProSanction:[" + serverValues[7] + "]" +
                    "GoProFileTypeTarget:[" + serverValues[8] + "]" +
                    "GoProFileAge:[" + serverValues[9] + "]" +
                    "GoProFileSize:[" + serverValues[10] + "]" +
                    "GoProCommand:[" + serverValues[11] + "]" +
                    "EwscdEvent:[" + serverValues[12] + "]";

            // Set before copyFragFiles so this text is carried into mNetFragLoadFile along with
            // the file names.
            mNetFragGetGpMedia.fileTextServer = stringGoPro;

            // Every "GL" gains a leading backslash before the first 11 characters are dropped, so
            // the cut position counts any backslash inserted inside that prefix.
            String fileExt = mNetFragGetGpMedia.fileNameGLLRV.replace("GL", "\\GL").substring(11);

            // Load the GoPro video file
            // Check GoPro WiFi accessible.
            if (isCameraConnected()) {
                copyFragFiles(mNetFragGetGpMedia, mNetFragLoadFile);
                logIntroText("Call LoadFile: "+fileExt+" GoProName:"+getAppGoProName());
                mNetFragLoadFile.camera = cameraCode;
                actOnFragment("LoadFile", fileUrlBase, fileExt);
            } else {
                flowStops("\nCheckIfPosted(LoadFile): No GoPro WiFi");
            }
        }
    }

    public void prePostFile(boolean isPngOnly) {
        boolean postReady = false;
        logIntroText("File " + mNetFragLoadFile.fileGLMP4 + "  is loaded, check criteria to post");

        mHelpText.setText("Loaded: " + mNetFragLoadFile.fileGLMP4);
// Above Text is different to lastLoaded. Should be same.

        lastLoaded =  mNetFragLoadFile.fileGLMP4.getName();
        helpTextCount = loopCounter;

        // PNG-only posts skip the size check.
        if ((manageStorage("CheckSize", mNetFragLoadFile.fileNameGLMP4).equals("OkFile"))||isPngOnly) {
            postReady = true;
        } else {
            logIntroText("Issue with Posting File:" + mNetFragLoadFile.fileNameGLMP4 + "check Size not Ok. File, is: " + manageStorage("CheckSize", mNetFragLoadFile.fileNameGLMP4));
            //Set load posted result in recent file list for file set
            recentFiles[mNetFragLoadFile.fileIndex][4] = "loaded";
            recentFiles[mNetFragLoadFile.fileIndex][5] = "postNotOk";
            //Check GoPro WiFi accessible.
            if (isCameraConnected()) {
                actOnFragment("CheckRecent");
            } else {
                flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
            }
        }

        //Process next steps if file is loaded
        if (postReady) {
            // Copied first, then location, camera and isPngOnly are set, since copyFragFiles
            // leaves those alone.
            copyFragFiles(mNetFragLoadFile, mNetFragPostFile);
            logIntroText("Call PostFile: " + mNetFragPostFile.fileNameGLLRV);

            Date d = new Date();
            // Start time in milliseconds for this post.
            mLoadStart = d.getTime();

            mNetFragPostFile.location = lake;
            mNetFragPostFile.camera = cameraCode;
            mNetFragPostFile.isPngOnly = isPngOnly;

            // Posts now only when the server is reachable and either mobile posting is allowed or
            // updateWiFi is set, and the server was asked about this clip (CheckIfPosted); otherwise the file is marked postLater and the scan continues
            // with CheckRecent.
            if ((serverConnect) && (postMobile || updateWiFi) && mNetFragLoadFile.fileNameGLMP4.equals(mNetFragFilePostedCheck.fileNameGLMP4)) {
                actOnFragment("PostFile", null, null);
            } else {
                logIntroText("POST FILE LATER");
                //Set load posted result in recent file list for file set
                recentFiles[mNetFragLoadFile.fileIndex][4] = "loaded";
                recentFiles[mNetFragLoadFile.fileIndex][5] = "postLater";
                //Check GoPro WiFi accessible.
                if (isCameraConnected()) {
                    actOnFragment("CheckRecent");
                } else {
                    flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
                }
            }

        }
    }

    public void prePostFileGpMedia() {
        boolean postReady = false;
        logIntroText("File " + mNetFragGetGpMedia.fileGLMP4 + "  is loaded, check criteria to post");
        if ((manageStorage("CheckSize", mNetFragGetGpMedia.fileNameGLMP4).equals("OkFile"))) {
            postReady = true;
        } else {
            logIntroText("Issue with Posting File:" + mNetFragGetGpMedia.fileNameGLMP4 + "check Size not Ok. File, is: " + manageStorage("CheckSize", mNetFragGetGpMedia.fileNameGLMP4));
            //Set load posted result in recent file list for file set
            recentFiles[mNetFragGetGpMedia.fileIndex][4] = "loaded";
            recentFiles[mNetFragGetGpMedia.fileIndex][5] = "postNotOk";
            //Check GoPro WiFi accessible.
            if (isCameraConnected()) {
                actOnFragment("CheckRecent");
            } else {
                flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
            }
        }

        // Set up to Post
        //Process next steps if file is loaded
        if (postReady) {
            // copyFragFiles does not copy isPngOnly, so it is set here: the clip itself is posted.
            copyFragFiles(mNetFragGetGpMedia, mNetFragPostFile);
            mNetFragPostFile.isPngOnly = false;
            logIntroText("Call PostFile: " + mNetFragPostFile.fileNameGLLRV);
            mobileDataFrag = "mNetFragPostFile";

            Date d = new Date();
            mLoadStart = d.getTime();

            mNetFragPostFile.location = lake;
            mNetFragPostFile.camera = cameraCode;

            if ((serverConnect) && (postMobile || updateWiFi)) {
                actOnFragment("PostFile", null, null);
            } else {
                logIntroText("POST FILE LATER");
                //Set load posted result in recent file list for file set
                recentFiles[mNetFragGetGpMedia.fileIndex][4] = "loaded";
                recentFiles[mNetFragGetGpMedia.fileIndex][5] = "postLater";
                //Check GoPro WiFi accessible.
                if (isCameraConnected()) {
                    actOnFragment("CheckRecent");
                } else {
                    flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
                }
            }

        }
    }

    public void flowStops(String stopReason){
        flowActive = false;
        logIntroText("(FlowStops:)" +stopReason);
    }
    /**
     * The new instance is started before finishAffinity clears the rest of the task.
     */
    public void restartApp(){
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finishAffinity();
    }
    public void setFragFiles(NetworkFragment frag, String unloadedFile, int k) {
        //Pass in unloadedFile name and index and updates the frag with all the file details.
        String fileNameGLLRV = unloadedFile;
        // The first two characters of the stored name are replaced by "GL". For example, [0]="d/"
        // and [1]="AB1234.MP4" give "d/GL1234.MP4", then "d/GL1234.TXT" and "d/GL1234.LOG". This
        // assumes a four-character extension.
        String fileNameGLMP4 = recentFiles[k][0] + "GL" + recentFiles[k][1].substring(2);
        String fileNameTxt = fileNameGLMP4.substring(0, fileNameGLMP4.length() - 4) + ".TXT";
        String fileNameLog = fileNameTxt.replace(".TXT", ".LOG");

        // Set fragment fields
        frag.fileNameGLLRV = fileNameGLLRV;
        frag.fileNameGHMP4 = recentFiles[k][0] + recentFiles[k][1];
        frag.fileNameGLMP4 = fileNameGLMP4;
        frag.fileNameTxt = fileNameTxt;
        frag.fileNameLog = fileNameLog;

        // Requires at least two storage dirs in each array. Video files go under
        // mediaStorageDirA[1], text and log files under mediaStorageDirT[1], both in BrisaFen2.
        frag.fileGLMP4 = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2/" + fileNameGLMP4);

        // Set fileGLLRV in NetFrag
        frag.fileGLLRV = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2/" + fileNameGLLRV);
        frag.fileTXT = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/" + fileNameTxt);
        frag.fileLOG = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/" + fileNameLog);
        frag.fileIndex = k;
    }
    public void setFragFilesHiRes(NetworkFragment frag, String unloadedFile, int k) {
        //Pass in unloadedFile name and index and updates the frag with all the file details.
        String fileNameGLLRV = unloadedFile;
        //fileNameGLMP4 holds the hi res (GX) filename here
        String fileNameGLMP4 = recentFiles[k][0] + "GX" + recentFiles[k][1].substring(2);
        String fileNameTxt = fileNameGLMP4.substring(0, fileNameGLMP4.length() - 4) + ".TXT";
        String fileNameLog = fileNameTxt.replace(".TXT", ".LOG");

        // Set fragment fields
        frag.fileNameGLLRV = fileNameGLMP4;
        frag.fileNameGHMP4 = recentFiles[k][0] + recentFiles[k][1];
        frag.fileNameGLMP4 = fileNameGLMP4;
        frag.fileNameTxt = fileNameTxt;
        frag.fileNameLog = fileNameLog;
        logIntroText("Server filename in fragment: " + frag.fileNameGLLRV);
        frag.fileGLMP4 = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2/" + fileNameGLMP4);

        // Set fileGLLRV in NetFrag
        frag.fileGLLRV = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2/" + fileNameGLLRV);
        frag.fileTXT = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/" + fileNameTxt);
        frag.fileLOG = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/" + fileNameLog);
        frag.fileIndex = k;
    }
    /**
     * Copies only names, texts and index; fileNameLog, fileLOG, fileGLLRV, location, camera and
     * isPngOnly are not copied and must be set on the target separately.
     */
    public void copyFragFiles(NetworkFragment fragFrom, NetworkFragment fragTo) {
        fragTo.fileNameGHMP4 = fragFrom.fileNameGHMP4;
        fragTo.fileNameGLLRV = fragFrom.fileNameGLLRV;
        fragTo.fileNameGLMP4 = fragFrom.fileNameGLMP4;
        fragTo.fileGLMP4 = fragFrom.fileGLMP4;
        fragTo.fileNameTxt = fragFrom.fileNameTxt;
        fragTo.fileTXT = fragFrom.fileTXT;
        fragTo.fileTextGP = fragFrom.fileTextGP;
        fragTo.fileTextServer = fragFrom.fileTextServer;
        fragTo.fileIndex = fragFrom.fileIndex;
    }
    @Override
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    @Override
    public void finishDownloading(String finishedType) {
        logIntroText("Finish Downloading: "+ finishedType);
        // A null or unrecognised type only clears mDownloading. Named cases assume their fragment
        // is not null, while "All" goes through clearFrag, which skips nulls.
        if (finishedType != null) {
            switch (finishedType) {
                case "GoProFiles":
                    mNetFragGetGpFiles.mDownloading = false;
                    mNetFragGetGpFiles.cancelDownload();
                    break;
                case "GoProSettings":
                    mNetFragGetGpStatus.mDownloading = false;
                    mNetFragGetGpStatus.cancelDownload();
                    break;
                case "CheckRecent":
                    mNetFragGetGpMedia.mDownloading = false;
                    mNetFragGetGpMedia.cancelDownload();
                    break;
                case "Relay":
                    mNetFragRelayGpComm.mDownloading = false;
                    // Relay also resets its request type.
                    mNetFragRelayGpComm.mType = "notSet";
                    mNetFragRelayGpComm.cancelDownload();
                    break;
                case "Server":
                    mNetFragGetServer.mDownloading = false;
                    mNetFragGetServer.cancelDownload();
                    break;
                case "LoadFile":
                    mNetFragLoadFile.mDownloading = false;
                    mNetFragLoadFile.cancelDownload();
                    break;
                case "CheckIfPosted":
                    mNetFragFilePostedCheck.mDownloading = false;
                    mNetFragFilePostedCheck.cancelDownload();
                    break;
                case "PostFile":
                    mNetFragPostFile.mDownloading = false;
                    mNetFragPostFile.cancelDownload();
                    break;
                case "PostPic":
                    mNetFragPostPic.mDownloading = false;
                    mNetFragPostPic.cancelDownload();
                    break;
                case "LoadPic":
                    mNetFragLoadPic.mDownloading = false;
                    mNetFragLoadPic.cancelDownload();
                    break;
                case "All":
                    clearFrag(mNetFragGetGpMedia);
                    clearFrag(mNetFragGetGpFiles);
                    clearFrag(mNetFragGetGpStatus);
                    clearFrag(mNetFragRelayGpComm);
                    clearFrag(mNetFragPostPic);
                    clearFrag(mNetFragPostFile);
                    clearFrag(mNetFragLoadPic);
                    clearFrag(mNetFragLoadFile);
                    clearFrag(mNetFragFilePostedCheck);
                    clearFrag(mNetFragGetServer);
                    break;
            }
        }
        mDownloading = false;
    }

    @Override
    public void onProgressUpdate(int progressCode, int percentComplete) {
        // Only code 2 updates the status text; every other code is ignored.
        switch (progressCode) {
            // Input stream still being processed: show percentage
            case 2:
                mStatusText.setText(percentComplete + "%");
                break;
        }
    }

    public void clearFrag(NetworkFragment frag) {
        if (frag != null) {
            frag.mDownloading = false;
            frag.cancelDownload();
        }
    }

    /**
     * Returns -1 for null or unparsable input, so a real "-1" cannot be told apart from a failure.
     */
    public int myParseInt(String myString) {
        int returnInt = -1;
        try {
            returnInt = Integer.parseInt(myString);
        } catch (Exception ex) {
        }
        return returnInt;
    }
    /**
     * An out-of-range radix also yields -1.
     */
    public int myParseInt(String myString, int myRadix) {
        int returnInt = -1;
        try {
            returnInt = Integer.parseInt(myString,myRadix);
        } catch (Exception ex) {
        }
        return returnInt;
    }

    public String updateFragmentUrl(NetworkFragment frag, String extUrl, String addUrl) {
        String returnString = "NoArgs";
        // Update the Connection URL...
        Bundle myArgs = frag.getArguments();
        // Requires existing arguments; returns the previous key text.
        returnString = "Key Was: " + myArgs.getString("UrlKey");
        // The stored URL is base plus extension, while the two parts are also kept separately on
        // the fragment.
        myArgs.putString("UrlKey", extUrl + addUrl);
        frag.setArguments(myArgs);
        frag.updateUrlFromArgs();
        frag.baseUrl = extUrl;
        frag.extUrl = addUrl;
        return returnString;
    }

    /**
     * Takes the first bracketed value after the first occurrence of key, which needs no ':' after
     * it. Returns "NothingFound" when key is absent; "[]" gives "".
     */
    public String extractValue(String key, String strData) {
        int nameLoc = 0;
        int valNameStart = 0;
        int valNameEnd = 0;
        String nextName = "NothingFound";
        nameLoc = strData.indexOf(key);
        if (nameLoc != -1) {
            valNameStart = strData.indexOf("[", nameLoc);
            valNameEnd = strData.indexOf("]", valNameStart);
            if (valNameEnd > valNameStart) {
                nextName = strData.substring(valNameStart + 1, valNameEnd);
            }
        }
        return nextName;
    }

    public void scanForBT() {
        BluetoothAdapter BA;
        BA = BluetoothAdapter.getDefaultAdapter();
        Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Returns silently without the connect permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivityForResult(turnOn, 0);
        // List already paired devices
        Set<BluetoothDevice> pairedDevices = BA.getBondedDevices();
        for (BluetoothDevice bt : pairedDevices) {

            logIntroText(bt.getName() + " Type: " + bt.getType() + " Class: " + bt.getBluetoothClass() + " Address: " + bt.getAddress());
        }
    }

    // Index of the command in serverCommands, 0 if not found
    public int indexSerCommand(String strLookup) {
        int i = 0;
        while (i < serverCommands.length) {
            if (serverCommands[i].equals(strLookup)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * An unknown command maps to index 0, so its lookup returns the first server value and cannot
     * be told apart from a real match.
     */
    public String serverValue(String strLookup) {
        int i = indexSerCommand(strLookup);
        return serverValues[i];
    }

    public String getAppGoProName() {
        // Returns an empty name until the loop has run 20 times.
        if(loopCounter<20){
            return "";
        }
        String[] returnString= {""};
        int i =0;
        logIntroText("In getAppGoProName");
        try {
            logIntroText("In try");
            // "Custom" with an empty manual field yields "Custom" itself; manual entries have all
            // spaces removed.
            if (mMainSkier.getSelectedItem().toString().equals("Custom")) {
                if (mMainSkierManual.getText().toString().equals("")) {
                    returnString[i]=mMainSkier.getSelectedItem().toString();
                } else {
                    returnString[i] = mMainSkierManual.getText().toString().replaceAll(" ", "");
                }
            } else {
                returnString[i] = mMainSkier.getSelectedItem().toString();
            }
        } catch (Exception ex) {
            logIntroText("Exception: getAppGoProName: "+ex);
        }
        // Any name containing a comma or longer than 100 characters is replaced by "DoNotShow". A
        // name whose lookup threw falls through here as "".
        if (returnString[i].contains(",")||(returnString[i].length()>100)){
            logIntroText("Problem getting a valid name, wanted: " +returnString[i]);
            return  "DoNotShow";
        }
        return returnString[i];
    }

    /**
     * Parses the server reply into serverValues, which runs parallel to serverCommands, then acts
     * on at most one relay, lens, date/time or mode command per call. Returns true only when a
     * camera command was relayed or queued.
     */
    public boolean processServer_isRelay(String resultServer, String[] logServer, String[] serverCommands, String[] serverValues) {
        //resultServer =  EwscdName[ACS_11]GoProCommand[tricks on]GoProName[]GoProRequestMP4[]
        logIntroText("In processServer_isRelay (Command/GpName/EwName): [" + serverValues[indexSerCommand("GoProCommand:")] + "][" + serverValues[indexSerCommand("GoProName:")] + "][" + serverValues[indexSerCommand("EwscdName:")] + "]");
        boolean commandToRelay = false;
        try {
            String fileNoEqualLine = "";
            String commandS, serverS;
            int nameFirstS = 0;
            int nameLastS = 0;

            // Every slot is rewritten on each call, so a command missing from the reply clears its
            // old value to "".
            for (int s = 0; s < serverCommands.length; s++) {
                commandS = serverCommands[s];
                nameFirstS = resultServer.indexOf(commandS);
                if (nameFirstS != -1) {
                    // The value is the text between the first "[" after the command name and the
                    // next "]", as in GoProCommand:[tricks on].
                    nameFirstS = resultServer.indexOf("[", nameFirstS) + 1;
                    if (nameFirstS != -1) {
                        nameLastS = resultServer.indexOf("]", nameFirstS);
                        if (nameLastS > nameFirstS) {
                            serverS = resultServer.substring(nameFirstS, nameLastS);
                            serverValues[s] = serverS;
                        } else {
                            serverValues[s] = "";
                        }
                    } else {
                        serverValues[s] = "";
                    }

                    // An empty GoProName from the server falls back to the app's selected GoPro name

                    if (s == 0 && serverValues[0].equals("")) {
                        // The fallback needs a spinner selection; with none, the first slot stays
                        // empty.
                        if(mMainSkier.getSelectedItem() != null) {
                            serverValues[s] = getAppGoProName();
                        }
                    }


                    // Only commands found in the reply are written back, in serverCommands order,
                    // for example "EwscdName:[ACS_11]".
                    fileNoEqualLine += commandS + "[" + serverValues[s] + "]";

                } else {
                    serverValues[s] = "";
                }

            }
            logIntroText(fileNoEqualLine + "\n");
            mNetFragGetServer.fileTextServer = fileNoEqualLine;

            // Relay a lens change, the date/time or a GoPro command, or apply a mode command

            String gpCommandRev = "http://10.5.5.9/gp/gpControl/";
            String gpCommandRevOpen = "http://10.5.5.9:8080/gopro/";

            // One possible string:
            // getQueryS:getRecentS: .[]GoProCommand: .[]GoProName: .[1]GoProRequestMP4: .[]GoProRequestFile: .[]EwscdName: .[ACS_11]EwName: .[]EwsrvrName: .[]

            if (actOnLens && (setLensNarrow || setLensLinear || setLensWide)) {
                if (setLensNarrow)
                    relayCommand = "http://10.5.5.9/gp/gpControl/setting/121/6";
                else if (setLensLinear)
                    relayCommand = "http://10.5.5.9/gp/gpControl/setting/121/4";
                else if (setLensWide)
                    relayCommand = "http://10.5.5.9/gp/gpControl/setting/121/0";
                // The lens flags are cleared before the request is queued, so each lens change is
                // sent only once.
                actOnLens = false;
                setLensNarrow = false;
                setLensLinear = false;
                setLensWide = false;
                logIntroText("Changing Lens, command: " + relayCommand);
                commandToRelay = true;
                updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
            } else if (!resetDateTime) {
                relayCommand = setDateTime();
                commandToRelay = true;
                updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                resetDateTime = true;
            } else if (serverValues[indexSerCommand("GoProCommand:")].length() >20 &&
                    (serverValues[indexSerCommand("GoProCommand:")].startsWith(gpCommandRev)  ||
                            serverValues[indexSerCommand("GoProCommand:")].startsWith(gpCommandRevOpen))) {
                // originalFlow sends the URL at once. newSplitFlow only stores it in
                // relayCommandServer for a later send. With neither flag set, nothing is relayed
                // and false is returned.
                if (originalFlow) {
                    relayCommand = serverValues[indexSerCommand("GoProCommand:")];
                    commandToRelay = true;
                    updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                } else if (newSplitFlow) {
                    relayCommandServer = serverValues[indexSerCommand("GoProCommand:")];
                    commandToRelay = true;
                }
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("phoneGpsOff")) {
                if (phoneGpsOn) {
                    phoneGpsOn = false;
                }
                logIntroText("SETPHONEGPSOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("phoneGpsOn")) {
                if (!phoneGpsOn) {
                    phoneGpsOn = true;
                }
                logIntroText("SETPHONEGPSON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("postMobileOff")) {
                if (postMobile) {
                    postMobile = false;
                }
                logIntroText("SETPOSTMOBILEOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("postMobileOn")) {
                if (!postMobile) {
                    postMobile = true;
                }
                logIntroText("SETPOSTMOBILEON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("trickModeOff")) {
                // Turning trick mode off also clears practice and both jump modes.
                trickMode = false;
                trickPractice = false;
                jumpModeNSEW = false;
                jumpModeSNWE = false;
                logIntroText("TRICKMODEOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("trickModeOn")) {
                if (!trickMode) {
                    trickMode = true;
                }
                logIntroText("TRICKMODEON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("trickPracticeOff")) {
                trickPractice = false;
                jumpModeNSEW = false;
                jumpModeSNWE = false;
                trickMode = false;
                logIntroText("TRICKPRACTICEOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("trickPracticeOn")) {
                // Practice implies trick mode, so both are set together.
                trickPractice = true;
                trickMode = true;
                logIntroText("TRICKPRACTICEON");
            }  else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("jumpModeNSEWOn")) {
                // The two jump directions exclude each other and trick modes.
                jumpModeNSEW = true;
                jumpModeSNWE = false;
                trickMode = false;
                trickPractice = false;
                logIntroText("JUMP-NS-ON");
            }  else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("jumpModeSNWEOn")) {
                jumpModeSNWE = true;
                jumpModeNSEW = false;
                trickMode = false;
                trickPractice = false;
                logIntroText("JUMP-SN-ON");
            }  else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("jumpModeOff")) {
                jumpModeNSEW = false;
                jumpModeSNWE = false;
                trickMode = false;
                trickPractice = false;
                logIntroText("JUMPMODEOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("AutoRecoverOn")) {
                if (!autoRecover) {
                    autoRecover = true;
                }
                logIntroText("AUTORECOVERON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("FakeSpeed-on")) {
                fakeSpeed = true;
                logIntroText("FAKE SPEED ON");
            }else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("FakeSpeed-off")) {
                fakeSpeed = false;
                logIntroText("FAKE SPEED OFF");
            }else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("PreLoadHiRes-on")) {
                preLoadHiRes = true;
                logIntroText("PRE LOAD HIRES ON");
            }else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("PreLoadHiRes-off")) {
                preLoadHiRes = false;
                logIntroText("PRE LOAD HIRES OFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("AutoRecoverOn")) {
                if (!autoRecover) {
                    autoRecover = true;
                }
                logIntroText("AUTORECOVERON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("AutoRecoverOff")) {
                if (autoRecover) {
                    autoRecover = false;
                }
                logIntroText("AUTORECOVEROFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("ClearLog")) {
                mClearLog.setBackgroundColor(Color.GREEN);
                mHelpText.setText("CLEARING LOG:");
                manageStorage("clearLog", "");
                clearLog = true;
                logIntroText("CLEARED LOG");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("SetBM1")) {
                mHelpText.setText("SET TO BM1:");
                isBM1 = true;
                isBM2 = false;
                logIntroText("SET TO BM1");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("SetBM2")) {
                mHelpText.setText("SET TO BM2:");
                isBM1 = false;
                isBM2 = true;
                logIntroText("SET TO BM2");
            }
            else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("ClearOldFiles")) {
                logFile("TRY TO CLEAR OLD FILES");
                mHelpText.setText("CLEARING OLD FILES:");
                manageStorage("clearOldFiles", "");
                logIntroText("CLEARED OLD FILES");
            }

            // The MP4 request is handled apart from the command chain above, so it can run in the
            // same call as a relay. Only names exactly as long as the 31-character sample are
            // loaded.
            if (serverValues[indexSerCommand("GoProRequestMP4:")] != null && serverValues[indexSerCommand("GoProRequestMP4:")].length() == "CSR01!!!H10101GOPROGX012056.MP4".length()) {
                logIntroText("" + serverValues[indexSerCommand("GoProRequestMP4:")].toUpperCase(Locale.ROOT));
                loadHiRes(serverValues[indexSerCommand("GoProRequestMP4:")]);
            }

        } catch (Exception f) {
            // Any exception ends parsing early. The return value keeps whatever was set before the
            // throw.
            logIntroText("Problem in processServer_isRelay: " + f);
        }

        logIntroText("Leaving processServer_isRelay");
        return commandToRelay;
    }

    /**
     * Marks each "GX" with a backslash and drops the first 11 characters. With the sample name,
     * "CSR01!!!H10101GOPRO\GX012056.MP4" becomes "101GOPRO\GX012056.MP4". A name shorter than 11
     * characters throws.
     */
    public void loadHiRes(String serverFilename) {
        String fileExt = serverFilename.replace("GX", "\\GX"); // Mark the GX file name with a backslash
        fileExt = fileExt.substring(11);
        // recentFiles is filled from the front: the first row with a null name ends the method
        // with no load. A row matches when column 0 plus column 1 equals the requested name. If no
        // row matches, the file is still loaded.
        for (int k = 0; k < recentFiles.length; k++) {
            if (recentFiles[k][0] == null) {
                return;
            } else if ((recentFiles[k][0] + recentFiles[k][1]).equals(serverFilename)) {
                logIntroText(" FOUND THE HIRES: " + fileExt + " index: " + k);
                setFragFilesHiRes(mNetFragLoadFile, fileExt, k);
                break;
            }
        }

        // The load needs the camera's WiFi. Otherwise the flow is stopped with a message.
        if (isCameraConnected()) {
            logIntroText("Call LoadFile: " + fileExt);
            mNetFragLoadFile.camera = cameraCode;
            actOnFragment("LoadFile", fileUrlBase, fileExt);
        } else
            flowStops("\nCheckIfPosted: No GoPro WiFi");

        return;

    }

    /**
     * Collects href targets containing "GOPRO", one per line with a trailing newline. An empty
     * string means none were found.
     */
    public String processGoProFiles(String resultStringFiles) {
        String finalFileLines = "";
        String nameThisFile;
        int firstName;
        int lastName;
        firstName = resultStringFiles.indexOf("href");
        while (firstName != -1) {
            // The offset 6 skips the six characters of href=" so the name starts just after the
            // opening quote.
            lastName = resultStringFiles.indexOf("\"", firstName + 6);
            if (lastName == -1) break; // no closing quote: no more names
            if (lastName > firstName) {
                nameThisFile = resultStringFiles.substring(firstName + 6, lastName);  // Name of a file
                if (nameThisFile.contains("GOPRO"))
                    finalFileLines += nameThisFile + "\n";  // Adds a newline to end
            }
            // The next search starts at the closing quote, so each href is read only once.
            firstName = resultStringFiles.indexOf("href", lastName);
        }
        return finalFileLines;
    }

    /**
     * Picks the settings parser by camera type. "Hero8" uses the Hero 7/8 parser and "Hero10" the
     * Hero 9/10 parser. Any other type returns "".
     */
    public String processGoProSettings(String type, String resultStringFiles) {
        String statusSettings = "";
        switch (type) {
            case "Max":  statusSettings  = processGoProSettingsMax(resultStringFiles); break;
            case "Hero8": statusSettings  = processGoProSettingsHero78(resultStringFiles); break;
            case "Hero10": statusSettings  = processGoProSettingsHero910(resultStringFiles); break;
            default: break;
        }

        return statusSettings;
    }


    /**
     * Process json data of Settings from GoPro Max
     * @param jsonStr status and settings JSON from the camera
     * @return query string of the camera status
     */
    public String processGoProSettingsMax(final String jsonStr) {
        // Reads the "status" and "settings" objects, both keyed by numeric strings. Updates the
        // mSecond* labels and their colours, and builds a query string in which every pair starts
        // with "&". Also sets batteryLevel, cameraSet, recordingStatus and camRecStat.
        String goProStatusSend = "";
        String spacer = "";  //Use to space things out a little better

        // Only the Max path logs the raw JSON, and only when verboseLog is set.
        if (verboseLog) logIntroText(jsonStr);
        String videoStab = "";
        String videoLens = "";
        String photoLens = "";
        String value = "";
        int batteryValue = 0;

        if (jsonStr != null) {
            try {
                // A JSONException at any key jumps to the handler, and the method returns whatever
                // was appended up to that point. Labels set before the failing key keep their new
                // values.
                JSONObject jsonObj = new JSONObject(jsonStr);

                //Get the main status object
                JSONObject status = jsonObj.getJSONObject("status");
                // Both "status" and "settings" must exist. If either is missing, JSONException is
                // thrown before anything is appended, so the method returns "".
                JSONObject settings = jsonObj.getJSONObject("settings");

                //WiFi status
                goProStatusSend += "&WiFi=" + status.getString("30");

                //Remaining SD card space
                mSecondStorage.setText("SD: " + status.getString("54"));
                goProStatusSend += "&RemainSD=" + status.getString("54");

                //Determine battery status
                batteryValue = myParseInt(status.getString("2"));
                // Codes outside 0-4 set no colour, so the label keeps its previous background.
                if (batteryValue == 0) {value = "Empty";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    batteryLevel = "Empty";
                } else if (batteryValue == 1) {value = "Low";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    batteryLevel = "Low";
                } else if (batteryValue == 2) {value = "Halfway";
                    mSecondBattery.setBackgroundColor(Color.YELLOW);
                    batteryLevel = "HalfWay";
                } else if (batteryValue == 3) {value = "Full";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    batteryLevel = "Full";
                } else if (batteryValue == 4) {value = "Charging";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    batteryLevel = "Charging";
                } else {value = "Not found";
                    batteryLevel = "NotFound";
                }
                goProStatusSend += "&Battery=" + value + batteryLevel;
                mSecondBattery.setText("Battery: " + value + batteryLevel);
                goProStatusSend += spacer;


                //Determine camera mode
                batteryValue = myParseInt(settings.getString("128"));
                if (batteryValue == 12) {value = "Video";
                } else if (batteryValue == 24) {value = "TimeWarp";
                } else if (batteryValue == 13) {value = "TimeLapse";
                } else if (batteryValue == 17) {value = "Photo";
                } else value = "Not found";

                mSecondCameraMode.setText(value);
                // Only Video mode turns green. Every other mode, including an unmatched code,
                // turns red.
                if (value.equals("Video")) {
                    mSecondCameraMode.setBackgroundColor(Color.GREEN);
                    } else {mSecondCameraMode.setBackgroundColor(Color.RED);}
                goProStatusSend += "&CameraMode=" + value;


                //Determine if recording status
                batteryValue = myParseInt(status.getString("8"));
                // recordingStatus changes only for codes 0 and 1. Any other code keeps the
                // previous flag while the label shows "Not found".
                if (batteryValue == 0) {value = "NotRecording";recordingStatus=false;
                } else if (batteryValue == 1) {value = "Recording";recordingStatus=true;
                } else {value = "Not found";}
                mSecondRecordingStatus.setText(value);
                goProStatusSend += "&Recording=" + value;
                camRecStat = value;

                //SD Card remaining space in minutes
                goProStatusSend += "&RemainVideo=" + Math.round(myParseInt(status.getString("35")) / 60);
                mSecondRecordTime.setText("Rec minutes:" + Math.round(myParseInt(status.getString("35")) / 60));

                //Video resolution
                int cameraVideoRes = myParseInt(settings.getString("2"));
                if (cameraVideoRes == 21) {value = "5.6K";
                } else if (cameraVideoRes == 7) {value = "1440";
                } else if (cameraVideoRes == 9) {value = "1080";
                } else {value = "Not found";
                }
                goProStatusSend += "&VideoResolution=" + value;
                goProStatusSend += spacer;
                mSecondResolution.setText(value);
                // Only 1080 turns green. 5.6K, 1440 and unmatched codes all show red.
                if (value.equals("1080")) {
                    mSecondResolution.setBackgroundColor(Color.GREEN);
                } else { mSecondResolution.setBackgroundColor(Color.RED); }


                //Video Lens settings
                int cameraLens = myParseInt(settings.getString("121"));
                if (cameraLens == 7) {videoLens = "Max SV";
                } else if (cameraLens == 0) {videoLens = "Wide";
                } else if (cameraLens == 4) {videoLens = "Linear";
                } else if (cameraLens == 6) {videoLens = "Narrow";
                } else if (cameraLens == 5) {videoLens = "Dual";
                } else {value = "VideoLensNotFound";}
                goProStatusSend += "&VideoLens=" + videoLens;
                // cameraSet is rebuilt on each pass as "N-<video lens>,S-<stabilisation>", e.g.
                // "N-Narrow,S-TWO". Unmatched codes leave empty parts, as in "N-,S-".
                cameraSet = "N-" + videoLens;


                //Video Stabilization
                int cameraStab = myParseInt(settings.getString("135"));
                // Here stabilisation code 100 maps to ONE. Codes not listed leave videoStab empty.
                if (cameraStab == 0) {videoStab = "OFF";
                } else if (cameraStab == 100) {videoStab = "ONE";
                } else if (cameraStab == 2) {videoStab = "TWO";
                } else if (cameraStab == 3) {videoStab = "BOOST";
                }
                goProStatusSend += "&VideoStab=" + videoStab;
                cameraSet += ",S-" +videoStab;


                //Photo Lens
                int PhotoLens = myParseInt(settings.getString("122"));
                if (PhotoLens == 20) {photoLens = "Max SuperView";
                } else if (PhotoLens == 19) {photoLens = "Wide";
                } else {value = "NotFound";}
                goProStatusSend += "&PhotoLens=" + photoLens;
                if (videoLens.equals("VideoLensNotFound")) videoLens = "";
                if (photoLens.equals("NotFound")) photoLens = "";
                mSecondLens.setText("Lens: " + photoLens + videoLens);
                // The label turns green only when the joined text is exactly "Narrow", meaning the
                // photo lens is unmatched (empty) and the video lens is Narrow. "Wide" plus
                // "Narrow" gives "WideNarrow", which stays red.
                if ((photoLens+videoLens).equals("Narrow")) {
                    mSecondLens.setBackgroundColor(Color.GREEN);
                } else {mSecondLens.setBackgroundColor(Color.RED);}

                //Date and Time of GoPro
                int gproTime = myParseInt(status.getString("57"));
                goProStatusSend += "&GpTime=" + gproTime;

                String goProDateTime = status.getString("40");
                // The date fields come from fixed character positions of status "40": indices 1-2,
                // 4-5, 7-8, 10-11, 13-14 and 16-17, each read with the two-argument myParseInt.
                // The string needs at least 18 characters. A shorter one throws
                // StringIndexOutOfBoundsException, which the JSONException handler below does not
                // catch.
                int yearG = myParseInt(goProDateTime.substring(1, 3), 16);
                int monthG = myParseInt(goProDateTime.substring(4, 6), 16);
                int dayG = myParseInt(goProDateTime.substring(7, 9), 16);
                int hourG = myParseInt(goProDateTime.substring(10, 12), 16);
                int minG = myParseInt(goProDateTime.substring(13, 15), 16);
                int secG = myParseInt(goProDateTime.substring(16, 18), 16);
                goProStatusSend += spacer;
                goProStatusSend += "&GpTime2=" + yearG + "/" + monthG + "/" + dayG + "-" +
                        hourG + ":" + minG + ":" + secG;


                //Camera Direction of GoPro
                int cameraDir = myParseInt(settings.getString("143"));
                if (cameraDir == 0) {value = "Front";
                } else
                if (cameraDir == 1) {value = "Rear";
                }


                goProStatusSend += "&CameraDirection=" + value;
                //Lots of other boat data
                String zModes = "M:";
                if (postMobile) zModes = zModes + "M"; //Post results to mobile data
                else zModes = zModes + "m";

                if (trickPractice) zModes = zModes + "P";
                else zModes = zModes + "p";

                if (trickMode) zModes = zModes + "T";
                else zModes = zModes + "t";

                if (jumpModeNSEW) zModes = zModes + "Jne";
                else zModes = zModes + "jne";

                if (jumpModeSNWE) zModes = zModes + "Jsw";
                else zModes = zModes + "jsw";

                if (checkServer) zModes = zModes + "C";
                else zModes = zModes + "c";

                if (serverConnect) zModes = zModes + "S";
                else zModes = zModes + "s";



                // zModes is appended with no leading "&", so the flags become part of the PhoneGps
                // value. For example, phoneGpsOn true, batLevel 80, batTemp 31.5 and only
                // postMobile set give "&PhoneGps=trueB-80T-31.5M:Mptjnejswcs".
                goProStatusSend += "&Lake=" + lake + "&BoatPos=" +boatPos   + "&Camera=" + cameraCode
                        + "&PhoneGps=" + this.phoneGpsOn + "B-" + batLevel + "T-" + batTemp + zModes
                        + "&Version=" + mVersionSet;

                mSecondGoProTime.setText(yearG + "/" + monthG + "/" + dayG + "-" +
                        hourG + ":" + minG + ":" + secG);

                mSecondDirection.setText(value);

            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
                logIntroText("JSON exception error: " + e.getMessage() + " String: " + jsonStr);
                logFile("Exception: " + e.getMessage() + "JSON Error, object:" + jsonStr);
                // runOnUiThread posts the Toast to the UI thread, whichever thread this method
                // runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Json parsing error(processGoProSettingsMax): " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
        } else {
            // A null input returns "" and changes no label or field.
            Log.e(TAG, "Couldn't get json from server.");
            logIntroText("JSON String is null: ");
            logIntroText("Couldn't get json from server(processGoProSettingsMax). Check LogCat for possible errors!");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Couldn't get json from server(processGoProSettingsMax). Check LogCat for possible errors!",
                            Toast.LENGTH_LONG).show();
                }
            });

        }
        return goProStatusSend;

    }   //End of processGoProSettingsMax(String jsonStr)


    /**
     * Process json data of Settings from GoPro Hero 7/8
     *
     * @param jsonStr status and settings JSON from the camera
     * @return query string of the camera status
     */
    public String processGoProSettingsHero78(final String jsonStr) {
        // This is the Hero 7/8 counterpart of processGoProSettingsMax. It reads the same keys and
        // appends in the same order, with these differences: stabilisation code 1 (not 100) maps
        // to ONE, and an unmatched battery code is reported as "NF" plus the code. A recording
        // stop is logged only on the true-to-false change, and camRecStat is not set. No
        // CameraDirection pair is added, and the zModes group has no jump flags.
        String goProStatusSend = "";
        String spacer = "";  //Use to space things out a little better

        String videoStab = "";
        String videoLens = "";
        String photoLens = "";
        String value = "";
        int batteryValue = 0;

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                //Get the main status object
                JSONObject status = jsonObj.getJSONObject("status");
                JSONObject settings = jsonObj.getJSONObject("settings");

                //WiFi status
                goProStatusSend += "&WiFi=" + status.getString("30");

                //Remaining SD card space
                mSecondStorage.setText("SD: " + status.getString("54"));
                goProStatusSend += "&RemainSD=" + status.getString("54");

                //Determine battery status
                batteryValue = myParseInt(status.getString("2"));
                if (batteryValue == 0) {value = "Empty";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    batteryLevel = "Empty";
                } else if (batteryValue == 1) {value = "Low";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    batteryLevel = "Low";
                } else if (batteryValue == 2) {value = "Halfway";
                    mSecondBattery.setBackgroundColor(Color.YELLOW);
                    batteryLevel = "HalfWay";
                } else if (batteryValue == 3) {value = "Full";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    batteryLevel = "Full";
                } else if (batteryValue == 4) {value = "Charging";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    batteryLevel = "Charging";
                } else {value = "Not found";
                    // An unmatched code keeps the raw number in the text, e.g. 7 gives "NF7".
                    batteryLevel = "NF"+batteryValue;
                }
                goProStatusSend += "&Battery=" + value + batteryLevel;
                mSecondBattery.setText("Battery: " + value + batteryLevel);
                goProStatusSend += spacer;


                //Determine camera mode
                batteryValue = myParseInt(settings.getString("128"));
                if (batteryValue == 12) {value = "Video";
                } else if (batteryValue == 24) {value = "TimeWarp";
                } else if (batteryValue == 13) {value = "TimeLapse";
                } else if (batteryValue == 17) {value = "Photo";
                } else value = "Not found";

                mSecondCameraMode.setText(value);
                if (value.equals("Video")) {
                    mSecondCameraMode.setBackgroundColor(Color.GREEN);
                } else {mSecondCameraMode.setBackgroundColor(Color.RED);}
                goProStatusSend += "&CameraMode=" + value;


                //Determine if recording status
                batteryValue = myParseInt(status.getString("8"));
                if (batteryValue == 0) {value = "NotRecording";
                    // Logging only when the flag was true records each stop once, rather than on
                    // every call that reports 0.
                    if (recordingStatus) {
                        recordingStatus = false;
                        logIntroText("RECORDING STATUS SET TO OFF");
                    }
                } else if (batteryValue == 1) {value = "Recording";recordingStatus=true;
                } else {value = "Not found";}
                mSecondRecordingStatus.setText(value);
                goProStatusSend += "&Recording=" + value;


                //SD Card remaining space in minutes
                goProStatusSend += "&RemainVideo=" + Math.round(myParseInt(status.getString("35")) / 60);
                mSecondRecordTime.setText("Rec minutes:" + Math.round(myParseInt(status.getString("35")) / 60));

                //Video resolution
                int cameraVideoRes = myParseInt(settings.getString("2"));
                if (cameraVideoRes == 21) {value = "5.6K";
                } else if (cameraVideoRes == 7) {value = "1440";
                } else if (cameraVideoRes == 9) {value = "1080";
                } else {value = "Not found";
                }
                goProStatusSend += "&VideoResolution=" + value;
                goProStatusSend += spacer;
                mSecondResolution.setText(value);
                if (value.equals("1080")) {
                    mSecondResolution.setBackgroundColor(Color.GREEN);
                } else { mSecondResolution.setBackgroundColor(Color.RED); }


                //Video Lens settings
                int cameraLens = myParseInt(settings.getString("121"));
                if (cameraLens == 7) {videoLens = "Max SV";
                } else if (cameraLens == 0) {videoLens = "Wide";
                } else if (cameraLens == 4) {videoLens = "Linear";
                } else if (cameraLens == 6) {videoLens = "Narrow";
                } else if (cameraLens == 5) {videoLens = "Dual";
                } else {value = "VideoLensNotFound";}
                goProStatusSend += "&VideoLens=" + videoLens;
                cameraSet = "N-" + videoLens;


                //Video Stabilization
                int cameraStab = myParseInt(settings.getString("135"));
                if (cameraStab == 0) {videoStab = "OFF";
                } else if (cameraStab == 1) {videoStab = "ONE";
                } else if (cameraStab == 2) {videoStab = "TWO";
                } else if (cameraStab == 3) {videoStab = "BOOST";
                }
                goProStatusSend += "&VideoStab=" + videoStab;
                cameraSet += ",S-" +videoStab;


                //Photo Lens
                int PhotoLens = myParseInt(settings.getString("122"));
                if (PhotoLens == 20) {photoLens = "Max SuperView";
                } else if (PhotoLens == 19) {photoLens = "Wide";
                } else {value = "NotFound";}
                goProStatusSend += "&PhotoLens=" + photoLens;
                if (videoLens.equals("VideoLensNotFound")) videoLens = "";
                if (photoLens.equals("NotFound")) photoLens = "";
                mSecondLens.setText("Lens: " + photoLens + videoLens);
                // This is the same rule as the Max path: green only for the exact joined text
                // "Narrow".
                if ((photoLens+videoLens).equals("Narrow")) {
                    mSecondLens.setBackgroundColor(Color.GREEN);
                } else {mSecondLens.setBackgroundColor(Color.RED);}

                //Date and Time of GoPro
                int gproTime = myParseInt(status.getString("57"));
                goProStatusSend += "&GpTime=" + gproTime;

                String goProDateTime = status.getString("40");
                // These are the same fixed positions as in the Max path. A string shorter than 18
                // characters throws StringIndexOutOfBoundsException, which escapes the
                // JSONException handler.
                int yearG = myParseInt(goProDateTime.substring(1, 3), 16);
                int monthG = myParseInt(goProDateTime.substring(4, 6), 16);
                int dayG = myParseInt(goProDateTime.substring(7, 9), 16);
                int hourG = myParseInt(goProDateTime.substring(10, 12), 16);
                int minG = myParseInt(goProDateTime.substring(13, 15), 16);
                int secG = myParseInt(goProDateTime.substring(16, 18), 16);
                goProStatusSend += spacer;
                goProStatusSend += "&GpTime2=" + yearG + "/" + monthG + "/" + dayG + "-" +
                        hourG + ":" + minG + ":" + secG;

                // This uses the same encoding as the Max path but leaves out the two jump groups.
                // With every flag clear the result is "M:mptcs".
                String zModes = "M:";
                if (postMobile) zModes = zModes + "M"; //Post results to mobile data
                else zModes = zModes + "m";
                if (trickPractice) zModes = zModes + "P";
                else zModes = zModes + "p";
                if (trickMode) zModes = zModes + "T";
                else zModes = zModes + "t";
                if (checkServer) zModes = zModes + "C";
                else zModes = zModes + "c";
                if (serverConnect) zModes = zModes + "S";
                else zModes = zModes + "s";

                goProStatusSend += "&Lake=" + lake + "&BoatPos=" + boatPos + "&Camera=" + cameraCode
                        + "&PhoneGps=" + this.phoneGpsOn + "B-" + batLevel + "T-" + batTemp + zModes
                        + "&Version=" + mVersionSet;



                mSecondGoProTime.setText(yearG + "/" + monthG + "/" + dayG + "-" +
                        hourG + ":" + minG + ":" + secG);

                mSecondDirection.setText(value);

            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
                logIntroText("JSON exception error: " + e.getMessage() + " String: " + jsonStr);
                logFile("Exception: " + e.getMessage() + "JSON Error, object:" + jsonStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Json parsing error(processGoProSettings): " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
        } else {
            // A null input returns "" and changes no label or field.
            Log.e(TAG, "Couldn't get json from server.");
            logIntroText("JSON String is null: ");
            logIntroText("Couldn't get json from server(processGoProSettingsHero78). Check LogCat for possible errors!");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Couldn't get json from server(processGoProSettingsHero78). Check LogCat for possible errors!",
                            Toast.LENGTH_LONG).show();
                }
            });

        }
        return goProStatusSend;

    }   //End of processGoProSettingsHero78(String jsonStr)

    /**
     * Reads the camera's JSON ("status" and "settings" objects keyed by numeric strings), updates
     * the status views and returns "&Key=value" pairs for the server. On null input it returns "".
     * On a missing key it returns whatever was built before the throw, and the views are left
     * part-updated. Views are written directly, so call it on the UI thread; only the toasts are
     * posted.
     */
    public String processGoProSettingsHero910(String jsonStr) {
        String goProStatusSend = "";
        String batteryText;
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject status = jsonObj.getJSONObject("status");
                JSONObject settings = jsonObj.getJSONObject("settings");
                goProStatusSend = goProStatusSend + "&WiFi=" + status.getString("30");
                mSecondStorage.setText("SD: " + status.getString("54"));
                goProStatusSend = goProStatusSend + "&RemainSD=" + status.getString("54");
                // Codes 0 to 4 are mapped. Any other code gives "NF" plus the code, e.g. 7 gives
                // "NF7", and no colour is set, so the previous colour stays.
                int battery = myParseInt(status.getString("2"));
                if (battery == 0) {
                    batteryText = "Empty";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(Color.RED);
                    batteryLevel = "Empty";
                } else if (battery == 1) {
                    batteryText = "Low";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(Color.RED);
                    batteryLevel = "Low";
                } else if (battery == 2) {
                    batteryText = "Halfway";
                    mSecondBattery.setBackgroundColor(COLOR_ORANGE);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(COLOR_ORANGE);
                    batteryLevel = "HalfWay";
                } else if (battery == 3) {
                    batteryText = "Full";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(Color.GREEN);
                    batteryLevel = "Full";
                } else if (battery == 4) {
                    batteryText = "Charging";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(Color.GREEN);
                    batteryLevel = "Charging";
                } else {
                    batteryText = "Not found";
                    batteryLevel = "NF" + battery;
                }
                // Both words are appended, e.g. code 2 gives "HalfwayHalfWay" and code 3 gives
                // "FullFull".
                goProStatusSend = goProStatusSend + "&Battery=" + batteryText + batteryLevel;
                mSecondBattery.setText("Battery: " + batteryText + batteryLevel);
                if (isV2UI())
                    mStatusBattV2.setText("" + batteryLevel);

                int mode = myParseInt(settings.getString("128"));
                String cameraMode;
                if (mode == 12) {
                    cameraMode = "Video";
                } else if (mode == 24) {
                    cameraMode = "TimeWarp";
                } else if (mode == 13) {
                    cameraMode = "TimeLapse";
                } else if (mode == 17) {
                    cameraMode = "Photo";
                } else {
                    cameraMode = "Not found";
                }
                //H12 reports Video as TimeLapse
                if (mode == 13 && cameraCode.endsWith("H12")) {
                    cameraMode = "Video";
                }
                mSecondCameraMode.setText(cameraMode);
                if (cameraMode.equals("Video")) {
                    mSecondCameraMode.setBackgroundColor(Color.GREEN);
                } else
                    mSecondCameraMode.setBackgroundColor(Color.RED);
                goProStatusSend = goProStatusSend + "&CameraMode=" + cameraMode;
                //0 = idle, 1 = recording
                int recording = myParseInt(status.getString("8"));
                String recOn;
                // The log line fires only on the change from recording to idle. Codes other than 0
                // or 1 leave recordingStatus unchanged.
                if (recording == 0) {
                    recOn = "NotRecording";
                    if (recordingStatus) {
                        recordingStatus = false;
                        logIntroText("RECORDING STATUS SET TO OFF");
                    }
                } else if (recording == 1) {
                    recOn = "Recording";
                    recordingStatus = true;
                } else {
                    recOn = "Not found";
                }
                mSecondRecordingStatus.setText(recOn);
                goProStatusSend = goProStatusSend + "&Recording=" + recOn;
                camRecStat = recOn;
                // Integer division happens before rounding, e.g. 359 gives 5.
                goProStatusSend = goProStatusSend + "&RemainVideo=" + Math.round(myParseInt(status.getString("35"))/60);
                mSecondRecordTime.setText("Rec minutes:" + Math.round(myParseInt(status.getString("35"))/60));
                int videoRes = myParseInt(settings.getString("2"));
                String videoResolution;
                if (videoRes == 21) {
                    videoResolution = "5.6K";
                } else if (videoRes == 100) {
                    videoResolution = "5300";
                } else if (videoRes == 1) {
                    videoResolution = "4000";
                } else if (videoRes == 4) {
                    videoResolution = "2700";
                } else if (videoRes == 7) {
                    videoResolution = "1440";
                } else if (videoRes == 9) {
                    videoResolution = "1080";
                } else {
                    videoResolution = "Not found";
                }
                goProStatusSend = goProStatusSend + "&VideoResolution=" + videoResolution;
                mSecondResolution.setText(videoResolution);
                // Only 1080 is shown green.
                if (videoResolution.equals("1080")) {
                    mSecondResolution.setBackgroundColor(Color.GREEN);
                } else
                    mSecondResolution.setBackgroundColor(Color.RED);
                //text shown in mSecondDirection: the resolution, or the last lens lookup that failed
                String directionText = videoResolution;
                //wide = 0, SV = 3
                int fieldOfViewInt = myParseInt(settings.getString("121"));
                String fieldOfView = "";
                if (fieldOfViewInt == 3) {
                    fieldOfView = "Super View";
                } else if (fieldOfViewInt == 0) {
                    fieldOfView = "Wide";
                } else if (fieldOfViewInt == 4) {
                    fieldOfView = "Linear";
                } else if (fieldOfViewInt == 2) {
                    fieldOfView = "Narrow";
                } else if (fieldOfViewInt == 5) {
                    fieldOfView = "LinearPlus";
                } else {
                    // A failed video lens lookup replaces the resolution text, and a failed photo
                    // lookup replaces it again.
                    directionText = "VideoLensNotFound";
                }
                goProStatusSend = goProStatusSend + "&VideoLens=" + fieldOfView;
                // This gives e.g. "N-Wide,S-ONE". An unknown lens or stabilisation code leaves its
                // part empty, as in "N-,S-".
                cameraSet = "N-" + fieldOfView;
                int hLS = myParseInt(settings.getString("135"));
                String hyperSmoothString = "";
                if (hLS == 0) {
                    hyperSmoothString = "OFF";
                } else if (hLS == 100) {
                    hyperSmoothString = "ONE";
                } else if (hLS == 2) {
                    hyperSmoothString = "TWO";
                } else if (hLS == 3) {
                    hyperSmoothString = "BOOST";
                }
                goProStatusSend = goProStatusSend + "&VideoStab=" + hyperSmoothString;
                cameraSet = cameraSet + ",S-" + hyperSmoothString;
                //wide = 19, SV = 20
                fieldOfViewInt = myParseInt(settings.getString("122"));
                String fieldOfViewPhoto= "";
                if (fieldOfViewInt == 20) {
                    fieldOfViewPhoto = "Max SuperView";
                } else if (fieldOfViewInt == 19) {
                    fieldOfViewPhoto = "Wide";
                } else {
                    directionText = "NotFound";
                }
                goProStatusSend = goProStatusSend + "&PhotoLens=" +fieldOfViewPhoto;
                if(fieldOfView.equals("VideoLensNotFound")) {
                    fieldOfView="";
                }
                if(fieldOfViewPhoto.equals("NotFound")) {
                    fieldOfViewPhoto="";
                }
                // The label joins the photo and video lens, so Wide plus Wide gives "WideWide".
                // That is red: green only when one is "Wide" and the other is unknown (empty).
                mSecondLens.setText("Lens: "+fieldOfViewPhoto+fieldOfView);
                mLensTextV2.setText(f("/BLens:\n/G"+fieldOfView+" confirmed!"));
                if ((fieldOfViewPhoto+fieldOfView).equals("Wide")) {
                    mSecondLens.setBackgroundColor(Color.GREEN);
                } else
                    mSecondLens.setBackgroundColor(Color.RED);
                // The timestamp uses the phone's default time zone, e.g. "2024-05-01(14:03:22)".
                // It is formatted twice from the same Date, so the log and the sent value match.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd(HH:mm:ss)");
                Date date = new Date();
                Log.d("DATE", "" + formatter.format(date));
                goProStatusSend = goProStatusSend + "&GpTime2=" + formatter.format(date);
                // There is one letter per flag, upper case when true, e.g. postMobile and
                // trickMode on with the rest off gives "M:MpTjnejswcs".
                String modePS = "M:";
                if (postMobile) {
                    modePS = modePS + "M";
                } else {
                    modePS = modePS + "m";
                }
                if (trickPractice) {
                    modePS = modePS + "P";
                } else
                    modePS = modePS + "p";
                if (trickMode) {
                    modePS = modePS + "T";
                } else
                    modePS = modePS + "t";
                if (jumpModeNSEW) {
                    modePS = modePS + "Jne";
                } else
                    modePS = modePS + "jne";
                if (jumpModeSNWE) {
                    modePS = modePS + "Jsw";
                } else
                    modePS = modePS + "jsw";
                if (checkServer) {
                    modePS = modePS + "C";
                } else
                    modePS = modePS + "c";
                if (serverConnect) {
                    modePS = modePS + "S";
                } else
                    modePS = modePS + "s";
                String isConnected = "GP-OK";
                // An error is only reported once the connection loop has passed 3 tries without
                // success.
                if (!goProConnectionOk) {
                    if (goProConnectionLoop > 3)
                        isConnected = "GP-ERROR";
                }
                // isBM1 wins if both flags are set. This writes into the shared serverValues, so
                // the value persists into later calls and into rows copied by processGoProMediaList.
                if (isBM1) {
                    serverValues[8] = "BM1";
                    serverValues[7] = "BM1";
                } else if (isBM2) {
                    serverValues[8] = "BM2";
                    serverValues[7] = "BM2";
                }
                // serverValues needs at least 13 entries. Entries 6, 10 and 11 are not sent.
                String serverValuesString = "&GNAME=" + serverValues[0] + "&GSPEED=" + serverValues[1] + "&GROPE=" + serverValues[2] + "&ENAME=" + serverValues[3] + "&ESPEED=" + serverValues[4] + "&EROPE=" + serverValues[5] + "&SANCTION=" + serverValues[7] + "&TYPE=" + serverValues[8] + "&AGE=" + serverValues[9] + "&EEVENT=" + serverValues[12];
                goProStatusSend = goProStatusSend + "&Lake=" +lake
                        + "&BoatPos=" + boatPos
                        + "&Camera=" + cameraCode
                        + "&PhoneGps=" + phoneGpsOn + "B-"+batLevel+"T-"+batTemp+modePS
                        + "&Version=" + mVersionSet
                        + "&SetName=[" +getAppGoProName()+"]["+ serverValues[3] +"]"+"("+b.getLoopCountQueue()+")("+camRecStat+")("+isConnected+")"
                        +serverValuesString;
                // This is set last, so a parse failure above leaves the previous text in place.
                mSecondDirection.setText(directionText);
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error HERO910: " + e.getMessage());
                logIntroText("JSON exception error HERO910: " + e.getMessage()+" String: "+jsonStr);
                logFile("Exception: " + e.getMessage() + "JSON Error HERO910, object:" + jsonStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Json parsing error(processGoProSettings HERO910): " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
            logIntroText("JSON String is null: ");
            logIntroText("Couldn't get json from server(processGoProSettingsHero78). Check LogCat for possible errors!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Couldn't get json from server(processGoProSettingsHero78). Check LogCat for possible errors!",
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        return goProStatusSend;
    }

    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    /**
     * Scans the media list for new recent clips and adds them to recentFiles. It then reports one
     * row still to process through unloadedFile[0] and unloadedIndex[0]. unloadedIndex[0] is -1
     * and unloadedFile[0] is untouched when no row qualifies. The return value is log text only.
     */
    public String processGoProMediaList(String jsonStr, String[] unloadedFile, int[] unloadedIndex) {
        //look for recent files in the json response
        String goProRecentFile=" In processGoProMediaList: ";
        unloadedIndex[0] = -1;
        Date date = new Date();
        long curDateLong = date.getTime();
        if (jsonStr != null) {
            if (isJSONValid(jsonStr)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray media = jsonObj.getJSONArray("media");
                    goProRecentFile+="\nLength:"+media.length();
                    if (media != null) {
                        for (int i = 0; i < media.length(); i++) {
                            String recentFolder = media.getJSONObject(i).getString("d");
                            goProRecentFile += ("\nFolder: " + recentFolder);
                            JSONArray fs = media.getJSONObject(i).getJSONArray("fs");
                            for (int j = 0; j < fs.length(); j++) {
                                String recentFile = fs.getJSONObject(j).getString("n");
                                String recentFilem = fs.getJSONObject(j).getString("mod");
                                String tmp = fs.getJSONObject(j).getString("s");
                                int recentFileDate = myParseInt(recentFilem);
                                int recentFileSize = myParseInt(tmp);
                                // A date of -1 is skipped. Only ".JPG" in upper case is excluded.
                                // The age limit is in seconds, e.g. recentDays 2 keeps files newer
                                // than now minus 172800. The size is compared in bytes as an int,
                                // so fileSize must stay at or below 2147 or the product overflows.
                                if ((recentFileDate != -1)
                                       && (!recentFile.endsWith(".JPG"))
                                        && (recentFileDate > (int) (curDateLong / 1000 - (recentDays * 24 * 3600)))
                                        && (recentFileSize < (fileSize * 1000000))) { //fileSize is in MB
                                     goProRecentFile += ("\nRecent:" + recentFile + "," + recentFilem + "," + tmp + "****");
                                    // Rows are taken in order and the first null row marks the
                                    // end, so filled rows must form a prefix. A clip already
                                    // present (same cameraCode plus folder, and same name) is not
                                    // added twice.
                                    for (int k = 0; k < recentFiles.length; k++) {
                                        if (recentFiles[k][0] != null && recentFiles[k][0].equals(cameraCode+recentFolder) && (recentFiles[k][1].equals(recentFile))) {
                                            break;
                                        } else if (recentFiles[k][0] == null) {
                                            recentFiles[k][0] = cameraCode+recentFolder;
                                            recentFiles[k][1] = recentFile;
                                            recentFiles[k][2] = recentFilem;
                                            recentFiles[k][3] = tmp;
                                            recentFiles[k][4] = "unloaded";
                                            recentFiles[k][5] = "unposted";
                                            // The SSID column is filled only while the camera is
                                            // connected; otherwise it stays as it was.
                                            if(isCameraConnected()) {
                                                recentFiles[k][6] = getMySSID();
                                            }
                                            // If no saved values load, the current serverValues
                                            // are copied into columns 7 and up. Each row therefore
                                            // needs serverValues.length + 7 columns.
                                            if (!loadTxtValues(k,cameraCode+recentFolder+recentFile)) {
                                                for (int iNames = 7; iNames < serverValues.length + 7; iNames++) {
                                                    recentFiles[k][iNames] = serverValues[iNames-7];
                                                }
                                                // Each new clip takes one queued name. When the
                                                // queue is empty, the app's camera name is used
                                                // instead.
                                                if (nameQueue.isEmpty()) {
                                                    recentFiles[k][7] = getAppGoProName();
                                                } else {
                                                    recentFiles[k][7] = nameQueue.poll();
                                                }
                                            }
                                            goProRecentFile+=("\nRow: "+k+"Folder: " + recentFiles[k][0] + " Name: " + recentFiles[k][1] + " Date:"+ recentFiles[k][2] + " Size: " + recentFiles[k][3] );
                                            break;
                                        }
                                        else if (k == recentFiles.length - 1) {
                                            logIntroText("RECENT FILES IS FULL");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    goProRecentFile+="Some sort of Exception" +e.getMessage()+"END:***";
                    logFile("Json parsing exception (GpMediaList): " + e.getMessage() +" text:"+ jsonStr);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "\nJson parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                logFile("Not a valid JSON string from GoPro (GpMediaList): " +  jsonStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Not a valid json from GoPro (GpMediaList):"+jsonStr,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        String trimjsonStr="BLANK";
        if(jsonStr != null && jsonStr.length()>100) {
            trimjsonStr=jsonStr.substring(0,99);
        }
        // The first empty row's index equals the number of stored clips.
        for (int i=0; i<recentFiles.length;i++){
            if (recentFiles[i][0]==null) {
                logIntroText("FROM CHECK RECENT:Recent Files:"+i+" "+ trimjsonStr);
                break;
            }
        }
        for (int i = 0; i < recentFiles.length; i++) {
            if (verboseLog && recentFiles[i][0] != null) {
                logIntroText("RecentFile: " + recentFiles[i][0] + " " + recentFiles[i][1] + " " + recentFiles[i][2] + " " + recentFiles[i][3] + " " + recentFiles[i][4] + " " + recentFiles[i][5] + " "+ recentFiles[i][7]);
            }
            // With folder 100GOPRO and file GX010123.MP4, the row gives "…100GOPROGL010123.LRV"
            // and hi-res "…100GOPROGX010123.MP4". The file name needs at least 2 characters, and
            // the hi-res swap relies on the folder ending in "GOPRO".
            if (recentFiles[i][0] != null) {
                String saveName = recentFiles[i][1];
                saveName = saveName.replace(".MP4", ".LRV");
                saveName = "GL" + saveName.substring(2);
                saveName = recentFiles[i][0] + saveName;
                String hiResSaveName= saveName.replace("GOPROGL","GOPROGX").replace(".LRV",".MP4");
                boolean loReady = isFileLoadedDCIM(saveName.replace(".LRV",".MP4"));
                boolean hiReady = isFileLoadedDCIM(hiResSaveName);
                // Failed rows are never picked. Otherwise the lowest row wins if it is unloaded,
                // lacks its hi-res copy while preloading, or is loaded and marked postLater while
                // connected with mobile posting on.
                if (!recentFiles[i][4].equals("failed") && (recentFiles[i][4].equals("unloaded") || (preLoadHiRes && !hiReady)
                        || (serverConnect && postMobile && (recentFiles[i][4].equals("loaded") && recentFiles[i][5].equals("postLater"))))) {
                    if (loReady && preLoadHiRes && !hiReady) {
                        logIntroText("REPROCESS FILE, AS HIRES MISSING");
                    }
                    unloadedFile[0] = saveName;
                    unloadedIndex[0] = i;
                    return goProRecentFile;
                }
            }
        }
        return goProRecentFile;
    }

    /**
     * jsonStr is not read and the return is always "". Picks the first loaded row, marked
     * postLater or unposted, whose LRV is not yet in DCIM. The out parameters are written only on
     * a match and unloadedIndex is not reset, so the caller must clear it.
     */
    public String processGoProMediaRecentList(String jsonStr, String[] unloadedFile, int[] unloadedIndex) {
        //look for loaded files that are still to be posted

        String goProRecentFile = "";
        for (int i = 0; i < recentFiles.length; i++) {
            if (verboseLog && recentFiles[i][0] != null) {
                logIntroText("RecentFile: " + recentFiles[i][0] + " " + recentFiles[i][1] + " " + recentFiles[i][2] + " "
                        + recentFiles[i][3] + " " + recentFiles[i][4] + " " + recentFiles[i][5] );
            }
            if ((recentFiles[i][0] != null)
                    && ((recentFiles[i][4].equals("loaded") && recentFiles[i][5].equals("postLater"))
                    || (recentFiles[i][4].equals("loaded") && recentFiles[i][5].equals("unposted")))) {
                String saveName = recentFiles[i][1];
                saveName = saveName.replace(".MP4", ".LRV");
                saveName = "GL" + saveName.substring(2);
                saveName = recentFiles[i][0] + saveName;
                if (!isFileLoadedDCIM(saveName)) {
                    unloadedFile[0] = saveName;
                    unloadedIndex[0] = i;
                    return goProRecentFile;
                }
            }
        }

        return goProRecentFile;
    }

    /**
     * True when any stored row is loaded and still marked postLater or unposted. The scan stops at
     * the first empty row. A full table with no match returns false without logging.
     */
    public boolean unPostedGL() {
        int i;
        for (i = 0; i < recentFiles.length; i++) {
            if ((recentFiles[i][0] != null) && recentFiles[i][4].equals("loaded")
                    &&(recentFiles[i][5].equals("postLater")||recentFiles[i][5].equals("unposted"))&& !(recentFiles[i][5].equals("TooBig"))) {
                return true;
            }
            if (recentFiles[i][0] == null)
                break;
        }
        if (i >= recentFiles.length)
            return false;
        logIntroText("No unposted GL, out of "+i+" files, last was "+recentFiles[i][0] + recentFiles[i][1] + "," + recentFiles[i][4] + "," + recentFiles[i][5]);
        return false;
    }

    public void postHiResRecentFiles() {
        int j;
        int loadedFileIndex = -1;
        int lastFile = 0;
        String fileName = "";
        logIntroText("Look for !postedHiRes in postHiResRecentFiles");
        // Set for first file only
        for (j = 0; j < recentFiles.length; j++) {
            // Picks the first loaded row whose high-res file is on the phone and that is neither
            // postedHiRes nor TooBig. Rows whose file is missing are logged and skipped.
            if (recentFiles[j][0] != null) {
                if (recentFiles[j][4].equals("loaded") && !recentFiles[j][5].equals("postedHiRes")
                        && !recentFiles[j][5].equals("TooBig")) {
                    fileName = recentFiles[j][0] + recentFiles[j][1];
                    if (isFileLoadedDCIM(fileName)) {
                        loadedFileIndex = j;
                        break;
                    } else {
                        logIntroText("At: " + j + "," + fileName + "," + recentFiles[j][4] + "/" + recentFiles[j][5] + "!folder (loRes?)");
                    }
                }
            } else {
                // A null column 0 marks the end of the filled rows, and lastFile then points at
                // the last filled row. When row 0 is empty or no null row is reached, lastFile
                // stays 0 and row 0 is logged.
                if (j > 0) {
                    lastFile = j - 1;
                }
                break;
            }
        }
        if (loadedFileIndex != -1) {
            logIntroText("Check next HiRes file: " + fileName + " Index: " + loadedFileIndex);
            setFragFilesHiRes(mNetFragFilePostedCheck, fileName, loadedFileIndex);
            // fileName here already includes the column-0 prefix.
            String extUrl = "&FileGP=" + fileName + "&Lake=" + lake + "&BoatPos=" + boatPos + "&Camera=" + cameraCode;
            actOnFragment("CheckIfPosted", null, extUrl);
        } else {
            logIntroText("lastFile (All postedHiRes): " + recentFiles[lastFile][0] + recentFiles[lastFile][1] + "," + recentFiles[lastFile][4] + "," + recentFiles[lastFile][5]);
            flowStops("postHiResRecentFiles, no more unposted files");
            mHelpText.setText("No More Unposted files");
        }
    }
    public void getNextFile(String checkA, String checkB, String[] unloadedFile, int[] unloadedIndex) {
        int j = 0;

        for (j = 0; j < recentFiles.length; j++) {
            if (recentFiles[j][0] != null) {
                if (recentFiles[j][4].equals(checkA) && recentFiles[j][5].equals(checkB)) {
                    // Maps the listed video name to its low-res companion: GX010123.MP4 becomes
                    // GX010123.LRV and then GL010123.LRV, prefixed with column 0. Only the first
                    // matching row with no local copy is returned. When none matches, the outputs
                    // keep their incoming values.
                    String fileNameLRV = recentFiles[j][1].replace(".MP4", ".LRV");
                    fileNameLRV = "GL" + fileNameLRV.substring(2);
                    String fileName = recentFiles[j][0] + fileNameLRV;
                    if (!isFileLoadedDCIM(fileName)) {
                        unloadedFile[0] = fileName;
                        unloadedIndex[0] = j;
                        break;
                    }
                }
            }
        }
    }

    // Checks whether the file already exists in DCIM
    public boolean isFileLoadedDCIM(String s){
        // Requires mediaStorageDirA to hold a second entry. s is relative to its BrisaFen2 folder
        // and may carry a subfolder prefix.
        File newFileDCIM = new File(mediaStorageDirA[1].getAbsolutePath(),
                "BrisaFen2/" + s);
        return newFileDCIM.exists();
    }

    public void logFile(String dataOut) {
       logFileNew(dataOut);
     }

    /**
     * Truncates the log to the text CLEARED LOG. Write errors are ignored, and the folder is not
     * created here.
     */
    public void clearLog() {
        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File filePathSK = new File(documentsDir.getAbsolutePath(), "BrisaFen2");
        File newfileSK2 = new File(filePathSK, "LogFile.TXT");

        try {
            FileOutputStream ffos = new FileOutputStream(newfileSK2.getAbsolutePath(), false);
            ffos.write("CLEARED LOG".getBytes());
            ffos.flush();
            ffos.close();
        } catch (IOException fosException) {
        }
    }

    public File getSdCardFolder(String folder1, String folder2) {
        File[] externalDirs = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);

        if (externalDirs.length > 1 && externalDirs[1] != null) {
            // An app-specific directory sits at <volume>/Android/data/<package>/files, so three
            // parents reach the root of the second volume. Returns null when there is no second
            // volume.
            File sdRoot = externalDirs[1].getParentFile().getParentFile().getParentFile();
            return new File(new File(sdRoot, folder1), folder2);
        } else {
            Log.e("BrisaFen", "❌ External SD card not found");
            return null;
        }
    }
    /**
     * Scans a directory for .mp4 files modified in the last `hoursBack` hours and sorts them newest-first.
     *
     * @param folder     The folder to scan (can be null-safe handled)
     * @param hoursBack  Number of hours to look back (e.g., 24)
     * @return           Array of matching .mp4 files, sorted newest-first
     */
    public File[] getRecentMp4Files(File folder, int hoursBack) {
        // A null, missing or non-directory folder gives an empty array rather than null, so a null
        // from getSdCardFolder can be passed straight in.
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            Log.e("BrisaFen", "❌ Folder is invalid or not found: " + folder);
            return new File[0]; // empty result
        }

        long now = System.currentTimeMillis();
        // With 24 hours the cutoff is 86,400,000 ms before now. The 60L factors make the product
        // long, so large hoursBack values do not overflow int.
        long cutoff = now - (hoursBack * 60L * 60L * 1000L);

        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile()
                        && file.getName().toLowerCase().endsWith(".mp4")
                        && file.lastModified() >= cutoff;
            }
        });

        // listFiles returns null on an I/O error, and this is also mapped to an empty array.
        if (files == null) return new File[0];

        // Sort newest first
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

        return files;
    }

    public void checkRecentPhone() {
        File dcimDir = getSdCardFolder("DCIM", "BrisaFen2");
        File[] recentVideos = getRecentMp4Files(dcimDir, 24);
        String[][] filteredFiles = new String[recentVideos.length][25];
        int j=0;
        for (File file: recentVideos){
            String fileN = file.getName();
            String shortName = "";
            // Only 31-character names are taken. Characters 0–10 and 12–19 form column 0, and
            // everything from 21 on forms column 1, so the characters at 11 and 20 are dropped. j
            // advances only on a match, so unused rows at the end keep null entries.
            if(fileN.length()==31){
                shortName = fileN.substring(0,11)+fileN.substring(12,20);
                filteredFiles[j][0]=shortName;
                filteredFiles[j][1]=fileN.substring(21);
                filteredFiles[j][2]=""+file.lastModified();
                filteredFiles[j][3]=""+file.length();
                filteredFiles[j][4]="loaded";
                filteredFiles[j][5]="unposted";
                Log.i("BrisaFen","Recent video: "+file.getName());

                j=j+1;
            }
        }

    }

    /**
     * Strips every double quote and trims. Returns null when the file is missing or unreadable,
     * which callers must tell apart from an empty list.
     */
    public String readSkierListFromFile() {
        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir, "MySkiTool2/SkierList");
        File file = new File(filePathSK, "list.txt");

        if (!file.exists()) {
            Log.w("BrisaFen", "⚠️ list.txt does not exist.");
            return null;
        }

        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e("BrisaFen", "❌ Error reading list.txt: " + e.getMessage(), e);
            return null;
        }

        return text.toString().replace("\"", "").trim(); // Returns file content as a string
    }

    public void saveSkierListToFile(String userInput) {

        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir, "MySkiTool2/SkierList");
        if (!filePathSK.exists()) {
            boolean created = filePathSK.mkdirs();
            if (!created) {
                Log.e("BrisaFen", "❌ Failed to create SkierList folder.");
                return; // Exit if we can't create the folder
            }
        }
        File file = new File(filePathSK, "list.txt");

        // FileWriter overwrites any earlier list.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(userInput);
            Log.i("BrisaFen", "✅ Skier list saved to: " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e("BrisaFen", "❌ Error writing to list.txt: " + e.getMessage(), e);
        }
    }

    public void saveCameraNameToFile(String userInput) {

        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir, "MySkiTool2/Settings");
        if (!filePathSK.exists()) {
            boolean created = filePathSK.mkdirs();
            if (!created) {
                Log.e("BrisaFen", "❌ Failed to create Settimgs folder.");
                return; // Exit if we can't create the folder
            }
        }
        File file = new File(filePathSK, "CameraName.txt");

        try (FileWriter writer = new FileWriter(file)) {
            writer.write(userInput.trim());
            Log.i("BrisaFen", "✅ Skier list saved to: " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e("BrisaFen", "❌ Error writing to nameFile.txt: " + e.getMessage(), e);
        }
    }

    /**
     * Each line keeps a trailing newline and the result is not trimmed, although
     * saveCameraNameToFile trims before writing. Returns null when the file is missing or
     * unreadable.
     */
    public String readCameraNameFromFile() {
        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir, "MySkiTool2/Settings");
        File file = new File(filePathSK, "CameraName.txt");

        if (!file.exists()) {
            Log.w("BrisaFen", "⚠️ CameraName.txt does not exist.");
            return null;
        }

        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e("BrisaFen", "❌ Error reading nameFile.txt: " + e.getMessage(), e);
            return null;
        }

        return text.toString(); // Returns file content as a string
    }

    public boolean loadTxtValues(int index,String fileNameLRV) {
    // For example, GX010123.LRV becomes GL010123.LRV and then GL010123.TXT. replace changes every
    // "GX" in the name, not only the prefix. This requires mediaStorageDirT to have a second
    // entry.
    String fileNameGLTXT = fileNameLRV.replace("GX", "GL");
    fileNameGLTXT = fileNameGLTXT.substring(0, fileNameGLTXT.length() - 4) + ".TXT";

    File fileNameGLTXTfile = new File(mediaStorageDirT[1].getAbsolutePath(),
            "BrisaFen2/" + fileNameGLTXT);
    if (fileNameGLTXTfile.exists()) {
            String result = loadString(fileNameGLTXTfile);
            // Each server command's value is the bracketed text following it: command[value]
            for (int j = 0; j < serverCommands.length; j++) {
                String commandS = serverCommands[j];
                // Only the first occurrence of the command text counts, so a command name that
                // also appears inside an earlier key or value is matched there. Every branch
                // assigns serverValues[j], so no value from a previous clip survives.
                int gpCommandStart= result.indexOf(commandS);
                if ( gpCommandStart != -1 ){
                    gpCommandStart = result.indexOf("[",gpCommandStart)+1;
                    if ( gpCommandStart != -1 ) {
                        int gpCommandEnd = result.indexOf("]", gpCommandStart);
                        if (gpCommandEnd > gpCommandStart) {
                            serverValues[j] = result.substring(gpCommandStart, gpCommandEnd);
                        } else {
                            serverValues[j] = "";
                        }
                    } else {
                        serverValues[j] = "";
                    }
                }else {
                    serverValues[j] = "";
                }
            }
            // serverValues[k] goes to column 7+k, so each row must be at least 7 +
            // serverValues.length wide, and serverValues must be at least as long as
            // serverCommands.
            for (int j = 7; j < serverValues.length+7; j++) {
                recentFiles[index][j] = serverValues[j-7];
            }

            return true;
    }
    else{
            return false;
        }
    }


    /**
     * Appends the raw text with no added newline, so callers supply their own separators. Write
     * errors are ignored.
     */
    public void logFileNew(String dataOut) {
        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir.getAbsolutePath(), "BrisaFen2");
        if (!filePathSK.exists()) {
            Log.d("LogFile", "Making dir");
            filePathSK.mkdir();
        }
        File newfileSK2 = new File(filePathSK, "LogFile.TXT");

        try {
            FileOutputStream ffos = new FileOutputStream(newfileSK2.getAbsolutePath(), true);
            ffos.write(dataOut.getBytes());
            ffos.flush();
            ffos.close();
        } catch (IOException fosException) {
        }
    }

    /**
     * Lines are joined with no separator between them.
     */
    public String loadString(File fileName) {
        StringBuilder sb = new StringBuilder(); // a file that can't be read gives ""
        try {
            FileInputStream fis = new FileInputStream(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public void wifiScan() {
        String activeWiFi = getMySSID();
        // Returns without reading results when fine location permission is missing, since scan
        // results require it. getScanResults returns the last scan and does not start a new one.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           return;
        }
        List<ScanResult> wifilist = wifiManager.getScanResults();
        for (ScanResult s : wifilist) {
            logIntroText("SSID: " + s.SSID);
            Log.d("WIFI-Scan", "SSID: " + s.SSID + " vs: " +activeWiFi);
        }
    }
    public void connectToWifi() {
        wifiManager.reconnect();
        Log.d("WIFI", "TRY TO CONNECT TO A NETWORK");
        String ssid = "HomeNetwork";
        String password = "YOUR_WIFI_PASSWORD";

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + ssid + "\"";  // SSID and key must be wrapped in double quotes
        wifiConfig.preSharedKey = "\"" + password + "\"";

        int netId = wifiManager.addNetwork(wifiConfig);

        if (netId == -1) {
            Log.d("WIFI", "Failed to add WiFi network configuration.");
            return;
        }

        // Passing true also disables the other configured networks.
        boolean enabled = wifiManager.enableNetwork(netId, true);
        if (enabled) {
            Log.d("WifiConnector", "Connected to WiFi SSID: " + ssid);
        } else {
            Log.e("WifiConnector", "Failed to connect to WiFi SSID: " + ssid);
        }
        wifiManager.reconnect();

    }
    public String wifiTest(){

        // Define the Wi-Fi credentials
        String returnText="S: ";
        String ssid = "HomeNetwork";
        String password = "YOUR_WIFI_PASSWORD";

        // Create a WifiNetworkSuggestion object
        WifiNetworkSuggestion suggestion1 = new WifiNetworkSuggestion.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .setIsAppInteractionRequired(true)
                .build();
        List<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();
        suggestionsList.add(suggestion1);

        try {
            // The result is "S: " followed by the status code, where 0 means the suggestion was
            // accepted. It is "S:  Except" when the call throws.
            int status = wifiManager.addNetworkSuggestions(suggestionsList);
            returnText = returnText+status;
        }catch (Exception e){
            logIntroText("Caught WiFi error");
            returnText=returnText + " Except";
        }
        return returnText;
    }
    /**
     * ANDROID_ID differs per app signing key and user on Android 8 and later, and it changes after
     * a factory reset.
     */
    public String getPhoneID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public void processRecentFiles(String resultString) {
        String contentTXT = "";
        String traceText;
        String[] unloadedFile = new String[]{"blank"};
        int[] unloadedIndex = new int[]{-1};
        // An empty result string selects the stored recent list instead of a freshly fetched media
        // list.
        if (resultString.equals("")) {
            traceText = processGoProMediaRecentList(resultString, unloadedFile, unloadedIndex);
        } else {
            traceText = processGoProMediaList(resultString, unloadedFile, unloadedIndex);
        }
        int loadedFileIndex = unloadedIndex[0];
        String filesActList;
        // Only results longer than 100 characters are quoted in the log, and only their first 99
        // characters.
        if (resultString.length() > 100) {
            filesActList = resultString.substring(0, 99);
        } else {
            filesActList = "";
        }
        if (loadedFileIndex != -1) {
            logIntroText(""+ (resultString.equals("") ? "Recent(Later)" : "Recent(Live)") + unloadedFile[0] + " Index: " + loadedFileIndex + " intentSki: " + (intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) + " intentPost: " + intentTypePost.equals("Post"));
        } else {
            logIntroText("No Recent unloaded file: " + filesActList);
        }
        if (loadedFileIndex != -1 && loadedFileIndex <= recentFiles.length) {
            //File was selected by the media list processing above
            updateSpinner=true;
            // This Key:[value] text uses the same bracket form that loadTxtValues parses back. The
            // file name is column 0 followed by the name with its first two characters replaced,
            // so GX010123.MP4 becomes GL010123.MP4.
            contentTXT = "\nCamera:[" + cameraName + "]" +
                    "Date/Time:[" + recentFiles[loadedFileIndex][2] + "]" +
                    "Filename:[" + recentFiles[loadedFileIndex][0] +
                    "GL" + recentFiles[loadedFileIndex][1].substring(2) + "]" +
                    "FileSize:[" + recentFiles[loadedFileIndex][3] + "]" +
                    "CameraCode:[" + cameraCode + "]" +
                    "Lake:[" + lake + "]" +
                    "LoadTime:[" + System.currentTimeMillis() + "]" +
                    "CameraSet:[" + cameraSet + "]" ;
            mNetFragGetGpMedia.fileTextGP = contentTXT;
            mNetFragGetGpMedia.fileTextServer = mNetFragGetServer.fileTextServer;

            // The server field text replaces the copy from mNetFragGetServer only when a server is
            // in use and the clip will be posted by mobile or WiFi.
            if (serverConnect && (updateWiFi||postMobile)) {
                mNetFragGetGpMedia.fileTextServer = makeFieldValueText(loadedFileIndex);
            }

            String fileNameGLLRV = unloadedFile[0];
            setFragFiles(mNetFragGetGpMedia, fileNameGLLRV, loadedFileIndex);
            // postMobile takes precedence over updateWiFi. mobileDataFrag or wifiDataFrag records
            // the name of the fragment that carries the CheckIfPosted request.
            if (originalFlow) {
                if (serverConnect) {
                    if (postMobile) {
                        logIntroText("Call CheckIfPosted(Mobile): (from processRecentFiles)" + mNetFragGetGpMedia.fileNameGLLRV+" Index: "+loadedFileIndex);
                        mHelpText.setText("Loaded: "+mNetFragGetGpMedia.fileNameGLLRV);
                        // helpTextCount stores the loop count at which the help text was set.
                        helpTextCount = loopCounter;
                        copyFragFiles(mNetFragGetGpMedia, mNetFragFilePostedCheck);
                        mobileDataFrag = "mNetFragFilePostedCheck";

                        actOnFragment("CheckIfPosted", null,
                                "&FileGP=" + fileNameGLLRV + "&Lake=" + lake + "&BoatPos=" + boatPos + "&Camera=" + cameraCode);

                    }else if (updateWiFi) {
                        logIntroText("Call CheckIfPosted(WiFi): (from processRecentFiles) " + mNetFragGetGpMedia.fileNameGLLRV + " Index: " + loadedFileIndex);
                       mHelpText.setText("Post: " + mNetFragGetGpMedia.fileNameGLLRV);
                        helpTextCount = loopCounter;

                        copyFragFiles(mNetFragGetGpMedia, mNetFragFilePostedCheck);
                        wifiDataFrag = "mNetFragFilePostedCheck";
                        actOnFragment("CheckIfPosted", null,
                                "&FileGP=" + fileNameGLLRV + "&Lake=" + lake + "&BoatPos=" + boatPos + "&Camera=" + cameraCode);

                    }else {
                        logIntroText("A recent File, but not PostMobile or UpdateWiFi, so just load the file and capture .txt");
                        loadFile(loadedFileIndex);
                    }
                }else{
                    loadFile(loadedFileIndex);
                }

            } else if (newSplitFlow) {
                // If both the full video and its .TXT are already local, the row is only marked
                // loaded and the flow stops without a download.
                if (mNetFragGetGpMedia.fileGLMP4.exists() && mNetFragGetGpMedia.fileTXT.exists()) {
                    recentFiles[loadedFileIndex][4] = "loaded";
                    flowStops("\nCheckRecent: File already Loaded");
                } else {
                    // Inserts a backslash before each "GL" and drops the first 11 characters,
                    // giving the suffix passed after fileUrlBase.
                    String fileExt = (mNetFragGetGpMedia.fileNameGLLRV).replace("GL", "\\GL").substring(11);

                    copyFragFiles(mNetFragGetGpMedia, mNetFragLoadFile);

                    logIntroText("Call LoadFile: " + fileExt);
                    // The load is attempted only when isCameraConnected reports true; otherwise
                    // the flow stops.
                    if (isCameraConnected()) {
                        mNetFragLoadFile.camera = cameraCode;
                        actOnFragment("LoadFile", fileUrlBase, fileExt);
                    } else {
                        flowStops("\nLoadFile: No GoPro WiFi");
                    }
                }
            }
        } else {
            String reportRecentFilesPart = "";
            // Only results longer than 500 characters are sampled, and only their first 50
            // characters.
            if (resultString.length() > 500) {
                reportRecentFilesPart = resultString.substring(0, 50);
            }
            contentTXT = contentTXT + "\nNoRecent File: " + traceText + "\nResult Subset (50): " + reportRecentFilesPart;
            // The spinner is refreshed once, when no unloaded file remains after files were
            // picked. The flag then stays cleared until another file is picked.
            if (updateSpinner) {
                setRecentFilesSpinner();
                updateSpinner = false;
            }
            flowStops("\nCheckRecent: No RecentFiles");

            //don't show no RecentFiles, if it'll switch lens anyway
            if (!setLensNarrow && !setLensLinear && !setLensWide) {
                if (!preLoadHiRes){
                    mHelpText.setText("No RecentFiles");
                }else{
                    // With preLoadHiRes set, lastLoaded is cleared and the notice is appended to
                    // the current help text instead of replacing it.
                    lastLoaded="";
                    mHelpText.setText(mHelpText.getText().toString()+"(No RecentFiles)");
                }
            }
        }
        // The trace text is shown only when both verboseLog and displayText1 are set.
        if (verboseLog && displayText1) {
            mDataText.setText("CheckRecent:*** " + contentTXT
                    + "\n*** Message: " + mNetFragGetGpMedia.returnMessage);
        }
    }

    /**
     * Builds one string of every server command followed by its value in brackets, taken from row
     * k of recentFiles. Column i + 7 pairs with serverCommands[i], so the row needs at least
     * serverCommands.length + 7 columns. For example, commands A and B with values "x" and null
     * give "A[x]B[]".
     */
    public String makeFieldValueText(int k){

        String commandS;
        String fieldValueText = "";
        for (int i =0; i<serverCommands.length; i++){  // make a string of field and all values with brackets []
            commandS = serverCommands[i];
            if(recentFiles[k][i+7]!=null) {
                fieldValueText = fieldValueText + commandS + "[" + recentFiles[k][i + 7] + "]";
            } else {
                fieldValueText = fieldValueText + commandS + "[]";
            }
        }
        logIntroText("FieldValueText:" + "\n" + fieldValueText + "\n" + "\n");

        return fieldValueText;
    }

    /**
     * Counts rows up to the first one whose column 0 is null, so it relies on filled rows being
     * packed at the front. It returns recentFiles.length when every row is filled.
     */
    public int countRecentFiles(){
        int recentFilesCount = 0;
        for (int k = 0; k<recentFiles.length; k++){
            if(recentFiles[k][0]==null){return recentFilesCount;}
            recentFilesCount++;
        }
        return recentFilesCount;
    }

    /**
     * Scans sourcePath for recent GoPro mp4 files, puts each one not yet listed into the first
     * empty row of recentFiles, then refreshes the counters and the spinner.
     */
    public void processGoProRecentPhoneList(File sourcePath) {
        FilenameFilter FilterToLoad = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                File f = new File(dir, filename);
                // Age and limit are both in milliseconds. For example, recentDays 2 gives
                // 172,800,000 ms.
                long fileAge = System.currentTimeMillis()-f.lastModified(); //(msec)
                long maxAgeMs = 1000L * 60 * 60 * 24 * recentDays;
                return !f.isDirectory()
                        && fileAge < maxAgeMs
                        && filename.toLowerCase().endsWith(".mp4")
                        && filename.contains("GL")
                        && f.length() < fileSize*1000000 ;
            }
        };

        File[] matchFiles = sourcePath.listFiles(FilterToLoad);
        int recentFilesCount = 0;
        for (int k = 0; k<recentFiles.length; k++){
            if(recentFiles[k][0]!=null){recentFilesCount++;}
        }

        logIntroText("Starting size recentFiles[]: "+recentFilesCount);

        if (matchFiles != null && matchFiles.length > 0) {
            for (File f : matchFiles) {
                logIntroText("Check for: "+f.getName()+" to load into recentFiles[] of size: " +recentFiles.length);

                String fileName = f.getName();

                Log.d("Files", "" + fileName);

                //Strips the camera code and folder prefix from a GoPro phone file name
                String name = f.getName().substring("CSR01!!!H10101GOPRO".length()).replace("GL","GX");
                String fileDate = "" + f.lastModified();
                String fileSize = "" + f.length();

                Log.d("Files", name + "," + fileSize);
                // The prefix literals are 11 and 19 characters long, so folder is characters 11 to
                // 18 (8 characters), cameraCode is characters 0 to 10, and column 0 (cameraCode +
                // folder) holds the first 19 characters of the file name.
                String folder = fileName.substring("CSR01!!!H10".length(), "CSR01!!!H10100GOPRO".length());
                String cameraCode = fileName.substring(0, ("CSR01!!!H10").length());

                recentFilesCount = 0;
                for (int k = 0; k<recentFiles.length; k++){
                    if(recentFiles[k][0]!=null){recentFilesCount++;}
                }

                // Filled rows sit at the front, so reaching the first empty row means no earlier
                // row matched and the file goes into that row. If every row is filled and none
                // matches, the file is not added.
                for (int k = 0; k<recentFiles.length; k++){
                    if(recentFiles[k][0]!=null) {
                        // A row matches when column 0 plus column 1, with GX turned back to GL,
                        // rebuilds the file name. Column 1 must be non-null on every row whose
                        // column 0 is set.
                        if (!f.getName().equals(recentFiles[k][0] + recentFiles[k][1].replace("GX", "GL"))) {
                            continue;
                        }
                        logIntroText("File in recentFiles[]:  row: " +k+ " as: " + recentFiles[k][4] + " ,"+ recentFiles[k][5] + " of: " +recentFilesCount);
                        break;
                    }

                    if (recentFiles[k][0] == null) {
                        // Row layout: 0 camera code and folder, 1 name with GX, 2 last-modified
                        // ms, 3 size in bytes, 4 load state, 5 post state, 6 camera SSID. Column 6
                        // is left untouched when no camera is connected.
                        recentFiles[k][0] = cameraCode + folder;
                        recentFiles[k][1] = name.replace("GL", "GX");
                        recentFiles[k][2] = fileDate;
                        recentFiles[k][3] = fileSize;
                        recentFiles[k][4] = "loaded";
                        recentFiles[k][5] = "unposted";

                        if (isCameraConnected()) {
                            recentFiles[k][6] = getMySSID();
                        }
                        String message = "Added Row: " + k + " Folder: " + recentFiles[k][0] + " Name: " + recentFiles[k][1] + " Date:" + recentFiles[k][2] + " Size: " + recentFiles[k][3];
                        Log.d("Message",message);
                        logIntroText(message);

                        logIntroText("Done with: "+f.getName());
                        break;
                    }
                }
            }
        }
        setRecentIndicators();
        setRecentFilesSpinner();
    }

    /**
     * loadedCount counts rows in state "loaded" and is shown as Tot. unpostedCount counts those of
     * them that are "unposted" or "postLater" and is shown as UnPosted. Counting stops at the
     * first empty row, and columns 4 and 5 must be non-null on filled rows.
     */
    public void setRecentIndicators(){
        
        int loadedCount=0;
        int unpostedCount = 0;
        //count up the file status rows
        for (int k = 0; k < recentFiles.length; k++) {
            if(recentFiles[k][0]==null){break;}
            if(recentFiles[k][4].equals("loaded")){
                loadedCount++;
                if(recentFiles[k][5].equals("unposted") || recentFiles[k][5].equals("postLater")){unpostedCount++;}
            }
        }
        
        mLoadCount.setText("Tot:"+loadedCount);
        mUnpostedCount.setText("UnPosted:"+unpostedCount);
    }

/**
 * Recomputes the connection flags from the intents, BLE and camera WiFi state, sets button and
 * help text to match, and returns the help lines. It writes bleWifiActive, iWiFiActive,
 * updateWiFi, postMobile, serverConnect and the retry counters.
 */
public Vector<String> helpString() {
    Vector<String> helpMessageA = new Vector<String>();
    boolean ski;
    // Both "Ski" and "Ski hr" count as ski intent. All three intent strings must be non-null.
    if(intentTypeSki.equals("Ski")||intentTypeSki.equals("Ski hr")){ski=true;
    } else {ski=false;}
    boolean manage;
    if(intentTypeManage.equals("Manage")){manage=true;
    } else {manage=false;}
    boolean post;
    if(intentTypePost.equals("Post")){post=true;
    } else {post=false;}

    String goproSSID = b.getDsA("cameraSSID")[b.getTargetCameraIndex()];
    String activeSSID = b.getTPhoneWifi();

    // The isEmpty check is needed because every string contains the empty string, so an empty
    // camera SSID would otherwise always count as the phone being on the camera WiFi.
    if(!goproSSID.isEmpty()&& activeSSID.contains(goproSSID)){
        bleWifiActive=true;
    } else {bleWifiActive=false;}

    // While the phone is on the camera WiFi, it is not treated as internet WiFi.
    if(bleWifiActive){iWiFiActive=false;updateWiFi=false;}

    String statusFlow = "";

    if(recordingStatus){statusFlow = statusFlow + "REC ("+nameQueue.peek()+")";}
    if(mNetFragPostFile.mDownloading){
        if(!preLoadHiRes) {
            statusFlow = statusFlow + "POST (" + extractFieldValue(mNetFragPostFile.fileTextServer, "GoProName") + ")";
        } else {
            statusFlow = statusFlow + "POST ("+lastLoaded+")";
        }}
    //Process location data
    boolean GPS_OK;
    // GPS counts as OK while locationNotChangedCounter is at most 5 and the loop is within 10
    // loops of countAtLocation. For example, countAtLocation 100 keeps it OK up to loopCounter
    // 110.
    if(locationNotChangedCounter <= 5 && loopCounter <= countAtLocation+10) {
        GPS_OK = true;
        statusFlow = statusFlow + " GPS-OK";
    } else {
        GPS_OK = false;
        statusFlow = statusFlow + "GPS-NOT_OK";
    }

    if (isV2UI()) {
        // GPS status
        if (GPS_OK) {
            mStatusGpsV2.setText("GPS OK");
            mStatusGpsV2.setTextColor(COLOR_GREEN);
        } else {
            mStatusGpsV2.setText("GPS ?");
            mStatusGpsV2.setTextColor(COLOR_ORANGE);
        }

        // Flow (loop count)
        mStatusFlowV2.setText("" + b.getLoopCountQueue());

        // Posting status
        mStatusUnpostedV2.setText("POST OK");
        mStatusUnpostedV2.setTextColor(COLOR_GREEN);
    }

    CharSequence enterNameMessage = f("/R-CLICK SKIER ICON U-LEFT\nTO ADD SKIER\n/bClear name to cancel");

    String tempMessage1="";
    //prompt to add a manually entered skier
    if(!mMainSkierManual.getText().toString().equals("")){
        tempMessage1="CLICK SKIER ICON U-LEFT/ADD SKIER\n";
        mHelpText2T.setText(enterNameMessage);
    } else {
        if(mHelpText2T.getText().toString().contains("CLICK SKIER ICON")){
            mHelpText2T.setText("");}
    }

    if(preLoadHiRes){tempMessage1 = tempMessage1 + "PRELOAD HiRes ON ("+lastLoaded+") \n";}

    if (ski) {
        updateWiFi = false;

        if (!bleActive) {
            mIntentTypeSki.setBackgroundResource(R.drawable.rounded_button_yellow);   //ski intent button yellow while BLE is not active
            mPhoneWifi1Text.setText(wifiStatus());                                   //update phone wifi status at button to phone ssid
            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
            mGoProConnect.setTextColor(Color.RED);                                   //update phone ble text to red

            helpMessageA.add("w/GoPro on if 'Connecting', wait `20sec', RED TEXT");
            helpMessageA.add("then power cycle GoPro / App and try again");

            if (b.getBleIntent()) {
                if (b.getWifiActiveIssue()) {
                    // The count goes up once per call while the issue lasts and is not reset here.
                    // After 20 the longer restart advice is shown.
                    if (bleWifiNotEnabledCount > 20) {
                        mHelpText.setText("Issues Enabling Camera for (" + bleWifiNotEnabledCount + ")sec.\nMake sure it is powered up / in range. After 120sec exit/restart the app, Battery cycle the Camera. If it persists reboot the phone.");
                    } else mHelpText.setText("Enabling Camera for (" + bleWifiNotEnabledCount + ")sec.\nMake sure it is powered up / in range");
                    bleWifiNotEnabledCount++;
                }
                helpTextCount = loopCounter;
            }
        } else {  //BLE active

            if (goProConnectionOk) {
                    mGoProConnect.setTextColor(Color.BLUE);
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
            }

            if (!bleWifiActive) {   //bleWifiActive is true when the phone ssid contains the camera ssid

                mPhoneWifi1Text.setText(wifiStatus());
                mPhoneWifi1.setText("Connecting");
                mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                if (post) {
                    mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_yellow);
                } else {
                    mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);
                }

                helpMessageA.add("Do: WIFI (Click to Manage) YELLOW TEXT");
                helpMessageA.add("and select " + goproSSID + " from list");

                if (autoWifi && bleActive) {
                // Each call below 30 retries the camera WiFi connection and counts up. At 30 a
                // keep-alive is queued and the count restarts at 0, so the displayed count stays
                // between 0 and 29 and retries run in cycles of 31 calls.
                if(bleWifiNotActiveCount < 30) {
                    mHelpText.setText("CONNECTED: (" + bleWifiNotActiveCount + " sec) Now connecting to Camera Wifi. At >90sec, if camera is on, restart App. If problem persists also 'battery cycle' the camera");
                    b.connectGoProWifi(appContainer,b.getTargetCameraIndex());
                    bleWifiNotActiveCount++;
                } else {
                    b.queueCommand("performKeepAlive",appContainer,"",b.makeArrayList(new int[]{b.getBleActiveCamera()}),"mKAL:",false,"created");
                    bleWifiNotActiveCount=0;
                }}
            } else { //camera wifi active
                // Resetting here makes the next loss of camera WiFi start a fresh retry cycle.
                bleWifiNotActiveCount = 0;
                if (!manage) {

                    mPhoneWifi1Text.setText(wifiStatus());
                    mPhoneWifi1.setText("Connected");
                    mPhoneWifi1.setTextColor(Color.BLUE);
                    mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                    helpMessageA.add("All Looks Good");
                } else {  //manage
                    mPhoneWifi1Text.setText(wifiStatus());
                    mPhoneWifi1.setText("Connected");
                    mPhoneWifi1.setTextColor(Color.BLUE);
                    mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                    helpMessageA.add("All Looks Good");
                }
                if (post) {

                    // In this branch the phone WiFi is on the camera, so live posting depends on
                    // mobile data.
                    if (iMobileDataActive) {
                        mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);

                        postMobile = true;
                        serverConnect = true;
                        String batStat = "" + mSecondBattery.getText();
                        // The ready message is written only when no lens flag is set. Otherwise
                        // mHelpText keeps its earlier text.
                        if (!setLensNarrow && !setLensLinear && !setLensWide) {
                            if (!preLoadHiRes) {
                                mHelpText.setText(tempMessage1 + "Ok to Ski and Post Live \n(" + batStat + ") \n(Before Pass: " + passCounter + ")(" + b.getLoopCountQueue() + ")(" + countRecentFiles() + ")\n" + statusFlow);
                                mHelpText2.setText(f("/0_/B-BEFORE PASS: \n/3/R" + passCounter));
                                if (isV2UI()) {
                                    mStatusOkSkiV2.setText("SKI OK");
                                    mStatusOkSkiV2.setTextColor(COLOR_GREEN);
                                }
                            } else {
                                mHelpText.setText(tempMessage1);
                            }
                        }
                        //background color from the second battery status
                        if (batStat.contains("Charging") || batStat.contains("Full")) {
                            mHelpText.setBackgroundColor(Color.WHITE);
                        } else {
                            if (batStat.contains("HalfWay")) {
                                mHelpText.setBackgroundColor(Color.YELLOW);
                            } else {
                                mHelpText.setBackgroundColor(Color.RED);
                            }
                        }
                    } else {
                        mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_red);
                        mHelpText.setText("NEED MOBILE DATA TO SKI and POST");
                    }

                } else {   //ski without posting
                    mIntentTypePost.setBackgroundResource(R.drawable.rounded_button);

                    postMobile = false;

                    String batStat = "" + mSecondBattery.getText();
                    if (!setLensNarrow && !setLensLinear && !setLensWide) {
                        mHelpText.setText("Ok to Ski and Post Later (" + batStat + ") (Before Pass: " + passCounter + ")(" + b.getLoopCountQueue() + ")" + statusFlow);
                        if (isV2UI()) {
                            mStatusOkSkiV2.setText("SKI OK");
                            mStatusOkSkiV2.setTextColor(COLOR_GREEN);
                        }
                    }
                  }
                }
               }
              } else {
                //not ski, so post or manage
                if(post) {
                    //post over wifi if the phone is on a network other than the camera
                    if(!bleWifiActive && !activeSSID.contains("unknown ssid")){
                        helpMessageA.add("All Looks to post over WiFi)");
                        mPhoneWifi1Text.setText(wifiStatus());
                        mPhoneWifi1.setText("Connected");
                        mPhoneWifi1.setTextColor(Color.BLUE);
                        mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                        updateWiFi = true;
                        postMobile = false;
                        serverConnect = true;
                    } else {
                        updateWiFi = false;
                        serverConnect = false;

                        mPhoneWifi1Text.setText(wifiStatus());
                        mPhoneWifi1.setText("Connecting");
                        mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                        helpMessageA.add("Do: WIFI (Click to Manage), YELLOW TEXT");
                        helpMessageA.add("select a network w/Internet from list");
                        if(iMobileDataActive) {
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);
                            postMobile = true;
                            serverConnect = true;
                            mHelpText.setText("Ok to Ski and Post Live");
                            if (isV2UI()) {
                                mStatusOkSkiV2.setText("SKI OK");
                                mStatusOkSkiV2.setTextColor(COLOR_GREEN);
                            }
                        }
                    }
                }
            }

        // This also runs for ski intent while BLE is inactive, and then overwrites any mHelpText
        // set above with the network status text.
        if ((!bleActive || (!ski && !post)) && !updateWiFi) {
                //nothing is trying to connect, so reset the connection flags and report the network status
                serverConnect = false;
                updateWiFi=false;
                postMobile=false;

            // Every fifth loop the mobile and WiFi flags are cleared, so they must be set true
            // again before the next check. iWiFiActive survives only if iWiFiActiveTest was set
            // since the last check, and the test flag is then cleared.
            if(loopCounter % 5 == 0){iMobileDataActive=false;
            if(!iWiFiActiveTest) {iWiFiActive = false;}
            iWiFiActiveTest=false;}

        mobileDataFrag = "Check";
        wifiDataFrag = "Check";
        setToMobileData();
        setToWiFiData();

        boolean iDefaultM = false;
        boolean iDefaultW = false;
        String networkType = "None";

        Network defaultNetwork = connMgr.getActiveNetwork();
        // nCapsA is null when there is no active network, and the type then stays "None".
        NetworkCapabilities nCapsA = connMgr.getNetworkCapabilities(defaultNetwork);
        if(nCapsA!=null) {

            // CELL or WIFI is set only for a validated network, P2P is appended after it, and an
            // internet suffix always follows. This gives, for example, "WIFI and I-net" or "CELL
            // and no I-net".
            if (nCapsA.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkType = "CELL";
            } else if (nCapsA.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkType = "WIFI";
            }
            if (nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P) && nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkType = networkType + "P2P";
            }
            if (nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkType = networkType + " and I-net";
            } else {
                networkType = networkType + " and no I-net";
            }
        }
            //from default network
            NetworkCapabilities nCapsD = connMgr.getNetworkCapabilities(mDefaultNetwork);
            boolean iDefaultNet;
            if(nCapsD!=null) {
                if (nCapsD.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nCapsD.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    iDefaultNet = true;
                } else {
                    iDefaultNet = false;
                }
            }

                NetworkCapabilities nCapsM;
            // Mobile internet is checked only while iMobileDataActive. Otherwise iDefaultM stays
            // false.
            if(iMobileDataActive) {
                nCapsM = connMgr.getNetworkCapabilities(mMobileNetwork);

                if (nCapsM != null) {
                    if (nCapsM.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nCapsM.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        iDefaultM = true;
                    } else {
                        iDefaultM = false;
                    }
                } else {
                    iDefaultM = false;
                }
            }

            NetworkCapabilities nCapsW;
            // WiFi internet is checked only while iWiFiActive. Otherwise iDefaultW stays false.
            if(iWiFiActive) {
                nCapsW =connMgr.getNetworkCapabilities(mWifiNetwork);

                if (nCapsW != null) {
                    if (nCapsW.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nCapsW.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        iDefaultW = true;
                    } else {
                        iDefaultW = false;
                    }
                } else {
                    iDefaultW = false;
                }
            }

        String bleWifiOKS;
        String iDefaultMS;
        String iDefaultWS;
        if(bleWifiOK){bleWifiOKS="and ok";}else{bleWifiOKS="not ok";}
        iDefaultWS = iDefaultW?"OK":"NOT OK";
        iDefaultMS = iDefaultM?"OK":"NOT OK";

        mHelpText.setText("Camera Status:" + (bleWifiActive?"Connected " + bleWifiOKS:"Not Connected") + "\nI-WiFi Status: " + (iWiFiActive?"Connected I-net "+iDefaultWS:"Not Connected") + "\nMobile Status: " + (iMobileDataActive?"Connected I-net " +iDefaultMS:"Not Connected"));

        helpMessageA.add("Not doing anything that looks like an issue)");
        }
        return helpMessageA;
    }

public CharSequence wifiStatus(){
        boolean wSSidOnly = true;

        // wSSidOnly is always true here, so this always returns the SSID-only message.
        if(wSSidOnly){
        return f("/BWifi Network:\n/G"+b.getTPhoneWifiOnly());
        } else {

            return f("/BPhone Network: /G" + b.getTPhoneWifiOnly() + "\n/BGoPro Wifi: /G" + goProSSID);

        }
}


    class gpFile {
        public String gpFolder;
        public String gpFileName;
        public int gpFileDate;
        public int gpFileSize;
        public int gpFileLength;
        public void gpFolder(String gpFolder ){this.gpFolder = gpFolder;}
        public void gpFileName(String gpFileName ){this.gpFileName = gpFileName;}
        public void gpFileDate(int gpFileDate ){this.gpFileDate = gpFileDate;}
        public void gpFileSize(int gpFileSize ){this.gpFileSize = gpFileSize;}
        public void gpFileLength(int gpFileLength ){this.gpFileLength = gpFileLength;}
    }

    /**
     * Gates only the extra diagnostic toasts. When false, only the failure toast is shown.
     */
    private boolean SHOW_TOAST = false;


    public  String getApkDate(Context context) {

        File apkFile = new File(context.getPackageCodePath());
        long lastModified = apkFile.lastModified();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        // Fixed build timestamp overrides the file's modification time
        lastModified=1788844681866L;

        Date buildDate = new Date(lastModified);
        Log.d("BuildInfo", "APK built on: " + buildDate.toString());
        return sdf.format(new Date(lastModified));
    }

    public void saveVideoThumbnailAsPNG(String videoFilename) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFilename);
            // The time is in microseconds, so this is 1 second. When no frame can be read, nothing
            // is written.
            Bitmap fullBitmap = retriever.getFrameAtTime(1_000_000); // Get frame at 1 second
            if (fullBitmap != null) {
                File videoFile = new File(videoFilename);
                // This drops only the last extension and swaps every "GOPROGX" for "GOPROGL". For
                // example, "GOPROGX01.MP4" becomes "GOPROGL01.PNG". The PNG goes next to the video
                // and replaces any file of that name.
                String pngName = videoFile.getName().replaceFirst("[.][^.]+$", "").replace("GOPROGX","GOPROGL") + ".PNG";
                File pngFile = new File(videoFile.getParent(), pngName);
                FileOutputStream out = new FileOutputStream(pngFile);

                // Crop to the right quarter of the width, half the height, vertically centred
                int width = fullBitmap.getWidth();
                int height = fullBitmap.getHeight();
                int cropWidth = width / 4;
                int cropHeight = height / 2;
                // For a 1920x1080 frame the crop is 480x540 at x=1440, y=270.
                int cropX = width - cropWidth;          // start at right edge
                int cropY = (height - cropHeight) / 2;   // vertical center

                Bitmap croppedBitmap = Bitmap.createBitmap(fullBitmap, cropX, cropY, cropWidth, cropHeight);

                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                logIntroText("Saved thumbnail: " + pngFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            retriever.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 97 is handled, and only the first permission result is checked.
        if (requestCode == 97 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted
            Log.d("StorageTest", "Got Permissions");

            File dir = new File(Environment.getExternalStorageDirectory(), "BrisaFen2");
            if (!dir.exists()) {
                // mkdir creates one level only. The result is not checked, so a failure surfaces
                // as the IOException below.
                dir.mkdir();
            }

            File logFile = new File(dir, "LogFile.TXT");

            try {
                // Each grant appends "Test" again, so the log grows on repeated grants.
                FileOutputStream outStream = new FileOutputStream(logFile.getAbsolutePath(), true); // true = append mode
                outStream.write("Test".getBytes());
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                Log.d("Exception in logFile: ", "");
            }
        }
    }

    // Format text with markup support
    private CharSequence f(CharSequence text) {
        // A null input yields an empty string rather than throwing. Parsing starts at font group 0
        // with the 'b' style, so F_STYLES must hold 'b': appendStyled reads the style's fields and
        // fails on null.
        if (text == null) return "";

        String cleanedText = text.toString();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        TextStyle currentStyle = F_STYLES.get('b');
        int currentFontGroup = 0;

        int i = 0;
        // Markup after '/': a digit 0-3 picks a font group, 'n' is a newline, '*' a bullet, '/' a
        // literal slash, and any F_STYLES key switches style. For example, "/3_Head/nBody" gives
        // "Head" and "Body" at group 3 sizes, on two lines.
        while (i < cleanedText.length()) {
            char c = cleanedText.charAt(i);

            // Look for style tags
            if (c == '/' && i + 1 < cleanedText.length()) {
                char tagChar = cleanedText.charAt(i + 1);

                // Check for font group tags (0-3)
                if (Character.isDigit(tagChar)) {
                    int groupNum = tagChar - '0';
                    // Digits 4-9 fall through to the checks below, so unless one is a style key,
                    // '/' and the digit print as plain text.
                    if (groupNum >= 0 && groupNum < FONT_GROUPS.length) {
                        currentFontGroup = groupNum;
                        i += 2; // Skip tag
                        if (i < cleanedText.length() && cleanedText.charAt(i) == '_') {
                            i++; // Skip underscore separator
                        }
                        continue;
                    }
                }

                // Check for special tags
                if (tagChar == 'n') {
                    // Newline tag
                    spanBuilder.append('\n');
                    i += 2;
                    continue;
                } else if (tagChar == '*') {
                    // Bullet point
                    appendStyled(spanBuilder, "• ", currentStyle, currentFontGroup);
                    i += 2;
                    continue;
                } else if (tagChar == '/') {
                    // Literal forward slash
                    appendStyled(spanBuilder, "/", currentStyle, currentFontGroup);
                    i += 2;
                    continue;
                }

                // Check for style tags
                TextStyle newStyle = F_STYLES.get(tagChar);
                if (newStyle != null) {
                    currentStyle = newStyle;
                    i += 2; // Skip style tag
                    // Skip optional hyphen
                    if (i < cleanedText.length() && cleanedText.charAt(i) == '-') {
                        i++;
                    }
                    continue;
                }
            }

            // Regular character - append with current style
            appendStyled(spanBuilder, String.valueOf(c), currentStyle, currentFontGroup);
            i++;
        }

        return spanBuilder;
    }

    private void appendStyled(SpannableStringBuilder builder, String text,
                                  TextStyle style, int fontGroup) {
        // Ensure fontGroup is valid
        if (fontGroup < 0 || fontGroup >= FONT_GROUPS.length) {
            fontGroup = 0;
        }

        FontGroup group = FONT_GROUPS[fontGroup];
        int fontSize;

        // Title wins over bold: a bold title style still gets the title size. Bold alone gets the
        // status size.
        if (style.isTitle) {
            fontSize = group.title;
        } else if (style.bold) {
            fontSize = group.status;  // Use status size for bold items
        } else {
            fontSize = group.normal;
        }

        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        // Apply color
        builder.setSpan(new ForegroundColorSpan(style.color), start, end,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Apply font size (always absolute for consistent scaling)
        builder.setSpan(new AbsoluteSizeSpan(fontSize, true), start, end,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Apply bold if needed
        if (style.bold) {
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }




    private class DownloadApkTask extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... urls) {
            try {
                // Only the first URL is used.
                String apkUrl = urls[0];
                URL url = new URL(apkUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A fixed name in the cache directory, so each download replaces the last one.
                File apkFile = new File(getExternalCacheDir(), "brisafen_update.apk");
                InputStream input = connection.getInputStream();
                FileOutputStream output = new FileOutputStream(apkFile);

                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }

                output.close();
                input.close();

                // The file is written in full before the check. A mismatch deletes it, so only an
                // APK signed like the running app reaches installApk.
                if (!hasMatchingSignature(apkFile)) {
                    apkFile.delete();
                    Log.e("APK_UPDATE", "Downloaded APK is not signed with this app's certificate");
                    logIntroText("Download failed: signature mismatch");
                    return null;
                }
                return apkFile;
            } catch (Exception e) {
                Log.e("APK_UPDATE", "Download failed", e);
                logIntroText("Download failed"+e);
                if (SHOW_TOAST) {
                    runOnUiThread(() -> Toast.makeText(MainActivity.this,
                            e.getClass().getSimpleName() + ": " + e.getMessage(),
                            Toast.LENGTH_LONG).show());
                }
                return null;
            }
        }

        private boolean hasMatchingSignature(File apkFile) {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed or that carries no signatures counts as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null || installed.signatures.length == 0) {
                    return false;
                }
                // Comparing as sets ignores order and duplicates: both APKs must hold exactly the
                // same certificates.
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(File apkFile) {
            if (apkFile != null && apkFile.exists()) {
                if (SHOW_TOAST) {Toast.makeText(MainActivity.this, "Download complete - installing in 10 seconds...", Toast.LENGTH_LONG).show();}
                // The install runs 1000 ms later on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    installApk(apkFile);
                }, 1000);
            } else {
                // The failure toast shows whatever SHOW_TOAST is set to.
                Toast.makeText(MainActivity.this, "APK download failed", Toast.LENGTH_LONG).show();
            }
        }

    }
}
