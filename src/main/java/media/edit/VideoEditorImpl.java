/*
 * Turns a trip's sensor records into rendered overlay frames and then a saved video. onAddWater
 * chains four steps: it reads the map key from the manifest, loads the trip's HDM7Message records
 * from the repository, renders one PNG per parsed sample on a four-thread pool, and passes the
 * resulting VideoInfo to YqMediaEditor.saveTo, whose reports become VideoCallback progress.
 * processVideo writes the progress counters on an IO thread and the observer reads them on the
 * main thread, so running one job per instance at a time keeps the numbers coherent. onCancelTask
 * disposes the running chain.
 */
package media.edit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.FileUtils;
import app.video.repo.VideoTravelRepository;
import app.video.repo.VideoTravelSource;

import com.lornenex.app.media.edit.IVideoInfoEditor;
import com.lornenex.app.media.edit.YqMediaEditor;
import com.lornenex.app.media.edit.callback.VideoCallback;
import com.lornenex.app.media.entity.AccSpeedInfo;
import com.lornenex.app.media.entity.DotPoint;
import com.lornenex.app.media.entity.GPSInfo;
import com.lornenex.app.media.entity.HDM7Message;
import com.lornenex.app.media.entity.OBDInfo;
import com.lornenex.app.media.entity.PoseInfo;
import com.lornenex.app.media.entity.TravelInfo;
import com.lornenex.app.media.entity.VideoInfo;
import com.lornenex.app.media.entity.ViewWaterInfo;
import com.lordenor.lib.net.AbNetDelegate;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import media.res.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 视频编辑器
 */
public class VideoEditorImpl extends RxSchedulerHelper implements IVideoInfoEditor {
    public final String logTag = "VideoEditorImpl";
    public final int threadCount = 4;
    /**
     * Optional listener set by onAddCallback; every use checks for null, so a run without a
     * listener still proceeds, only silently.
     */
    public VideoCallback callback;
    /**
     * One pool for the calls on this instance (a failed run replaces it), so at most four frames
     * render at the same time.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    /**
     * processVideo sets or resets all four counters at the start of each run; totalSteps is twice
     * the record count and durationTotal adds the video duration to it.
     */
    public int totalSteps = 0;
    public int durationTotal = 0;
    public int processedCount;
    public int currentProgress = 0;
    /**
     * Holds the subscription of each onAddWater chain so that onCancelTask can dispose it.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final VideoTravelSource netRepository;

    public VideoEditorImpl(Context context) {
        super(context);
        netRepository = new VideoTravelRepository(new AbNetDelegate.Builder(context));
    }

    public final Observable<String> apiKeyObservable() {
        return applySchedulers(emitter -> loadApiKey(emitter));
    }

    private ObservableSource<List<HDM7Message>> fetchRecord(String recordPath, String folderPath, String apiKey) {
        return netRepository.loadTravelMessages(recordPath, folderPath);
    }

    /**
     * Wraps processVideo in the IO/main-thread Observable; rendering starts when this is
     * subscribed, not when it is built.
     */
    public final Observable<VideoInfo> createProcessingFlow(final List<HDM7Message> records, final ViewWaterInfo waterInfo, final String recordLabel, final String folderPath, final String inputPath) {
        return applySchedulers(emitter -> processVideo(recordLabel, records, folderPath, waterInfo, inputPath, emitter));
    }

    /**
     * Sends the VideoInfo from processVideo to the editor's save, whose ExecResult stream drives
     * the progress in onAddWater's observer.
     */
    private ObservableSource<ExecResult> saveVideo(VideoInfo info) {
        return YqMediaEditor.getInstance(context).saveTo(info.videoTime, info.videoName, info.videoInputPath, info.outputPath);
    }

