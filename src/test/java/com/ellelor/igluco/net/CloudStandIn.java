package com.ellelor.igluco.net;

import com.ellelor.communication.cloud.report.CloudUpgradeClient;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseOpenHelper;
import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.customers.EU.ZendeskService;
import com.ellelor.igluco.net.europeCloud.BackgroundCheckTimer;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ixtavex.kit.model.feedback.request.AndonKitFeedbackAddress;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import cloud.CloudServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Starts the cloud stand-in of stubs/cloud on 127.0.0.1 once, with a new data folder under target/ that
 * holds its feedback config (stubs/cloud/feedbackConfig.json), and points the app's host settings at
 * it: the legacy hosts, the hosts RequestApi names in full URLs, the ProApi, help-desk and firmware
 * hosts. The JVM trusts its certificate through javax.net.ssl.trustStore (set here unless given to
 * the JVM).
 */
public final class CloudStandIn {

    private static CloudServer server;
    private static File data;

    public static synchronized CloudServer start() throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", "stubs/cloud/truststore.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        if (server == null) {
            data = newDataFolder();
            server = CloudServer.start(data, 0);
        }
        String base = server.baseUrl();
        MyApplication.apiHost = base;
        MyApplication.backupApiHost = base;
        NetManager.hostSettings.put("api.example", base);
        NetManager.hostSettings.put("region-api.example", base);
        AndonKitFeedbackAddress.baseUrl = base;
        ZendeskService.host = base;
        CloudUpgradeClient.host = base;
        awaitCalls();
        forget(NetManager.class, "instance");
        forgetDatabase();
        return server;
    }

    /**
     * Starts the stand-in afresh from the given data, its cloud.json, for a flow that needs data the
     * app can't make there (accounts that must be linked).
     */
    public static synchronized CloudServer start(String cloudJson) throws Exception {
        if (server != null) {
            server.stop();
        }
        data = newDataFolder();
        Files.write(new File(data, "cloud.json").toPath(), cloudJson.getBytes(StandardCharsets.UTF_8));
        server = CloudServer.start(data, 0);
        return start();
    }

    private static File newDataFolder() throws Exception {
        File folder = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "cloud").toFile();
        Files.copy(Paths.get("stubs/cloud/feedbackConfig.json"), folder.toPath().resolve("feedbackConfig.json"));
        return folder;
    }

    /**
     * The stand-in's data folder, where its firmware files are kept.
     */
    public static File dataFolder() {
        return data;
    }

    /**
     * Drops a kept instance, so it is built again with the settings above.
     */
    private static void forget(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
    }

    /**
     * The calls an earlier test's screens left running through NetManager (the strip usage a BG5
     * reading reports) end first: their answers read the database through that test's context,
     * which would open that test's file again in place of the new one.
     */
    private static void awaitCalls() throws Exception {
        NetManager net = (NetManager) field(NetManager.class, "instance").get(null);
        if (net != null) {
            Dispatcher calls = ((OkHttpClient) field(NetManager.class, "client").get(net)).dispatcher();
            for (int i = 0; i < 200 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
                Thread.sleep(50);
            }
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * DataBaseOpenHelper keeps one open database for the process; each test gets a new one, in its
     * own data directory, where the app looks for the file (backups, third-party data transfer).
     * The sync loops an earlier test started are stopped first, as logging out does, and their tick
     * in progress is waited for; the two
     * delegates that keep the database they were built with are dropped with it.
     */
    private static void forgetDatabase() throws Exception {
        Object looper = field(LoopControl.class, "timerLooper").get(LoopControl.getInstance());
        ExecutorService sync = looper == null ? null : (ExecutorService) field(looper.getClass(), "executor").get(looper);
        ExecutorService check = (ExecutorService) field(BackgroundCheckTimer.class, "executor").get(BackgroundCheckTimer.getInstance());
        LoopControl.getInstance().cancelTimerLoop();
        BackgroundCheckTimer.getInstance().stopTimer();
        // A tick in progress ends before its database is closed.
        for (ExecutorService running : new ExecutorService[]{sync, check}) {
            if (running != null) {
                running.awaitTermination(10, TimeUnit.SECONDS);
            }
        }
        DataBaseOpenHelper.DATABASE_PATH = "";
        Field database = field(DataBaseOpenHelper.class, "myDatabase");
        if (database.get(null) != null) {
            ((net.sqlcipher.database.SQLiteDatabase) database.get(null)).close();
        }
        forget(DataBaseOpenHelper.class, "myDatabase");
        forget(DataBaseOpenHelper.class, "dbT");
        forget(HistoryDelegate.class, "instance");
        forget(TrendsDelegate.class, "instance");
    }
}
