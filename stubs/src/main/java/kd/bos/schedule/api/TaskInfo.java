// Stand-in for the host platform's piece TaskInfo: a scheduler task and its status (SCHEDULED, BEGIN,
// RUNNING, COMPLETED, FAILED, ABORTED).
package kd.bos.schedule.api;

public class TaskInfo {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
