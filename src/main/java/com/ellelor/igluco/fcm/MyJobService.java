package com.ellelor.igluco.fcm;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.ixtavex.kit.utils.AndonLogUtils;

//    提供了很多类的实例计划的执行在底层的 JobScheduler执行引擎
@SuppressLint("NewApi")
public class MyJobService extends JobService {

    /**
     * 这个回调将当系统接收到一个job的时候，并且已经执行在你的应用的 主线程中。 你的工作逻辑
     * 应该发生在另外一个线程中，或者通过异步任务执行。 同样，你也应该忽略一个事实没有一个即时
     * 的引用你运行在你的 JobService 子类中的 job 列表
     * @param params
     * @return true 如果你的 service 需要花一些时间去执行job
     *         false 如果执行这个 “onStartJob” 实际上已经完成了在你的service中
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        AndonLogUtils.debug("MyJobService", "Performing long running task in scheduled job");
        // Returning false tells JobScheduler the work is already finished, so the job is released
        // at once.
        return false;
    }

    /**
     * 当系统已经决定终止job的后缀是基于触发 JobScheduler.cancel, 或者
     * 以至于短时间运行服务器时一个改变的网络资源 或 充电，或者其他的
     * @param params
     * @return true 如果这个工作应该是retried 基于它的重试/backoff 策略
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
