/*
 * Drives a CameraDevice end to end under Robolectric, printing what the camera reports at each
 * step. It registers one test camera and lists the devices. Preview size, frame rate and
 * orientation are set before starting. The main looper is then drained so the camera opens and its
 * session is configured before the controls and photo capture are used. Stopping comes last.
 */
package api.natsuite.natdevice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game engine's part: lists the cameras, starts a preview, works the controls and
 * stops. Run with: mvn -B test -Dtest=CameraDeviceExample
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDeviceExample {

    @Test
    public void run () {
        // Registers back camera "0" with YUV output, so devices() has at least one entry.
        TestCameras.add("0", true);
        for (final CameraDevice camera : CameraDevice.devices())
            System.out.println("Camera " + camera.uniqueID() + (camera.frontFacing() ? " front" : " back") +
                ", FOV " + camera.horizontalFOV() + "x" + camera.verticalFOV() +
                ", preview " + camera.previewResolution() + ", photo " + camera.photoResolution() +
                ", " + camera.frameRate() + " fps");
        final CameraDevice camera = CameraDevice.devices()[0];
        // 1920x1080 and 60 fps are both listed by the test camera, so they are kept as asked.
        camera.setPreviewResolution(1920, 1080);
        camera.setFrameRate(60);
        camera.setOrientation(90);
        System.out.println("Preview " + camera.previewResolution() + " at " + camera.frameRate() + " fps");
        camera.startRunning(new MediaDevice.FrameDelegate() {
            @Override
            public void onFrame (ByteBuffer pixelBuffer, int width, int height, long timestamp) {
                System.out.println("Frame " + width + "x" + height + " at " + timestamp);
            }
        });
        // Runs the main-looper tasks that open the camera and configure its session before the
        // controls are used.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Running: " + camera.running());
        camera.setZoomRatio(2f);
        System.out.println("Zoom: " + camera.zoomRatio() + " of " + camera.maxZoomRatio());
        // +1 EV is three steps of 1/3 EV, inside the camera's range of -6 to 6 steps.
        camera.setExposureBias(1f);
        System.out.println("Exposure bias: " + camera.exposureBias() + " in [" + camera.minExposureBias() + ", " + camera.maxExposureBias() + "]");
        camera.setFlashMode(2);
        System.out.println("Flash mode: " + camera.flashMode());
        camera.setFocusPoint(0.5f, 0.5f);
        camera.setFocusLock(true);
        System.out.println("Focus lock: " + camera.focusLock());
        camera.setWhiteBalanceLock(true);
        System.out.println("White balance lock: " + camera.whiteBalanceLock());
        camera.setTorchEnabled(true);
        System.out.println("Torch: " + camera.torchEnabled());
        camera.capturePhoto(new MediaDevice.FrameDelegate() {
            @Override
            public void onFrame (ByteBuffer pixelBuffer, int width, int height, long timestamp) {
                System.out.println("Photo " + width + "x" + height);
            }
        });
        camera.stopRunning();
        System.out.println("Running: " + camera.running());
    }
}
