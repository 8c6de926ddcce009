/*
 * Wraps one SharedPreferences file that is opened lazily from the application context and shared
 * by every caller through a static singleton. Every read and write builds its key by concatenating
 * the user string and the key string, so user a with key bc and user ab with key c share one
 * entry. Writes commit synchronously, and reads return fixed defaults when a key is absent.
 */
package com.ellelor.igluco.net.newapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.igluco.application.MyApplication;

public class SpManager {
    private static SharedPreferences sp;
    private static SpManager manager;

    /**
     * 写入对应的值
     */
    public  final boolean put(String user,String key, Object object) {
        // Picks the typed editor method by the runtime class of object. Only Boolean, Float,
        // Integer, Long and String have a branch, so a Double or a null value does not.
        SharedPreferences.Editor editor = initSp().edit();

        if(object instanceof Boolean){
            editor.putBoolean(user+key, (Boolean) object);
        } else if(object instanceof Float){
            editor.putFloat(user + key, (Float) object);
        } else if(object instanceof Integer){
            editor.putInt(user + key, (Integer) object);
        } else if(object instanceof Long){
            editor.putLong(user + key, (Long) object);
        } else if(object instanceof String){
            editor.putString(user + key, (String) object);
        } else {
            // Unsupported values fail here before anything is committed, so the editor's pending
            // change is discarded.
            throw new RuntimeException("unSupported type:"+object.getClass().getName());
        }
        // commit writes on the calling thread and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * 根据key读取相应的布尔值
     * @param key 相应key
     * @return 取出的value
     */
    public final Boolean getBoolean(String user, String key){
        return initSp().getBoolean(user+key, false);
    }

    /**
     * 根据key读取相应的float值
     * @param key 相应key
     * @return 取出的value
     */
    public final Float getFloat(String user, String key){
        return initSp().getFloat(user+key, 0f);
    }

    /**
     * 根据key读取相应的int值
     * @param key 相应key
     * @return 取出的value
     */
    public final int getInt(String user,String key){
        // Absent keys read as -1, which SpCloudUtil.getStripRegionHost treats as an unset region
        // flag. A stored -1 cannot be told apart from no entry.
        return initSp().getInt(user+key, -1);
    }



    /**
     * 根据key读取相应的long值
     * @param key 相应key
     * @return 取出的value
     */
    public final Long getLong(String user, String key){
        return initSp().getLong(user+key, -1L);
    }

    /**
     * 根据key读取相应的String值
     * @param key 相应key
     * @return 取出的value
     */
    public final String getString(String user,String key){
        return initSp().getString(user+key, "");
    }

    /**
     * 初始化SharedPreferences
     */
    public SharedPreferences initSp(){
        // Checked twice, once outside and once under the class lock, so the file is opened only
        // once. MyApplication.getAppContext must return a context before the first read or write.
        if(sp==null){
            synchronized (SpManager.class) {
                if(sp == null) {
                    sp = MyApplication.getAppContext().getSharedPreferences("sp_user_region_host_info", Context.MODE_PRIVATE);
                }
            }
        }
        return sp;
    }

    public static SpManager getInstance(){
        if(manager == null){
            synchronized(SpManager.class){
                if(manager == null){
                    manager = new SpManager();
                }
            }
        }
        return manager;
    }

}
