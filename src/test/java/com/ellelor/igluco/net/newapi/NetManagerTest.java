package com.ellelor.igluco.net.newapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stripSettingsAnswerThroughTheRegionHostOfTheServicesList() throws Exception {
        CloudServer cloud = CloudStandIn.start();
        String account = "user" + System.nanoTime() + "@mail.test";
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", new UserNetData()));
        String token = MyApplication.pushToken;

        // The services list sits at a full URL, which the host setting sends to the stand-in.
        List<HostListModel> hosts = NetManager.getInstance().getRequestApi().getServicesList("4.10.1").execute()
                .body().getReturnValue();
        assertEquals(cloud.baseUrl() + "/", hosts.get(0).getUs());
        NetManager.getInstance().setHost(hosts.get(0).getUs());
        RequestApi api = NetManager.getInstance().getRequestApi();

        Map<String, String> settings = new HashMap<>();
        settings.put("UserStripType", "GDH");
        settings.put("UnixTS", "1700000000000");
        assertEquals("100", api.setUserStripSettings(token, account, settings).execute().body().getResultMessage());
        BasicModel<StripSettingsModel> answer = api.getUserStripSettings(token, account, account, "US").execute().body();
        assertEquals("100", answer.getResultMessage());
        assertEquals("GDH", answer.getReturnValue().get(0).getUserStripType());
        assertEquals(2, answer.getReturnValue().get(0).getCountryCodeStripType().size());

        Response<BasicModel<StripSettingsModel>> refused = api.getUserStripSettings("not-a-token", account, account, "US").execute();
        assertEquals(401, refused.code());
    }
}
