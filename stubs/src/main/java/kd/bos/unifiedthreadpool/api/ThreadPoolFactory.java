// Stand-in for the host platform's piece ThreadPoolFactory: a unified pool over one java executor that
// takes only the task types its strategy registered.
package kd.bos.unifiedthreadpool.api;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import kd.bos.threads.ThreadPools;
import kd.bos.unifiedthreadpool.tasktype.TaskType;

public class ThreadPoolFactory {

    public static ThreadExecutorService create(String appId, String name, ThreadPoolStrategy strategy) {
        ExecutorService executor = ThreadPools.newCachedExecutorService(name, strategy.getMinThreadNum(), strategy.getMaxThreadNum());
        Set<String> types = strategy.getTaskTypes().stream().map(TaskType::getName).collect(Collectors.toSet());
        return (task, taskType, context, operationContext) -> {
            if (!types.contains(taskType)) {
                throw new IllegalArgumentException("线程池 " + name + " 没有任务类型 " + taskType);
            }
            return executor.submit(task);
        };
    }
}
