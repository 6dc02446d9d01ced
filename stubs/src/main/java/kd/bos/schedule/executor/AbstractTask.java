// Stand-in for the host platform's piece AbstractTask: the body of a scheduled task, run with its taskId;
// its progress and a person's stop request are kept on its sch_task record in the in-memory store.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Store;

public abstract class AbstractTask {

    protected String taskId;

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public void feedbackProgress(int progress) {
        feedbackProgress(progress, null, null);
    }

    public void feedbackProgress(int progress, String desc, Map<String, Object> data) {
        DynamicObject task = Store.ref("sch_task", taskId);
        if (task == null) {
            task = BusinessDataServiceHelper.newDynamicObject("sch_task");
            task.set("id", taskId);
        }
        task.set("progress", progress);
        task.set("desc", desc);
        Store.save(task);
    }

    /** Whether a person asked the task to stop. */
    public boolean isStop() {
        DynamicObject task = Store.ref("sch_task", taskId);
        return task != null && task.getBoolean("stop");
    }

    /** The host's stop by exception is not stood in for: a stop shows through isStop. */
    public void checkIsStop() {
    }
}
