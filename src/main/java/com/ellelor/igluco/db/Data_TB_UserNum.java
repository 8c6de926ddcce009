/*
 * Holds device-level settings as strings: single-user and single-unit markers, country, language,
 * time zone and a latitude/longitude pair. Values go in through setters or the full constructor
 * and come out unchanged through getters, with no parsing.
 */
package com.ellelor.igluco.db;

public class Data_TB_UserNum
{
	private String isSingleUser;
	private String isSingleUnit;
	private String country;
	private String language;
	private String timeZone;
	/**
	 * Lat and Lon stay strings, so a caller must parse them before any numeric use and must handle
	 * an empty value.
	 */
	private String Lat;
	private String Lon;

	/**
	 * Every field starts as a new empty string, so the getters return "" rather than null until a
	 * value is set.
	 */
	public Data_TB_UserNum()
	{
		isSingleUser = new String();
		isSingleUnit = new String();
		country = new String();
		language = new String();
		timeZone = new String();
		Lat = new String();
		Lon = new String();
	}

	public String getCountry()
	{
		return country;
	}

	public String getIsSingleUnit()
	{
		return isSingleUnit;
	}

	public String getIsSingleUser()
	{
		return isSingleUser;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getLat()
	{
		return Lat;
	}

	public String getLon()
	{
		return Lon;
	}

	public String getTimeZone()
	{
		return timeZone;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setIsSingleUnit(String isSingleUnit)
	{
		this.isSingleUnit = isSingleUnit;
	}

	public void setIsSingleUser(String isSingleUser)
	{
		this.isSingleUser = isSingleUser;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setLat(String lat)
	{
		Lat = lat;
	}

	public void setLon(String lon)
	{
		Lon = lon;
	}

	public void setTimeZone(String timeZone)
	{
		this.timeZone = timeZone;
	}

	public Data_TB_UserNum(int id, String isSingleUser, String isSingleUnit, String country, String language, String timeZone, String lat, String lon)
	{
		super();
		this.isSingleUser = isSingleUser;
		this.isSingleUnit = isSingleUnit;
		this.country = country;
		this.language = language;
		this.timeZone = timeZone;
		Lat = lat;
		Lon = lon;
	}

}
