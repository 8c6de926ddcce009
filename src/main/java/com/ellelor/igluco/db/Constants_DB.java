/*
 * Holds the string names of the local database's tables and columns as public static final
 * constants. They are grouped by table: each group opens with a TABLE_ constant for the table
 * name, followed by that table's column names. The class has no methods and no state, so other
 * code reads and writes each table or column through one shared spelling. Several tables reuse
 * identical column strings such as "iHealthID", "TimeZone", "ChangeType" and "Lat", so one column
 * string can sit under several constant names. Each value is a compile-time constant, which Java
 * copies into every class that uses it, so a changed value reaches those classes only when they
 * are rebuilt as well.
 */
package com.ellelor.igluco.db;

/**
 * 数据库表常量类
 *
 */
public class Constants_DB {

	/**
	 * 存储用户信息的表
	 */
	public static final String TABLE_TB_USERINFO = "TB_UserInfo";
	/**
	 * 用户信息属性
	 */
	public static final String USERINFO_USERNAME = "UserName";
	/**
	 * Letter case differs between tables for what reads as the same field. Here the bottle column
	 * is "bottleID", while the BG result and bottle tables use "BottleId". Take the constant that
	 * belongs to the table being accessed rather than borrowing a sibling from another group.
	 */
	public static final String USERINFO_USERIDX = "UserIdx";
	public static final String USERINFO_BOTTLEID = "bottleID";
	/**
	 * "UserId", "UserIdx" and "UserName" are three distinct strings in this table, so each
	 * constant addresses its own column and none is an alias of another.
	 */
	public static final String USERINFO_USERID = "UserId";
	public static final String USERINFO_NAME = "Name";
	public static final String USERINFO_EMAIL = "Email";
	public static final String USERINFO_PASSWORD = "PassWord";
	public static final String USERINFO_GENDER = "Gender";
	public static final String USERINFO_BIRTHDAY = "BirthDay";
	public static final String USERINFO_NATION = "Nation";
	public static final String USERINFO_HEIGHT = "Height";
	public static final String USERINFO_WEIGHT = "Weight";
	public static final String USERINFO_LASTTIME = "LastTime";
	/**
	 * For the remember-password column, the constant's name and its value are spelled differently.
	 * Only the value "IsRememberPassword" is what any statement using the constant sees.
	 */
	public static final String USERINFO_ANTOLOGIN = "AntoLogin";
	public static final String USERINFO_ISREMMBERPASSWORD = "IsRememberPassword";
	public static final String USERINFO_LANGUAGE = "Language";
	public static final String USERINFO_TIMEZONE = "TimeZone";
	public static final String USERINFO_LOGO = "Logo";
	/**
	 * The timestamp column sits beside the value it belongs to, with its name built as that column
	 * plus "TS" ("Logo" + "TS" = "LogoTS"). This is the same pattern the unit table uses for each
	 * of its units.
	 */
	public static final String USERINFO_LOGOTS = "LogoTS";
	public static final String USERINFO_ACTIVITYLEVEL = "ActivityLevel";
	public static final String USERINFO_ISSPORTER = "IsSporter";
	public static final String USERINFO_STRIPCODE = "StripCode";
	public static final String USERINFO_USERCLOUD = "UserCloud";
	public static final String USERINFO_NATIONCHOOSE = "User_NationChoose";
	/**
	 * The plain "TS" string is also the value of BOTTLEINFO_TS, so the user and bottle tables each
	 * have a column with this exact name.
	 */
	public static final String USERINFO_TS = "TS";

