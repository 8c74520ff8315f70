/*
 * Checks FrameRenderer's conversion and rotation on a hand-built 4x2 image by calling render
 * directly, with no camera or ImageReader callback involved. TestImage supplies padded planes,
 * Frame copies out what the delegate receives, and pixels flattens expected colours into RGBA
 * bytes.
 */
package api.natsuite.natdevice.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import api.natsuite.natdevice.MediaDevice;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameRendererTest {

    /**
     * With neutral chroma, luma 0, 85, 170 and 255 give the four greys; luma 76 with U 85 and V
     * 255 gives R 254.05, G 0.10 and B -0.20, rounding to 254, 0, 0.
     */
    private static final int[] BLACK = { 0, 0, 0, 255 }, DARK = { 85, 85, 85, 255 }, LIGHT = { 170, 170, 170, 255 },
        WHITE = { 255, 255, 255, 255 }, RED = { 254, 0, 0, 255 };

    /** A 4x2 YUV_420_888 frame: greys on the left 2x2 block, red on the right, with padded rows. */
    private static final class TestImage extends Image {
        int closed;
        public int getFormat () { return ImageFormat.YUV_420_888; }
        public int getWidth () { return 4; }
        public int getHeight () { return 2; }
        public long getTimestamp () { return 1234L; }
        public int getTransform () { return 0; }
        public int getScalingMode () { return 0; }
        public void close () { ++closed; }
        /**
         * The Y row stride is 6 for 4 pixels, so each row ends in two 9s the renderer must skip.
         * Chroma pixel stride is 2, so the 9s at odd indices are never read, and the left block
         * reads 128 in both planes.
         */
        public Plane[] getPlanes () {
            return new Plane[] {
                plane(6, 1, 0, 85, 76, 76, 9, 9, 170, 255, 76, 76, 9, 9),
                plane(4, 2, 128, 9, 85, 9),
                plane(4, 2, 128, 9, 255, 9)
            };
        }
        private static Plane plane (final int rowStride, final int pixelStride, final int... values) {
            final ByteBuffer buffer = ByteBuffer.allocate(values.length);
            for (final int value : values)
                buffer.put((byte)value);
            // Rewound so reads start at position 0 after the puts.
            buffer.rewind();
            return new Plane() {
                public int getRowStride () { return rowStride; }
                public int getPixelStride () { return pixelStride; }
                public ByteBuffer getBuffer () { return buffer; }
            };
        }
    }

    private static final class Frame implements MediaDevice.FrameDelegate {
        int[] pixels;
        int width, height;
        long timestamp;
        public void onFrame (ByteBuffer pixelBuffer, int width, int height, long timestamp) {
            // Copied out because the pixel buffer is reused for the next frame; its capacity is
            // exactly 4x2x4 = 32 bytes.
            this.pixels = new int[pixelBuffer.capacity()];
            for (int i = 0; i < pixels.length; ++i)
                pixels[i] = pixelBuffer.get(i) & 0xFF;
            this.width = width;
            this.height = height;
            this.timestamp = timestamp;
        }
    }

    private static int[] pixels (final int[]... colours) {
        final int[] result = new int[colours.length * 4];
        for (int i = 0; i < colours.length; ++i)
            System.arraycopy(colours[i], 0, result, i * 4, 4);
        return result;
    }

    private static Frame render (final int orientation, final TestImage image) {
        // The handler's listener is never triggered, since images are passed to render by hand.
        final FrameRenderer renderer = new FrameRenderer(4, 2, orientation, new Handler(Looper.getMainLooper()));
        final Frame frame = new Frame();
        renderer.delegate = frame;
        renderer.render(image);
        renderer.release();
        return frame;
    }

    @Test
    public void framesReachDelegateAsTurnedRgba () {
        final TestImage image = new TestImage();
        final Frame upright = render(0, image);
        assertEquals(4, upright.width);
        assertEquals(2, upright.height);
        assertEquals(1234L, upright.timestamp);
        // Upright, row 0 is luma 0 and 85 then red, and row 1 is luma 170 and 255 then red.
        assertArrayEquals(pixels(BLACK, DARK, RED, RED, LIGHT, WHITE, RED, RED), upright.pixels);
        final Frame turned = render(90, image);
        assertEquals(2, turned.width);
        assertEquals(4, turned.height);
        // Turned 90 degrees, output row 0 holds source (0,1) then (0,0), giving LIGHT then BLACK;
        // the red right half becomes the bottom two rows.
        assertArrayEquals(pixels(LIGHT, BLACK, WHITE, DARK, RED, RED, RED, RED), turned.pixels);
        assertEquals(2, image.closed);
    }

    @Test
    public void frameWithoutDelegateIsDroppedAndClosed () {
        final FrameRenderer renderer = new FrameRenderer(4, 2, 0, new Handler(Looper.getMainLooper()));
        final TestImage image = new TestImage();
        // With no delegate the frame is dropped, yet the image is still closed.
        renderer.render(image);
        assertEquals(1, image.closed);
    }
}
