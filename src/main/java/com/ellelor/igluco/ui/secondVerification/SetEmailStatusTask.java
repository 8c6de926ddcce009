/*
 * Repeats the host-list lookup of SecondVerificationActivity.submitVerifyResult, then calls
 * setEmailStatus on the region host with the activity's region and status "1". It reads and
 * replaces the activity's requestApi and reports through the activity's handler. A resultMessage
 * of "200" posts 105; any other code, message, list size, or an IOException posts 106. The
 * activity field must be set before run is called.
 */
package com.ellelor.igluco.ui.secondVerification;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.EmailStatusModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

class SetEmailStatusTask implements Runnable {
	/**
	 * Supplies requestApi, nation and handler; run both uses and overwrites its requestApi.
	 */
	SecondVerificationActivity activity;

	@Override
	public void run() {
			try {
				Response<BasicModel<HostListModel>> response = activity.requestApi.getServicesList
						(MyApplication.abgVersion).execute();
				if (response.code() == 200
						&& response.body().getResultMessage().equals("100")) {
					List<HostListModel> list = response.body().getReturnValue();
					// Only a list of exactly one host entry is accepted; its three regional hosts
					// fill slots 0 to 2 for the current user.
					if (list.size() == 1) {
						SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", list.get(0).getCn());
						SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", list.get(0).getUs());
						SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", list.get(0).getEu());

						NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
						// Fetched again after setHost, so setEmailStatus below goes through the
						// instance built for the region host.
						activity.requestApi = NetManager.getInstance().getRequestApi();
						try {
							Map<String, String> params = new HashMap<>();
							params.put("region", activity.nation);
							params.put("status", "1");
							Response<EmailStatusModel> response1 = activity.requestApi.setEmailStatus(MyApplication.accessToken
									, MyApplication.userName, params).execute();
							if(response1.code() == 200) {
								if (response1.body().getResultMessage().equals("200")) {
									activity.handler.sendEmptyMessage(105);
								} else {
									activity.handler.sendEmptyMessage(106);
								}
							} else {
								activity.handler.sendEmptyMessage(106);
							}
						} catch(IOException e) {
							e.printStackTrace();
							activity.handler.sendEmptyMessage(106);
						}
					} else {
						activity.handler.sendEmptyMessage(106);
					}
				} else {
					activity.handler.sendEmptyMessage(106);
				}
			} catch (IOException e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(106);
			}
	}
}
