/*
 * Carries one user's profile and login settings as a mutable record: credentials, body measures,
 * locale, cloud and login flags, logo data and medical text fields. Callers either use the
 * no-argument constructor and fill values through setters, or use the 23-argument constructor,
 * then read values through getters; nothing here checks or converts a value. Six fields (Mobile,
 * TakeMedicine, MedicalHistory, InsulinExamine, UserNation, UserIdx) are public and are not taken
 * by the full constructor, so they can be changed directly as well as through their setters.
 */
package com.ellelor.igluco.db;

public class Data_TB_UserInfo
{
	private String UserName;
	private String PassWord;
	private int UserId;
	private long BirthDay;
	private String Email;
	private int Gender;
	private int IsSporter;
	private String Name;
	private int Height;
	private float Weight;
	private String Nation;
	private String Language;
	private int UserCloud;
	/**
	 * TS and LogoTS are plain longs that this class never compares, so any ordering or staleness
	 * check belongs to the caller.
	 */
	private long TS;
	private String Logo;
	private long LogoTS;
	private int ActivityLevel;
	private int IsRememberPassword;
	private int AntoLogin;
	/**
	 * LastTime and TimeZone are kept as raw strings, and nothing in this class parses them.
	 */
	private String LastTime;
	private String TimeZone;
	private String bottleID;
	private String StripCode;
	/**
	 * These public fields can be assigned without the setters below; both routes write the same
	 * field.
	 */
	public String Mobile;
	public String TakeMedicine;
	public String MedicalHistory;
	public String InsulinExamine;
	public String UserNation;
	public int UserIdx;

	/**
	 * Strings start empty rather than null and numbers start at 0, except Gender, UserCloud,
	 * IsRememberPassword and AntoLogin, which start at -1. A -1 in one of those four fields
	 * therefore means the default was kept, unless a caller stored -1 itself.
	 */
	public Data_TB_UserInfo()
	{
		UserName = "";
		PassWord = "";
		UserId = 0;
		BirthDay = 0;
		Email = "";
		Gender = -1;
		IsSporter = 0;
		Name = "";
		Height = 0;
		Weight = 0f;
		Nation = "";
		Language = "";
		UserCloud = -1;
		TS = 0;
		Logo = "";
		LogoTS = 0;
		ActivityLevel = 0;
		IsRememberPassword = -1;
		AntoLogin = -1;
		LastTime = "";
		TimeZone = "";
		bottleID = "";
		StripCode = "";
		Mobile = "";
		TakeMedicine = "";
		MedicalHistory = "";
		InsulinExamine = "";
		UserIdx = 0;
		UserNation = "";

	}

	public int getActivityLevel()
	{
		return ActivityLevel;
	}

	public int getAntoLogin()
	{
		return AntoLogin;
	}

	public long getBirthDay()
	{
		return BirthDay;
	}

	public String getBottleID()
	{
		return bottleID;
	}

	public String getEmail()
	{
		return Email;
	}

	public int getGender()
	{
		return Gender;
	}

	public int getHeight()
	{
		return Height;
	}

	public String getInsulinExamine()
	{
		return InsulinExamine;
	}

	public int getIsRememberPassword()
	{
		return IsRememberPassword;
	}

	public int getIsSporter()
	{
		return IsSporter;
	}

	public String getLanguage()
	{
		return Language;
	}

	public String getLastTime()
	{
		return LastTime;
	}

	public String getLogo()
	{
		return Logo;
	}

	public long getLogoTS()
	{
		return LogoTS;
	}

	public String getMedicalHistory()
	{
		return MedicalHistory;
	}

	public String getMobile()
	{
		return Mobile;
	}

	public String getName()
	{
		return Name;
	}

	public String getNation()
	{
		return Nation;
	}

	public String getPassWord()
	{
		return PassWord;
	}

	public String getStripCode()
	{
		return StripCode;
	}

	public long getTS()
	{
		return TS;
	}

	public String getTakeMedicine()
	{
		return TakeMedicine;
	}

	public String getTimeZone()
	{
		return TimeZone;
	}

	public int getUserCloud()
	{
		return UserCloud;
	}

	public int getUserId()
	{
		return UserId;
	}

