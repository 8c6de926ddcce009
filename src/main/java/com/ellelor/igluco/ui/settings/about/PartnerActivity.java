/*
 * Shows a partner-service web page whose address is fetched from the server at startup. onCreate
 * builds the views, reads the stored password for the current user and, when the network is up,
 * runs connectTask on a worker thread; otherwise it posts code 902 at once. The worker never
 * touches views itself: it posts integer codes to messageHandler, which shows a progress dialog,
 * loads the fetched address into the WebView or shows an alert. The url field is written by the
 * worker before it posts 100 and read by the handler only after that message arrives.
 */
package com.ellelor.igluco.ui.settings.about;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.ServerApi;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.NetworkUtil;

import brivaza.androidBg.start.R;

public class PartnerActivity extends BaseActivityCommon implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private WebView webView;
    private Context context;
    private String url;
    private String password = "";
    private ProgressDialog progressDialog;

    private Thread urlThread;
    private String logTag = "PartnerActivity";

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.partner_back);
        backLayout.setOnClickListener(this);
        
        titleView = (TextView) findViewById(R.id.partner_tvTitle);
        
        // 国际化语言长度问题
        if (this.getResources().getString(R.string.user_userinfo_partner_service).length()>30) {
            titleView.setTextSize(17);
        } else if(this.getResources().getString(R.string.user_userinfo_partner_service).length()>25){
            titleView.setTextSize(20);
        }
        
        webView = (WebView) findViewById(R.id.user_partner_service_webview);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    	webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so a page whose certificate fails is not
				// shown.
				handler.cancel();
			}
		});
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setting_partner_act);
		
		context = this;
		initViews();
		loadPassword();
		// The network is checked here and again inside connectTask, so the no-network alert can
		// come from either place.
		if (NetworkUtil.isNetworkAvailable(context) == true) {
				urlThread = new Thread(connectTask);
				urlThread.start();
		} else {
			messageHandler.sendEmptyMessage(902);
		}
	}
   
    // 加载本地数据
 	public void loadPassword() {
 		// Looks up the current user's row in TB_UserInfo and keeps its PassWord column; with no
 		// cursor or no row, password stays empty.
 		DataBaseTools dbhelper = new DataBaseTools(context);
 		// Single quotes in the user name are doubled so the name stays inside the quoted SQL
 		// literal, for example O'Neil becomes O''Neil.
 		Cursor cursor = dbhelper.selectData("TB_UserInfo", null, "UserName = '"
 				+ MyApplication.userName.replace("'", "''") + "'");
 		if (cursor != null) {
 			if (0 < cursor.getCount()) {
 				cursor.moveToFirst();
 				password = cursor.getString(cursor
 						.getColumnIndex("PassWord"));
 				Log.i(logTag, "password_txt loaded");
 			}
 			// The cursor is closed whether or not a row was found.
 			cursor.close();
 		}
 	}
    
    
    /**
     * Builds a one-button info dialog with the given text; OK only dismisses it.
     */
    public void showAlert(String alertMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(getResources().getDrawable(
				android.R.drawable.ic_dialog_info));
		builder.setTitle(getResources().getString(
				R.string.user_userinfo_proDia_title));
		builder.setMessage(alertMsg);
		builder.setNegativeButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The dialog is shown only while the activity is not finishing, so no dialog is attached
		// to a screen that is going away.
		if (this != null && !PartnerActivity.this.isFinishing()) {
			builder.create().show();
		}
	}
    
    /**
     * Runs on urlThread and reports every outcome, including exceptions, as a message code to
     * messageHandler instead of updating views.
     */
    Runnable connectTask = new Runnable() {

		@Override
		public void run() {
			try {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					if (MyApplication.isDebug)
						Log.i(logTag, "没有网络");
					messageHandler.sendEmptyMessage(902);
				} else {
					// 111 is posted before the request so the progress dialog is up while
					// fetchPartnerUrl blocks this thread.
					messageHandler.sendEmptyMessage(111);
					ServerApi api = new ServerApi(context);
					if (MyApplication.isDebug) {
					    Log.i(logTag, "有网络");
						Log.i(logTag, "AppsDeviceParameters.CurrentUser=="
								+ MyApplication.userName);
						Log.i(logTag, "AppsDeviceParameters.AccessToken present=="
								+ (MyApplication.accessToken != null));
					}
					// Only a return of 100 counts as success, after which the address is read from
					// api.url; any other result stores "404" as a marker that picks the error
					// message below.
					if (api.fetchPartnerUrl(MyApplication.userName,
							MyApplication.accessToken, "") == 100) {
						url = api.url;
					} else {
						url = "404";
					}
					Log.i(logTag, "url=" + url);

					if (!url.equals("404")) {
						messageHandler.sendEmptyMessage(100);
					} else {
						messageHandler.sendEmptyMessage(404);
					}
				}
			} catch (Exception e) {
				// Any exception ends as code 404, the same alert as a failed fetch.
				messageHandler.sendEmptyMessage(404);
				if (MyApplication.isDebug)
					Log.i(logTag, "异常了  404");
				e.printStackTrace();
			}

		}
	};
   
    /**
     * Created as a field on the main thread, so it is bound to the main looper and every case runs
     * on the UI thread; each case first dismisses a progress dialog that is still showing.
     */
    Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 111 replaces any showing dialog with a fresh one that neither back nor outside
			// touches can cancel, so it stays until 100 or an error code arrives.
			case 111:
				if (progressDialog != null && progressDialog.isShowing() && !PartnerActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(PartnerActivity.this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog
						.setCancelable(false);
				progressDialog.setTitle("");
				if (PartnerActivity.this != null
						&& !PartnerActivity.this.isFinishing()) {
					progressDialog.show();
				}
				break;

			case 100:
				if (progressDialog != null && progressDialog.isShowing() && !PartnerActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				// url was set by connectTask before it posted 100.
				webView.loadUrl(url);
				break;

			// 404, 999 and unknown codes all show the same generic error text; 901 and 902 have
			// their own texts.
			case 404:
				if (progressDialog != null && progressDialog.isShowing() && !PartnerActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
                if (messageHandler != null) {
                    showAlert(getResources().getString(
                            R.string.user_login_signin_toast_999));
                }
				break;
			case 999:
				if (progressDialog != null && progressDialog.isShowing() && !PartnerActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				if (messageHandler != null) {
					showAlert(getResources().getString(
							R.string.user_login_signin_toast_999));
				}
				break;
			case 901:
				if (progressDialog != null && progressDialog.isShowing() && !PartnerActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				if (messageHandler != null) {
					showAlert(getResources().getString(
							R.string.user_login_signin_toast_901));
				}
				break;
			// 902 is the no-network case, posted from onCreate or from connectTask.
			case 902:
				if (progressDialog != null && progressDialog.isShowing() && !PartnerActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				if (messageHandler != null) {
					showAlert(getResources().getString(
							R.string.user_login_signin_toast_902));
				}
				break;
			default:
				if (progressDialog != null && progressDialog.isShowing() && !PartnerActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				if (messageHandler != null) {
					showAlert(getResources().getString(
							R.string.user_login_signin_toast_999));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.partner_back:
                // The back area simply closes the activity.
                finish();
                break;
            default:
                break;
    	}
    }
}
