// Stand-in for the host platform's piece ThreadExecutorService: runs tasks of the registered task types.
package kd.bos.unifiedthreadpool.api;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;

public interface ThreadExecutorService {

    Future<Object> submit(Callable<Object> task, String taskType, RequestContext context, OperationContext operationContext);
}
