/*
 * Draws one frame of the trip overlay as a transparent 1920×1080 PNG. run, executed on
 * VideoEditorImpl's pool, inflates the overlay layout and shows each of six regions only when
 * ViewWaterInfo gives it a position. It fills the shown regions from one TravelInfo sample, then
 * measures, lays out and draws the unattached view tree into a bitmap saved under the external
 * cache. Each instance handles a single frame and counts down the latch it shares with the other
 * frames of its record, even when a step fails.
 */
package media.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.lornenex.app.media.entity.TravelInfo;
import com.lornenex.app.media.entity.ViewWaterInfo;
import com.lornenex.app.media.view.CompassMapView;
import com.lornenex.app.media.view.DashboardView;
import com.lornenex.app.media.view.GSensorSignView;
import com.lornenex.app.media.view.GSensorSpeedProgress;
import com.lornenex.app.media.view.GSensorView;
import com.lornenex.app.media.view.SlopeView;

import media.res.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * 渲染行程数据到视图中，并保存位图
 *
 */
public class WaterViewRenderer implements Runnable {
    public final Context context;
    public final ViewWaterInfo waterInfo;
    /**
     * Base name of the trip; frames are written to <external cache>/<folderName>/img.
     */
    public final String folderName;
    /**
     * Becomes the file name, so 7 gives 7.png.
     */
    public final int frameIndex;
    public final TravelInfo travelInfo;
    /**
     * Shared by every frame of one message; run counts it down once, even when a step fails.
     */
    public final CountDownLatch doneLatch;
    /**
     * Stays null until inflateLayout runs, and renderAndSave does nothing while it is null.
     */
    public View layoutView;
    /**
     * Fixed output size, used both for the root layout params and for the exact measure specs.
     */
    public final int width = 1920;
    public final int height = 1080;

    public WaterViewRenderer(Context context, ViewWaterInfo waterInfo, String folderName, int frameIndex,
                      TravelInfo travelInfo, CountDownLatch doneLatch) {
        this.context = context;
        this.waterInfo = waterInfo;
        this.folderName = folderName;
        this.frameIndex = frameIndex;
        this.travelInfo = travelInfo;
        this.doneLatch = doneLatch;
    }

