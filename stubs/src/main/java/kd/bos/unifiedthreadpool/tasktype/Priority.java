// Stand-in for the host platform's piece Priority (of a task type in the unified thread pool).
package kd.bos.unifiedthreadpool.tasktype;

public enum Priority {
    ONE, TWO
}
