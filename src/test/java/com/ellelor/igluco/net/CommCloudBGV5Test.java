package com.ellelor.igluco.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.net.backgroundtimer.DownLoadBg;
import com.ellelor.igluco.net.backgroundtimer.DownLoadMedia;
import com.ellelor.igluco.net.data.UserNetData;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommCloudBGV5Test {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String account = "user" + System.nanoTime() + "@mail.test";
    private String token;
    private DataBaseTools dataBase;

    @Before
    public void logIn() throws Exception {
        CloudStandIn.start();
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", new UserNetData()));
        token = MyApplication.pushToken;
        dataBase = new DataBaseTools(context);
    }

    private Data_TB_BGResult reading(String id, float value, long changeTime) {
        Data_TB_BGResult reading = new Data_TB_BGResult();
        reading.setPhoneDataID(id);
        reading.setiHealthID(account);
        reading.setBGValue(value);
        reading.setLastChangeTime(changeTime);
        reading.setMeasureTime(1700000000L);
        return reading;
    }

    private float storedValue(String id) {
        Cursor cursor = dataBase.selectData("TB_BGResult", null, "PhoneDataID = '" + id + "'");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
        cursor.close();
        return value;
    }

    private boolean download() {
        return new DownLoadBg(new CommCloudBGV5(context), dataBase, account, token).downloadBg(true);
    }

    @Test
    public void uploadedReadingsComeBackByDownload() throws Exception {
        assertEquals(100, new CommCloudBGV5(context).uploadBgResults(account, token,
                Arrays.asList(reading("r1", 123f, 100), reading("r2", 88f, 100))));

        assertTrue(download());
        assertEquals(123f, storedValue("r1"), 0f);
        assertEquals(88f, storedValue("r2"), 0f);
    }

    @Test
    public void laterDownloadsReplaceOnlyOlderLocalRows() throws Exception {
        CommCloudBGV5 cloud = new CommCloudBGV5(context);
        assertEquals(100, cloud.uploadBgResults(account, token, Arrays.asList(reading("r1", 123f, 100), reading("r2", 88f, 100))));
        assertTrue(download());
        // A local edit newer than the cloud's copy of r2 stays; r1 changed in the cloud comes in.
        dataBase.updateData("TB_BGResult", "PhoneDataID = 'r2'", "BGValue = 90, LastChangeTime = 500");
        assertEquals(100, cloud.uploadBgResults(account, token, Arrays.asList(reading("r1", 130f, 200), reading("r2", 95f, 300))));

        assertTrue(download());
        assertEquals(130f, storedValue("r1"), 0f);
        assertEquals(90f, storedValue("r2"), 0f);
        // Nothing new since the last download: the rows stay as they are.
        dataBase.updateData("TB_BGResult", "PhoneDataID = 'r1'", "BGValue = 131");
        assertTrue(download());
        assertEquals(131f, storedValue("r1"), 0f);
    }

    @Test
    public void uploadedPhotoComesBackAsAFileAddress() throws Exception {
        Data_TB_Media photo = new Data_TB_Media();
        photo.setFileID("f1");
        photo.setFileType(1);
        photo.setPhoneDataID("r1");
        photo.setiHealthID(account);
        photo.setChangeType(1);
        photo.setFile(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        assertEquals(100, new CommCloudBGV5(context).uploadMedia(account, token, photo));

        MyApplication.isFirstRun = true;
        assertTrue(new DownLoadMedia(new CommCloudBGV5(context), dataBase, account, token, context).downloadMedia());
        Cursor cursor = dataBase.selectData("TB_Media", null, "FileID = 'f1'");
        assertTrue(cursor.moveToFirst());
        String address = cursor.getString(cursor.getColumnIndex("File"));
        cursor.close();
        try (InputStream in = new URL(address).openStream()) {
            assertTrue(Arrays.equals(new byte[]{1, 2, 3}, in.readAllBytes()));
        }
    }
}
