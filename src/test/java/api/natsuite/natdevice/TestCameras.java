/*
 * Registers a camera with Robolectric's CameraManager shadow, built from fixed characteristics so
 * that tests and examples see the same sizes, frame rates, exposure steps, lens data and control
 * support. The manager is returned so tests can read back state the shadow records, such as torch
 * mode.
 */
package api.natsuite.natdevice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * Describes cameras to Robolectric's camera stand-in, as a phone's camera service would.
 */
final class TestCameras {

    /** Output sizes, in the order the camera lists them. */
    static final Size[] SIZES = { new Size(640, 480), new Size(1920, 1080), new Size(1280, 720), new Size(3840, 2160) };

    /**
     * Add a back camera with a 4000x3000 active array, 1/3 EV exposure steps from -6 to 6,
     * a 4 mm lens on a 5.6x4.2 mm sensor, flash, locks and one AE and AF region.
     * @param yuv Whether the camera outputs YUV_420_888.
     */
    static CameraManager add (final String cameraId, final boolean yuv) {
        // Sizes are listed in SIZES order; the yuv flag only decides whether YUV_420_888 is
        // listed, while PRIVATE output is listed either way.
        final StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (final Size size : SIZES) {
            if (yuv)
                sizes.addOutputSize(ImageFormat.YUV_420_888, size);
            sizes.addOutputSize(ImageFormat.PRIVATE, size);
        }
        final CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        final ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        // Three fixed ranges, 30, 24 and 60, and one variable range from 15 to 30.
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[] {
            new Range<>(30, 30), new Range<>(15, 30), new Range<>(24, 24), new Range<>(60, 60)
        });
        // Normalized points scale by this array: (0.5, 0.5) is (2000, 1500).
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        // With 1/3 EV steps, -6 to 6 steps spans -2 to +2 EV.
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] { 4f });
        // For a pinhole model these give 2·atan(5.6/8) ≈ 70 degrees across and 2·atan(4.2/8) ≈ 55
        // degrees down.
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(5.6f, 4.2f));
        // Zoom ratios up to 8 are in range; the tests use 2.
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE, true);
        shadow.set(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE, true);
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {
            CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_AUTO, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
        });
        // One region each for exposure and focus, so a metering or focus point fits in a single
        // region.
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        final CameraManager manager = (CameraManager)RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(cameraId, characteristics);
        return manager;
    }
}
