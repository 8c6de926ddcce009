/*
 * Turns a camera shot or a picked image into a rotated, downsampled JPEG file and hands both the
 * bitmap and the file to a listener. openCamera prepares an empty output file and launches the
 * capture intent with request code 10000. The result comes back through processPickedUri with an
 * angle the caller supplies, for example from getImageRotation. processBitmap then rotates,
 * recompresses, re-decodes with a sample size and saves the image under getSaveDir. While
 * useSmallThumb is true, which is its initial value, images shrink toward a 64 dp square at JPEG
 * quality 30.
 */
package com.ixtavex.kit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixtavex.kit.base.AndonKitBaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 照片拾取器
 * 用于拾取SD卡中的图片或相机拍照<br />
 */
public class PhotoPicker {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
    }
    /**
     * 用于图片缩放的像素标准
     */
    private final int thumbSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            64, AndonKitBaseApplication.getAppContext().getResources().getDisplayMetrics());
    private Activity activity;
    private Fragment fragment;
    /**
     * 是否裁减图片
     */
    private boolean cropEnabled = false;
    private String fileName;
    private File tokenFile;
    private OnPhotoTokenListener photoTokenListener;
    private int pickMode = 1;
    /**
     * Static, so it affects every picker at once: true gives quality 30 and thumbnail-size
     * targets, false gives quality 80 and the original size as targets.
     */
    private static boolean useSmallThumb = true;

    public PhotoPicker(Activity activity, String fileName) {
        // With a null activity the constructor stores nothing, so activity and fileName stay null.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.fileName = fileName;
    }

    /**
     * 计算合适的缩放比例，用于缩放图片
     */
    private int calculateSampleSize(BitmapFactory.Options bitmapOptions, int targetWidth, int targetHeight) {
        final int outWidth = bitmapOptions.outWidth;
        final int outHeight = bitmapOptions.outHeight;

        int scale = 1;
        // Integer division truncates before Math.round sees the value, so rounding leaves it
        // unchanged. Bounds of 1000x800 against a 128 px target give ratios of 7 and 6, so the
        // scale is 7. Images within both limits keep a scale of 1.
        if (outWidth > targetWidth || outHeight > targetHeight) {
            int widthRatio = Math.round(outWidth / targetWidth);
            int heightRatio = Math.round(outHeight / targetHeight);
            scale = Math.max(widthRatio, heightRatio);
        }
        return scale;
    }

    public interface OnPhotoTokenListener {
        void onPhotoReady(Bitmap token, File tokenOnFile);
    }

    /**
     * 按角度旋转图片，并将图片大小进行适合规格的缩放，最后将图片保存至本地
     *
     * @param bitmap 原始图片
     * @param degrees 旋转角度
     */
    private void processBitmap(Bitmap bitmap, int degrees) {
        Bitmap rotateBitmap = bitmap;
        // Only positive angles rotate; 0 and negative values keep the original bitmap.
        if (degrees > 0){
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }

        //载入图片大小，边界等信息
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        int quality = useSmallThumb ? 30 : 80;
        // The bitmap is compressed once to JPEG, so both the bounds decode and the sampled decode
        // work from these encoded bytes.
        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);

        final byte[] bytes = byteStream.toByteArray();
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);

        //计算缩放大小，进行缩放
        int sampleSize = calculateSampleSize(bitmapOptions, useSmallThumb ? thumbSizePx : bitmap.getWidth(), useSmallThumb ? thumbSizePx : bitmap.getHeight());
        bitmapOptions.inSampleSize = sampleSize;
        bitmapOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);

        //保存到本地
        File tokenFile = saveBitmapToFile(getContext(), bitmap, fileName);
        // The listener is called only when the file was written; when the save fails, nothing is
        // reported.
        if (photoTokenListener != null && tokenFile != null && tokenFile.exists()) {
            photoTokenListener.onPhotoReady(bitmap, tokenFile);
        }
    }

    /**
     * 在保存目录下存储图片
     * @param context  上下文
     * @param photo    要保存的图片
     * @param fileName 期望的文件名称
     * @return 若保存成功，返回文件对象， 否则返回null
     */
    private static File saveBitmapToFile(Context context, Bitmap photo, String fileName) {
        File file;
        try {
            file = new File(getSaveDir(context), fileName);
            // Any existing file with that name is replaced, and the bitmap is written at JPEG
            // quality 100 through an in-memory buffer.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            try (FileOutputStream fos = new FileOutputStream(file)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.writeTo(fos);
                baos.flush();
                baos.close();
            }

            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getSaveDir(Context context) {
        String root = "";
        // Uses the first app-specific external files directory while external storage is mounted,
        // and the internal files directory otherwise; the subdirectory is created on demand.
        if (isSdCardMounted()) {
            root = ContextCompat.getExternalFilesDirs(context, "")[0].getPath();
        } else {
            root = context.getFilesDir().getAbsolutePath();
        }
        File dir = new File(root, "ihealth3");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    private Context getContext() {
        // Falls back to the fragment only when no activity was set.
        return activity == null ? fragment.getContext() : activity;
    }

    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void startPickerActivity(Intent intent, int pickMethodCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, pickMethodCode);
        } else {
            fragment.startActivityForResult(intent, pickMethodCode);
        }
    }

    /**
     * 打开相机进行拍照
     */
    final void openCamera() {
        // The capture file is recreated empty before each launch, and its URI from
        // AndonCommonUtil.getFileProviderUri goes into EXTRA_OUTPUT so the camera app writes into
        // that file. Any failure is only printed.
        tokenFile = new File(AndonCommonUtil.getImageCachePath(getContext(), "token"));
        if (tokenFile.exists()) {
            tokenFile.delete();
        }

        try {
            tokenFile.createNewFile();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri pictureUri = AndonCommonUtil.getFileProviderUri(getContext(), tokenFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

            startPickerActivity(intent, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processPickedUri(Uri pickedImage, int degrees) {
        Bitmap bitmap = null;
        try {
            // If loading throws an IOException, bitmap stays null and the method returns without
            // calling the listener.
            bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), pickedImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null){
            return;
        }
        processBitmap(bitmap, degrees);
    }

    public int getImageRotation(String path) {
        ExifInterface exif;
        int degrees = 0;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to an angle; flipped, transposed or missing
            // orientations, and unreadable files, all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /**
     * 设置文件名
     * @param fileName 保存图片的文件名
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 设置图片选取完毕后的监听器
     * @param listener 监听器
     */
    public void setOnPhotoTokenListener(OnPhotoTokenListener listener) {
        photoTokenListener = listener;
    }
}