	/**
	 * 存储同步信息的表
	 */
	public static final String TABLE_TB_SYNCINFO = "TB_SyncTime";
	/**
	 * 同步信息属性
	 */
	public static final String SYNCINFO_IHEALTHID = "iHealthID";
	/**
	 * After the "iHealthID" column, each constant in this group names a separate sync-time column
	 * for one kind of data. A row therefore carries one time per kind rather than a single shared
	 * time.
	 */
	public static final String SYNCINFO_SYNCTIME = "SyncTime";
	public static final String SYNCINFO_WTSYNCTIME = "WTSyncTime";
	public static final String SYNCINFO_BOSYNCTIME = "BOSyncTime";
	public static final String SYNCINFO_BGSYNCTIME = "BGSyncTime";
	/**
	 * SYNCINFO_AMASYNCTIME holds "AMAyncTime", which differs from SYNCINFO_AM_A_SYNCTIME
	 * ("AM_A_SyncTime"). Likewise SYNCINFO_AMSSYNCTIME ("AMSSyncTime") differs from
	 * SYNCINFO_AM_S_SYNCTIME ("AM_S_SyncTime"). The pairs look alike but name four different
	 * columns.
	 */
	public static final String SYNCINFO_AMASYNCTIME = "AMAyncTime";
	public static final String SYNCINFO_AMSCSYNCTIME = "AMSCSyncTime";
	public static final String SYNCINFO_AMALSYNCTIME = "AMALSyncTime";
	public static final String SYNCINFO_AMSSYNCTIME = "AMSSyncTime";
	public static final String SYNCINFO_AM_A_SYNCTIME = "AM_A_SyncTime";
	public static final String SYNCINFO_AM_S_SYNCTIME = "AM_S_SyncTime";
	/**
	 * The constant's name has a D that its value lacks: it holds "BPSyncTime".
	 */
	public static final String SYNCINFO_BPDSYNCTIME = "BPSyncTime";
	public static final String SYNCINFO_MEDIASYNCTIME = "MediaSyncTime";
	/**
	 * "BgHisSyncTime" and "BGSyncTime" are separate columns whose names differ in case and in the
	 * "His" part.
	 */
	public static final String SYNCINFO_BGHISSYNCTIME = "BgHisSyncTime";
	/**
	 * The three store columns put an underscore before "SyncTime", unlike the other sync columns.
	 * A name built by appending "SyncTime" to a prefix would not match them, so use these
	 * constants directly.
	 */
	public static final String SYNCINFO_STOREORDERSYNCTIME = "StoreOrder_SyncTime";
	public static final String SYNCINFO_STOREADDRESSSYNCTIME = "StoreAddress_SyncTime";
	public static final String SYNCINFO_STORECARTSYNCTIME = "StoreCart_SyncTime";
	/**
	 * 比较是否最近同步的列
	 */
	public static final String SYNCINFO_ISSYNCTIME = "IsSyncTime";

	/**
	 * 用户单位信息表
	 */
	public static final String TABLE_TB_UNIT = "TB_Unit";
	/**
	 * 用户单位信息属性
	 */
	public static final String UNIT_USERNAME = "UserName";
	/**
	 * Each unit column is followed by a companion whose name is the unit column plus "TS". There
	 * are six such pairs: Weight, Height, Length, FoodWeight, BG and BP. Appending "TS" gives the
	 * right companion for all six, for example "BGUnit" + "TS" = "BGUnitTS". The key above,
	 * "UserName", is the same string as USERINFO_USERNAME.
	 */
	public static final String UNIT_WEIGHTUNIT = "WeightUnit";
	public static final String UNIT_WEIGHTUNITTS = "WeightUnitTS";
	public static final String UNIT_HEIGHTUNIT = "HeightUnit";
	public static final String UNIT_HEIGHTUNITTS = "HeightUnitTS";
	public static final String UNIT_LENGTHUNIT = "LengthUnit";
	public static final String UNIT_LENGTHUNITTS = "LengthUnitTS";
	public static final String UNIT_FOODWEIGHTUNIT = "FoodWeightUnit";
	public static final String UNIT_FOODWEIGHTUNITTS = "FoodWeightUnitTS";
	public static final String UNIT_BGUNIT = "BGUnit";
	public static final String UNIT_BGUNITTS = "BGUnitTS";
	public static final String UNIT_BPUNIT = "BPUnit";
	public static final String UNIT_BPUNITTS = "BPUnitTS";

