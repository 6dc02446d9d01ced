/*
 * Runs a SplitTask, an AbstractTaskMonitor whose parameters name a parent task define and two
 * sub-task defines, against an in-process Monitor registered as the tctb task monitor service.
 * Monitor records each create and update call in created and recorded, makes one detail and one
 * scheduler task per sub-task, and leaves the last of them SCHEDULED. SplitTask's feedbackProgress
 * completes that last task only after the first progress report, so a synchronous run must poll
 * again before it can finish. Tests then read the parent sch_task and the recorded result.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import static kd.taxc.bdtaxr.TestData.ok;
import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Services;
import kd.bos.stub.Store;

/** A monitored task of an extending application, split into two sub-tasks. */
class AbstractTaskMonitorTest {

    /**
     * Filled by Monitor with each create request and each result update, in call order.
     */
    private final List<Map<String, Object>> created = new ArrayList<>();
    private final List<Map<String, Object>> recorded = new ArrayList<>();
    /**
     * createFails makes branchCreateTask report failure; subCount sets how many detail records it
     * makes.
     */
    private boolean createFails;
    private int subCount = 2;

    /** The extending application's task. */
    static class SplitTask extends AbstractTaskMonitor {
        SplitTask(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public Map<String, Object> buildTaskParams(RequestContext requestContext, Map<String, Object> map) {
            Map<String, Object> params = new HashMap<>();
            params.put("taskdefineId", "P");
            // The sub-task maps are mutable HashMaps because the monitor writes fields such as
            // taskName and dispatchflag into them, which the first test reads back.
            params.put("subTasks", Arrays.asList(new HashMap<>(Collections.singletonMap("taskdefineId", "S1")),
                    new HashMap<>(Collections.singletonMap("taskdefineId", "S2"))));
            return params;
        }

        @Override
        public String buildNotification() {
            return null;
        }

        /** The scheduler runs a sub-task that is still waiting only after the monitor's first pass. */
        @Override
        public void feedbackProgress(int progress, String desc, Map<String, Object> data) {
            // Runs after the progress is written, so at the first report a sub-task is still
            // waiting, and from the second report on all are done.
            super.feedbackProgress(progress, desc, data);
            for (DynamicObject waiting : Store.load("sch_task", new QFilter[]{new QFilter("status", "=", "SCHEDULED")})) {
                waiting.set("status", "COMPLETED");
                Store.save(waiting);
            }
        }
    }

    /** tctb's task monitor service: creates the sub-task details, submits them as scheduler tasks, all but the last already completed. */
    public class Monitor {
        public Map<String, Object> branchCreateTask(Map<String, Object> params) {
            created.add(params);
            Map<String, Object> result = new HashMap<>();
            // Detail records are still made when success is false.
            result.put("success", !createFails);
            List<Long> subIds = new ArrayList<>();
            for (int i = 0; i < subCount; i++) {
                subIds.add(save("tctb_task_monitor_detail"));
            }
            result.put("subIds", subIds);
            return result;
        }

        public Map<String, Object> submitSubJob(List<Long> subIds) {
            List<String> taskIds = new ArrayList<>();
            for (Long subId : subIds) {
                // Every sub-task but the last is saved COMPLETED: with two ids, 0 < 1 gives
                // COMPLETED and 1 < 1 gives SCHEDULED.
                save("sch_task", "id", "t" + subId, "status", taskIds.size() < subIds.size() - 1 ? "COMPLETED" : "SCHEDULED");
                DynamicObject detail = BusinessDataServiceHelper.loadSingle(subId, "tctb_task_monitor_detail");
                detail.set("taskid", "t" + subId);
                Store.save(detail);
                taskIds.add("t" + subId);
            }
            return ok(taskIds);
        }

        public Map<String, Object> updateTaskMonitor(Map<String, Object> params) {
            recorded.add(params);
            return ok(true);
        }
    }

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        Services.register("taxc/tctb/TaskMonistorService", new Monitor());
        // The expected task names are the class name after its last dot: a.b.PTask gives PTask,
        // and S2Task without a package stays S2Task.
        save("sch_taskdefine", "id", "P", "appid", "tcvat", "classname", "a.b.PTask");
        save("sch_taskdefine", "id", "S1", "appid", "tcvat", "classname", "a.b.S1Task");
        save("sch_taskdefine", "id", "S2", "appid", "tcvat", "classname", "S2Task");
    }

    private static Map<String, Object> sync() {
        return new HashMap<>(Collections.singletonMap("isSync", "1"));
    }

    @Test
    void aSyncRunWaitsForItsSubTasksAndRecordsTheResult() {
        // Expected: progress 100 with finished over total sub-tasks, 2/2, and exactly one result
        // update carrying success and the task id.
        new SplitTask("job").execute(RequestContext.get(), sync());
        Map<String, Object> params = created.get(0);
        assertEquals("tcvat/a.b.PTask/PTask", params.get("appid") + "/" + params.get("taskClassName") + "/" + params.get("taskName"));
        Map<?, ?> sub = ((List<Map<?, ?>>) params.get("subTasks")).get(1);
        assertEquals("S2Task/YES", sub.get("taskName") + "/" + sub.get("dispatchflag"));
        DynamicObject task = BusinessDataServiceHelper.loadSingle("job", "sch_task");
        assertEquals("100 已执行完成数量：2/2", task.getInt("progress") + " " + task.getString("desc"));
        Map<String, Object> result = recorded.get(0);
        assertEquals("1 true/执行完成/job", recorded.size() + " " + result.get("success") + "/" + result.get("executeDetail") + "/" + result.get("taskId"));
    }

    @Test
    void aSyncRunOfManySubTasksEndsOnlyWhenAllHaveFinished() {
        // With 200 sub-tasks the run still ends at 200/200, because the one left waiting is
        // completed by feedbackProgress.
        subCount = 200;
        new SplitTask("job").execute(RequestContext.get(), sync());
        DynamicObject task = BusinessDataServiceHelper.loadSingle("job", "sch_task");
        assertEquals("100 已执行完成数量：200/200", task.getInt("progress") + " " + task.getString("desc"));
    }

    @Test
    void aFailedCreateOrAStopIsRecordedAsFailed() {
        createFails = true;
        new SplitTask("job1").execute(RequestContext.get(), sync());
        createFails = false;
        // A stop flag set on job2's scheduler task before the run leads to success false with
        // isstop true; job1's failed create is recorded with the create-failure detail.
        save("sch_task", "id", "job2", "stop", true);
        new SplitTask("job2").execute(RequestContext.get(), sync());
        assertEquals("创建任务失败", recorded.get(0).get("executeDetail"));
        assertEquals("false/true", recorded.get(1).get("success") + "/" + recorded.get(1).get("isstop"));
    }
}
