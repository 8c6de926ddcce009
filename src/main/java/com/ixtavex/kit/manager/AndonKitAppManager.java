/*
 * Keeps a process-wide stack of activities behind a lazily created singleton. push records an
 * activity, and finishActivity takes it off the stack and finishes it. getActivityCount reports
 * how many are still recorded. The stack is static and the constructor only creates it when it is
 * absent, so every instance shares the same stack.
 */
package com.ixtavex.kit.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理类
 */
public class AndonKitAppManager {

    private static Stack<Activity> activityStack;
    private static AndonKitAppManager instance;


    public AndonKitAppManager() {
        if(activityStack==null){
            activityStack = new Stack<>();
        }
    }
    /**
     * 单一实例
     */
    public static AndonKitAppManager getInstance() {
        if (instance == null) {
            synchronized (AndonKitAppManager.class) {
                // The second check inside the lock stops a thread that waited on the lock from
                // building a second instance.
                if (instance == null) {
                    instance = new AndonKitAppManager();
                }
            }
        }
        return instance;
    }
    /**
     * 添加Activity到堆栈
     */
    public void push(Activity activity) {
        activityStack.push(activity);
    }
    /**
     * 关闭指定的 activity
     */
    public void finishActivity(Activity activity){
        if (activity != null) {
            // The activity leaves the stack even when it is already finishing, so the count drops
            // on every non-null call.
            activityStack.remove(activity);
            if(!activity.isFinishing()&&!activity.isDestroyed()){
                activity.finish();
            }
        }
    }

    public int getActivityCount() {
        return activityStack.size();
    }
}
