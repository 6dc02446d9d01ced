// Stand-in for the host platform's piece IClientViewProxy: actions sent to the client, such as closing a
// page, and what the client shows locked.
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String action, Object param);

    Object getLockState(String key);
}
