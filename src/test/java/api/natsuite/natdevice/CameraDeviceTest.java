package api.natsuite.natdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraManager;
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

@RunWith(RobolectricTestRunner.class)
public class CameraDeviceTest {

    private static final MediaDevice.FrameDelegate delegate = new MediaDevice.FrameDelegate() {
        @Override
        public void onFrame (ByteBuffer pixelBuffer, int width, int height, long timestamp) { }
    };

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
        TestCameras.add("1", false);
        final CameraDevice[] cameras = CameraDevice.devices();
        assertEquals(1, cameras.length);
        assertEquals("0", cameras[0].uniqueID());
        assertEquals(new Size(1280, 720), cameras[0].previewResolution());
        assertEquals(TestCameras.SIZES[0], cameras[0].photoResolution());
        assertEquals(30, cameras[0].frameRate());
        assertFalse(cameras[0].running());
    }

    @Test
    public void sizeAndFrameRateRules () {
        TestCameras.add("0", true);
        final CameraDevice camera = CameraDevice.devices()[0];
        camera.setPreviewResolution(1000, 700);
        assertEquals(new Size(1280, 720), camera.previewResolution());
        camera.setPreviewResolution(1300, 700);
        assertEquals(new Size(1920, 1080), camera.previewResolution());
        camera.setPhotoResolution(3000, 2000);
        assertEquals(new Size(3840, 2160), camera.photoResolution());
        camera.setFrameRate(60);
        assertEquals(60, camera.frameRate());
        // [15,30] scores |24-30| - 15 = -9 and beats the exact [24,24] at 0
        camera.setFrameRate(24);
        assertEquals(30, camera.frameRate());
    }

    @Test
    public void previewControlsReadBackWhileRunning () {
        final CameraDevice camera = startedCamera();
        assertTrue(camera.running());
        camera.setZoomRatio(2f);
        assertEquals(2f, camera.zoomRatio(), 1e-4f);
        camera.setExposureBias(1f);
        assertEquals(1f, camera.exposureBias(), 1e-4f);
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
        camera.stopRunning();
        assertFalse(camera.running());
        assertFalse(camera.focusLock());
        assertEquals(1f, camera.zoomRatio(), 0f);
    }

    @Test
    public void torchWithoutSessionGoesThroughManager () {
        final CameraManager manager = TestCameras.add("0", true);
        final CameraDevice camera = CameraDevice.devices()[0];
        camera.setTorchEnabled(true);
        assertTrue(camera.torchEnabled());
        assertTrue(shadowOf(manager).getTorchMode("0"));
    }

    @Test
    public void pauseStopsAndResumeRestartsPreview () throws Exception {
        final CameraDevice camera = startedCamera();
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause();
        assertFalse(camera.running());
        activity.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.running());
        final Field renderer = CameraDevice.class.getDeclaredField("previewRenderer");
        renderer.setAccessible(true);
        assertSame(delegate, ((FrameRenderer)renderer.get(camera)).delegate);
    }
}
