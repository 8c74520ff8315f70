package api.natsuite.natdevice;

import java.nio.ByteBuffer;

/**
 * Media device which provides media buffers.
 */
public interface MediaDevice {

    /**
     * Get the device unique ID.
     */
    String uniqueID ();

    /**
     * Media device is running.
     */
    boolean running ();

    /**
     * Stop running.
     */
    void stopRunning ();

    /**
     * Delegate which receives frames from a media device.
     */
    interface FrameDelegate {

        /**
         * Invoked with each new frame.
         * @param pixelBuffer Frame pixels in RGBA8888 layout, valid until this call returns.
         * @param width Frame width.
         * @param height Frame height.
         * @param timestamp Frame timestamp in nanoseconds.
         */
        void onFrame (ByteBuffer pixelBuffer, int width, int height, long timestamp);
    }
}
