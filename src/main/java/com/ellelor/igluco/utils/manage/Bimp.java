/*
 * Image helpers. maskBitmap draws a bitmap, scaled to a requested size, into a new ARGB_8888
 * bitmap through a SRC_IN layer. loadBitmap decodes a file path into a Bitmap and returns null
 * when it cannot. The two methods share no state with each other or with imagePaths.
 */
package com.ellelor.igluco.utils.manage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理图片的工具类
 */
public class Bimp {

    /**
     * Static, so one list is shared by every caller in the process for as long as the class stays
     * loaded.
     */
    public static List<String> imagePaths = new ArrayList<>();

    /**
     * 用法：
     * Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
     * bitmap = Bimp.maskBitmap(bitmap.getWidth()/2,bitmap.getHeight()/2,bitmap,30);
     * imageView.setImageBitmap(bitmap);
     */
    public static Bitmap maskBitmap(int textWidth, int textHeight, Bitmap bitMap, float rx) {
        Drawable textDrawable = new BitmapDrawable(bitMap);

        // 创建放置控制边界的图片
        Bitmap maskBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(maskBitmap);
        RectF roundRect = new RectF(0, 0, textWidth, textHeight);

        //这个就是绘制的一个矩形框，最后表现的就是我们要显示的部分; 你也可以换为画一个椭圆
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        mCanvas.drawRect(roundRect, paint);

        //Paint这个类是用来设置绘制风格的，包括画笔颜色，样式特价，文字大小描边等
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The result takes the requested size, not the source's. A 200x100 source with textWidth
        // 100 and textHeight 50 gives a 100x50 bitmap that holds the whole image scaled down.
        textDrawable.setBounds(0, 0, textWidth, textHeight);

        //相当于新建了一张图像
        mCanvas.saveLayer(roundRect, paint, Canvas.ALL_SAVE_FLAG);
        // Drawing inside the layer saved with the SRC_IN paint, then restoring, composites the
        // image onto the red rectangle. Only the image's pixels survive, and the red is cleared
        // wherever the image is transparent.
        textDrawable.draw(mCanvas);
        mCanvas.restore();

        return maskBitmap;
    }

    public static Bitmap loadBitmap(String imgpath) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgpath);
            // decodeStream yields null when the data is not a decodable image, so callers get null
            // both for that and for a missing file.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether decoding succeeded or not.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

}