	/**
	 * 存储血糖数据的表
	 */
	public static final String TABLE_TB_BGRESULT = "TB_BGResult";
	/**
	 * The history table's name is the live table's name plus "_history": "TB_BGResult" +
	 * "_history" = "TB_BGResult_history". The insulin tables follow the same rule.
	 */
	public static final String TABLE_TB_BGRESULT_HISTORY = "TB_BGResult_history";
	/**
	 * 存储血糖数据的属性
	 */
	public static final String BGRESULT_CHANGETYPE = "ChangeType";
	/**
	 * Each live column here has a partner constant ending in "_history", so the live and history
	 * tables hold the same fields under different column names. Appending the suffix does not
	 * always give the partner. "ChangeType" does become "ChangeType_history", but "random",
	 * "meal", "pill" and "sporttime" pair with "Random_history", "Meal_history", "Pill_history"
	 * and "SportTime_history". Take the _HISTORY constant itself instead of building the string.
	 */
	public static final String BGRESULT_CHANGETYPE_HISTORY = "ChangeType_history";
	public static final String BGRESULT_LASTCHANGETIME = "LastChangeTime";
	public static final String BGRESULT_LASTCHANGETIME_HISTORY = "LastChangeTime_history";
	public static final String BGRESULT_IHEALTHID = "iHealthID";
	public static final String BGRESULT_IHEALTHID_HISTORY = "iHealthID_history";
	public static final String BGRESULT_PHONEDATAID = "PhoneDataID";
	public static final String BGRESULT_PHONEDATAID_HISTORY = "PhoneDataID_history";
	public static final String BGRESULT_MECHINEDEVICEID = "MechineDeviceID";
	public static final String BGRESULT_MECHINEDEVICEID_HISTORY = "MechineDeviceID_history";
	public static final String BGRESULT_MECHINETYPE = "MechineType";
	public static final String BGRESULT_MECHINETYPE_HISTORY = "MechineType_history";
	public static final String BGRESULT_MEASURETIME = "MeasureTime";
	public static final String BGRESULT_MEASURETIME_HISTORY = "MeasureTime_history";
	public static final String BGRESULT_MEASURETYPE = "MeasureType";
	public static final String BGRESULT_MEASURETYPE_HISTORY = "MeasureType_history";
	public static final String BGRESULT_TIMEZONE = "TimeZone";
	public static final String BGRESULT_TIMEZONE_HISTORY = "TimeZone_history";
	/**
	 * This value is the same string as BOTTLEINFO_BOTTLEID and UP_BG_BOTTLEID ("BottleId"), unlike
	 * the user table's "bottleID".
	 */
	public static final String BGRESULT_BOTTLEID = "BottleId";
	public static final String BGRESULT_BOTTLEID_HISTORY = "BottleId_history";
	public static final String BGRESULT_PHONECREATETIME = "PhoneCreateTime";
	public static final String BGRESULT_PHONECREATETIME_HISTORY = "PhoneCreateTime_history";
	public static final String BGRESULT_BGVALUE = "BGValue";
	public static final String BGRESULT_BGVALUE_HISTORY = "BGValue_history";
	public static final String BGRESULT_RANDOM = "random";
	public static final String BGRESULT_RANDOM_HISTORY = "Random_history";
	public static final String BGRESULT_MEAL = "meal";
	public static final String BGRESULT_MEAL_HISTORY = "Meal_history";
	public static final String BGRESULT_NOTE = "Note";
	public static final String BGRESULT_NOTE_HISTORY = "Note_history";
	public static final String BGRESULT_PILL = "pill";
	public static final String BGRESULT_PILL_HISTORY = "Pill_history";
	public static final String BGRESULT_SPORTS = "Sports";
	public static final String BGRESULT_SPORTS_HISTORY = "Sports_history";
	public static final String BGRESULT_SPORTTIME = "sporttime";
	public static final String BGRESULT_SPORTTIME_HISTORY = "SportTime_history";
	public static final String BGRESULT_MEDICATION = "Medication";
	public static final String BGRESULT_MEDICATION_HISTORY = "Medication_history";
	public static final String BGRESULT_SNACKS = "Snacks";
	public static final String BGRESULT_SNACKS_HISTORY = "Snacks_history";
	public static final String BGRESULT_INSULIN = "Insulin";
	public static final String BGRESULT_INSULIN_HISTORY = "Insulin_history";
	public static final String BGRESULT_MTIMETYPE = "MTimeType";
	public static final String BGRESULT_MTIMETYPE_HISTORY = "MTimeType_history";
	/**
	 * "Lat" and "Lon" are the same strings used by the insulin, both upload and BG user-count
	 * groups.
	 */
	public static final String BGRESULT_LAT = "Lat";
	public static final String BGRESULT_LAT_HISTORY = "Lat_history";
	public static final String BGRESULT_LON = "Lon";
	public static final String BGRESULT_LON_HISTORY = "Lon_history";
	/**
	 * This column exists only under a _history name in this group, so the live and history column
	 * lists here are not one-to-one.
	 */
	public static final String BGRESULT_USEDUSERID_HISTORY = "UsedUserid_history";
	
