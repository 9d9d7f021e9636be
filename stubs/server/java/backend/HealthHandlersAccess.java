/*
 * Replacement backend for tests and the start (the real one can't be had): lets tests in other packages read
 * and set the review state of a stored health document.
 */
package backend;

public final class HealthHandlersAccess {

    private HealthHandlersAccess() {
    }

    public static int status(BackendServer s, int hId, String kind) {
        synchronized (s.state()) {
            return HealthHandlers.doc(s.state(), hId, kind).examineStatus;
        }
    }

    public static void setStatus(BackendServer s, int hId, String kind, int examineStatus) {
        synchronized (s.state()) {
            HealthHandlers.doc(s.state(), hId, kind).examineStatus = examineStatus;
        }
    }
}
