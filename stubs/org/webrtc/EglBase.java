package org.webrtc;

/**
 * Stand-in for the WebRTC EGL wrapper the call screens name (no WebRTC library is served): a shared
 * rendering context that renderers are initialised with. It holds no GL state; release() marks it
 * spent so that later renderers can tell.
 */
public class EglBase {

    /** The context handed from the call service to each renderer. */
    public interface Context {
        long getNativeEglContext();
    }

    private final Context context;
    private boolean released;

    protected EglBase() {
        context = () -> 0L;
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
