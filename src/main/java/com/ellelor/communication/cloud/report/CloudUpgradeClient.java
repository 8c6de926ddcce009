package com.ellelor.communication.cloud.report;

import android.content.Context;

import com.ellelor.communication.utils.CrcCheck;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The firmware files of the device upgrade, cached under the app's files folder, one folder per
 * key with an "index" file (the header the device gets first) and a "firmware" file (the image,
 * sent in blocks of 128 bytes).
 * <p>
 * Version queries and downloads go to the firmware cloud at host: GET /firmware/{product}/latest
 * answers the latest version as JSON (Version, MandatoryFlag, Description, BeforePictures,
 * AfterPictures), GET /firmware/{product}/{version}/index and .../firmware the files. The code
 * names no address for that cloud, so host is empty by default: then nothing is asked and they
 * fail (null, false), which the upgrade reports as error 200.
 */
public class CloudUpgradeClient {

    static final int BLOCK_SIZE = 128;

    /**
     * The firmware cloud, e.g. "https://127.0.0.1:8443"; a setting, empty when none is known.
     */
    public static String host = "";

    private final File root;
    private int cloudParam;

    public CloudUpgradeClient(Context context) {
        root = new File(context.getFilesDir(), "firmware");
    }

    /**
     * The latest firmware of a product as the cloud announces it.
     */
    public static class VersionInfo {
        private final String version;
        private final int mandatoryFlag;
        private final String description;
        private final String beforePictures;
        private final String afterPictures;

        public VersionInfo(String version, int mandatoryFlag, String description, String beforePictures,
                String afterPictures) {
            this.version = version;
            this.mandatoryFlag = mandatoryFlag;
            this.description = description;
            this.beforePictures = beforePictures;
            this.afterPictures = afterPictures;
        }

        public String getVersion() {
            return version;
        }

        public int getMandatoryFlag() {
            return mandatoryFlag;
        }

        public String getDescription() {
            return description;
        }

        public String getBeforePictures() {
            return beforePictures;
        }

        public String getAfterPictures() {
            return afterPictures;
        }
    }

    /**
     * Which cloud the client asks.
     */
    public void setCloudParam(int code) {
        cloudParam = code;
    }

    /**
     * The product number the cloud files a device type's firmware under: the type itself.
     */
    public String getProductNum(String deviceType) {
        return deviceType == null ? "" : deviceType;
    }

    /**
     * @return the latest version, or null when the cloud is not set or does not answer it
     */
    public VersionInfo queryLatestVersion(String productNum, String hardwareVersion, String appName, String appKey) {
        if (host.isEmpty()) {
            Log.w("CloudUpgradeClient", "no firmware cloud (" + cloudParam + ") to ask for " + productNum);
            return null;
        }
        try {
            HttpURLConnection connection = open(productNum, "latest");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("CloudUpgradeClient", "no firmware of " + productNum + ": " + connection.getResponseCode());
                return null;
            }
            JSONObject latest;
            try (InputStream in = connection.getInputStream()) {
                latest = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
            return new VersionInfo(latest.getString("Version"), latest.optInt("MandatoryFlag"),
                    latest.optString("Description"), latest.optString("BeforePictures"), latest.optString("AfterPictures"));
        } catch (IOException | JSONException e) {
            Log.w("CloudUpgradeClient", "queryLatestVersion " + productNum + ": " + e);
            return null;
        }
    }

