// Starts and stops the stand-in servers (backend on 127.0.0.1:18080, face API on 127.0.0.1:18081) in this JVM.
package stubs;

import stubs.backend.BackendServer;
import stubs.backend.FaceApiServer;

public final class StandIns {
    /** System property holding a Runnable that stops the servers started by another class loader (e.g. an earlier Robolectric sandbox). */
    private static final String STOPPER = "stubs.standins.stopper";
    private static BackendServer backend;
    private static FaceApiServer face;
    private static final Runnable STOP = StandIns::stopAll;

    private StandIns() {}

    /** Starts both servers on their fixed ports unless they already run; idempotent. */
    public static synchronized void startAll() {
        if (backend != null && backend.isRunning() && face != null && face.isRunning()) return;
        Object other = System.getProperties().get(STOPPER);
        if (other instanceof Runnable && other != STOP) ((Runnable) other).run();
        try {
            if (backend == null) backend = new BackendServer();
            if (face == null) face = new FaceApiServer();
            backend.start(BackendServer.DEFAULT_PORT);
            face.start(FaceApiServer.DEFAULT_PORT);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("stand-in servers could not start", e);
        }
        System.getProperties().put(STOPPER, STOP);
    }

    /** The running backend stand-in (null before startAll). */
    public static synchronized BackendServer backend() {
        return backend;
    }

    /** The running face API stand-in (null before startAll). */
    public static synchronized FaceApiServer face() {
        return face;
    }

    public static synchronized void stopAll() {
        if (backend != null) backend.stop();
        if (face != null) face.stop();
        backend = null;
        face = null;
        System.getProperties().remove(STOPPER, STOP);
    }
}
