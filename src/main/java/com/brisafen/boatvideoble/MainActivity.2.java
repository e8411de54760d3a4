package com.brisafen.boatvideoble;

import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Main screen. It holds the camera and lake tables and the GPS listener that drives automatic
 * record on/off.
 */
public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener
{
    private int pendingRequestCode = -1;

    private final boolean
            V2_UI = true;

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

    int userModeCount = 0, helpTextCount = 0,
            bleWifiNotActiveCount = 0, bleWifiNotEnabledCount = 0,
            goproConnectCount = 0;

    boolean displayText1 = true;

    String goProSSID = "";
    boolean restartOnTargetLoop = false,
            checkServer = true, checkServer2 = true,
            postMobile = true, forceWifi = false,
            simMode = false, trickMode = false,
            manualMode = false,
            trickPractice = false;

    Queue<String> nameQueue = new LinkedList<>();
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

    String lake = "Shortline";

    private float recordOnSpeed;

    boolean directionNS, directionEW;
    public File    media[] = null,
            mediaStorageDirExt = null, mediaStorageDirInt = null,
            mediaStorageDirExtFile = null, mediaStorageDirIntFile = null, mediaStorageDirA[] = null, mediaStorageDirT[] = null;

    /**
     * Each button or checkbox array is filled from the ID array beside it, so their lengths must
     * match.
     */
    private CheckBox[] mGpCheckA = new CheckBox[7];
    final int[] GPCHECKA_IDS = {R.id.checkRC4, R.id.checkRD4, R.id.checkRA4, R.id.checkRB4, R.id.checkRE4, R.id.checkRF4, R.id.checkRG4};

    private NetworkFragment mNetFragGetServer;
    private NetworkFragment mNetFragPostFile;
    private NetworkFragment mNetFragFilePostedCheck;
    private NetworkFragment mNetFragRelayGpComm;

    private Location priorLocation;

    private TextView  mStatusText5 = null, mMessageText = null, mSettingsText = null, mPhoneWifi1Text = null;
    private EditText mSecondGpsLocOther, mCameraRecord;

    private Button[] mSleepA = new Button[7];
    final int[] SLEEPA_IDS = {R.id.buttRC0, R.id.buttRD0, R.id.buttRA0, R.id.buttRB0, R.id.buttRE0, R.id.buttRF0, R.id.buttRG0};

    private Button[] mWifiOffOnA = new Button[7];
    final int[] WIFI0FFONA_IDS = {R.id.buttRC1, R.id.buttRD1, R.id.buttRA1, R.id.buttRB1, R.id.buttRE1, R.id.buttRF1, R.id.buttRG1};

    private Button[] mRecordOffOnA = new Button[7];
    final int[] RECORDOFFONA_IDS = {R.id.buttRC2, R.id.buttRD2, R.id.buttRA2, R.id.buttRB2, R.id.buttRE2, R.id.buttRF2, R.id.buttRG2};

    private Button[] mGpNameA = new Button[7];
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
            mStartLoop=null,
            mResetFunStatus=null,
            mUpdateStatus=null,
            mKeepAlive=null,
            mPause=null,
            mSet=null;
    private Button[] mShowA = new Button[6];
    final int SHOWA_IDS[] = {R.id.buttR5a, R.id.buttR5b, R.id.buttR5c, R.id.buttR5d, R.id.buttR5e, R.id.buttR5f};

    private EditText
            mPosAboveNorth,
            mPosAboveSouth,
            mSecondSSID,
            mSecondDirection;

    private String mCameraLens = "";
    private double mCameraZoom = 1.0;
    private boolean mStabilizationOn = true;

    private String relayCommandLocal="";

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
        ELTUCUAN = 13;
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
        WestSetNE = new double[]{ 34.862837, -116.687891 };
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
                WestSetNE[0], ElTecuanNE[0], PleasantShoresNE[0], ShortlineShoresNE[0],
                MysticLakesOneNE[0], MysticLakesTwoNE[0], CoyoteNE[0], ShortlineRoadNE[0],
                TheRidgeNE[0], GreysonWS_NE[0], SchAcresNE[0], RadarNE[0] };
        northGatelon_A = new double[]{
                ShortlineNE[1], -121.44100690326961, StillWatersNE[1],
                RedwoodShoresNE[1], LiquidZoneNE[1], Lake2NE[1], RoperNE[1], BorisNE[1],
                SkiWestOneNE[1], SkiWestTwoNE[1], SkiWestThreeNE[1], SkisBeesNE[1],
                WestSetNE[1], ElTecuanNE[1], PleasantShoresNE[1], ShortlineShoresNE[1],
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
                // lakeTypeNS switches the listener to longitude comparisons for lake indices 3, 4
                // and 6.
                if (closestLakeIndex == 3 || closestLakeIndex == 4 || closestLakeIndex == 6) {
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
                        courseClearedOffset = (northGatelon - southGatelon) * -1.9111969111969112;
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
                if (lakeTypeNS && directionNS || !lakeTypeNS && directionEW) {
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
                if (aboveNorthLon && aboveSouthLon && directionEW) {
                    dock55LonTrigger = north55lon + triggerLonOffset;
                    far55LonTrigger = southGatelon - triggerLonOffsetPost;
                    if (trickMode) {
                        dock55LonTrigger = north55lon + triggerLonOffset;
                    }
                    phoneRecordOnSent = false;
                }
                if (!aboveNorthLon && !aboveSouthLon && !directionEW) {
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
                        // recording or a record-on was sent for this pass.
                        if (recordingStatus || phoneRecordOnSent) {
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
}