	/**
	 * The photo and recording columns keep the live name's casing in their history partner. Here
	 * appending "_history" does give the partner, for example "mealPhoto" + "_history" =
	 * "mealPhoto_history".
	 */
	public static final String BGRESULT_MEALPHOTO = "mealPhoto";
	public static final String BGRESULT_MEALPHOTO_HISTORY = "mealPhoto_history";
	public static final String BGRESULT_RECORD = "record";
	public static final String BGRESULT_RECORD_HISTORY = "record_history";
	public static final String BGRESULT_RECORDTIME = "recordTime";
	public static final String BGRESULT_RECORDTIME_HISTORY = "recordTime_history";
	public static final String BGRESULT_RECORDPATH = "recordPath";
	public static final String BGRESULT_RECORDPATH_HISTORY = "recordPath_history";
	public static final String BGRESULT_MEALPHOTOPATHS = "mealPhotoPaths";
	public static final String BGRESULT_MEALPHOTOPATHS_HISTORY = "mealPhotoPaths_history";
	
	/**
	 * 存储上传胰岛值的表
	 */
	public static final String TABLE_TB_IS_UPLOAD = "TB_InsulinResult_up";
	/**
	 * 存储上传的胰岛值的属性
	 */
	public static final String UP_IS_NUMBER = "Number";
	/**
	 * Every column string of the insulin upload table also appears among TB_InsulinResult's live
	 * columns. The same keys therefore address a field in both tables. The upload group declares
	 * no _history columns and no photo or recording columns.
	 */
	public static final String UP_IS_NAME = "Name";
	public static final String UP_IS_PHONECREATETIME = "PhoneCreateTime";
	public static final String UP_IS_PHONEDATAID = "PhoneDataID";
	public static final String UP_IS_MEASURETIME = "MeasureTime";
	public static final String UP_IS_LASTCHANGETIME = "LastChangeTime";
	public static final String UP_IS_CHANGETYPE = "ChangeType";
	public static final String UP_IS_TIMEZONE = "TimeZone";
	public static final String UP_IS_IHEALTHID = "iHealthID";
	public static final String UP_IS_MTIMETYPE = "MTimeType";
	public static final String UP_IS_MEDICINE = "Medicine";
	public static final String UP_IS_LAT = "Lat";
	public static final String UP_IS_LON = "Lon";
	public static final String UP_IS_NOTE = "Note";
	public static final String UP_IS_INJECTIONSPEED = "InjectionSpeed";


	/**
	 * 存储胰岛数据的表
	 */
	public static final String TABLE_TB_INSULINRESULT = "TB_InsulinResult";
	/**
	 * Same naming rule as the BG pair: "TB_InsulinResult" + "_history" =
	 * "TB_InsulinResult_history".
	 */
	public static final String TABLE_TB_INSULINRESULT_HISTORY = "TB_InsulinResult_history";
	/**
	 * 存储胰岛数据的属性
	 */
	public static final String INSULINRESULT_CHANGETYPE = "ChangeType";
	/**
	 * The pairing rule here matches the BG group. "Number", "Medicine", "Name" and
	 * "InjectionSpeed" take the suffix unchanged, while "random", "meal", "pill" and "sporttime"
	 * pair with capitalized history names.
	 */
	public static final String INSULINRESULT_CHANGETYPE_HISTORY = "ChangeType_history";
	public static final String INSULINRESULT_LASTCHANGETIME = "LastChangeTime";
	public static final String INSULINRESULT_LASTCHANGETIME_HISTORY = "LastChangeTime_history";
	public static final String INSULINRESULT_IHEALTHID = "iHealthID";
	public static final String INSULINRESULT_IHEALTHID_HISTORY = "iHealthID_history";
	public static final String INSULINRESULT_PHONEDATAID = "PhoneDataID";
	public static final String INSULINRESULT_PHONEDATAID_HISTORY = "PhoneDataID_history";
	public static final String INSULINRESULT_MEASURETIME = "MeasureTime";
	public static final String INSULINRESULT_MEASURETIME_HISTORY = "MeasureTime_history";
	public static final String INSULINRESULT_PHONECREATETIME = "PhoneCreateTime";
	public static final String INSULINRESULT_PHONECREATETIME_HISTORY = "PhoneCreateTime_history";
	/**
	 * Number, Medicine, Name and InjectionSpeed appear in this group but not in the BG result
	 * group. The BG-only columns MechineDeviceID, MechineType, MeasureType, BottleId and BGValue
	 * have no constants here.
	 */
	public static final String INSULINRESULT_NUMBER = "Number";
	public static final String INSULINRESULT_NUMBER_HISTORY = "Number_history";
	public static final String INSULINRESULT_MEDICINE = "Medicine";
	public static final String INSULINRESULT_MEDICINE_HISTORY = "Medicine_history";
	public static final String INSULINRESULT_RANDOM = "random";
	public static final String INSULINRESULT_RANDOM_HISTORY = "Random_history";
	public static final String INSULINRESULT_MEAL = "meal";
	public static final String INSULINRESULT_MEAL_HISTORY = "Meal_history";
	public static final String INSULINRESULT_NOTE = "Note";
	public static final String INSULINRESULT_NOTE_HISTORY = "Note_history";
	public static final String INSULINRESULT_PILL = "pill";
	public static final String INSULINRESULT_PILL_HISTORY = "Pill_history";
	public static final String INSULINRESULT_SPORTTIME = "sporttime";
	public static final String INSULINRESULT_SPORTTIME_HISTORY = "SportTime_history";
	public static final String INSULINRESULT_MTIMETYPE = "MTimeType";
	public static final String INSULINRESULT_MTIMETYPE_HISTORY = "MTimeType_history";
	public static final String INSULINRESULT_NAME = "Name";
	public static final String INSULINRESULT_NAME_HISTORY = "Name_history";
	public static final String INSULINRESULT_LAT = "Lat";
	public static final String INSULINRESULT_LAT_HISTORY = "Lat_history";
	public static final String INSULINRESULT_LON = "Lon";
	public static final String INSULINRESULT_LON_HISTORY = "Lon_history";
	public static final String INSULINRESULT_TIMEZONE = "TimeZone";
	public static final String INSULINRESULT_TIMEZONE_HISTORY = "TimeZone_history";
	public static final String INSULINRESULT_INJECTIONSPEED = "InjectionSpeed";
	public static final String INSULINRESULT_INJECTIONSPEED_HISTORY = "InjectionSpeed_history";
	