    /**
     * Downloads a file of the version into the cache entry appName + appKey + version.
     *
     * @param fileKind 1 for the index, 0 for the image
     * @return whether the file is now in the cache
     */
    public boolean downloadFile(String version, String productNum, String appName, String appKey, int fileKind,
            CloudDownloader.ProgressListener listener) {
        if (host.isEmpty()) {
            Log.w("CloudUpgradeClient", "no firmware cloud (" + cloudParam + ") to download " + productNum + " " + version);
            return false;
        }
        String name = fileKind == 1 ? "index" : "firmware";
        File dir = new File(root, appName + appKey + version);
        try {
            HttpURLConnection connection = open(productNum, version + "/" + name);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("CloudUpgradeClient", "no " + name + " of " + productNum + " " + version + ": " + connection.getResponseCode());
                return false;
            }
            int length = connection.getContentLength();
            dir.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buffer = new byte[4096];
                int done = 0;
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null && length > 0) {
                        listener.onProgress(done * 100 / length);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.w("CloudUpgradeClient", "download " + productNum + " " + version + " " + name + ": " + e);
            return false;
        }
    }

    private static HttpURLConnection open(String productNum, String path) throws IOException {
        String product = URLEncoder.encode(productNum, "UTF-8").replace("+", "%20");
        return (HttpURLConnection) new URL(host + "/firmware/" + product + "/" + path).openConnection();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public void cancelDownload() {
        Log.v("CloudUpgradeClient", "no download to cancel");
    }

    public boolean isFileExist(String key) {
        return new File(new File(root, key), "index").isFile() && new File(new File(root, key), "firmware").isFile();
    }

    /**
     * @return 2 when the files are gone, 1 when there were none, 0 when they could not be removed
     */
    public int deleteFile(String key) {
        File dir = new File(root, key);
        File[] files = dir.listFiles();
        if (files == null) {
            return 1;
        }
        boolean deleted = true;
        for (File file : files) {
            deleted &= file.delete();
        }
        return deleted && dir.delete() ? 2 : 0;
    }

    /**
     * True when the device's version is the given one or newer, compared part by part.
     */
    public boolean isUpToDate(String deviceVersion, String latestVersion) {
        String[] current = deviceVersion.split("\\.");
        String[] latest = latestVersion.split("\\.");
        for (int i = 0; i < Math.max(current.length, latest.length); i++) {
            int c = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
            int l = i < latest.length ? Integer.parseInt(latest[i].trim()) : 0;
            if (c != l) {
                return c > l;
            }
        }
        return true;
    }

    /**
     * The image of the cache entry in blocks of 128 bytes; the last one may be shorter.
     */
    public List<byte[]> getFirmwareData(String key) {
        List<byte[]> blocks = new ArrayList<>();
        byte[] image = read(new File(new File(root, key), "firmware"));
        for (int start = 0; start < image.length; start += BLOCK_SIZE) {
            byte[] block = new byte[Math.min(BLOCK_SIZE, image.length - start)];
            System.arraycopy(image, start, block, 0, block.length);
            blocks.add(block);
        }
        return blocks;
    }

    /**
     * The firmware as its index file describes it. For the BG5S, BP5S, HS2S, BG1S and PT3SBT the
     * index is version (3 bytes), size (3), CRC (4), then per part version (3), size (3), cipher
     * CRC (4) and text CRC (4); for the other types block count (2), version (3), size (3), then
     * per part version (3) and size (3), and for the ECGUSB a closing CRC (4). Each block of the
     * image gets its CRC-16 (2 bytes, high first) for the transfer. A device that holds blockNum
     * blocks of this version already (isCodeEqual) asks for the rest itself.
     */
    public FirmWare getFirmWare(String deviceType, String key, boolean isCodeEqual, int blockNum) {
        Log.p("CloudUpgradeClient", Log.Level.VERBOSE, "getFirmWare", deviceType, key, isCodeEqual, blockNum);
        byte[] index = read(new File(new File(root, key), "index"));
        boolean withCrc = "BG5S".equals(deviceType) || "BP5S".equals(deviceType) || "HS2S".equals(deviceType)
                || "BG1S".equals(deviceType) || "PT3SBT".equals(deviceType);
        int pos = 0;
        byte[] blockCount = null;
        if (!withCrc) {
            blockCount = slice(index, pos, 2);
            pos += 2;
        }
        byte[] version = slice(index, pos, 3);
        byte[] size = slice(index, pos + 3, 3);
        pos += 6;
        byte[] crc = null;
        if (withCrc) {
            crc = slice(index, pos, 4);
            pos += 4;
        }
        int partLength = withCrc ? 14 : 6;
        int end = "ECGUSB".equals(deviceType) ? index.length - 4 : index.length;
        List<FirmWare.FirmwareInfo> parts = new ArrayList<>();
        for (; pos + partLength <= end; pos += partLength) {
            parts.add(new FirmWare.FirmwareInfo(slice(index, pos, 3), slice(index, pos + 3, 3),
                    withCrc ? slice(index, pos + 6, 4) : null, withCrc ? slice(index, pos + 10, 4) : null));
        }
        if ("ECGUSB".equals(deviceType)) {
            crc = slice(index, end, 4);
        }
        List<byte[]> crcList = new ArrayList<>();
        List<byte[]> blocks = getFirmwareData(key);
        for (int i = 0; i < blocks.size(); i++) {
            byte[] block = blocks.get(i);
            int[] values = new int[block.length];
            for (int j = 0; j < block.length; j++) {
                values[j] = block[j] & 0xFF;
            }
            int value = new CrcCheck(values).getCRCValue();
            crcList.add(new byte[] {(byte) (value >> 8), (byte) value});
        }
        return new FirmWare(blockCount, version, size, crc, parts, crcList);
    }

    private static byte[] slice(byte[] data, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, length);
        return result;
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Log.w("CloudUpgradeClient", "read " + file + ": " + e);
            return new byte[0];
        }
    }
}
