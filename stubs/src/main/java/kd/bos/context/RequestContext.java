// Stand-in for the host platform's piece RequestContext: the current user (default 1), settable.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    private long currUserId = 1L;
    private String requestId = "stub-request";

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getRequestId() {
        return requestId;
    }
}