	/**
	 * These five photo and recording columns carry the same strings as their BG result
	 * counterparts, so one set of keys serves both result tables and both history tables.
	 */
	public static final String INSULINRESULT_MEALPHOTO = "mealPhoto";
	public static final String INSULINRESULT_MEALPHOTO_HISTORY = "mealPhoto_history";
	public static final String INSULINRESULT_RECORD = "record";
	public static final String INSULINRESULT_RECORD_HISTORY = "record_history";
	public static final String INSULINRESULT_RECORDTIME = "recordTime";
	public static final String INSULINRESULT_RECORDTIME_HISTORY = "recordTime_history";
	public static final String INSULINRESULT_RECORDPATH = "recordPath";
	public static final String INSULINRESULT_RECORDPATH_HISTORY = "recordPath_history";
	public static final String INSULINRESULT_MEALPHOTOPATHS = "mealPhotoPaths";
	public static final String INSULINRESULT_MEALPHOTOPATHS_HISTORY = "mealPhotoPaths_history";

	/**
	 * 存储上传血糖值的表
	 */
	public static final String TABLE_TB_BG_UPLOAD = "TB_BGResult_up";
	/**
	 * The history upload name is not the upload name plus "_history". "TB_BGResult_up" +
	 * "_history" would give "TB_BGResult_up_history", but the value is "TB_BGResult_history_up",
	 * so use this constant rather than building the name.
	 */
	public static final String TABLE_TB_BG_UPLOAD_HISTORY = "TB_BGResult_history_up";
	/**
	 * 存储上传血糖值的属性
	 */
	public static final String UP_BG_CHANGETYPE = "ChangeType";
	/**
	 * The BG upload columns repeat the BG result strings one for one, history partners and
	 * "UsedUserid_history" included. The group ends before the photo and recording columns, which
	 * have no upload constants.
	 */
	public static final String UP_BG_CHANGETYPE_HISTORY = "ChangeType_history";
	public static final String UP_BG_LASTCHANGETIME = "LastChangeTime";
	public static final String UP_BG_LASTCHANGETIME_HISTORY = "LastChangeTime_history";
	public static final String UP_BG_IHEALTHID = "iHealthID";
	public static final String UP_BG_IHEALTHID_HISTORY = "iHealthID_history";
	public static final String UP_BG_PHONEDATAID = "PhoneDataID";
	public static final String UP_BG_PHONEDATAID_HISTORY = "PhoneDataID_history";
	public static final String UP_BG_MECHINEDEVICEID = "MechineDeviceID";
	public static final String UP_BG_MECHINEDEVICEID_HISTORY = "MechineDeviceID_history";
	public static final String UP_BG_MECHINETYPE = "MechineType";
	public static final String UP_BG_MECHINETYPE_HISTORY = "MechineType_history";
	public static final String UP_BG_MEASURETIME = "MeasureTime";
	public static final String UP_BG_MEASURETIME_HISTORY = "MeasureTime_history";
	public static final String UP_BG_MEASURETYPE = "MeasureType";
	public static final String UP_BG_MEASURETYPE_HISTORY = "MeasureType_history";
	public static final String UP_BG_TIMEZONE = "TimeZone";
	public static final String UP_BG_TIMEZONE_HISTORY = "TimeZone_history";
	public static final String UP_BG_BOTTLEID = "BottleId";
	public static final String UP_BG_BOTTLEID_HISTORY = "BottleId_history";
	public static final String UP_BG_PHONECREATETIME = "PhoneCreateTime";
	public static final String UP_BG_PHONECREATETIME_HISTORY = "PhoneCreateTime_history";
	public static final String UP_BG_BGVALUE = "BGValue";
	public static final String UP_BG_BGVALUE_HISTORY = "BGValue_history";
	public static final String UP_BG_RANDOM = "random";
	public static final String UP_BG_RANDOM_HISTORY = "Random_history";
	public static final String UP_BG_MEAL = "meal";
	public static final String UP_BG_MEAL_HISTORY = "Meal_history";
	public static final String UP_BG_NOTE = "Note";
	public static final String UP_BG_NOTE_HISTORY = "Note_history";
	public static final String UP_BG_PILL = "pill";
	public static final String UP_BG_PILL_HISTORY = "Pill_history";
	public static final String UP_BG_SPORTS = "Sports";
	public static final String UP_BG_SPORTS_HISTORY = "Sports_history";
	public static final String UP_BG_SPORTTIME = "sporttime";
	public static final String UP_BG_SPORTTIME_HISTORY = "SportTime_history";
	public static final String UP_BG_MEDICATION = "Medication";
	public static final String UP_BG_MEDICATION_HISTORY = "Medication_history";
	public static final String UP_BG_SNACKS = "Snacks";
	public static final String UP_BG_SNACKS_HISTORY = "Snacks_history";
	public static final String UP_BG_INSULIN = "Insulin";
	public static final String UP_BG_INSULIN_HISTORY = "Insulin_history";
	public static final String UP_BG_MTIMETYPE = "MTimeType";
	public static final String UP_BG_MTIMETYPE_HISTORY = "MTimeType_history";
	public static final String UP_BG_LAT = "Lat";
	public static final String UP_BG_LAT_HISTORY = "Lat_history";
	public static final String UP_BG_LON = "Lon";
	public static final String UP_BG_LON_HISTORY = "Lon_history";
	/**
	 * As in the BG result group, only a _history name exists for this column.
	 */
	public static final String UP_BG_USEDUSERID_HISTORY = "UsedUserid_history";


