/*
 * Wraps each Android camera2 camera that can output YUV_420_888 frames as a MediaDevice. It
 * reports static capabilities from CameraCharacteristics and applies live controls through two
 * request builders, one for preview and one for still capture. devices() enumerates cameras
 * through the current Application's CameraManager, and the constructor picks a default preview
 * size, photo size and frame rate range. These values take effect only at the next startRunning,
 * which opens the camera, points the two builders at two FrameRenderer surfaces, and stores the
 * session and builders only once the session is configured. stopRunning clears that state, and an
 * activity lifecycle listener stops the preview on pause and restarts it with the same delegate on
 * resume.
 */
package api.natsuite.natdevice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Range;
import android.util.Size;

import api.natsuite.natdevice.utility.FrameRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Two states matter here: idle, where only characteristics and chosen sizes exist, and running,
 * where the session and builders exist after onConfigured; most setters need the running state and
 * log an error otherwise.
 */
public final class CameraDevice implements MediaDevice {

    /**
     * Get an array of all cameras.
     * @return Array of cameras.
     */
    public static CameraDevice[] devices () {
        try {
            // Acquire context and camera manager
            delegateHandler = new Handler(Looper.myLooper());
            // Reflection on ActivityThread.currentApplication gets the process Application without
            // a Context argument; any failure here falls into the catch below.
            Application context  = (Application)Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null, (Object[])null);
            final CameraManager manager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
            // Get devices
            final ArrayList<CameraDevice> cameras = new ArrayList<>();
            for (final String cameraId : manager.getCameraIdList()) {
                // Get characteristics
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                // Check if supported
                final StreamConfigurationMap configurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Cameras without YUV_420_888 output are skipped silently, so the returned array
                // can be shorter than the camera ID list.
                if (configurationMap.isOutputSupportedFor(ImageFormat.YUV_420_888))
                    cameras.add(new CameraDevice(cameraId, characteristics, manager, context));
            }
            // Create and return array of devices
            return cameras.toArray(new CameraDevice[0]);
        } catch (final Exception ex) {
            // Any exception during enumeration throws away the cameras found so far.
            Log.e("NatSuite", "NatDevice Error: Failed to inspect device for cameras", ex);
            // An empty array, never null, is the failure result.
            return new CameraDevice[0];
        }
    }

    /**
     * Capture a photo.
     * @param delegate This will be called when frames are ready.
     */
    public void capturePhoto (final FrameDelegate delegate) {
        try {
            // Replaces any earlier photo delegate; photoRenderer and photoBuilder exist only while
            // a preview runs, so a call outside that state throws and is logged by the catch.
            photoRenderer.delegate = delegate;
            // The scene mode stays on photoBuilder for every later photo, not just this one.
            photoBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO);
            // One-shot capture with no callback; the image reaches the delegate only because
            // photoBuilder targets the photo renderer's surface, set in onOpened.
            captureSession.capture(photoBuilder.build(), null, null);
        } catch (final Exception ex) {
            Log.e("NatSuite", "NatDevice Error: Camera " + cameraId + " failed to capture photo", ex);
        }
    }

    /**
     * Camera exposure bias in EV.
     */
    public float exposureBias () {
        // With no running preview there is no request to read, so the bias reads as 0.
        if (previewBuilder == null)
            return 0;
        final Integer step = previewBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        if (step == null)
            return 0;
        // EV is the compensation index times the step size; for example index 2 with a step of 1/3
        // gives about 0.667 EV.
        return step * characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
    }

    /**
     * Current exposure lock state.
     */
    public boolean exposureLock () {
        // False whenever no preview is running.
        return previewBuilder != null && previewBuilder.get(CaptureRequest.CONTROL_AE_LOCK);
    }

    /**
     * Exposure lock is supported.
     */
    public boolean exposureLockSupported () {
        // Read from characteristics, so this answers even before a preview starts.
        return characteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE);
    }

    /**
     * Camera flash mode.
     * 0 is off, 1 is on and 2 is auto.
     */
    public int flashMode () {
        // Reads the still-capture builder, so before a preview has started this reports 0. OFF
        // and plain ON both report 0.
        if (photoBuilder == null)
            return 0;
        switch (photoBuilder.get(CaptureRequest.CONTROL_AE_MODE)) {
            case CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH:      return 2;
            case CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH:    return 1;
            default:                                                return 0;
        }
    }

    /**
     * Flash is supported.
     */
    public boolean flashSupported () {
        return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
    }

    /**
     * Current focus lock state.
     */
    public boolean focusLock () {
        // AF mode OFF is treated as locked; setFocusLock(true) sets it, and setFocusPoint sets it
        // briefly during its cancel step.
        return previewBuilder != null && previewBuilder.get(CaptureRequest.CONTROL_AF_MODE) == CaptureRequest.CONTROL_AF_MODE_OFF;
    }

    /**
     * Focus lock is supported.
     */
    public boolean focusLockSupported () {
        // Looks for OFF among the advertised AF modes; a missing list means no lock support.
        final int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (modes != null)
            for (final int mode : modes)
                if (mode == CaptureRequest.CONTROL_AF_MODE_OFF)
                    return true;
        return false;
    }

    /**
     * Camera framerate.
     */
    public int frameRate () {
        // Reports the upper bound of the chosen range, so [15,30] reads as 30 even if setFrameRate
        // was given another value.
        return framerate.getUpper();
    }

    /**
     * Check if the camera is front-facing.
     * @return True if the camera is front-facing.
     */
    public boolean frontFacing () {
        // Compares the lens facing value only; back and external cameras both give false.
        return characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
    }

    /**
     * Horizontal field of view of the camera.
     */
    public float horizontalFOV () {
        // Uses the first advertised focal length; FOV is 2·atan(width / 2f) in degrees, e.g. a 6.4
        // mm wide sensor at 4.0 mm gives 2·atan(0.8) ≈ 77.3°.
        final float focalLength = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)[0];
        return (float)Math.toDegrees(2. * Math.atan(
            characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE).getWidth() / (2. * focalLength)
        ));
    }

    /**
     * Maximum camera exposure bias.
     */
    public float maxExposureBias () {
        // Maximum bias is the upper compensation index times the step; a range of [-12,12] with a
        // step of 1/6 gives 2.0 EV.
        return characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getUpper() *
            characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
    }

    /**
     * Maximum zoom level.
     */
    public float maxZoomRatio () {
        // setZoomRatio divides the active array size by the ratio, so this bounds the ratios that
        // make sense there.
        return characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
    }

    /**
     * Minimum camera exposure bias.
     */
    public float minExposureBias () {
        // Same product as maxExposureBias with the lower index; [-12,12] and 1/6 gives -2.0 EV.
        return characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getLower() *
            characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
    }

    /**
     * Camera photo resolution in pixels.
     */
    public Size photoResolution () {
        // The size closestResolution picked, which can differ from the size requested.
        return photoSize;
    }

    /**
     * Camera preview resolution in pixels.
     */
    public Size previewResolution () {
        // Also a picked size; it sizes the preview renderer at the next startRunning.
        return previewSize;
    }

    /**
     * Camera preview is running.
     */
    @Override
    public boolean running () {
        // previewRenderer is set at the start of startRunning, so this is true while the camera is
        // still opening, and false again once stopRunning clears it.
        return previewRenderer != null;
    }

    /**
     * Set camera exposure bias in EV.
     */
    public void setExposureBias (final float value) {
        try {
            // Without a preview, previewBuilder is null and the call ends in the catch.
            final float step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
            // The cast truncates toward zero; 0.5 EV with a step of 1/3 gives 1.5, so 1 step, or
            // about 0.333 EV.
            previewBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, (int)(value / step));
            // Resending the repeating request is what applies the change to the stream;
            // photoBuilder is not touched, so photos keep their own exposure settings.
            captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
        } catch (final Exception ex) {
            Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to set exposure bias", ex);
        }
    }

    /**
     * Set exposure lock.
     */
    public void setExposureLock (final boolean lock) {
        try {
            previewBuilder.set(CaptureRequest.CONTROL_AE_LOCK, lock);
            // Same pattern as the bias setter: change the preview builder, then resend the
            // repeating request.
            captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
        } catch (final Exception ex) {
            Log.e("NatSuite","NatDevice Error: CameraDevice " + uniqueID() + " failed to set exposure lock", ex);
        }
    }

    /**
     * Set camera exposure point of interest.
     * @param x Normalized X value.
     * @param y Normalized Y value.
     */
    public void setExposurePoint (final float x, final float y) {
        // Check
        if (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) == 0)
            return;
        try {
            // Get rect
            final Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // Normalized input is scaled to active array pixels; x = 0.5 on a 4000-pixel-wide
            // array gives 2000, so the region starts at 1850.
            final float pointX = x * rect.width();
            final float pointY = y * rect.height();
            // Create metering rectangle
            final int w = 300, h = 300;
            // Same 300x300 region as setFocusPoint, clamped only at the left and top. The region
            // is resent with the repeating request, so metering stays on the point.
            final MeteringRectangle[] rects = {
                new MeteringRectangle(
                    (int)Math.max(pointX - w / 2f, 0),
                    (int)Math.max(pointY - h / 2f, 0),
                    w,
                    h,
                    MeteringRectangle.METERING_WEIGHT_MAX - 1
                )
            };
            // Set its rect
            previewBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, rects);
            // Set control mode and exposure mode
            previewBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            // This replaces the preview builder's AE mode, so a flash mode set earlier through
            // setFlashMode no longer applies to the preview; photoBuilder keeps its own AE mode.
            previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
        } catch (final Exception ex) {
            Log.e("NatSuite","NatDevice Error: CameraDevice " + uniqueID() + " failed to issue exposure event", ex);
        }
    }

    /**
     * Set flash mode.
     * 0 is off, 1 is on and 2 is auto.
     */
    public void setFlashMode (final int value) {
        try {
            // Values other than 0, 1 and 2 change neither builder, but the repeating request is
            // still resent.
            switch (value) {
                case 0:
                    previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    // Both builders are set so preview and stills agree; photoBuilder needs no
                    // resend because capturePhoto builds from it each time.
                    photoBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    break;
                case 1:
                    previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    photoBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    break;
                case 2:
                    previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    photoBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    break;
            }
            // Only the preview stream is restarted; without a running preview this line throws and
            // is logged.
            captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
        } catch (final Exception ex) {
            Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to set flash mode", ex);
        }
    }

    /**
     * Set focus lock.
     */
    public void setFocusLock (final boolean lock) {
        try {
            // Unlocking always selects continuous picture AF, not whatever mode was active before
            // the lock.
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, lock ?
                CaptureRequest.CONTROL_AF_MODE_OFF : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            );
            captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
        } catch (final Exception ex) {
            Log.e("NatSuite","NatDevice Error: CameraDevice " + uniqueID() + " failed to set focus lock", ex);
        }
    }

    /**
     * Set camera focus point of interest.
     * @param x Normalized X value.
     * @param y Normalized Y value.
     */
    public void setFocusPoint (final float x, final float y) {
        // Check
        if (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) == 0)
            return;
        // Also needed because the focus callback and the steps below all modify previewBuilder.
        if (previewBuilder == null)
            return;
        // Get rect
        final Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Normalized coordinates are scaled to active array pixels, the same way as in
        // setExposurePoint.
        final float pointX = x * rect.width();
        final float pointY = y * rect.height();
        // Create metering rectangle
        final int w = 300, h = 300;
        final MeteringRectangle[] rects = {
            new MeteringRectangle(
                (int)Math.max(pointX - w / 2f, 0),
                (int)Math.max(pointY - h / 2f, 0),
                w,
                h,
                MeteringRectangle.METERING_WEIGHT_MAX - 1
            )
        };
        // Create callback
        final Integer currentFocusMode = previewBuilder.get(CaptureRequest.CONTROL_AF_MODE);
        // One callback serves both the cancel capture and the start capture; the repeating
        // requests are set with no callback, so only those two captures reach it.
        final CameraCaptureSession.CaptureCallback focusCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted (
                CameraCaptureSession session,
                CaptureRequest request,
                TotalCaptureResult result
            ) {
                super.onCaptureCompleted(session, request, result);
                // The cancel capture is built untagged, so its completion is ignored and only the
                // START capture's completion restores the preview.
                if ("NATDEVICE_CAMERADEVICE_FOCUS".equals(request.getTag())) {
                    // Clearing the trigger keeps the restored repeating request from sending START
                    // again on every frame.
                    previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
                    if (currentFocusMode != null)
                        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, currentFocusMode);
                    try {
                        captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
                    } catch (CameraAccessException ex) {
                        Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to restart preview after focus event", ex);
                    }
                }
            }
            @Override
            public void onCaptureFailed (
                CameraCaptureSession session,
                CaptureRequest request,
                CaptureFailure failure
            ) {
                super.onCaptureFailed(session, request, failure);
                // Only logs; the repeating preview is restored in onCaptureCompleted alone.
                Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to focus with error: " + failure);
            }
        };
        // Stop repeating
        try {
            // The repeating preview is stopped so the cancel and start captures below run as
            // separate, ordered requests.
            captureSession.stopRepeating();
        } catch (CameraAccessException ex) {
            Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to stop preview for focus event", ex);
            // Returning here leaves the builder and the stream as they were.
            return;
        }
        // Reset AF state; the last tap's tag is cleared so this cancel capture does not carry it
        previewBuilder.setTag(null);
        // CANCEL with AF off ends any scan still running from an earlier tap before the new one
        // starts.
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        try {
            // Its completion reaches focusCallback but is skipped there because the tag was
            // cleared above.
            captureSession.capture(previewBuilder.build(), focusCallback, null);
        } catch (CameraAccessException ex) {
            Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to set control mode for focus event", ex);
            return;
        }
        // Set its rect
        previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, rects);
        // Set control mode and focus mode
        previewBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        // AUTO mode performs a single scan when it receives START, which is the behaviour a tap
        // needs.
        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        // Request autofocus
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        // The tag sticks to the builder until the next tap, so later requests built from
        // previewBuilder, including the restored repeating one, carry it too.
        previewBuilder.setTag("NATDEVICE_CAMERADEVICE_FOCUS");
        try {
            // When this capture completes, focusCallback clears the trigger, restores the AF mode
            // and restarts the repeating preview.
            captureSession.capture(previewBuilder.build(), focusCallback, null);
        } catch (final CameraAccessException ex) {
            Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to issue focus event", ex);
        }
    }

    /**
     * Set camera framerate.
     */
    public void setFrameRate (final int value) {
        // The ranges are read fresh on each call; the first one seeds the search below.
        final Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        // Picks the advertised AE fps range whose upper bound is nearest the value, and wider
        // ranges win ties in distance. Example for value 30: [15,30] and [30,30] are both 0 away,
        // and the wider [15,30] wins. The chosen range only reaches the camera when a preview
        // starts, since onConfigured reads it then.
        int distance = Math.abs(value-(framerate=ranges[0]).getUpper());
        for (int i = 1; i < ranges.length; ++i) {
            final Range<Integer> range = ranges[i];
            final int newDistance = Math.abs(value-range.getUpper());
            // && binds tighter than ||, so the width comparison is used only when the two
            // distances are equal; for value 60 with [15,30], [30,30] and [24,60], the distances
            // are 30, 30 and 0, so [24,60] is picked.
            if (newDistance < distance || newDistance == distance && range.getUpper()-range.getLower() > framerate.getUpper()-framerate.getLower()) {
                framerate = ranges[i];
                distance = newDistance;
            }
        }
        Log.d("NatSuite", "NatDevice: CameraDevice " + uniqueID() + " framerate set to " + framerate.toString());
    }

    /**
     * Set frame orientation.
     * You can use this method to rotate frames delivered to `FrameDelegate`s.
     * @param orientation Clockwise rotation in degrees.
     */
    public void setOrientation (final int orientation) {
        // Stored only; the renderers read it in startRunning, so a change during a preview applies
        // from the next start.
        this.orientation = orientation;
    }

    /**
     * Set photo resolution.
     * @param width Frame width.
     * @param height Frame height.
     */
    public void setPhotoResolution (final int width, final int height) {
        // Chooses among SurfaceTexture output sizes; the constructor's 9999×9999 request gets the
        // first listed size unless some size is at least that large.
        photoSize = closestResolution(
            configurationMap.getOutputSizes(SurfaceTexture.class),
            width, height
        );
        Log.v("NatSuite", "NatDevice: CameraDevice " + uniqueID() + " photo resolution set to " + photoSize.toString());
    }

    /**
     * Set preview resolution.
     * @param width Frame width.
     * @param height Frame height.
     */
    public void setPreviewResolution (final int width, final int height) {
        // For a request of 1280×720, an exact match is used if it exists; if only 1440×1080 and
        // 1920×1080 are large enough, the smaller area, 1,555,200 pixels, wins over 2,073,600.
        previewSize = closestResolution(
            configurationMap.getOutputSizes(SurfaceTexture.class),
            width, height
        );
        Log.v("NatSuite", "NatDevice: CameraDevice " + uniqueID() + " preview resolution set to " + previewSize.toString());
    }

    /**
     * Enable or disable torch mode.
     */
    public void setTorchEnabled (final boolean value) {
        // While the camera is open, the torch is driven through FLASH_MODE on the preview request;
        // otherwise CameraManager's torch mode is used directly.
        if (previewBuilder != null) {
            final int mode = value ?
            CaptureRequest.FLASH_MODE_TORCH :
                CaptureRequest.FLASH_MODE_OFF;
            previewBuilder.set(CaptureRequest.FLASH_MODE, mode);
            try {
                captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
                // The flag changes only after a successful call, so torchEnabled() reports the
                // last request that was actually applied.
                torchEnabled = value;
            } catch (CameraAccessException ex) {
                Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to set torch mode", ex);
            }
        } else {
            try {
                // This path works without opening the camera or starting a preview.
                manager.setTorchMode(cameraId, value);
                torchEnabled = value;
            } catch (CameraAccessException ex) {
                Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to set torch mode", ex);
            }
        }
    }

    /**
     * Set white balance lock.
     */
    public void setWhiteBalanceLock (final boolean lock) {
        try {
            // Same pattern: lock on the preview builder, then resend the repeating request.
            previewBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, lock);
            captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
        } catch (Exception ex) {
            Log.e("NatSuite","NatDevice Error: CameraDevice " + uniqueID() + " failed to set white balance lock", ex);
        }
    }

    /**
     * Set zoom level.
     */
    public void setZoomRatio (final float ratio) {
        try {
            Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // The crop is centred; a 4000×3000 array at ratio 2 gives a 2000×1500 crop with left
            // 1000 and top 750, so the rect is (1000,750,3000,2250).
            final float zoomWidth = rect.width() / ratio;
            final float zoomHeight = rect.height() / ratio;
            final float zoomLeft = (rect.width() - zoomWidth) / 2f;
            final float zoomTop = (rect.height() - zoomHeight) / 2f;
            final float zoomRight = zoomLeft + zoomWidth;
            final float zoomBottom = zoomTop + zoomHeight;
            rect = new Rect((int)zoomLeft, (int)zoomTop, (int)zoomRight, (int)zoomBottom);
            previewBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);
            // The same crop goes on photoBuilder so photos match the preview; only the preview
            // request is resent.
            photoBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);
            captureSession.setRepeatingRequest(previewBuilder.build(), null, null);
        } catch (Exception ex) {
            Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to set zoom ratio", ex);
        }
    }

    /**
     * Start camera preview.
     * @param delegate Delegate to recieve video frame buffers.
     */
    public void startRunning (final FrameDelegate delegate) {
        // Save reference to frame renderer and start a new one
        previewRenderer = new FrameRenderer(
            previewSize.getWidth(), previewSize.getHeight(),
            orientation,
            delegateHandler
        );
        // The renderer is created before the camera opens, so running() is already true and later
        // callbacks can detect a stop by finding it null.
        previewRenderer.delegate = delegate;
        // The photo renderer shares the orientation and the delegate handler but is sized to
        // photoSize.
        photoRenderer = new FrameRenderer(
            photoSize.getWidth(), photoSize.getHeight(),
            orientation,
            delegateHandler
        );
        // Create session handler
        final Handler sessionHandler = new Handler(Looper.getMainLooper());
        // Open camera
        try {
            // Opening is asynchronous; onOpened may run after stopRunning has already cleared the
            // renderers.
            manager.openCamera(cameraId, new android.hardware.camera2.CameraDevice.StateCallback() {
                @Override
                public void onDisconnected (android.hardware.camera2.CameraDevice device) {
                    // A disconnect goes through the normal teardown, which also closes
                    // cameraDevice if it was stored.
                    stopRunning();
                }
                @Override
                public void onError (
                    android.hardware.camera2.CameraDevice camera,
                    int error
                ) {
                    // Closes the device passed to the callback, because the cameraDevice field may
                    // not have been set yet.
                    camera.close();
                    stopRunning();
                    Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " encountered error:" + error);
                }
                @Override
                public void onOpened (android.hardware.camera2.CameraDevice device) {
                    // Stored right away so that stopRunning can close the camera even before a
                    // session exists.
                    cameraDevice = device;
                    // Create preview session request builder
                    final CaptureRequest.Builder builder;
                    // This local photoBuilder shadows the field, which receives it only in
                    // onConfigured.
                    final CaptureRequest.Builder photoBuilder;
                    try {
                        builder = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
                        photoBuilder = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_STILL_CAPTURE);
                    } catch (CameraAccessException ex) {
                        Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to build preview session", ex);
                        return;
                    }
                    // Check render; a preview stopped while the camera opened gives the camera back
                    if (previewRenderer == null) {
                        device.close();
                        return;
                    }
                    // Add frame sink to request
                    builder.addTarget(previewRenderer.surface());
                    photoBuilder.addTarget(photoRenderer.surface());
                    // Create preview session
                    try {
                        device.createCaptureSession(
                            Arrays.asList(previewRenderer.surface(), photoRenderer.surface()),
                            new CameraCaptureSession.StateCallback() {
                                @Override
                                public void onConfigureFailed (CameraCaptureSession session) {
                                    Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to configure capture session to start preview");
                                    stopRunning();
                                }
                                @Override
                                public void onConfigured (CameraCaptureSession session) {
                                    // A preview stopped before this point has already
                                    // closed the camera
                                    if (previewRenderer == null)
                                        return;
                                    // Use automatic control mode
                                    builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                                    // Request with our desired framerate range
                                    builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, framerate);
                                    // Start preview
                                    try {
                                        // The fields are published only after the repeating
                                        // request succeeds, so setters called earlier find null
                                        // builders or session and end in their catch blocks.
                                        session.setRepeatingRequest(builder.build(), null, null);
                                        captureSession = session;
                                        previewBuilder = builder;
                                        CameraDevice.this.photoBuilder = photoBuilder;
                                        Log.v("NatSuite", "NatDevice: CameraDevice " + uniqueID() + " started preview");
                                    } catch (CameraAccessException ex) {
                                        Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to start preview", ex);
                                        stopRunning();
                                    }
                                }
                            }, sessionHandler
                        );
                    } catch (CameraAccessException ex) {
                        // Creating the session failed, so teardown closes the already-open camera
                        // and releases both renderers.
                        stopRunning();
                        Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to create capture session to start preview", ex);
                    }
                }
            }, sessionHandler);
        } catch (CameraAccessException ex) {
            // Opening failed, so teardown releases the renderers that startRunning just created.
            Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to acquire hardware connection", ex);
            stopRunning();
        } catch (SecurityException ex) {
            // Missing camera permission surfaces here as a SecurityException and is handled the
            // same way.
            Log.e("NatSuite", "NatDevice Error: CameraDevice " + uniqueID() + " failed to acquire hardware connection due to permissions error", ex);
            stopRunning();
        }
    }

    /**
     * Stop camera preview.
     */
    @Override
    public void stopRunning () {
        // Called from the public API, the camera callbacks and the lifecycle pause; the finally
        // block resets every field even when a close or release throws.
        try {
            // The camera may be open with no session configured yet, so each is closed only if
            // it exists.
            if (captureSession != null)
                captureSession.stopRepeating();
            if (cameraDevice != null)
                cameraDevice.close();
            previewRenderer.release();
            photoRenderer.release();
            Log.v("NatSuite", "NatDevice: Camera " + uniqueID() + " stopped preview");
        } catch (final Exception ex) {
            Log.e("NatSuite", "NatDevice Error: Camera " + uniqueID() + " failed to stop preview", ex);
        } finally {
            captureSession = null;
            cameraDevice = null;
            previewBuilder = photoBuilder = null;
            // Clearing previewRenderer makes running() false and tells pending onOpened or
            // onConfigured callbacks to back out.
            previewRenderer = photoRenderer = null;
        }
    }

    /**
     * Torch mode is enabled.
     */
    public boolean torchEnabled () {
        // Reflects the last successful setTorchEnabled call, not a value read from hardware.
        return torchEnabled;
    }

    /**
     * Torch mode is supported.
     */
    public boolean torchSupported () {
        // Torch support is taken to be the same as flash availability.
        return flashSupported();
    }

    /**
     * Get the device unique ID.
     */
    @Override
    public String uniqueID () { return cameraId; }

    /**
     * Vertical field of view of the camera.
     */
    public float verticalFOV () {
        // Same formula as horizontalFOV using sensor height; 4.8 mm at 4.0 mm gives 2·atan(0.6) ≈
        // 61.9°.
        final float focalLength = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)[0];
        return (float)Math.toDegrees(2. * Math.atan(
            characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE).getHeight() / (2. * focalLength)
        ));
    }

    /**
     * Current white balance lock state.
     */
    public boolean whiteBalanceLock () {
        // False whenever no preview is running.
        return previewBuilder != null && previewBuilder.get(CaptureRequest.CONTROL_AWB_LOCK);
    }

    /**
     * White balance lock is supported.
     */
    public boolean whiteBalanceLockSupported () {
        // Read from characteristics, so this works before a preview starts.
        return characteristics.get(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE);
    }

    /**
     * Zoom level.
     */
    public float zoomRatio () {
        try {
            // Zoom is array width over crop width; a 2000-pixel crop on a 4000-pixel array reads
            // as 2.
            final float arrayWidth = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).width();
            final float cropWidth = previewBuilder.get(CaptureRequest.SCALER_CROP_REGION).width();
            return arrayWidth / cropWidth;
        } catch (Exception ex) {
            // With no preview, or no crop region set on the builder, the read throws and 1 is
            // reported.
            return 1f;
        }
    }

    /**
     * Private constructor.
     */
    private CameraDevice (
        final String cameraId,
        final CameraCharacteristics characteristics,
        final CameraManager manager,
        Application context
    ) {
        // Save camera
        this.cameraId = cameraId;
        // The characteristics and configurationMap must be set before the setters below, which
        // read them.
        this.characteristics = characteristics;
        this.configurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        this.manager = manager;
        // Defaults: a 1280×720 preview target and a 30 fps target range.
        this.setPreviewResolution(1280, 720);
        this.setPhotoResolution(9999, 9999);
        this.setFrameRate(30);
        // Each instance registers its own listener, so every call to devices() adds listeners for
        // the new instances.
        context.registerActivityLifecycleCallbacks(lifecycleHandler);
    }

    private final String cameraId;
    private final CameraManager manager;
    private final CameraCharacteristics characteristics;
    /**
     * Source of the SurfaceTexture sizes used by both resolution setters.
     */
    private final StreamConfigurationMap configurationMap;
    /**
     * Both are null until onConfigured and again after stopRunning; setters either check for null
     * or let the catch handle it.
     */
    private CaptureRequest.Builder previewBuilder, photoBuilder;
    /**
     * Set together with the builders, only once the repeating preview has started.
     */
    private CameraCaptureSession captureSession;
    /**
     * Set as soon as the camera opens, before a session exists, so stopRunning can close it.
     */
    private android.hardware.camera2.CameraDevice cameraDevice;
    /**
     * Non-null from the start of startRunning until stopRunning; previewRenderer being non-null is
     * what running() checks.
     */
    private FrameRenderer previewRenderer, photoRenderer;
    /**
     * Clockwise degrees handed to the renderers when a preview starts.
     */
    private int orientation;
    private Size previewSize, photoSize;
    /**
     * The advertised AE range picked by setFrameRate and sent in onConfigured.
     */
    private Range<Integer> framerate;
    /**
     * Static and shared by all instances; devices() sets it, and every renderer is created with
     * it.
     */
    private static Handler delegateHandler;
    private boolean torchEnabled;

    /**
     * Returns the smallest-area size that is at least as large in both dimensions, or list[0] when
     * none is; list must be non-empty because of that fallback.
     */
    private static Size closestResolution (Size[] list, int width, int height) {
        // Filter bigger sizes
        final List<Size> bigger = new ArrayList<>();
        for (Size size : list)
            if (size.getWidth() >= width && size.getHeight() >= height)
                bigger.add(size);
        // Check
        if (bigger.size() == 0)
            return list[0];
        // Choose the smallest
        return Collections.min(bigger, new Comparator<Size>() {
            public int compare(Size c1, Size c2) {
                // The areas are multiplied as long so large sizes cannot overflow int, and signum
                // turns the difference into a comparator result.
                return Long.signum(
                    (long) c1.getWidth() * c1.getHeight() -
                    (long) c2.getWidth() * c2.getHeight()
                );
            }
        });
    }

    /**
     * Receives callbacks for every activity in the application, not only the one that started the
     * preview.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleHandler = new Application.ActivityLifecycleCallbacks() {

        // Holds the preview delegate between a pause and the next resume.
        private MediaDevice.FrameDelegate frameDelegate;

        public void onActivityCreated (Activity activity, Bundle bundle) { }

        public void onActivityDestroyed (Activity activity) { }

        public void onActivityPaused (Activity activity) {
            // The delegate is saved before stopping because stopRunning clears the renderer that
            // holds it; it is null when no preview was running, so resume then does nothing.
            frameDelegate = previewRenderer != null ? previewRenderer.delegate : null;
            if (running())
                stopRunning();
        }

        public void onActivityResumed (Activity activity) {
            // Restarts with the same delegate but builds new renderers and a new session from the
            // current settings.
            if (frameDelegate != null)
                startRunning(frameDelegate);
            // Cleared so that a later resume without a pause does not start the preview a second
            // time.
            frameDelegate = null;
        }

        public void onActivitySaveInstanceState (Activity activity, Bundle bundle) { }

        public void onActivityStarted (Activity activity) { }

        public void onActivityStopped (Activity activity) { }
    };
}
