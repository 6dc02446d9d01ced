// Stand-in for the host platform's piece TaskType (a kind of task the unified thread pool accepts).
package kd.bos.unifiedthreadpool.tasktype;

public class TaskType {

    private final String name;

    public TaskType(String name, Priority priority, ThreadLimitedModel model, int limit, int timeout) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
