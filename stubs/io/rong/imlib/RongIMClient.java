// Stand-in for RongCloud IM 2.x (io.rong.imlib), written from the app's callers; there is no IM server.
package io.rong.imlib;

/**
 * Only the callback types the app's code names; the calls themselves go through the app's
 * ChatroomKit.
 */
public final class RongIMClient {

    private RongIMClient() {
    }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    /** Why an IM call failed; the app only prints it. */
    public enum ErrorCode {
    }
}
