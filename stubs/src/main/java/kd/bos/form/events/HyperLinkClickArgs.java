// Stand-in for the host platform's piece HyperLinkClickArgs: a link cell of a list clicked; cancelling it
// stops the host's own opening of the row.
package kd.bos.form.events;

public class HyperLinkClickArgs extends HyperLinkClickEvent {

    private boolean cancel;

    public HyperLinkClickArgs(Object source, String fieldName, int rowIndex) {
        super(source, fieldName, rowIndex);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