	public int getUserIdx()
	{
		return UserIdx;
	}

	public String getUserName()
	{
		return UserName;
	}

	public String getUserNation()
	{
		return UserNation;
	}

	public float getWeight()
	{
		return Weight;
	}

	public void setActivityLevel(int activityLevel)
	{
		ActivityLevel = activityLevel;
	}

	public void setAntoLogin(int antoLogin)
	{
		AntoLogin = antoLogin;
	}

	public void setBirthDay(long birthDay)
	{
		BirthDay = birthDay;
	}

	public void setBottleID(String bottleID)
	{
		// Needs this. because the parameter has the same lower-case name as the field; the other
		// assignments differ in case and need no qualifier.
		this.bottleID = bottleID;
	}

	public void setEmail(String email)
	{
		Email = email;
	}

	public void setGender(int gender)
	{
		Gender = gender;
	}

	public void setHeight(int height)
	{
		Height = height;
	}

	public void setInsulinExamine(String insulinExamine)
	{
		InsulinExamine = insulinExamine;
	}

	public void setIsRememberPassword(int isRememberPassword)
	{
		IsRememberPassword = isRememberPassword;
	}

	public void setIsSporter(int isSporter)
	{
		IsSporter = isSporter;
	}

	public void setLanguage(String language)
	{
		Language = language;
	}

	public void setLastTime(String lastTime)
	{
		LastTime = lastTime;
	}

	public void setLogo(String logo)
	{
		Logo = logo;
	}

	public void setLogoTS(long logoTS)
	{
		LogoTS = logoTS;
	}

	public void setMedicalHistory(String medicalHistory)
	{
		MedicalHistory = medicalHistory;
	}

	public void setMobile(String mobile)
	{
		Mobile = mobile;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public void setNation(String nation)
	{
		Nation = nation;
	}

	public void setPassWord(String passWord)
	{
		PassWord = passWord;
	}

	public void setStripCode(String stripCode)
	{
		StripCode = stripCode;
	}

	public void setTS(long ts)
	{
		TS = ts;
	}

	public void setTakeMedicine(String takeMedicine)
	{
		TakeMedicine = takeMedicine;
	}

	public void setTimeZone(String timeZone)
	{
		TimeZone = timeZone;
	}

	public void setUserCloud(int userCloud)
	{
		UserCloud = userCloud;
	}

	public void setUserId(int userId)
	{
		UserId = userId;
	}

	public void setUserIdx(int userIdx)
	{
		UserIdx = userIdx;
	}

	public void setUserName(String userName)
	{
		UserName = userName;
	}

	public void setUserNation(String userNation)
	{
		UserNation = userNation;
	}

	public void setWeight(float weight)
	{
		Weight = weight;
	}

	/**
	 * Parameters follow field declaration order from UserName to StripCode. The six fields this
	 * constructor does not take are set to empty strings, and UserIdx to 0, before the arguments
	 * are stored, so they match the no-argument defaults. Arguments are stored as passed, so a
	 * null string here stays null, unlike the empty strings the other constructor uses.
	 */
	public Data_TB_UserInfo(String userName, String passWord, int userId, long birthDay, String email, int gender, int isSporter, String name, int height, float weight, String nation, String language, int userCloud,
			long ts, String logo, long logoTS, int activityLevel, int isRememberPassword, int antoLogin, String lastTime, String timeZone, String bottleID, String stripCode)
	{
		super();
		Mobile = "";
		TakeMedicine = "";
		MedicalHistory = "";
		InsulinExamine = "";
		UserNation = "";
		UserIdx = 0;
		UserName = userName;
		PassWord = passWord;
		UserId = userId;
		BirthDay = birthDay;
		Email = email;
		Gender = gender;
		IsSporter = isSporter;
		Name = name;
		Height = height;
		Weight = weight;
		Nation = nation;
		Language = language;
		UserCloud = userCloud;
		TS = ts;
		Logo = logo;
		LogoTS = logoTS;
		ActivityLevel = activityLevel;
		IsRememberPassword = isRememberPassword;
		AntoLogin = antoLogin;
		LastTime = lastTime;
		TimeZone = timeZone;
		this.bottleID = bottleID;
		StripCode = stripCode;
	}

}
