/*
 * Robolectric tests for CameraDevice on the camera from TestCameras. They cover listing, size and
 * frame-rate matching, control read-back and the metering region in the preview request. They also
 * cover teardown when stopped mid-start, torch without a session, and pause and resume with an
 * activity. Starting completes through main-looper tasks, so tests idle the looper before checking
 * a running camera. Two shadows keep the last repeating request and a close count in static
 * fields.
 */
package api.natsuite.natdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import api.natsuite.natdevice.utility.FrameRenderer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

@RunWith(RobolectricTestRunner.class)
public class CameraDeviceTest {

    /**
     * No-op delegate; its identity is what the pause test checks the restarted renderer against.
     */
    private static final MediaDevice.FrameDelegate delegate = new MediaDevice.FrameDelegate() {
        @Override
        public void onFrame (ByteBuffer pixelBuffer, int width, int height, long timestamp) { }
    };

    /**
     * Adds camera "0", starts it and idles the main looper so it is running before returning.
     */
    private static CameraDevice startedCamera () {
        TestCameras.add("0", true);
        final CameraDevice camera = CameraDevice.devices()[0];
        camera.startRunning(delegate);
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    @Test
    public void listsYuvCamerasWithDefaults () {
        TestCameras.add("0", true);
        // Camera "1" lists no YUV_420_888 sizes, so only camera "0" is expected back.
        TestCameras.add("1", false);
        final CameraDevice[] cameras = CameraDevice.devices();
        assertEquals(1, cameras.length);
        assertEquals("0", cameras[0].uniqueID());
        assertEquals(new Size(1280, 720), cameras[0].previewResolution());
        // The default photo size is the first one the camera lists, 640x480, not the largest.
        assertEquals(TestCameras.SIZES[0], cameras[0].photoResolution());
        assertEquals(30, cameras[0].frameRate());
        assertFalse(cameras[0].running());
        assertEquals(0, cameras[0].flashMode());
    }

    @Test
    public void sizeAndFrameRateRules () {
        TestCameras.add("0", true);
        final CameraDevice camera = CameraDevice.devices()[0];
        // Sizes are expected to round up to the smallest listed size at least as wide and tall:
        // 1000x700 gives 1280x720, while 1300x700 gives 1920x1080.
        camera.setPreviewResolution(1000, 700);
        assertEquals(new Size(1280, 720), camera.previewResolution());
        camera.setPreviewResolution(1300, 700);
        assertEquals(new Size(1920, 1080), camera.previewResolution());
        camera.setPhotoResolution(3000, 2000);
        assertEquals(new Size(3840, 2160), camera.photoResolution());
        // 60 and 24 each match a fixed fps range the camera lists.
        camera.setFrameRate(60);
        assertEquals(60, camera.frameRate());
        camera.setFrameRate(24);
        assertEquals(24, camera.frameRate());
    }

    @Test
    public void previewControlsReadBackWhileRunning () {
        final CameraDevice camera = startedCamera();
        assertTrue(camera.running());
        camera.setZoomRatio(2f);
        assertEquals(2f, camera.zoomRatio(), 1e-4f);
        camera.setExposureBias(1f);
        assertEquals(1f, camera.exposureBias(), 1e-4f);
        // Bias snaps to 1/3 EV steps: 1 is exactly three steps, while 0.5 comes back as one step.
        camera.setExposureBias(0.5f);
        assertEquals(1f / 3f, camera.exposureBias(), 1e-4f);
        camera.setFlashMode(2);
        assertEquals(2, camera.flashMode());
        camera.setFlashMode(1);
        assertEquals(1, camera.flashMode());
        camera.setFocusLock(true);
        assertTrue(camera.focusLock());
        camera.setExposureLock(true);
        assertTrue(camera.exposureLock());
        camera.setWhiteBalanceLock(true);
        assertTrue(camera.whiteBalanceLock());
        // Stopping is expected to drop the focus lock and return zoom to exactly 1.
        camera.stopRunning();
        assertFalse(camera.running());
        assertFalse(camera.focusLock());
        assertEquals(1f, camera.zoomRatio(), 0f);
    }

    @Test
    @Config(shadows = RecordingSession.class)
    public void exposurePointStaysInRepeatingRequest () {
        final CameraDevice camera = startedCamera();
        camera.setExposurePoint(0.5f, 0.5f);
        final MeteringRectangle region = RecordingSession.repeating.get(CaptureRequest.CONTROL_AE_REGIONS)[0];
        // Point (0.5, 0.5) maps to (2000, 1500) in the 4000x3000 active array, and the region is a
        // 300-pixel square around it.
        assertEquals(new Rect(1850, 1350, 2150, 1650), region.getRect());
    }

    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class RecordingSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Holds the request from the latest setRepeatingRequest on any session.
         */
        static CaptureRequest repeating;

        @Implementation
        protected int setRepeatingRequest (CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
            repeating = request;
            return super.setRepeatingRequest(request, callback, handler);
        }
    }

    @Test
    @Config(shadows = { RecordingSession.class, RecordingDevice.class })
    public void stoppingBeforePreviewStartsGivesTheCameraBack () {
        TestCameras.add("0", true);
        final CameraDevice camera = CameraDevice.devices()[0];
        // Static fields keep earlier values, so they are cleared before counting.
        RecordingSession.repeating = null;
        RecordingDevice.closed = 0;
        // Stopped while the camera opens; a photo asked for before the session is ignored
        camera.startRunning(delegate);
        camera.capturePhoto(delegate);
        camera.stopRunning();
        shadowOf(Looper.getMainLooper()).idle();
        // The device that finishes opening after the stop is still closed, once.
        assertEquals(1, RecordingDevice.closed);
        // Stopped after the camera opened, before its session configured
        camera.startRunning(delegate);
        shadowOf(Looper.getMainLooper()).runOneTask();
        camera.stopRunning();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, RecordingDevice.closed);
        assertFalse(camera.running());
        // No repeating request was ever set, so preview never started in either run.
        assertEquals(null, RecordingSession.repeating);
    }

    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class RecordingDevice extends ShadowCameraDeviceImpl {
        static int closed;

        @Implementation
        protected void close () {
            closed++;
            super.close();
        }
    }

    @Test
    public void torchWithoutSessionGoesThroughManager () {
        final CameraManager manager = TestCameras.add("0", true);
        final CameraDevice camera = CameraDevice.devices()[0];
        // No session is running, so the torch is expected to be set through CameraManager's torch
        // mode, which the shadow records.
        camera.setTorchEnabled(true);
        assertTrue(camera.torchEnabled());
        assertTrue(shadowOf(manager).getTorchMode("0"));
    }

    @Test
    public void pauseStopsAndResumeRestartsPreview () throws Exception {
        final CameraDevice camera = startedCamera();
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Pausing the only activity is expected to stop the camera, and resuming restarts it once
        // the looper runs.
        activity.pause();
        assertFalse(camera.running());
        activity.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.running());
        // Read by reflection, so renaming the field makes getDeclaredField throw
        // NoSuchFieldException.
        final Field renderer = CameraDevice.class.getDeclaredField("previewRenderer");
        renderer.setAccessible(true);
        // The restarted renderer must still carry the delegate given to the first startRunning.
        assertSame(delegate, ((FrameRenderer)renderer.get(camera)).delegate);
    }
}