	/**
	 * 存储瓶子数据的表
	 */
	public static final String TABLE_TB_BOTTLEINFO = "TB_BottleInfo";
	/**
	 * 存储瓶子数据属性
	 */
	public static final String BOTTLEINFO_BOTTLEID = "BottleId";
	/**
	 * "TimeZone", "StripCode" and "TS" in this table are the same strings as the user table's
	 * USERINFO_TIMEZONE, USERINFO_STRIPCODE and USERINFO_TS.
	 */
	public static final String BOTTLEINFO_OPENDATE = "OpenDate";
	public static final String BOTTLEINFO_STRIPLEFT = "StripLeft";
	public static final String BOTTLEINFO_TIMEZONE = "TimeZone";
	public static final String BOTTLEINFO_STRIPCODE = "StripCode";
	public static final String BOTTLEINFO_TS = "TS";

	/**
	 * 存储BG用户个数表的表
	 */
	public static final String TABLE_TB_USERNUM = "TB_BGUserNum";
	/**
	 * 存储BG用户个数表的属性
	 */
	public static final String BGUSERNUM_IHEALTHID = "iHealthID";
	/**
	 * "isSingleUnit" and "isSingleUser" are two separate columns of the per-account row keyed by
	 * "iHealthID".
	 */
	public static final String BGUSERNUM_ISSINGLEUNIT = "isSingleUnit";
	public static final String BGUSERNUM_ISSINGLEUSER = "isSingleUser";
	/**
	 * This group spells "timeZone", "country" and "language" in lower camel case, while other
	 * tables use "TimeZone" and "Language". Do not substitute USERINFO_TIMEZONE or
	 * USERINFO_LANGUAGE here.
	 */
	public static final String BGUSERNUM_TIMEZONE = "timeZone";
	public static final String BGUSERNUM_COUNTRY = "country";
	public static final String BGUSERNUM_LANGUAGE = "language";
	public static final String BGUSERNUM_LAT = "Lat";
	public static final String BGUSERNUM_LON = "Lon";

