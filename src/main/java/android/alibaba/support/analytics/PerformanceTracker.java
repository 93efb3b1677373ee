/*
 * Records timing and upload metrics and sends each record either to AppMonitor statistics or to
 * the analytics event path through AnalyticsTrackerUtil, usually with a copy in the TrackModule
 * log service. Callers share one instance and drive three keyed timer tables: plain page loads
 * (start, then finish), core pages (start, optional named checkpoints, then finish) and process
 * chains (start, tracked steps, then commit). Each finish or commit removes its entry, turns
 * stopwatch readings into durations, range-checks some of them and commits the result. Upload and
 * task-failure records skip the timers and go straight to analytics. AppMonitor is used for page
 * and image records only after setEnableAppMonitor(true), and even then a coin flip sends about
 * half of them to analytics instead.
 */
package android.alibaba.support.analytics;

import android.alibaba.support.exception.IllegalTimeValueException;
import android.alibaba.track.impl.TrackModule;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class PerformanceTracker {
    /**
     * Tag used both for the TrackModule log service and for android.util.Log errors.
     */
    private static final String TAG = "PerformanceTracker";

    /**
     * Lazily created shared instance, assigned once inside getInstance.
     */
    private static PerformanceTracker tracker = null;
    /**
     * Set only by registerAppMonitor. The page, H5 and image commit paths test it first, so until
     * registration all their records take the analytics branch.
     */
    private boolean mAppMonitorRegistered = false;

    /**
     * Per-thread scratch map reused by chain commits, core page records, page RT and image
     * records. Each user clears it before filling it, so keys from a different record type do not
     * carry over into the next record on that thread.
     */
    private ThreadLocal<Map<String, String>> mapThreadLocal = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            return new HashMap<String, String>();
        }
    };


    /**
     * Seeded from the clock and used for the sampling decisions in onCorePageTrack, onPageRTTrack
     * and onImageRTTrack.
     */
    private Random mRandom = new Random(System.currentTimeMillis());

    private PerformanceTracker() {
    }

    /**
     * The class-level lock makes the null check and the creation one step, so concurrent first
     * callers get the same object.
     */
    public static synchronized PerformanceTracker getInstance() {
        if (tracker == null) {
            tracker = new PerformanceTracker();
        }
        return tracker;
    }

    /**
     * Passing false does nothing; a registration, once done, is never undone here.
     */
    public void setEnableAppMonitor(boolean enable) {
        if (enable) {
            registerAppMonitor();
        }
    }

    /**
     * Registers four metric groups whose names the commit methods reuse: H5/RT keyed by pageUrl,
     * Image/Load keyed by url and page, Page/RT keyed by page, and AppStartUp/ColdStart with no
     * dimension set. The flag turns later calls into no-ops. Measure names must match the putValue
     * keys exactly, for example "cachetime" in lowercase both here and in onCorePageTrack.
     */
    private void registerAppMonitor() {
        if (!mAppMonitorRegistered) {
            DimensionSet pageDimensions = DimensionSet.create().addDimension("pageUrl");
            MeasureSet pageMeasures = MeasureSet.create().addMeasureName("responseTime");
            AppMonitor.register("H5", "RT", pageMeasures, pageDimensions);

            DimensionSet imageDimensions = DimensionSet.create().addDimension("url");
            imageDimensions.addDimension("page");
            MeasureSet imageMeasures = MeasureSet.create().addMeasureName("requestTime");
            imageMeasures.addMeasureName("size");
            imageMeasures.addMeasureName("width");
            imageMeasures.addMeasureName("height");
            imageMeasures.addMeasureName("cacheTime");
            imageMeasures.addMeasureName("decodeTime");
            imageMeasures.addMeasureName("time");
            imageMeasures.addMeasureName("responseCode");
            imageMeasures.addMeasureName("downloaded");
            AppMonitor.register("Image", "Load", imageMeasures, imageDimensions);

            DimensionSet pageResponseDimensions = DimensionSet.create().addDimension("page");
            MeasureSet pageResponseMeasures = MeasureSet.create().addMeasureName("time");
            pageResponseMeasures.addMeasureName("requestTime");
            pageResponseMeasures.addMeasureName("readyTime");
            pageResponseMeasures.addMeasureName("renderTime");
            pageResponseMeasures.addMeasureName("cachetime");
            AppMonitor.register("Page", "RT", pageResponseMeasures, pageResponseDimensions);


            // Each cold-start measure name is a pair of step names joined with "_", the same form
            // trackChainCommit builds for the MotuStartUp event.
            MeasureSet processChainMeasures = MeasureSet.create().addMeasureName("AppAttachBaseContext_AppOnCreate");
            processChainMeasures.addMeasureName("AppOnCreate_SplashOnCreate");
            processChainMeasures.addMeasureName("SplashOnCreate_SplashJump");
            AppMonitor.register("AppStartUp", "ColdStart", processChainMeasures);

            mAppMonitorRegistered = true;

        }
    }

    /**
     * Keyed by the caller's unique page name; an entry lives from onPageLoadStart until
     * onPageLoadFinished removes it.
     */
    private HashMap<String, StopWatch> pageTrackWatch = new HashMap<String, StopWatch>();
    /**
     * Core page timers, from onCorePageStart to onCorePageFinished, collecting named checkpoints
     * in between.
     */
    private HashMap<String, StopWatch> corePageTrackWatch = new HashMap<String, StopWatch>();
    /**
     * Process chain timers keyed by event name. Each holds a SequenceStopWatch whose tags
     * trackChainCommit walks in the order getTrackTags returns them.
     */
    private HashMap<String, StopWatch> mChainTrackWatch = new HashMap<String, StopWatch>();

    /**
     * Starts a chain and records key as its first step. A second start for the same event only
     * warns and then replaces the watch, which drops the steps already tracked. A null or empty
     * event is ignored.
     */
    public void trackChainStart(String event, String key) {
        if (!TextUtils.isEmpty(event)) {
            if (mChainTrackWatch.containsKey(event)) {
                TrackModule.getInstance().getLogService().w(TAG, event + "call PerformanceTracker#trackChainStart method repeated");
            }
            StopWatch stopWatch = new SequenceStopWatch();
            mChainTrackWatch.put(event, stopWatch);
            stopWatch.start();
            stopWatch.track(key);
        }
    }

    /**
     * Adds a step to an existing chain. Without a prior trackChainStart the step is dropped with a
     * warning.
     */
    public void trackChain(String event, String key) {
        if (!TextUtils.isEmpty(event)) {
            if (!mChainTrackWatch.containsKey(event)) {
                TrackModule.getInstance().getLogService().w(TAG, event + "call PerformanceTracker#trackChain method, but didn't call PerformanceTracker.trackChainStart");
            } else {
                StopWatch stopWatch = mChainTrackWatch.get(event);
                stopWatch.track(key);
            }
        }
    }

    /**
     * Turns the times of neighbouring steps into differences and commits them. With tags a at 100,
     * b at 250 and c at 400 the map gets "a-b"=150 and "b-c"=150. A chain with a single tag yields
     * an empty map.
     */
    public void trackChainCommit(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (!mChainTrackWatch.containsKey(event)) {
                TrackModule.getInstance().getLogService().w(TAG, event + "call PerformanceTracker#trackChainCommit method, but didn't call PerformanceTracker.trackChainStart");
            } else {
                StopWatch stopWatch = mChainTrackWatch.get(event);
                Map<String, String> logT = mapThreadLocal.get();
                logT.clear();
                // Any exception from the range check or the commit calls is logged below. The
                // finally block still removes the chain, so the next trackChainStart begins clean.
                try {
                    Iterator<String> iterator = stopWatch.getTrackTags().iterator();
                    if (iterator.hasNext()) {
                        String preTag = iterator.next();
                        long preTrackTime = stopWatch.getTrackTime(preTag);

                        while (iterator.hasNext()) {
                            String nextTag = iterator.next();
                            long nextTime = stopWatch.getTrackTime(nextTag);
                            // A negative difference, or one above 20000, makes checkTimeLessThan20
                            // throw, which abandons the whole commit, not just this pair.
                            long diff = nextTime - preTrackTime;
                            //4、检测 diff
                            checkTimeLessThan20(diff);
                            //5、日志
                            logT.put(
                                    preTag +
                                            (ProcessChainEvent.EVENT_START_UP_MOTU.equals(event) ? "_" : "-") +
                                            nextTag,
                                    Long.toString(diff));
                            //6、赋值
                            preTag = nextTag;
                            preTrackTime = nextTime;
                        }
                    }

                    // MotuStartUp joins tags with "_" and is committed to AppStartUp/ColdStart;
                    // steps AppOnCreate then SplashOnCreate give the key
                    // AppOnCreate_SplashOnCreate. Every other event joins tags with "-" and goes
                    // to analytics under processTrack.
                    if (ProcessChainEvent.EVENT_START_UP_MOTU.equals(event)) {
                        // obtainFromStrings turns the string map into measure values, with no
                        // dimensions.
                        AppMonitor.Stat.commit("AppStartUp", "ColdStart", null, MeasureValueSet.obtainFromStrings(logT));
                    } else {
                        // The event name travels as an extra "name" key beside the step pairs.
                        logT.put("name", event);
                        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PROCESS_CHAIN_RT, logT);
                        TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PROCESS_CHAIN_RT + ": " + logT.toString());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "trackChainCommit error", e);
                } finally {
                    mChainTrackWatch.remove(event);
                }
            }
        }
    }

    /**
     * time is a start timestamp; the recorded time is the time elapsed since then, so time = now -
     * 1500 gives "1500". String.valueOf turns a null serverType, success or error into the text
     * "null" rather than failing.
     */
    public void trackUploading(String serverType, long time, String success, long fileSize, String error, boolean exists) {
        HashMap<String, String> logT = new HashMap<String, String>();
        logT.put(TrackUploading.PARAM_TYPE, String.valueOf(serverType));
        logT.put(TrackUploading.PARAM_RESULT, String.valueOf(success));
        logT.put(TrackUploading.PARAM_ERROR, String.valueOf(error));
        logT.put(TrackUploading.PARAM_EXISTS, String.valueOf(exists));
        logT.put(TrackUploading.PARAM_TIME, String.valueOf(System.currentTimeMillis() - time));
        logT.put(TrackUploading.PARAM_FILE_SIZE, String.valueOf(fileSize));

        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PROCESS_FILE_UPLOAD, logT);
        TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PROCESS_FILE_UPLOAD + ": " + logT.toString());
    }

    /**
     * 任务提交失败日志打通
     */
    public void trackTaskSubmitFailed(String taskIdentity, String taskType, String errorMsg) {
        // Builds a fresh map on each call instead of using the thread-local one. Null arguments
        // are recorded as "null".
        HashMap<String, String> logT = new HashMap<String, String>();
        logT.put(TrackUploading.PARAM_ID, String.valueOf(taskIdentity));
        logT.put(TrackUploading.PARAM_TYPE, String.valueOf(taskType));
        logT.put(TrackUploading.PARAM_ERROR, String.valueOf(errorMsg));

        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PROCESS_TASK_UPLOAD_ERROR, logT);
        TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PROCESS_TASK_UPLOAD_ERROR + ": " + logT.toString());
    }

    /**
     * 上传的文件大小为0
     */
    public void trackUploadFileLength0(long fileSize, boolean exists) {
        // Records only whether the file exists and its size, under FileUploadLength0Profile.
        HashMap<String, String> logT = new HashMap<String, String>();
        logT.put(TrackUploading.PARAM_EXISTS, String.valueOf(exists));
        logT.put(TrackUploading.PARAM_FILE_SIZE, String.valueOf(fileSize));

        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PROCESS_FILE_UPLOAD_LENGTH0, logT);
        TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PROCESS_FILE_UPLOAD_LENGTH0 + ": " + logT.toString());
    }

    /**
     * A repeated start for the same name warns and then restarts the timer with a new StopWatch.
     */
    public void onPageLoadStart(final String uniqueName) {
        if (!TextUtils.isEmpty(uniqueName)) {
            if (pageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onPageLoadStart method repeated");
            }
            StopWatch stopWatch = new StopWatch();
            pageTrackWatch.put(uniqueName, stopWatch);
            stopWatch.start();
        }
    }

    /**
     * The entry is removed before reporting, so a second finish for the same name only warns. The
     * total time is read after stop.
     */
    public void onPageLoadFinished(final String uniqueName) {
        if (!TextUtils.isEmpty(uniqueName)) {
            if (!pageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onPageLoadFinished method, but didn't call PerformanceTracker.onPageLoadStart");
            } else {
                StopWatch stopWatch = pageTrackWatch.get(uniqueName);
                if (stopWatch != null) {
                    stopWatch.stop();
                    pageTrackWatch.remove(uniqueName);
                    onPageRTTrack(uniqueName, stopWatch.getTotalTime());
                }
            }
        }
    }

    /**
     * 核心页面埋点开始函数
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageStart(final String uniqueName) {

        // Core page flow: start here, then any of the checkpoint methods below, then
        // onCorePageFinished. A repeated start replaces the watch and discards earlier
        // checkpoints.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker.onPageLoadStart method repeated");
            }
            StopWatch stopWatch = new StopWatch();
            corePageTrackWatch.put(uniqueName, stopWatch);
            stopWatch.start();
        }
    }

    /**
     * 核心页面ready打点函数
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageReady(final String uniqueName) {

        // onCorePageFinished reports the raw "ready" track time as readyTime, not as a difference
        // from another tag.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (!corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onCorePageReady method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch stopWatch = corePageTrackWatch.get(uniqueName);
                stopWatch.track("ready");
            }
        }
    }

    /**
     * 核心业务页面异步拉取数据开始打点函数
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageAsyncDataStart(final String uniqueName) {
        // First half of the async pair. Unless both tags give positive times and the finish comes
        // after the start, calculate reports the async time as 0.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (!corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onCorePageAsyncDataStart method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch stopWatch = corePageTrackWatch.get(uniqueName);
                stopWatch.track("asyncDataStart");
            }
        }
    }

    /**
     * 核心业务页面异步拉取数据完成打点函数
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageAsyncDataFinished(final String uniqueName) {
        // Closes the async pair; asyncDataFinished minus asyncDataStart becomes requestTime in the
        // record.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (!corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onCorePageAsyncDataFinished method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch stopWatch = corePageTrackWatch.get(uniqueName);
                stopWatch.track("asyncDataFinished");
            }
        }
    }

    /**
     * 核心业务页面缓存读取开始打点函数
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageReadCacheStart(final String uniqueName) {

        // Opens the read-cache pair, which ends with readCacheFinished.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (corePageTrackWatch == null) {
                // Nothing to do
            } else if (!corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onCorePageReadCacheStart method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch stopWatch = corePageTrackWatch.get(uniqueName);
                if (stopWatch != null) {
                    stopWatch.track("readCacheStart");
                }
            }
        }
    }

    /**
     * 核心业务页面缓存读取完成打点函数
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageReadCacheFinished(final String uniqueName) {
        // Closes the read-cache pair; the difference goes out as cachetime.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (!corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onCorePageReadCacheFinished method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch stopWatch = corePageTrackWatch.get(uniqueName);
                stopWatch.track("readCacheFinished");
            }
        }
    }

    /**
     * 核心页面有像listview之类需要绘制的view时，需要记录该业务逻辑绘制的view的时间
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageRenderStart(final String uniqueName) {
        // Opens the render pair; renderFinished minus renderStart becomes renderTime.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (corePageTrackWatch == null || !corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onCorePageRenderStart method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch stopWatch = corePageTrackWatch.get(uniqueName);
                stopWatch.track("renderStart");
            }
        }
    }

    /**
     * 核心页面有像listview之类需要绘制的view时，需要记录该业务逻辑绘制的view的时间
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageRenderFinished(final String uniqueName) {
        // Closes the render pair opened by onCorePageRenderStart.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (!corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onCorePageRenderFinished method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch stopWatch = corePageTrackWatch.get(uniqueName);
                stopWatch.track("renderFinished");
            }
        }
    }

    /**
     * 核心业务页面埋点结束函数，打日志
     *
     * @param uniqueName
     *         核心页面的唯一标识
     */
    public void onCorePageFinished(final String uniqueName) {

        // Stops the watch and derives five values. If onCorePageTrack finds any of them out of
        // range it throws before sending anything, and the exception is only logged. The finally
        // block removes the entry in either case.
        if (!TextUtils.isEmpty(uniqueName)) {
            if (!corePageTrackWatch.containsKey(uniqueName)) {
                TrackModule.getInstance().getLogService().w(TAG, uniqueName + "call PerformanceTracker#onCorePageFinished method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch stopWatch = corePageTrackWatch.get(uniqueName);
                stopWatch.stop();
                long totalTime = stopWatch.getTotalTime();
                long asyncTime = calculate(stopWatch.getTrackTime("asyncDataStart"), stopWatch.getTrackTime("asyncDataFinished"));
                long readyTime = stopWatch.getTrackTime("ready");
                long renderTime = calculate(stopWatch.getTrackTime("renderStart"), stopWatch.getTrackTime("renderFinished"));
                long readCacheTime = calculate(stopWatch.getTrackTime("readCacheStart"), stopWatch.getTrackTime("readCacheFinished"));
                try {
                    onCorePageTrack(uniqueName, totalTime, asyncTime, readyTime, renderTime, readCacheTime);
                } catch (Exception e) {
                    Log.e(TAG, "onCorePageFinished error", e);
                } finally {
                    corePageTrackWatch.remove(uniqueName);
                }
            }
        }
    }

    /**
     * Returns end - start only when both are positive and end is strictly greater, otherwise 0.
     * Examples: (100, 350) gives 250, (0, 350) gives 0, (350, 350) gives 0.
     */
    private static long calculate(long start, long end) {
        long result = 0;
        if (start > 0 && end > 0 && end > start) {
            result = end - start;
        }
        return result;
    }

    /**
     * 核心页面记录总的请求时间+异步请求时间+bitmap绘制时间+DOM/View创建时间+缓存读取时间。
     *
     * @param originalTime     页面总的生命周期：请求网络数据时间+网络数据读取本地时间+bitamp绘制时间+DOM/View创建时间+其它时间
     * @param networkTime      网络数据读取本地时间
     * @param domOrViewTime    DOM/View创建时间
     * @param bitampRenderTime bitamp绘制时间
     */
    @SuppressWarnings("deprecation")
    protected void onCorePageTrack(String pageName, long originalTime, long networkTime, long domOrViewTime, long bitampRenderTime, long cachetime) throws IllegalTimeValueException {
        //1、检测 diff
        long cachetime2 = checkTimeLessThan20(cachetime);
        long bitampRenderTime2 = checkTimeLessThan20(bitampRenderTime);
        long domOrViewTime2 = checkTimeLessThan5(domOrViewTime);
        long networkTime2 = checkTimeLessThan60(networkTime);
        long originalTime2 = checkTimeLessThan60(originalTime);
        // Limits: cachetime and render at most 20000, ready at most 5000, network and total at
        // most 60000, and none negative; any breach throws before anything is sent. When
        // AppMonitor is registered, about half of the valid records go to Page/RT; all others go
        // to analytics as PageResponse with the same keys as strings.
        if (mAppMonitorRegistered && mRandom.nextBoolean()) {
            DimensionValueSet pageDimension = DimensionValueSet.create();
            pageDimension.setValue("page", pageName);
            MeasureValueSet pageMeasures = MeasureValueSet.obtain();
            // Mapping to measures: time from originalTime, requestTime from networkTime, readyTime
            // from domOrViewTime, renderTime from bitampRenderTime, cachetime from cachetime.
            pageMeasures.putValue("time", originalTime2);
            pageMeasures.putValue("requestTime", networkTime2);
            pageMeasures.putValue("readyTime", domOrViewTime2);
            pageMeasures.putValue("renderTime", bitampRenderTime2);
            pageMeasures.putValue("cachetime", cachetime2);
            AppMonitor.Stat.commit("Page", "RT", pageDimension, pageMeasures);
        } else {
            //3、日志
            Map<String, String> logT = mapThreadLocal.get();
            logT.clear();
            logT.put("page", pageName);
            logT.put("time", Long.toString(originalTime2));
            logT.put("requestTime", Long.toString(networkTime2));
            logT.put("readyTime", Long.toString(domOrViewTime2));
            logT.put("renderTime", Long.toString(bitampRenderTime2));
            logT.put("cachetime", Long.toString(cachetime2));

            //4、日志 统计
            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PAGE_RT, logT);
            TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PAGE_RT + ": " + logT.toString());
        }
    }

    /**
     * Throws for a negative value or one above 60000. It returns the input unchanged, so a caller
     * can check a value and assign it in one step.
     */
    private long checkTimeLessThan60(long originalTimeValue) throws IllegalTimeValueException {
        if (checkTimeBiggerThan0(originalTimeValue) > 60000) {
            throw new IllegalTimeValueException("originalTime time is bigger than 60, value is: " + originalTimeValue);
        }
        return originalTimeValue;
    }

    /**
     * Same check as checkTimeLessThan60, with an upper limit of 20000.
     */
    private long checkTimeLessThan20(long originalTimeValue) throws IllegalTimeValueException {
        if (checkTimeBiggerThan0(originalTimeValue) > 20000) {
            throw new IllegalTimeValueException("originalTime time is bigger than 20, value is: " + originalTimeValue);
        }
        return originalTimeValue;
    }

    /**
     * Same check as checkTimeLessThan60, with an upper limit of 5000.
     */
    private long checkTimeLessThan5(long originalTimeValue) throws IllegalTimeValueException {
        if (checkTimeBiggerThan0(originalTimeValue) > 5000) {
            throw new IllegalTimeValueException("originalTime time is bigger than 5, value is: " + originalTimeValue);
        }
        return originalTimeValue;
    }

    /**
     * Shared negative-value check. It returns the input, so each caller can compare the result
     * directly with its own limit.
     */
    private long checkTimeBiggerThan0(long originalTimeValue) throws IllegalTimeValueException {
        if (originalTimeValue < 0) {
            throw new IllegalTimeValueException("originalTime time is less than 0, value is: " + originalTimeValue);
        }
        return originalTimeValue;
    }


    /**
     * track 页面响应时间
     */
    protected void onPageRTTrack(String uniqueName, long time) {
        // Routes the record by the prefix of the name: fragment, web page or plain page.
        Map<String, String> logT = mapThreadLocal.get();
        logT.clear();
        // Expects the form "Fragment...,page". For example, "FragmentHome,Page_Main" gives
        // fragmentName FragmentHome and pageName Page_Main, committed under layoutTime.
        if (uniqueName.startsWith("Fragment")) {
            String[] tmpStr = uniqueName.split(",");
            logT.put("fragmentName", tmpStr[0]);
            logT.put("pageName", tmpStr[1]);
            logT.put("costTime", Long.toString(time));

            //4、日志 统计
            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.ACTIVITY_RT, logT);
            TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.ACTIVITY_RT + ": " + logT.toString());
        } else if (uniqueName.startsWith("http") || uniqueName.startsWith("HTTP")) {

            // Only names starting with exactly "http" or "HTTP" reach this branch; a prefix such
            // as "Http" falls through to the plain page branch.
            if (mAppMonitorRegistered && mRandom.nextBoolean()) {
                DimensionValueSet pageDimension = DimensionValueSet.create();
                pageDimension.setValue("pageUrl", uniqueName);
                MeasureValueSet pageMeasures = MeasureValueSet.obtain();
                pageMeasures.putValue("responseTime", time);
                AppMonitor.Stat.commit("H5", "RT", pageDimension, pageMeasures);
            } else {
                logT.put("pageUrl", uniqueName);
                logT.put("responseTime", Long.toString(time));
                //4、日志 统计
                AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.H5_NATIVE_RT, logT);
                TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.H5_NATIVE_RT + ": " + logT.toString());
            }
        } else {
            //3、日志
            logT.put("page", uniqueName);
            // Any other name is a plain page sent as PageResponse, the same event name
            // onCorePageTrack uses, with only page and time keys.
            logT.put("time", Long.toString(time));

            //4、日志 统计
            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PAGE_RT, logT);
            TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PAGE_RT + ": " + logT.toString());
        }


    }


    /**
     * The ten-way draw gives index 0 or 1 in 2 of 10 outcomes, so about 20% of image loads are
     * recorded. With AppMonitor registered, a further coin flip splits those into about 10% for
     * Image/Load and 10% for analytics. Unlike the other analytics paths, this one writes no log
     * line.
     */
    public void onImageRTTrack(String url, String page, long size,
                               int width, int height,
                               long requestTime, long cacheTime, long decodeTime,
                               long time, int responseCode, boolean downloaded) {

        int index = mRandom.nextInt(10); // 0-9
        if (index <= 1) {
            if (mAppMonitorRegistered && mRandom.nextBoolean()) {
                DimensionValueSet pageDimension = DimensionValueSet.create();
                pageDimension.setValue("url", url);
                pageDimension.setValue("page", page);
                MeasureValueSet pageMeasures = MeasureValueSet.obtain();
                pageMeasures.putValue("size", size);
                pageMeasures.putValue("width", width);
                pageMeasures.putValue("height", height);
                pageMeasures.putValue("requestTime", requestTime);
                pageMeasures.putValue("cacheTime", cacheTime);
                pageMeasures.putValue("decodeTime", decodeTime);
                pageMeasures.putValue("time", time);
                pageMeasures.putValue("responseCode", responseCode);
                // downloaded becomes 1.0 or 0.0 because measures are numeric; the analytics branch
                // keeps "true" or "false".
                pageMeasures.putValue("downloaded", downloaded ? 1.0 : 0.0);
                AppMonitor.Stat.commit("Image", "Load", pageDimension, pageMeasures);
            } else {
                Map<String, String> logT = mapThreadLocal.get();
                logT.clear();
                logT.put("url", url);
                logT.put("page", page);
                logT.put("size", String.valueOf(size));
                logT.put("width", String.valueOf(width));
                logT.put("height", String.valueOf(height));
                logT.put("requestTime", String.valueOf(requestTime));
                logT.put("cacheTime", String.valueOf(cacheTime));
                logT.put("decodeTime", String.valueOf(decodeTime));
                logT.put("time", String.valueOf(time));
                logT.put("downloaded", String.valueOf(downloaded));
                logT.put("responseCode", String.valueOf(responseCode));

                //4、日志 统计
                AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.IMAGE_LOAD_RT, logT);
            }

        }
    }

    /**
     * Event names for process chains. In trackChainCommit only EVENT_START_UP_MOTU changes the
     * separator and the destination; all other events, EVENT_START_UP included, take the generic
     * path.
     */
    public interface ProcessChainEvent {
        String EVENT_START_UP = "startup";
        String EVENT_START_UP_MOTU = "MotuStartUp";
    }

    /**
     * Analytics event names. ACTIVITY_RT and FRAGMENT_RT share the value "layoutTime", so records
     * sent under either are indistinguishable downstream.
     */
    public interface TrackingEventName {
        String H5_MOBILE_RT = "H5_MOBILE_RT";
        String H5_NATIVE_RT = "H5_NATIVE_RT";
        String PROCESS_CHAIN_RT = "processTrack";
        String ACTIVITY_RT = "layoutTime";
        String FRAGMENT_RT = "layoutTime";
        String PAGE_RT = "PageResponse";
        String IMAGE_LOAD_RT = "IMAGE_LOAD_RT";
        String PROCESS_FILE_UPLOAD = "FileUploadProfile";
        String PROCESS_FILE_UPLOAD_LENGTH0 = "FileUploadLength0Profile";
        String PROCESS_TASK_UPLOAD_ERROR = "TaskUploadError";
    }

    /**
     * Page name constants for callers. PAGE_MAIN and CORE_PAGE_MAIN share the value "Page_Main".
     */
    public interface TrackingPageName {
        String PAGE_MAIN = "Page_Main";
        String PAGE_LIST = "Page_List";
        String PAGE_SETTINGS = "Page_Settings";
        String PAGE_REFINE = "Page_Refine";

        // 核心型页面
        String CORE_PAGE_MAIN = "Page_Main";
        String CORE_PAGE_LIST = "PageList";
        String CORE_PAGE_DETAIL = "MainDetail";
        String CORE_PAGE_SEARCH = "Search";
        String CORE_PAGE_MINISITE = "Minisite";
        String CORE_PAGE_FEEDBACK_LIST = "FeedbackList";
        String CORE_PAGE_FEEDBACK_DETAIL = "FeedbackDetail";
        String CORE_PAGE_HERMES_CONTACTS = "Contacts";
        String CORE_PAGE_HERMES_CONVERSATION = "Conversation";
        String CORE_PAGE_HERMES_CHAT = "Chat";
        String CORE_PAGE_HERMES_BUSINESS_CARD = "BusinessCard";
    }

    /**
     * Map keys (PARAM_*) and values (VALUE_*) for the upload and task-failure records.
     */
    public interface TrackUploading {
        String PARAM_TYPE = "type";
        String PARAM_ID = "identity";
        String PARAM_RESULT = "success";
        String PARAM_ERROR = "error";
        String PARAM_EXISTS = "fileExists";
        String PARAM_FILE_SIZE = "fileSize";
        String PARAM_TIME = "time";

        String VALUE_TYPE_DJANG = "Django";
        String VALUE_TYPE_FS2 = "FileServer2";
        /**
         * Values for the PARAM_RESULT key, passed as the success argument of trackUploading.
         */
        String VALUE_RESULT_SUCCESS = "1";
        String VALUE_RESULT_FAILED = "0";

        String VALUE_TASK_FAILED_TYPE_UNKNOWN = "unknown";
        String VALUE_TASK_FAILED_TYPE_LOGICAL_ERROR = "logical";
        String VALUE_TASK_FAILED_TYPE_FILE_ERROR = "file_error";
        String VALUE_TASK_FAILED_TYPE_NET_ERROR = "net";
        String VALUE_TASK_FAILED_TYPE_FILE_SIZE_OVER_FLOW = "file_over_flow";
        String VALUE_TASK_FAILED_TYPE_FILE_ENCRYPT_NOT_PASSED = "encrypt_not_passed";
        String VALUE_TASK_FAILED_TYPE_FILE_ENCRYPT_FAILED = "encrypt_failed";
    }
}
