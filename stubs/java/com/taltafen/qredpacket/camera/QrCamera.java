// Stand-in for the QR camera (a device; none here): it is "not available" unless a test's own call
// to setAvailable(true) says otherwise, and a code is only "in front of it" when a test's own call
// to show(text) hands in the text a decoder would read.
package com.taltafen.qredpacket.camera;

public class QrCamera {

    public interface DecodeListener {
        void onDecoded(String text);
    }

    private static boolean available;
    private static DecodeListener listening;

    /** Test hook: whether the device has a usable camera. */
    public static synchronized void setAvailable(boolean value) {
        available = value;
    }

    /** Test hook: a code in front of the camera; returns false when no scanner is open. */
    public static boolean show(String text) {
        DecodeListener listener;
        synchronized (QrCamera.class) {
            listener = listening;
            listening = null;
        }
        if (listener == null) {
            return false;
        }
        listener.onDecoded(text);
        return true;
    }

    /** Starts the preview; the first code seen is handed to the listener once. */
    public static synchronized boolean open(DecodeListener listener) {
        if (!available) {
            return false;
        }
        listening = listener;
        return true;
    }

    public static synchronized void close(DecodeListener listener) {
        if (listening == listener) {
            listening = null;
        }
    }
}