	/**
	 * 存储媒体文件表的表
	 */
	public static final String TABLE_TB_MEDIA = "TB_Media";
	/**
	 * 存储媒体文件属性
	 */
	public static final String MEDIA_IHEALTHID = "iHealthID";
	/**
	 * TB_Media has nine columns; every one of the eight upload media column strings is among them,
	 * and TB_Media adds "FilePath". Note "PhoneCreatTime" here is a different string from the
	 * result tables' "PhoneCreateTime".
	 */
	public static final String MEDIA_FILEID = "FileID";
	public static final String MEDIA_FILETYPE = "FileType";
	public static final String MEDIA_FILEPATH = "FilePath";
	public static final String MEDIA_FILE = "File";
	public static final String MEDIA_PHONEDATAID = "PhoneDataID";
	public static final String MEDIA_PHONECREATTIME = "PhoneCreatTime";
	public static final String MEDIA_CHANGETYPE = "ChangeType";
	public static final String MEDIA_LASTCHANGETIME = "LastChangeTime";

	/**
	 * 存储上传媒体文件的表
	 */
	public static final String TABLE_TB_MEDIA_UPLOAD = "TB_Media_up";
	/**
	 * 存储上传媒体文件的属性
	 */
	public static final String UP_MEDIA_IHEALTHID = "iHealthID";
	/**
	 * This group repeats the TB_Media strings exactly, including "PhoneCreatTime", and has no
	 * constant for "FilePath".
	 */
	public static final String UP_MEDIA_FILEID = "FileID";
	public static final String UP_MEDIA_FILETYPE = "FileType";
	public static final String UP_MEDIA_FILE = "File";
	public static final String UP_MEDIA_PHONEDATAID = "PhoneDataID";
	public static final String UP_MEDIA_PHONECREATTIME = "PhoneCreatTime";
	public static final String UP_MEDIA_CHANGETYPE = "ChangeType";
	public static final String UP_MEDIA_LASTCHANGETIME = "LastChangeTime";

	/**
	 * 存储UserToken的表
	 */
	public static final String TABLE_TB_USERTOKEN = "TB_USERTOKEN";
	/**
	 * 存储UserToken的属性
	 */
	public static final String USERTOKEN_IHEALTHID = "iHealthID";
	/**
	 * Both tokens and the region host are stored as columns of one row per "iHealthID" value.
	 */
	public static final String USERTOKEN_ACCESSTOKEN = "AccessToken";
	public static final String USERTOKEN_REFRESHTOKEN = "RefreshToken";
	public static final String USERTOKEN_REGIONHOST = "RegionHost";

	/**
	 * 存储Reminder的表
	 */
	public static final String TABLE_TB_REMINDER = "TB_Reminder";
	/**
	 * 存储Reminder的属性
	 */
	/** 闹钟id **/
	public static final String REMINDER_ALARMID = "alarmID";
	/** 闹钟类型：服药提醒、注射提醒、测血糖提醒 **/
	public static final String REMINDER_ALARMTYPE_MEDICINE = "isTakeMedicine";
	/**
	 * The three reminder kinds are three separate columns rather than one kind column. Their
	 * values are "isTakeMedicine", "isInjection" and, for the third constant, "isTestBG".
	 */
	public static final String REMINDER_ALARMTYPE_INJECTION = "isInjection";
	public static final String REMINDER_ALARMTYPR_INSULIN = "isTestBG";
	/** 服药时间 **/
	public static final String REMINDER_ALARMDATE = "alarmDate";
	/** 闹钟时钟时间 **/
	public static final String REMINDER_HOUR = "alarmHour";
	/** 闹钟分钟时间 **/
	public static final String REMINDER_MIN = "alarmMin";
	/** 绑定的用户iHealthCloudID **/
	public static final String REMINDER_IHEALTHCLOUDID = "iHealthID";
	/** 闹钟是否开启 **/
	public static final String REMINDER_ISOPEN = "isOpen";
	/** 闹钟是否开启重复 **/
	public static final String REMINDER_ISOPENREPEAT = "isOpenRepeat";
	/** 闹钟是否重复响起 **/
	public static final String REMINDER_ISREPEATS = "isRepeat";
	/** 闹钟响起时是否震动 **/
	public static final String REMINDER_ISVIBRATE = "isVibrate";
	/** 不重复闹钟响起后设置状态 true false **/
	public static final String REMINDER_NEVER = "isNever";
	/** 延迟闹钟多少时间响起 **/
	public static final String REMINDER_SNOOZE = "isSnooze";
	/** 闹钟响起时播放的铃声 **/
	public static final String REMINDER_ALARMMUSIC = "alarmMusic";

