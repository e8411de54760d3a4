package com.brisafen.boatvideoble;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import java.io.File;
import java.util.ArrayList;

/**
 * Main screen of the app. It builds all pages in a ViewFlipper, wires every button and creates the
 * network fragments. It receives download callbacks, and through fileManager it also receives
 * deletion progress.
 */
public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener { // Extend FragmentActivity

	//Global Variables
	BrisaFenFileManager fileManager;
	private androidx.activity.result.ActivityResultLauncher<android.content.Intent> dcimLauncher;
	private androidx.activity.result.ActivityResultLauncher<android.content.Intent> docsLauncher;
	private Button mGoProConnect, mAutoWifi, mCameraOff;
	private Button m2ndLoopInterval,m2ndLogDetail,m2ndCameraGps;
	private Button mServer, mEnableBT,mScanBT, mSelectBT, mDisplayFolder, mSetBM, mRestart, mPostLog,mClearLog;
	private Button mLoadRecent, mCellDataType;
	private Button mQr30mph,mQr28mph,mQr26mph,mQr24mph,mQr22mph,mQr20mph,mQr18mph,mQr16mph;
	private Button mFlowActive,mSetRecentDays,mSetFileSize, mServerConnect, mCheckServer, mFuture3, mPreLoadHiRes, mInitMedia, mForceWifi;
	private CheckBox mAdminBle;
	private Button mIntentTypeSki, mIntentTypeManage, mIntentTypePost;
	private Button mMainView1,mMainView2,mSecondView1,mSecondView2,mFourthView1,mFourthView2;
	private TextView mEventText,mDataText, mIntroText, mStatusText, mIWifi, mConnectGp;
	private TextView mModeText;
	private TextView mHelpText, mHelpText2, mHelpText2T;
	private EditText mSSIDTextView, mSecondBattery, mPosAboveSouth, mPosAboveNorth, mCameraRecord, mLoopCounter,mLoadCount;
	private EditText mSecondStorage,mSecondSSID, mSecondRecordTime, mSecondResolution, mSecondLens, mSecondCameraMode, mSecondGpsLocOther, mSecondGoProTime, mSecondRecentDays;
	private EditText mSecondServerHealth, mSecondCameraHealth, mSecondRecordingStatus, mSecondDirection;
	private EditText mMainSkierManual;
	private Button mAdminControl1,mAdminControl2,mAdminControl3;
	private TableRow mTableRow0,mTableRow1,mTableRow1a,mTableRow1b,mTableRow2,mTableRow3,mTableRow4,mTableRow4_5,mTableRow5_5,mTableRow6_5,mTableRowA,mTableRowD,mTableRow15,mTableRow16,mTableRow17,mTableRow18;
	private TableRow mTableRow1c;
	private Spinner mMainSkier,mMainSpeed,mMainRope,mMainFileType,mMainFileAge,mMainFileSize,mMainCameraType;
	private Spinner mSecondFolderFiles;
	private Button mFourthView3,mFourthView4,mMainView3,mMainView4,mSecondView3,mSecondView4;
	private TextView mStatusGpsV2, mStatusBattV2, mStatusUnpostedV2, mStatusFlowV2, mStatusOkSkiV2, mStatusVersionV2;
	private TextView mLensTextV2;
	private Button   mLensButtonV2;
	private NetworkFragment mNetFragGetGpStatus;  // for fragment.
	private NetworkFragment mNetFragGetGpMedia;  // for fragment.
	private NetworkFragment mNetFragGetServer;
	private NetworkFragment mNetFragRelayGpComm;
	private NetworkFragment mNetFragLoadFile;
	private NetworkFragment mNetFragPostFile;
	private NetworkFragment mNetFragLoadPic;
	private NetworkFragment mNetFragPostPic;
	private NetworkFragment mNetFragFilePostedCheck,mNetFragGetGpFiles;
	private ImageView mIconLeft,mIconRight;
	private ImageView mQrView;
	private Context mContext;
	private LocationManager mLocationManager;
	private LocationProvider mProvider;
	private FusedLocationProviderClient fusedLocationClient;
	BatteryManager bm;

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
			}
			// Always open the appropriate picker dialog
			showUpdateVersionPicker();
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
				String myVar = manageStorage("exists", srcPath);
				if (myVar.equals("exists")) {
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

}