    /**
     * MapConfig.apiKey is set before the key is emitted, so renderers started later in the chain
     * can read it. A manifest without meta-data leaves metaData null, and the resulting exception
     * goes to onError just like a missing or empty key.
     */
    private void loadApiKey(ObservableEmitter<String> emitter) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String apiKey = applicationInfo.metaData.getString("com.lornenex.app.media.edit.baidu.API_AK");
            if (apiKey == null || apiKey.isEmpty()) {
                throw new IllegalStateException("       \n请在AndroidManife中配置<meta-data android:name=\"com.lornenex.app.media.edit.baidu.API_AK\" android:value=\"你的ak\" /> ");
            }
            MapConfig.apiKey = apiKey;
            emitter.onNext(apiKey);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * 解析行程数据，逐帧渲染水印图片
     */
    private void processVideo(String recordLabel, List<HDM7Message> records, String folderPath, ViewWaterInfo viewWaterInfo, String inputPath, ObservableEmitter<VideoInfo> emitter) throws InterruptedException {
        try {
            // Strips the last extension, so "trip01.json" gives "trip01"; a label with no dot
            // makes lastIndexOf return -1, substring throws, and the outer catch reports the
            // error.
            String baseName = recordLabel.substring(0, recordLabel.lastIndexOf("."));
            int messageCount = records.size();
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            // Example: 10 records give totalSteps 20; with a video duration of 3000, durationTotal
            // is 3020, the total passed to every callBack.
            totalSteps = messageCount * 2;
            long videoDuration = YqMediaEditor.getInstance(context).videoDuration(folderPath);
            // A non-positive duration is treated as an unreadable file and ends the run through
            // the catch below.
            if (videoDuration <= 0) {
                throw new FileNotFoundException("文件打开失败," + folderPath);
            }
            durationTotal = totalSteps + (int) videoDuration;
            processedCount = 0;
            currentProgress = 0;
            // Numbers frames across all records; it grows only when a frame reaches the pool, so
            // the PNG names stay consecutive when a sample fails to parse.
            int taskId = 0;
            for (int messageIndex = 0; messageIndex < messageCount; messageIndex++) {
                // Checked once per record: after cancellation the loop stops without emitting,
                // though frames already queued on the pool still run.
                if (emitter.isDisposed()) {
                    return;
                }
                HDM7Message record = records.get(messageIndex);
                GPSInfo gpsInfo = record.getGpsInfo();
                // Each field is a comma-separated series indexed in step with speeds, and the
                // speed series fixes how many frames this record yields.
                String[] speeds = gpsInfo.getSpeed().split(",");
                OBDInfo obdInfo = record.getObdInfo();
                String[] rotateSpeeds = obdInfo.getRotate_Speed().split(",");
                String[] intakePressures = obdInfo.getIntake_Pressure().split(",");
                String[] throttles = obdInfo.getThrottle().split(",");
                PoseInfo poseInfo = record.getPoseInfo();
                String[] brakes = poseInfo.getCenForntRear().split(",");
                String[] bendAngles = poseInfo.getBend().split(",");
                String[] gradients = poseInfo.getGradient().split(",");
                String[] acceleratorsX = poseInfo.getCenRightLeft().split(",");
                String[] acceleratorsZ = poseInfo.getCenForntRear().split(",");
                String[] angles = poseInfo.getAngle().split(",");
                String[] latitudes = gpsInfo.getLatitude().split(",");
                String[] longitudes = gpsInfo.getLongitude().split(",");
                String[] altitudes = gpsInfo.getAltitude().split(",");
                AccSpeedInfo speedInfo = record.getSpeedInfo();
                String[] times1 = speedInfo.getGroup_1_Acc_Time().split(",");
                String[] times2 = speedInfo.getGroup_2_Acc_Time().split(",");
                String[] times3 = speedInfo.getGroup_3_Acc_Time().split(",");
                int count = speeds.length;
                // Counted down once per sample, either in the renderer's finally block or in the
                // catch below, so await returns only when every frame of this record is finished
                // or skipped.
                CountDownLatch latch = new CountDownLatch(count);
                for (int k = 0; k < speeds.length; k++) {
                    TravelInfo travelInfo = new TravelInfo();
                    // A shorter series or an unparsable value throws here; that sample gets no
                    // frame and its latch count is released at once.
                    try {
                        travelInfo.setSpeed((int) Float.parseFloat((speeds[k])));
                        travelInfo.setRotateSpeed((int) Float.parseFloat(rotateSpeeds[k]));
                        travelInfo.setIntakePressure((int) Float.parseFloat(intakePressures[k]));
                        travelInfo.setAirThrottleVal((int) Float.parseFloat(throttles[k]));
                        travelInfo.setBrake(Integer.parseInt(brakes[k]));
                        travelInfo.setBend((int) Float.parseFloat(bendAngles[k]));
                        travelInfo.setGradient((int) Float.parseFloat(gradients[k]));
                        // Raw values are divided by 1000, so 1234 becomes 1.234.
                        float gX = Float.parseFloat(acceleratorsX[k]) / 1000F;
                        float gZ = Float.parseFloat(acceleratorsZ[k]) / 1000F;
                        // Example: gX 1.234 and gZ 0.5 give a max of 1.234 and the text "1.2"
                        // under the "##0.0" pattern.
                        String gSensor = decimalFormat.format(Math.abs(Math.max(gX, gZ)));
                        travelInfo.setgSensor(gSensor);
                        travelInfo.setAngle(Float.parseFloat(angles[k]));
                        travelInfo.setDotPoint(new DotPoint(gX, gZ));
                        // Longitude comes first, the order the map image URL uses for its center.
                        String latLng = longitudes[k] + "," + latitudes[k];
                        travelInfo.setLatLng(latLng);
                        travelInfo.setAltitude(Integer.parseInt(altitudes[k]));
                        String speedTime1 = decimalFormat.format(Float.parseFloat(times1[k]));
                        String speedTime2 = decimalFormat.format(Float.parseFloat(times2[k]));
                        String speedTime3 = decimalFormat.format(Float.parseFloat(times3[k]));
                        travelInfo.setSpeedTime1(speedTime1);
                        travelInfo.setSpeedTime2(speedTime2);
                        travelInfo.setSpeedTime3(speedTime3);
                        WaterViewRenderer renderer = new WaterViewRenderer(context, viewWaterInfo, baseName, taskId, travelInfo, latch);
                        // At most four frames render at once while this loop keeps queuing the
                        // rest.
                        executor.execute(renderer);
                        taskId++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        latch.countDown();
                    }
                }

                try {
                    // Blocks this IO thread until the record's frames are done, so records finish
                    // in order and the callback below follows the last frame of each record.
                    latch.await();
                } catch (Exception ignored) {
                }
                // Example: after the first of 10 records the callback reports 1 of 3020.
                processedCount++;
                if (callback != null) {
                    callback.callBack(durationTotal, processedCount);
                }
            }
            if (!emitter.isDisposed()) {
                // Empties the caller's list once every frame has been written.
                records.clear();
                // Creates <external cache>/<baseName>/video beside the img folder where the
                // renderers wrote the frames.
                File videoDirectory = new File(context.getExternalCacheDir(), File.separator + baseName + File.separator + "video");
                if (!videoDirectory.exists()) {
                    videoDirectory.mkdirs();
                }
                VideoInfo videoInfo = new VideoInfo(messageCount, baseName, folderPath, inputPath);
                emitter.onNext(videoInfo);
                emitter.onComplete();
            }
        } catch (Exception e) {
            // On failure the pool is shut down, with up to two seconds for running frames, and a
            // fresh one takes its place for the next call before the error is sent.
            executor.shutdown();
            executor.awaitTermination(2, TimeUnit.SECONDS);
            executor = Executors.newFixedThreadPool(threadCount);
            // After cancellation the error is dropped, because the stream no longer has an
            // observer.
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    @Override
    public void onAddCallback(VideoCallback videoCallback) {
        this.callback = videoCallback;
    }

    @Override
    public void onAddWater(ViewWaterInfo viewWaterInfo, String folderPath, String recordPath, String inputPath, String outputPath) {

        // Each stage starts only after the previous one emits: first the key, then the records,
        // then the rendered frames, then the ExecResult save stream.
        apiKeyObservable()
                .flatMap(apiKey -> fetchRecord(recordPath, folderPath, apiKey))
                .flatMap(records -> buildVideoFlow(viewWaterInfo, folderPath, recordPath, inputPath, records))
                .flatMap(this::saveVideo)
                .subscribe(new Observer<ExecResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered before any work runs, so a later onCancelTask can stop the
                        // chain.
                        disposables.add(d);
                        if (callback != null) {
                            callback.onLoading();
                        }
                    }

                    @Override
                    public void onNext(ExecResult progress) {
                        if (callback != null && progress.state == 1) {
                            // Example with totalSteps 20 and processedCount 10: a report of 5 sets
                            // currentProgress to 15; a report of 10 sets it to 20, after which
                            // each report is sent as 20 plus its progress and currentProgress
                            // stays unchanged.
                            if (currentProgress == totalSteps) {
                                int total = currentProgress + progress.progress;
                                callback.callBack(durationTotal, total);
                            } else {
                                currentProgress = processedCount + progress.progress;
                                callback.callBack(durationTotal, currentProgress);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // On Android 10 and later the file is copied to the gallery on its own
                        // thread, and the onComplete below does not wait for that copy.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            new Thread(() -> {
                                saveToGallery(inputPath, outputPath);
                            }).start();
                        }
                        if (callback != null) {
                            callback.onComplete(inputPath);
                        }
                    }

                    private void saveToGallery(String outputPath, String recordPath) {
                        FileUtils.saveToGallery(context, outputPath, recordPath, context.getResources().getString(R.string.app_name));
                    }
                });
    }

    /**
     * Passes recordPath as the label from which processVideo derives the base folder name.
     */
    private ObservableSource<VideoInfo> buildVideoFlow(ViewWaterInfo viewWaterInfo, String folderPath, String recordPath, String inputPath, List<HDM7Message> records) {
        return createProcessingFlow(records, viewWaterInfo, recordPath, folderPath, inputPath);
    }

    @Override
    public void onCancelTask() {
        // The processVideo loop sees the disposal at its next record and stops emitting.
        disposables.clear();
        YqMediaEditor.getInstance(context).a();
    }
}