	/**
	 * 存储ShareToMail的表
	 */
	public static final String TABLE_TB_SHARETOMAIL = "TB_ShareToMail";
	/**
	 * 存储ShareToMail的属性
	 */
	/** 邮箱地址 **/
	public static final String SHARETOMAIL_MAILADDRESS = "mailAddress";
	/** 绑定的用户 **/
	public static final String SHARETOMAIL_IHEALTHCLOUD = "iHealthCloud";

	/**
	 * 存储Medicine信息的表
	 */
	public static final String TABLE_TB_MEDICINE = "TB_Medicine";
	/**
	 * 存储Medicine信息的属性
	 */
	public static final String MEDICINE_IHEALTHID = "iHealthID";
	/**
	 * Like the media tables, this table uses "PhoneCreatTime" rather than "PhoneCreateTime".
	 * "med_id", "type" and "medicineValue" begin in lower case, unlike the other columns here.
	 */
	public static final String MEDICINE_PHONEDATAID = "PhoneDataID";
	public static final String MEDICINE_PHONECREATTIME = "PhoneCreatTime";
	public static final String MEDICINE_NAME = "Name";
	public static final String MEDICINE_NICKNAME = "NickName";
	public static final String MEDICINE_MED_ID = "med_id";
	public static final String MEDICINE_MEDICINE_VALUE = "medicineValue";
	public static final String MEDICINE_TYPE = "type";
	public static final String MEDICINE_CHANGETYPE = "ChangeType";
	public static final String MEDICINE_LASTCHANGETIME = "LastChangeTime";
	public static final String MEDICINE_ISRECENTLYUSED = "IsRecentlyUsed";
	public static final String MEDICINE_DATETYPE = "DateType";

	/**
	 * 存储device bg5 更新表
	 */
	public static final String TABLE_TB_DEVICEBG5S = "TB_devicebg5s";
	/**
	 * 列
	 */
	public static final String DEVICEBG5S_ID = "deviceid";
	/**
	 * All columns after "deviceid" carry the "bg5s" prefix, so "bg5slastusetime" is distinct from
	 * the device-used table's "lastusetime".
	 */
	public static final String DEVICEBG5S_LASTUSETIME = "bg5slastusetime";
	public static final String DEVICEBG5S_UPDATEFLAG = "bg5supdateflag";
	public static final String DEVICEBG5S_MODELNUMBER = "bg5smodelnumber";
	public static final String DEVICEBG5S_FIRMWAREVERSION = "bg5sfirmwareversion";
	public static final String DEVICEBG5S_HARDWAREVERSION = "bg5shardwareversion";

	/**
	 * 存储用过的设备表
	 */
	public static final String TABLE_TB_DEVICEUSED = "TB_deviceused";
	/**
	 * Most columns here start with "used", but "devicetype", "lastusetime", "persent" and
	 * "ProtocolString" do not. Take each name from its constant rather than building it from the
	 * prefix.
	 */
	public static final String DEVICEUSED_DEVICEID = "useddeviceid";
	public static final String DEVICEUSED_TYPE = "devicetype";
	public static final String DEVICEUSED_LASTUSETIME = "lastusetime";
	public static final String DEVICEUSED_FWVER = "usedfwver";
	public static final String DEVICEUSED_HWVER = "usedhwver";
	public static final String DEVICEUSED_MANUFACTURE = "usedManufacture";
	public static final String DEVICEUSED_MODELNUMBER = "usedmodelnumber";
	public static final String DEVICEUSED_CHANGETYPE = "usedchangtype";
	public static final String DEVICEUSED_DEVICENAME = "useddevicename";
	public static final String DEVICEUSED_PERSENT = "persent";
	/**
	 * This is the only column in the device-used group that starts with a capital letter.
	 */
	public static final String DEVICEUSED_PROTOCOLSTRING = "ProtocolString";

	/**
	 * present 设备表
	 */
	public static final String TABLE_TB_DEVICE_PRESENT = "TB_DevicePresent";
	/**
	 * These columns are in lower camel case, so "deviceType" here differs in case from the
	 * device-used table's "devicetype".
	 */
	public static final String DEVICE_PRESENT_USERID = "userId";
	public static final String DEVICE_PRESENT_TIME = "createTime";
	public static final String DEVICE_PRESENT_TYPE = "deviceType";

}
