package com.ixtavex.kit.model.feedback.submitLog.levelOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavex.kit.R;
import com.ixtavex.kit.base.AndonKitBaseApplication;
import com.ixtavex.kit.model.feedback.FeedbackCenter;
import com.ixtavex.kit.model.feedback.request.AndonKitFeedbackAddress;
import com.ixtavex.kit.model.feedback.request.bean.AndonKitDeviceBindListBean;
import com.ixtavex.kit.model.feedback.submitLog.levelTwo.AndonKitSubmitALogLevelTwoActivity;
import com.ixtavex.kit.network.Center;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Level one of "submit a log": the feedback config, fetched from the kit's config service (a local
 * server here), offers the app and the user's bound devices; choosing a device fills its data for
 * the ticket and opens level two.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndonKitBaseApplication.class)
public class AndonKitSubmitALogLevelOneActivityTest {

    private static final String CONFIG = "{\"Result\":1,\"ReturnValue\":["
            + "{\"Key\":\"iGluco\",\"Display\":\"iGluco\",\"IssueType\":\"Platform\",\"ConfigType\":\"app\","
            + "\"SubLevel\":[{\"Key\":\"Account\",\"Display\":\"Account\"}]},"
            + "{\"Key\":\"BG5S,BG5\",\"Display\":\"Gluco meter\",\"IssueType\":\"Device\",\"ConfigType\":\"bg\","
            + "\"SubLevel\":[{\"Key\":\"Found a Bug\",\"Display\":\"Found a Bug\"}]},"
            + "{\"Key\":\"BP7\",\"Display\":\"Blood pressure\",\"IssueType\":\"Device\",\"ConfigType\":\"bp\"}]}";

    private HttpServer server;
    private final Map<String, String> received = new ConcurrentHashMap<>();

    @Before
    public void startConfigService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(AndonKitFeedbackAddress.configPath, exchange -> {
            received.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.put("auth", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            byte[] answer = CONFIG.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        AndonKitFeedbackAddress.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Center.accessToken = "token-1";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void offersTheAppAndBoundDevicesAndKeepsTheChoice() throws InterruptedException {
        FeedbackCenter.init("1001", "4.10.1", "user@example.com", "Ann", "brivaza.androidBg.start", "prod",
                "platform", "us", "Pixel", "14", "iGluco");
        ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> devices = new ArrayList<>();
        AndonKitDeviceBindListBean.ReturnValueDTO meter = new AndonKitDeviceBindListBean.ReturnValueDTO();
        meter.setProduct_model("BG5S");
        meter.setDevice_mac("004D32000001");
        meter.setFirmware_ver("1.0.2");
        devices.add(meter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndonKitSubmitALogLevelOneActivity.class)
                .putExtra("level1List", devices);
        AndonKitSubmitALogLevelOneActivity screen = Robolectric.buildActivity(AndonKitSubmitALogLevelOneActivity.class, intent).setup().get();

        RecyclerView list = screen.findViewById(R.id.rv_list);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("{\"Language\":\"en\"}", received.get("body"));
        assertEquals("northwindapi token-1", received.get("auth"));
        // The app and the bound meter; the unbound blood-pressure monitor is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();

        assertEquals("BG5S,BG5", FeedbackCenter.getLevel1());
        assertEquals("BG5S", FeedbackCenter.getDeviceModel());
        assertEquals("004D32000001", FeedbackCenter.getMac());
        assertEquals("bg", FeedbackCenter.getDeviceType());
        assertTrue(FeedbackCenter.getLevelTwoList().contains("Found a Bug"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AndonKitSubmitALogLevelTwoActivity.class.getName(), next.getComponent().getClassName());
    }
}
