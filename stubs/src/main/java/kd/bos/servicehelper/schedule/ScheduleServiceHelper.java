// Stand-in for the host platform's piece ScheduleServiceHelper: the scheduler's tasks are sch_task
// records in the in-memory store.
package kd.bos.servicehelper.schedule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.stub.Store;

public class ScheduleServiceHelper {

    public static List<TaskInfo> queryTask(List<String> taskIds) {
        List<TaskInfo> tasks = new ArrayList<>();
        for (DynamicObject task : Store.load("sch_task", new QFilter[]{new QFilter("id", "in", taskIds)})) {
            TaskInfo info = new TaskInfo();
            info.setStatus(task.getString("status"));
            tasks.add(info);
        }
        return tasks;
    }
}
