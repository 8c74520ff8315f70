/*
 * Turns YUV_420_888 camera images into RGBA8888 buffers, turned clockwise by 0, 90, 180 or 270
 * degrees, and passes each one to the delegate. The camera writes into the ImageReader's surface,
 * and each arriving image wakes the listener on the given handler, which hands the newest image to
 * render. render reads the delegate once per frame and drops the frame when there is none. It
 * always closes the image and reuses one direct pixel buffer across frames.
 */
package api.natsuite.natdevice.utility;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import api.natsuite.natdevice.MediaDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Receives YUV camera frames and hands them to a delegate as RGBA8888 pixel buffers.
 */
public final class FrameRenderer {

    /**
     * Delegate which receives rendered frames.
     */
    public MediaDevice.FrameDelegate delegate;

    /**
     * Create a frame renderer.
     * @param width Frame width.
     * @param height Frame height.
     * @param orientation Clockwise rotation in degrees applied to frames.
     * @param handler Handler on which frames are read and delivered.
     */
    public FrameRenderer (final int width, final int height, final int orientation, final Handler handler) {
        this.orientation = orientation;
        this.reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
        this.reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable (ImageReader reader) {
                // Skips older queued images, so a slow delegate drops stale frames instead of
                // falling behind; null means nothing is ready.
                final Image image = reader.acquireLatestImage();
                if (image != null)
                    render(image);
            }
        }, handler);
    }

    /**
     * Surface which the camera writes frames into.
     */
    public Surface surface () {
        return reader.getSurface();
    }

    /**
     * Release the renderer.
     */
    public void release () {
        reader.close();
    }

    private final ImageReader reader;
    private final int orientation;
    private ByteBuffer pixelBuffer;

    /**
     * Convert a YUV_420_888 image to rotated RGBA8888 pixels and hand them to the delegate.
     * The image is always closed.
     */
    void render (final Image image) {
        try {
            // Read once, so a delegate swapped or cleared from another thread cannot change
            // between the check and the call.
            final MediaDevice.FrameDelegate delegate = this.delegate;
            if (delegate == null)
                return;
            final int width = image.getWidth(), height = image.getHeight();
            // For 90 and 270 the output lies on its side: a 4x2 frame comes out 2 wide and 4 tall.
            final boolean swap = orientation == 90 || orientation == 270;
            final int outWidth = swap ? height : width, outHeight = swap ? width : height;
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer yBuffer = planes[0].getBuffer(), uBuffer = planes[1].getBuffer(), vBuffer = planes[2].getBuffer();
            final int yRowStride = planes[0].getRowStride(), yPixelStride = planes[0].getPixelStride();
            final int uRowStride = planes[1].getRowStride(), uPixelStride = planes[1].getPixelStride();
            final int vRowStride = planes[2].getRowStride(), vPixelStride = planes[2].getPixelStride();
            // One buffer serves every frame: the delegate is called on the handler's thread, so
            // it is done with a frame before the next one is written.
            if (pixelBuffer == null || pixelBuffer.capacity() != width * height * 4)
                pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            for (int y = 0; y < height; ++y)
                for (int x = 0; x < width; ++x) {
                    // Full-range BT.601, as camera YUV frames are encoded
                    final int luma = yBuffer.get(y * yRowStride + x * yPixelStride) & 0xFF;
                    // 4:2:0 chroma has one U and V sample per 2x2 block, so pixel (3,1) reads
                    // sample (1,0); & 0xFF reads the byte unsigned and subtracting 128 centres
                    // neutral chroma on zero.
                    final int u = (uBuffer.get((y / 2) * uRowStride + (x / 2) * uPixelStride) & 0xFF) - 128;
                    final int v = (vBuffer.get((y / 2) * vRowStride + (x / 2) * vPixelStride) & 0xFF) - 128;
                    final int outX, outY;
                    switch (orientation) {
                        // Turning clockwise maps source (x, y) to (height-1-y, x): in a 4x2 frame,
                        // source (0,1) lands at (0,0).
                        case 90:    outX = height - 1 - y;  outY = x;               break;
                        case 180:   outX = width - 1 - x;   outY = height - 1 - y;  break;
                        case 270:   outX = y;               outY = width - 1 - x;   break;
                        default:    outX = x;               outY = y;               break;
                    }
                    final int offset = (outY * outWidth + outX) * 4;
                    pixelBuffer.put(offset, clamp(luma + 1.402f * v));
                    pixelBuffer.put(offset + 1, clamp(luma - 0.344136f * u - 0.714136f * v));
                    // Example: Y 76, U -43, V 127 gives R 254.05, G 0.10 and B -0.20, which become
                    // 254, 0 and 0.
                    pixelBuffer.put(offset + 2, clamp(luma + 1.772f * u));
                    pixelBuffer.put(offset + 3, (byte)0xFF);
                }
            // The next frame overwrites this buffer, so a delegate that keeps pixels must copy
            // them before returning.
            delegate.onFrame(pixelBuffer, outWidth, outHeight, image.getTimestamp());
        } finally {
            // Hands the image back to the reader; without it the reader's two slots fill and no
            // further images can be acquired.
            image.close();
        }
    }

    private static byte clamp (final float value) {
        // Rounds to the nearest integer and pins it to 0..255, so -0.2 gives 0 and 300 gives 255;
        // results above 127 become negative bytes that read back with & 0xFF.
        return (byte)Math.max(0, Math.min(255, Math.round(value)));
    }
}
