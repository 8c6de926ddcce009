/*
 * BasicCloud subclass that requests the service host list, tagged Get_Host_List, using the
 * application's abgVersion. Three callback interfaces, each with a result method and a failure
 * method, are stored through setters. Passing null to a setter clears the stored callback and logs
 * a warning.
 */
package com.ellelor.igluco.net.newapi;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;

public class CommCloudStrip extends BasicCloud {

    /**
     * This field hides BasicCloud.request and is set the same way; init() here sets it again.
     */
    private RequestApi request = NetManager.getInstance().getRequestApi();

    private static final String TAG = CommCloudStrip.class.getSimpleName();

    @Override
    protected void networkResult(int what, Object result) {

    }

    @Override
    protected void networkError(int what, int error, String msg) {

    }

    public void get_HostList() {
        // Reads this class's own request field, whose initializer has run once the BasicCloud
        // constructor finished.
        requestNetwork(CloudConstant.Get_Host_List, request.getServicesList(MyApplication.abgVersion));
    }

    /**
     * Does not override BasicCloud.init, which is private; it only refreshes this class's own
     * field from NetManager.
     */
    public void init() {
        request = NetManager.getInstance().getRequestApi();
    }

    /**
     * Each interface pairs a success call with a failure call, and both take an error code first.
     */
    public interface WebAddressGetCallback {
        void OnResult(int errorcode, String address);

        void OnFailer(int errorcode, String message);
    }

    public interface StripTypeGetCallback {
        void OnResult(int errorcode, String striptype);

        void OnFailer(int errorcode, String message);
    }

    public interface StripTypeSetCallback {
        void OnResult(int errorcode, String message);

        void OnFailer(int errorcode, String message);
    }

    /**
     * All three stay null until a setter stores a callback.
     */
    private StripTypeGetCallback stripTypeGetCallback = null;
    private StripTypeSetCallback stripTypeSetCallback = null;
    private WebAddressGetCallback webAddressGetCallback = null;

    public void setStripTypeGetCallback(StripTypeGetCallback callback) {
        this.stripTypeGetCallback = callback;
        if (callback == null) {
            Log.w(TAG, "cancel Strip Type Get");
        }
    }

    public void setStripTypeSetCallback(StripTypeSetCallback callback) {
        this.stripTypeSetCallback = callback;
        if (callback == null) {
            Log.w(TAG, "cancel Strip Type Set");
        }
    }

    public void setWebAddressGetCallback(WebAddressGetCallback callback) {
        this.webAddressGetCallback = callback;
        if (callback == null) {
            Log.w(TAG, "cancel Web Address Get");
        }
    }
}
