package com.lannezo.huiduorg.util.scanview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lannezo.common.log.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Code scanner: the camera preview fills the view, and each preview frame is decoded with zxing
 * while scanning is on. A decoded text stops scanning and goes to the result handler; startScan
 * resumes. Below the scan area sits a ScrollView (getContentLayout) for the caller's content.
 * <p>
 * Lifecycle: initScanner once, openCamera/closeCamera around the visible time, startScan/stopScan
 * for decoding, destroyScanner when leaving.
 */
public class ZXingView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "ZXingView";
    /**
     * Height of the scan area at the top of the view; the content layout starts below it.
     */
    private static final float SCAN_AREA_DP = 240;

    /**
     * Whether the torch is on. Changed only by toggleFlash, cleared when the camera closes.
     */
    public boolean isFlashOn;

    private final SurfaceView preview;
    private final ScrollView contentLayout;
    private ScanResultListener.Callback resultHandler;
    private MultiFormatReader reader;
    private Camera camera;
    private boolean surfaceReady;
    private boolean scanning;

    public ZXingView(Context context) {
        this(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout = new ScrollView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SCAN_AREA_DP,
                getResources().getDisplayMetrics());
        addView(contentLayout, lp);
    }

    public void setResultHandler(ScanResultListener.Callback resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * The scroll area below the scan area. Its layout params are FrameLayout.LayoutParams.
     */
    public ScrollView getContentLayout() {
        return contentLayout;
    }

    /**
     * Prepares the decoder and starts following the preview surface.
     */
    public void initScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader = new MultiFormatReader();
        reader.setHints(hints);
        preview.getHolder().addCallback(this);
    }

    /**
     * Opens the back camera and sends its preview frames to this view. Without a camera nothing
     * happens apart from onScanError.
     */
    public void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Logger.error(TAG, "open camera failed", e);
            camera = null;
        }
        if (camera == null) {
            if (resultHandler != null) {
                resultHandler.onScanError();
            }
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            Logger.error(TAG, "camera setup failed", e);
        }
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    public void closeCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            Logger.error(TAG, "stop preview failed", e);
        }
        camera.release();
        camera = null;
        isFlashOn = false;
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    /**
     * Stops decoding and releases the camera.
     */
    public void destroyScanner() {
        stopScan();
        closeCamera();
    }

    /**
     * Switches the torch; isFlashOn changes only when the camera took the new mode.
     */
    public void toggleFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            isFlashOn = !isFlashOn;
        } catch (RuntimeException e) {
            Logger.error(TAG, "flash failed", e);
        }
    }

    /**
     * Decodes one NV21 preview frame while scanning. The frame size is the camera's preview size.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning || data == null || resultHandler == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            Logger.error(TAG, "preview size unknown", e);
            return;
        }
        String text = decode(data, size.width, size.height);
        if (text != null) {
            scanning = false;
            resultHandler.onScanResult(text);
        }
    }

    /**
     * Reads the frame's luminance as it comes and, failing that, turned by 90 degrees (the sensor
     * is landscape while the screen is portrait). Returns null when nothing is found.
     */
    private String decode(byte[] data, int width, int height) {
        if (reader == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (result == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        return result == null ? null : result.getText();
    }

    private Result decode(PlanarYUVLuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Logger.error(TAG, "start preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Logger.error(TAG, "stop preview failed", e);
            }
        }
    }
}
