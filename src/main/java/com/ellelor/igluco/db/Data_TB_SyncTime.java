/*
 * Holds one account's set of last-synchronisation timestamps, keyed by the iHealthID string. It
 * keeps one long per data category plus an overall SyncTime. A caller either builds an empty
 * record and fills it through setters, or passes all fifteen values at once to the full
 * constructor, then reads them back through getters. No method compares, converts or validates a
 * value, so the unit of each timestamp is whatever the writer stored. The fields are
 * package-private, so classes in this package can also read or write them directly without the
 * accessors.
 */
package com.ellelor.igluco.db;

public class Data_TB_SyncTime {
	/**
	 * Key that ties the timestamps to one account; the no-argument constructor starts it as an
	 * empty string, not null.
	 */
	String iHealthID;
	long    SyncTime;
	long	BgHisSyncTime;
	long	IsSyncTime;
	long	BoSyncTime;
	long	BpSyncTime; // blood pressure
	long	WtSyncTime;
	long	BgSyncTime;
	long	AMASyncTime;
	long	AMALSyncTime;
	long	AMSSyncTime;
	long	AMSCSyncTime;
	long	AM_A_SyncTime;
	long	AM_S_SyncTime;
	long	MediaSyncTime;

	/**
	 * Every timestamp ends up 0 here: BgHisSyncTime and MediaSyncTime are not assigned, but they
	 * keep Java's default of 0 for a long field.
	 */
	public Data_TB_SyncTime() {
		iHealthID = new String();
		SyncTime = 0;
		BgSyncTime = 0;
		IsSyncTime = 0;
		BpSyncTime = 0;
		WtSyncTime = 0;
		BoSyncTime = 0;
		AMASyncTime = 0;
		AMALSyncTime = 0;
		AMSSyncTime = 0;
		AMSCSyncTime = 0;
		AM_A_SyncTime = 0;             
		AM_S_SyncTime = 0;
		
	}

	public long getAMALSyncTime() {
		return AMALSyncTime;
	}
	public long getAMASyncTime() {
		return AMASyncTime;
	}
	public long getAMSCSyncTime() {
		return AMSCSyncTime;
	}
	public long getAMSSyncTime() {
		return AMSSyncTime;
	}
	public long getAM_A_SyncTime() {
		return AM_A_SyncTime;
	}
	public long getAM_S_SyncTime() {
		return AM_S_SyncTime;
	}
	public long getBgHisSyncTime() {
		return BgHisSyncTime;
	}
	public long getBgSyncTime() {
		return BgSyncTime;
	}
	public long getBoSyncTime() {
		return BoSyncTime;
	}
	public long getBpSyncTime() {
		return BpSyncTime;
	}
	public long getIsSyncTime() {
		return IsSyncTime;
	}
	public long getMediaSyncTime() {
		return MediaSyncTime;
	}
	public long getSyncTime() {
		return SyncTime;
	}
	public long getWtSyncTime() {
		return WtSyncTime;
	}
	public String getiHealthID() {
		return iHealthID;
	}
	public void setAMALSyncTime(long amalSyncTime) {
		AMALSyncTime = amalSyncTime;
	}
	public void setAMASyncTime(long amaSyncTime) {
		AMASyncTime = amaSyncTime;
	}
	public void setAMSCSyncTime(long amscSyncTime) {
		AMSCSyncTime = amscSyncTime;
	}
	public void setAMSSyncTime(long amsSyncTime) {
		AMSSyncTime = amsSyncTime;
	}
	public void setAM_A_SyncTime(long amAaSyncTime) {
		AM_A_SyncTime = amAaSyncTime;
	}
	public void setAM_S_SyncTime(long amSsSyncTime) {
		AM_S_SyncTime = amSsSyncTime;
	}
	public void setBgHisSyncTime(long bgHisSyncTime) {
		BgHisSyncTime = bgHisSyncTime;
	}
	public void setBgSyncTime(long bgSyncTime) {
		BgSyncTime = bgSyncTime;
	}
	public void setBoSyncTime(long boSyncTime) {
		BoSyncTime = boSyncTime;
	}
	public void setBpSyncTime(long bpSyncTime) {
		BpSyncTime = bpSyncTime;
	}
	public void setIsSyncTime(long isSyncTime) {
		IsSyncTime = isSyncTime;
	}
	public void setMediaSyncTime(long mediaSyncTime) {
		MediaSyncTime = mediaSyncTime;
	}
	public void setSyncTime(long syncTime) {
		SyncTime = syncTime;
	}
	public void setWtSyncTime(long wtSyncTime) {
		WtSyncTime = wtSyncTime;
	}
	public void setiHealthID(String iHealthID) {
		this.iHealthID = iHealthID;
	}

	/**
	 * Arguments map to fields by position, with amAaSyncTime going to AM_A_SyncTime and
	 * amSsSyncTime to AM_S_SyncTime; a null iHealthID is stored as given.
	 */
	public Data_TB_SyncTime(String iHealthID, long syncTime,
			long bgHisSyncTime, long isSyncTime, long boSyncTime,
			long bpSyncTime, long wtSyncTime, long bgSyncTime, long amaSyncTime, long amalSyncTime, 
			long amsSyncTime, long amscSyncTime, long amAaSyncTime, long amSsSyncTime, long mediaSyncTime) {
		super();
		this.iHealthID = iHealthID;
		SyncTime = syncTime;
		BgHisSyncTime = bgHisSyncTime;
		IsSyncTime = isSyncTime;
		BoSyncTime = boSyncTime;
		BpSyncTime = bpSyncTime;
		WtSyncTime = wtSyncTime;
		BgSyncTime = bgSyncTime;
		AMASyncTime = amaSyncTime;
		AMALSyncTime = amalSyncTime;
		AMSSyncTime = amsSyncTime;
		AMSCSyncTime = amscSyncTime;
		AM_A_SyncTime = amAaSyncTime;             
		AM_S_SyncTime = amSsSyncTime;
		MediaSyncTime = mediaSyncTime;
	}

}