    /**
     * 获取视图的位图表示
     */
    public final Bitmap captureBitmap(View view) {
        // The view is never attached to a window, so measure and layout are called by hand with
        // EXACTLY specs to force the 1920×1080 size before drawing.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // At 4 bytes per ARGB_8888 pixel, each frame needs 1920×1080×4 = 8,294,400 bytes, about
        // 7.9 MB, and up to four frames are held at once on the pool; run catches
        // OutOfMemoryError, so such a frame is skipped.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Pixels outside the drawn views keep zero alpha in the saved PNG.
        canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 根据参数配置数据
     */
    public final void inflateLayout() {
        // Inflated without a parent, so the root gets no layout params from the XML; the next
        // lines give it the full frame size.
        layoutView = LayoutInflater.from(context).inflate(R.layout.layout_water_view, null, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        layoutView.setLayoutParams(layoutParams);

        LinearLayout llTopLeftView = layoutView.findViewById(R.id.ll_top_left_view);
        FrameLayout flTopRightView = layoutView.findViewById(R.id.fl_top_right_view);
        FrameLayout flBottomLeftView = layoutView.findViewById(R.id.fl_bottom_left_view);
        ConstraintLayout clBottomCenterView = layoutView.findViewById(R.id.cl_bottom_center_view);
        LinearLayout llBottomRightView = layoutView.findViewById(R.id.ll_bottom_right_view);
        LinearLayout llTopCenterView = layoutView.findViewById(R.id.ll_top_center_view);

        // Each region follows the same rule: with no position it is GONE and its data is never
        // bound; otherwise its x and y become the left and top margins and its views are filled.
        // The top-left region shows the slope gauge.
        if (waterInfo.getLeftTopView() == null){
            llTopLeftView.setVisibility(View.GONE);
        } else {
            llTopLeftView.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(waterInfo.getLeftTopView().x, waterInfo.getLeftTopView().y, 0, 0);
            llTopLeftView.setLayoutParams(params);

            bindSlope();
        }

        // The top-right region shows the compass, map image and altitude, and it is the only
        // region that waits on the network.
        if (waterInfo.getRightTopView() == null){
            setViewVisibility(flTopRightView, View.GONE);
        } else {
            setViewVisibility(flTopRightView, View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(waterInfo.getRightTopView().x, waterInfo.getRightTopView().y, 0, 0);
            flTopRightView.setLayoutParams(params);

            bindCompass();
        }

        // The bottom-left region is the dashboard, showing speed, intake pressure, throttle, brake
        // and engine speed.
        if (waterInfo.getLeftBottomView() == null){
            setViewVisibility(flBottomLeftView, View.GONE);
        } else {
            setViewVisibility(flBottomLeftView, View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(waterInfo.getLeftBottomView().x, waterInfo.getLeftBottomView().y, 0, 0);
            flBottomLeftView.setLayoutParams(params);

            bindDashboard();
        }

        // The bottom-center region shows the bend and gradient bars, the speed, the G value and
        // the G-sensor dot.
        if (waterInfo.getCenterBottomView() == null){
            setViewVisibility(clBottomCenterView, View.GONE);
        } else {
            setViewVisibility(clBottomCenterView, View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(waterInfo.getCenterBottomView().x, waterInfo.getCenterBottomView().y, 0, 0);
            clBottomCenterView.setLayoutParams(params);

            bindGSensorViews();
        }

        // The bottom-right region shows the G value text and the sign-style G-sensor dot.
        if (waterInfo.getRightBottomView() == null){
            setViewVisibility(llBottomRightView, View.GONE);
        } else {
            setViewVisibility(llBottomRightView, View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(waterInfo.getRightBottomView().x, waterInfo.getRightBottomView().y, 0, 0);
            llBottomRightView.setLayoutParams(params);

            bindRightBottomSensor();
        }

        // The top-center region shows the three acceleration times.
        if (waterInfo.getTopCenterView() == null){
            setViewVisibility(llTopCenterView, View.GONE);
        } else {
            setViewVisibility(llTopCenterView, View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(waterInfo.getTopCenterView().x, waterInfo.getTopCenterView().y, 0, 0);
            llTopCenterView.setLayoutParams(params);

            bindSpeedTexts();
        }
    }

    /**
     * 保存位图
     */
    public final void saveBitmap(Bitmap bitmap) throws IOException {
        // Shared by all frames of the trip, giving for example <external cache>/trip01/img/0.png.
        File container = new File(context.getExternalCacheDir(), File.separator  + folderName + File.separator + "img");
        if (!container.exists()) {
            container.mkdirs();
        }

        File imageFile = new File(container, frameIndex + ".png");
        FileOutputStream out = new FileOutputStream(imageFile);
        // PNG is lossless and ignores the quality argument, so 0 loses no detail.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
        out.flush();
        out.close();
    }

    /**
     * 渲染并保存
     */
    public final void renderAndSave() throws IOException {
        // In run this follows inflateLayout, so the null check matters only for direct calls.
        if (layoutView == null) return;
        Bitmap bitmap = captureBitmap(layoutView);
        saveBitmap(bitmap);
    }

    /**
     * 绑定传感器显示
     */
    public final void bindGSensorViews() {
        GSensorSpeedProgress gSensorSpeed = layoutView.findViewById(R.id.gsensor_speed);
        // Example: a bend of 12 and a gradient of 5 show "压弯12°" and "下坡5°", and the same numbers
        // drive the bars.
        gSensorSpeed.setUpTextVal("压弯" + travelInfo.getBend() + "°");
        gSensorSpeed.setDownTextVal("下坡" + travelInfo.getGradient() + "°");
        gSensorSpeed.setUpProgressBarVal(travelInfo.getBend());
        gSensorSpeed.setDownProgressBarVal(travelInfo.getGradient());
        gSensorSpeed.setSpeedVal(travelInfo.getSpeed());

        TextView tvCenterBottom = layoutView.findViewById(R.id.tv_center_bottom_gsensor);
        // Adds the unit to the text already formatted upstream, so "1.2" becomes "1.2G".
        tvCenterBottom.setText(String.format("%sG", travelInfo.getgSensor()));

        GSensorView gSensorView = layoutView.findViewById(R.id.gsensor_view);
        gSensorView.setPoint(travelInfo.getDotPoint());
    }

    /**
     * 绑定速率显示
     */
    public final void bindSpeedTexts() {
        TextView tvLowSpeed = layoutView.findViewById(R.id.tv_low_speed);
        TextView tvMiddleSpeed = layoutView.findViewById(R.id.tv_middle_speed);
        TextView tvHeightSpeed = layoutView.findViewById(R.id.tv_height_speed);

        // Example: a speedTime1 of "3.5" shows "0-60km  3.5s".
        tvLowSpeed.setText(String.format("0-60km  %ss", travelInfo.getSpeedTime1()));
        tvMiddleSpeed.setText(String.format("0-100km  %ss", travelInfo.getSpeedTime2()));
        tvHeightSpeed.setText(String.format("0-200km  %ss", travelInfo.getSpeedTime3()));
    }

    /**
     * 仪表盘
     */
    public final void bindDashboard() {
        TextView tvDashboardSpeed = layoutView.findViewById(R.id.tv_dashboard_speed);
        TextView tvDashboardRPM = layoutView.findViewById(R.id.tv_dashboard_rpm);

        DashboardView dashboardView = layoutView.findViewById(R.id.dashboard_view);
        dashboardView.setSpeedVal(travelInfo.getSpeed());
        dashboardView.setAirPressureVal(travelInfo.getIntakePressure());
        dashboardView.setAirThrottleVal(travelInfo.getAirThrottleVal());
        dashboardView.setBrakeVal(travelInfo.getBrake());

        // The gauge and the speed text both take the integer speed, and the text beside them shows
        // engine speed.
        tvDashboardSpeed.setText(String.valueOf(travelInfo.getSpeed()));
        tvDashboardRPM.setText(String.valueOf(travelInfo.getRotateSpeed()));
    }

    /**
     * 坡度设计
     */
    public final void bindSlope() {
        SlopeView slopeView = layoutView.findViewById(R.id.slope_view);
        slopeView.setUpTextValue(travelInfo.getBend() + "°");
        slopeView.setUpProgressBarVal(travelInfo.getBend());
        slopeView.setDownTextValue(travelInfo.getGradient() + "°");
        slopeView.setDownProgressBarVal(travelInfo.getGradient());
    }

    /**
     * 传感器视图
     */
    public final void bindRightBottomSensor() {
        TextView tvRightBottom = layoutView.findViewById(R.id.tv_right_bottom_gsensor);
        tvRightBottom.setText(String.format("%sG", travelInfo.getgSensor()));

        GSensorSignView gSensorSignView = layoutView.findViewById(R.id.bottom_right_gsensor_view);
        gSensorSignView.setPoint(travelInfo.getDotPoint());
    }

    /**
     * 指南针
     */
    public final void bindCompass() {
        CompassMapView compassMapView = layoutView.findViewById(R.id.compass_view);
        ImageView ivCompass = layoutView.findViewById(R.id.iv_compass_point);
        // Both compass parts turn by the sample's angle, and the map image below is rotated by the
        // same angle.
        compassMapView.setRotate(travelInfo.getAngle());
        ivCompass.setRotation(travelInfo.getAngle());

        ImageView ivMapView = layoutView.findViewById(R.id.iv_map_view);
        // Requests a 230×230 static map at zoom 16, centered on the "longitude,latitude" text and
        // using the key from MapConfig.
        String url = String.format("http://api.map.baidu.com/staticimage/v2?ak=%1$s&mcode=666666&center=%2$s&width=230&height=230&zoom=16", MapConfig.apiKey, travelInfo.getLatLng());
        try {
            // submit().get() blocks this pool thread until the image arrives; a failed load is
            // printed and the frame is drawn without the map.
            Bitmap bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new c.a.a.o.q.d.k_2()))
                    .submit(230, 230)
                    .get();
            ivMapView.setImageBitmap(bitmap);
            ivMapView.setRotation(travelInfo.getAngle());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        TextView tvAltitude = layoutView.findViewById(R.id.tv_altitude);
        tvAltitude.setText(String.valueOf(travelInfo.getAltitude()));
    }

    /**
     * 设置可视状态
     */
    public final void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    @Override
    public void run() {
        // renderAndSave draws layoutView, which only inflateLayout creates, so the order matters;
        // a failing frame, even one that runs out of memory, is printed and skipped rather than
        // thrown to the pool.
        try {
            inflateLayout();
            renderAndSave();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // In finally so a frame that fails at any step still releases the latch that
            // VideoEditorImpl.processVideo waits on.
            doneLatch.countDown();
        }
    }
}
