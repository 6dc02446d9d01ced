// Stand-in for the host platform's piece ThreadPoolStrategy: the size of the unified pool and its task types.
package kd.bos.unifiedthreadpool.api;

import java.util.ArrayList;
import java.util.List;

import kd.bos.unifiedthreadpool.tasktype.TaskType;

public class ThreadPoolStrategy {

    private int minThreadNum = 1;
    private int maxThreadNum = 1;
    private final List<TaskType> taskTypes = new ArrayList<>();

    public ThreadPoolStrategy setMinThreadNum(int minThreadNum) {
        this.minThreadNum = minThreadNum;
        return this;
    }

    public ThreadPoolStrategy setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
        return this;
    }

    /**
     * This stub drops the overflow count; only min and max size the executor.
     */
    public ThreadPoolStrategy setOverflowThreadNum(int overflowThreadNum) {
        return this;
    }

    /**
     * Also dropped; idle threads end after 60 seconds.
     */
    public ThreadPoolStrategy setThreadIdeMinutes(long minutes) {
        return this;
    }

    public void register(List<TaskType> types) {
        taskTypes.addAll(types);
    }

    int getMinThreadNum() {
        return minThreadNum;
    }

    int getMaxThreadNum() {
        return maxThreadNum;
    }

    List<TaskType> getTaskTypes() {
        return taskTypes;
    }
}
