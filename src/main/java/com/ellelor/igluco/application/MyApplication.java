package com.ellelor.igluco.application;

import android.graphics.Typeface;

import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.net.newapi.BannerModel;
import com.ellelor.igluco.net.proApi.bean.ReviewScore;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.MyLifecycleHandler;
import com.ixtavex.kit.base.AndonKitBaseApplication;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the session, the glucose targets, the flags and the typefaces the
 * screens share. getAppContext() comes from AndonKitBaseApplication.
 */
public class MyApplication extends AndonKitBaseApplication {

    // Session of the logged-in user (filled by SplashActivity and the login screens).
    /** Account name (email) of the current user. */
    public static String userName = "";
    /** Password of the current user. */
    public static String password = "";
    /** Cloud access token. */
    public static String accessToken = "";
    /** Cloud refresh token. */
    public static String refreshToken = "";
    /** Display name of the current user. */
    public static String displayName = "";
    /** Cloud user id of the current user. */
    public static int currentUserId = 0;
    public static int weekCount = 0;
    /** Bottle id of the strips in use. */
    public static String bottleId = "";
    /** History owners of BG5 and BG5S meter memory. */
    public static String userAccount = "";
    public static String userIdentifier = "";
    /** Account whose data is taken over when a third-party account is linked. */
    public static String sessionToken = "";
    public static UserNetData userNetData;
    public static int activeUserId = 0;

    // Legacy cloud hosts.
    public static String apiHost = "https://api.cloud.example:443";
    public static String backupApiHost = "https://api.cloud.example:443";
    public static String publicApiHostEu = "";
    public static String fallbackApiHosts = "";

    /** App version sent to the servers. */
    public static String abgVersion = "4.10.1";
    /** Key of the SQLCipher database. */
    public static String appKey = "androidBG";

    // Glucose targets in mg/dL (TargetsUtils.loadGlucoseTargets): before / after a meal.
    public static String preMealHigh = "125";
    public static String postMealHigh = "200";
    public static String preMealTargetHigh = "110";
    public static String postMealTargetHigh = "140";
    public static String preMealTargetLow = "75";
    public static String postMealTargetLow = "80";

    // Switches.
    /** Verbose logging. */
    public static boolean isDebug = false;
    /** The country is US (ADA targets). */
    public static boolean isCountryUS = false;
    /** The country is CN. */
    public static boolean isCountryCN = false;
    /** Only mmol/L is offered. */
    public static boolean isSingleUnit = false;
    public static boolean isSamsungHealthConnected = false;
    public static boolean isSHealthAuthorized = false;
    public static HealthDataStore samsungHealthStore;
    public static boolean isSHealthOffered = false;
    public static boolean isPushEnabled = false;
    /** The background sync loop runs. */
    public static boolean isSyncEnabled = false;
    public static boolean isUpgradeRequired = false;
    public static boolean isStripChangedToGdh = false;
    public static boolean isStripChangedToGod = false;
    public static boolean hasNoReadings = false;
    public static boolean isDatabaseUpgraded = false;
    public static boolean isFromSignUp = false;
    public static boolean isTokenRefreshing = false;
    public static boolean needUploadVerify = false;
    public static boolean isSyncPending = false;
    public static boolean hasOfflineData = false;
    public static boolean manualInputFlag = false;
    public static boolean needRefresh = false;
    public static boolean noLogbookData = false;
    public static boolean isMeasuring = false;
    public static boolean isFirstLaunch = false;
    public static boolean skipSetup = false;
    public static boolean stripCodeRequired = false;
    public static boolean contactPageClosed = false;
    public static boolean isProductionServer = true;
    public static boolean simpleRangeMode = false;
    public static boolean isLoggedOut = false;

    public static List<BannerModel> banners = new ArrayList<>();
    public static List<BannerModel> trialBanners = new ArrayList<>();
    private static List<ReviewScore> reviewScores = new ArrayList<>();

    // Typefaces (loaded by SplashActivity).
    public static Typeface regularTypeface;
    public static Typeface mediumTypeface;
    public static Typeface numberTypeface;
    public static Typeface handwritingTypeface;

    // Screen size, then the selected history tab and the summary and trends periods (1 to 4).
    public static int designScreenWidth;
    public static int designScreenHeight;
    public static int historyTab = 0;
    public static int summaryPeriod = 1;
    public static int trendsPeriod = 1;

    // Navigation and device state.
    public static int progressTab = 0;
    public static int selectedMealType = 0;
    public static String currentDeviceMac = "";
    public static String STRIP_BOTTLE_ID = "";
    public static String lastErrorMessage = "";
    public static String lastStackTrace = "";

    // Further names the screens use.
    public static long tokenTime = 0;
    public static long tokenExpiry = 0;
    public static boolean isSessionAlive = false;
    public static String overlayVersion = "";
    public static boolean isGodStrip = false;
    public static boolean isGdhStrip = false;
    /** Openers of the email change that want its result back: the profile and second verification. */
    public static int fromProfile = 1;
    public static int fromSecondVerification = 2;
    public static int type_id;

    public static List<ReviewScore> getReviewScores() {
        return reviewScores;
    }

    public static void setReviewScores(List<ReviewScore> scores) {
        reviewScores = scores;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        AnalysisUtils.getInstance().init(this);
    }
}
