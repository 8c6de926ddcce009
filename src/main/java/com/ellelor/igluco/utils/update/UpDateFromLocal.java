/*
 * Runs the cloud force-update check off the main thread and hands its integer result to a subclass
 * through onUpdateResult on the main thread. With no network, the task is cancelled before it
 * starts.
 */
package com.ellelor.igluco.utils.update;

import android.app.Activity;
import android.os.AsyncTask;

import com.ellelor.igluco.net.CommCloudCenter;
import com.ellelor.igluco.utils.NetworkUtil;
import com.orhanobut.logger.Logger;

public abstract class UpDateFromLocal extends AsyncTask<Void, Void, Integer> {

    private Activity activity;

    public UpDateFromLocal(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在子线程里的方法
     */
    @Override
    protected Integer doInBackground(Void... params) {
        CommCloudCenter center = new CommCloudCenter(activity);
        try {
            return center.checkForceUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure of the check reaches onUpdateResult as 0.
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        onUpdateResult(result);
    }

    /**
     * 异步任务开始执行之前，涉及UI更新的代码(Main Thread)
     */
    @Override
    public void onPreExecute() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Logger.d("没有网络");
            // A task cancelled here does not reach onPostExecute, so onUpdateResult is not called
            // at all when offline.
            cancel(true);
        }
    }

    protected abstract void onUpdateResult(int state);
}
