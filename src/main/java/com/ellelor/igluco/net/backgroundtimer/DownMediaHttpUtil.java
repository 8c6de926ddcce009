/*
 * Downloads media files over HTTP or HTTPS and writes them under the media folder. Images go
 * through downloadBytes, which buffers the whole response with readStream; downloadImage then
 * decodes it to a Bitmap, and saveBitmap writes it as a PNG named after the given file name. Other
 * media go through downloadMediaFile, which opens a raw stream with openStream and hands it to a
 * DownMediaFileUtil to write. Both HTTPS paths add a session cookie read from the
 * OTP_SESSIONIDS_File preferences, and network failures end as a null, false or 0 result instead
 * of an exception.
 */
package com.ellelor.igluco.net.backgroundtimer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.manage.FileUtils;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownMediaHttpUtil {
    // 存放图片的目录
    private final static String mediaDirectory = FileUtils.mediaFolder;

    /**
     * 判断多媒体文件夹是否存在，如果存在则不创建，如果不存在就创建
     */
    public static void ensureDirectory() {
        // mkdirs also creates any missing parent folders, so a nested media path is made in one
        // call.
        File f = new File(mediaDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * 根据传入的url获取到文件内容转换为byte[]数组
     *
     * @param urlStr 图片网络地址
     * @return 转换成byte[]数组，可直接通过BitmapFactory读取成图片
     */
    private static byte[] downloadBytes(Context context, String urlStr) {

        try {
            URL url = new URL(urlStr);
            // 2 表示使用 HTTPS 请求
            int requestType = Method.getRequestType(context, MyApplication.userName);
            // The user's request type picks the branch; the HTTPS branch differs only in casting
            // to HttpsURLConnection and adding the session cookie.
            if (requestType != 2) {
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.connect();
                InputStream is = null;

                try {
                    is = conn.getInputStream();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return readStream(is);
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    conn.disconnect();
                }
            } else {
                HttpsURLConnection conn = (HttpsURLConnection) url
                        .openConnection();
                if (conn instanceof HttpURLConnection) {
                    // Mode 0 is MODE_PRIVATE; the stored SESSIONIDS value is sent on this request
                    // as the sessionids cookie.
                    SharedPreferences otpSp = context.getSharedPreferences("OTP_SESSIONIDS_File", 0);
                    String sessionid = otpSp.getString("SESSIONIDS", "");
                    conn.setRequestProperty("Cookie", "sessionids=" + sessionid);
                }
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.connect();
                InputStream is = null;

                try {
                    is = conn.getInputStream();
                    if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                        return readStream(is);
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
        }
        // Reached on any exception, such as a malformed URL or a connection failure, and whenever
        // the status is not 200.
        return null;

    }

    /**
     * getInputStream connects implicitly, so no connect call or status check is made. The default
     * GET is used because no request method is set. The caller owns the returned stream and must
     * close it. On a malformed URL or an I/O error the exception is printed and null comes back.
     */
    private InputStream openStream(Context context, String urlParam) {

        URL url = null;
        InputStream is = null;

        try {
            url = new URL(urlParam);
            // 2 表示使用 HTTPS 请求
            int requestType = Method.getRequestType(context, MyApplication.userName);
            if (requestType != 2) {
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                is = conn.getInputStream();
            } else {
                HttpsURLConnection conn = (HttpsURLConnection) url
                        .openConnection();
                if (conn instanceof HttpURLConnection) {
                    SharedPreferences otpSp = context.getSharedPreferences("OTP_SESSIONIDS_File", 0);
                    String sessionid = otpSp.getString("SESSIONIDS", "");
                    conn.setRequestProperty("Cookie", "sessionids=" + sessionid);
                }
                is = conn.getInputStream();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 根据图片url，下载图片文件，并生成图片文件
     *
     * @param urlStr   图片url
     * @param fileName 保存的文件名
     * @return 是否成功下载图片
     */
    public static boolean downloadImage(Context context, String urlStr, String fileName) {
        // success becomes true once saveBitmap returns, which also happens when the target PNG
        // already exists and nothing is written.
        boolean success = false;
        byte[] bytes;
        try {

            bytes = downloadBytes(context, urlStr);
            if (MyApplication.isDebug) {
                AndonLogUtils.logInfo("tutu", bytes + "");
            }
            // A null array means the download failed, so nothing is decoded and false is returned.
            if (bytes != null) {
                Bitmap bm = BitmapFactory
                        .decodeByteArray(bytes, 0, bytes.length);
                saveBitmap(fileName, bm);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * sdcard是否存在 *
     */
    public static boolean isSdCardMounted() {
        // MEDIA_MOUNTED means external storage is present and writable; read-only or removed
        // storage gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return true;
        else {
            return false;
        }
    }


    /**
     * 保存图片
     *
     * @param fileName 保存的文件名
     * @param bitmap   图片的Bitmap
     * @throws IOException
     */
    public static void saveBitmap(String fileName, Bitmap bitmap)
            throws IOException {
        // The folder is only created while external storage is mounted; otherwise the file is
        // created in whatever already exists.
        if (isSdCardMounted()) {
            ensureDirectory();
        }

        File file = new File(mediaDirectory + "/" + fileName + ".png");

        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug("tutu", "saveBitmap:" + mediaDirectory + "/"
                    + fileName + ".png");
        }

        // An existing file is kept as is and the method returns without writing, so repeated calls
        // for the same name do no work.
        if (!file.exists()) {
            file.createNewFile();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // written turns true only after compress and the flush attempt finish; if compress
            // throws, the finally block deletes the file created above so a later check does not
            // find it and skip the download.
            boolean written = false;
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                written = true;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!written) {
                    file.delete();
                }
            }
        }

    }

    /**
     * 读取输入流的全部内容转换为byte[]数组
     *
     * @param inputStream 输入流
     * @return 转换成byte[]数组，可直接通过BitmapFactory读取成图片
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte body is read
        // as 1024, 1024 and 452. Both streams are closed here, so the caller gets the full body
        // and an input stream that is already closed.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Returns 1 when the file already exists under iGlucoseMedia, -1 when saveStream returns null,
     * and 0 otherwise, which includes a stream that could not be opened.
     */
    public int downloadMediaFile(Context context, String downloadUrl, String fileName) {

        DownMediaFileUtil downLoadFileUtil = new DownMediaFileUtil();

        if (downLoadFileUtil.fileExists("iGlucoseMedia/" + fileName)) {
            return 1;
        } else {

            InputStream in = openStream(context, downloadUrl);
            if (in != null) {
                if (downLoadFileUtil.saveStream("iGlucoseMedia/", fileName, in) == null) {
                    return -1;
                } else {
                    return 0;
                }
            }
            return 0;
        }
    }
}
