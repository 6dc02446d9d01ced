// Stand-in for the host platform's piece ThreadLimitedModel (how a task type's threads are limited).
package kd.bos.unifiedthreadpool.tasktype;

public enum ThreadLimitedModel {
    NUMBER
}
