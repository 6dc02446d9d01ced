/*
 * Provides one process-wide set of thread pools for tax tasks and a single submit entry point that
 * routes a Callable to them. The private enum builds everything once: it maps each name constant
 * to a priority and to a size pair. It then registers all names as task types on one shared "taxc"
 * pool and creates a separate cached executor per name. submit prefers the shared pool and falls
 * back to the per-name executor only when the shared pool cannot be obtained. After construction
 * the maps are only read, never written.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.bos.unifiedthreadpool.api.ThreadExecutorService;
import kd.bos.unifiedthreadpool.api.ThreadPoolFactory;
import kd.bos.unifiedthreadpool.api.ThreadPoolStrategy;
import kd.bos.unifiedthreadpool.api.ThreadPoolStrategyFactory;
import kd.bos.unifiedthreadpool.tasktype.Priority;
import kd.bos.unifiedthreadpool.tasktype.TaskType;
import kd.bos.unifiedthreadpool.tasktype.ThreadLimitedModel;

public class TaxcThreadPoolHelper {
    private static Log logger = LogFactory.getLog(TaxcThreadPoolHelper.class);
    /**
     * Each constant is both a task type name on the shared pool and the key of a fallback
     * executor, so callers pass one of these as poolName to submit.
     */
    public static final String TCTB_DISPATCH = "tctb-dispatch";
    public static final String TCTB_EX = "tctb-ex";
    public static final String TDM_DISPATCH = "tdm-dispatch";
    public static final String TDM_EX = "tdm-ex";
    public static final String BDTAXR_DISPATCH = "bdtaxr-dispatch";
    public static final String BDTAXR_EX = "bdtaxr-ex";
    public static final String TCVVT_DISPATCH = "tcvvt-dispatch";
    public static final String TCVVT_EX = "tcvvt-ex";

    /**
     * TSATE has only a dispatch name, and no matching "-ex" entry is registered in either map.
     */
    public static final String TSATE_DISPATCH = "tsate-dispatch";

    public static final String TCTSA_DISPATCH = "tctsa-dispatch";
    public static final String TCTSA_EX = "tctsa-ex";

    public static final String TCTRC_DISPATCH = "tctrc-dispatch";
    public static final String TCTRC_EX = "tctrc-ex";

    /**
     * An enum with one constant makes the JVM build SINGLETON_POOL, and with it every pool, once
     * on first use of the enum, under class initialization that is thread-safe.
     */
    private enum TaxcSingletonPoolEnum {
        SINGLETON_POOL;

        private ThreadExecutorService threadExecutorService;

        /**
         * TASK_TYPE and EXECUTOR_CONFIG_MAP end up with the same 13 keys, and all three maps are
         * filled only in the constructor.
         */
        private Map<String, Priority> TASK_TYPE = new HashMap<>();
        private Map<String, Integer[]> EXECUTOR_CONFIG_MAP = new HashMap<>();
        private Map<String, ExecutorService> EXECUTOR_MAP = new HashMap<>();

        /**
         * Priority ONE goes to the TCTB and BDTAXR names and TWO to all the others.
         */
        TaxcSingletonPoolEnum() {
            TASK_TYPE.put(TCTB_DISPATCH, Priority.ONE);
            TASK_TYPE.put(TCTB_EX, Priority.ONE);

            TASK_TYPE.put(BDTAXR_DISPATCH, Priority.ONE);
            TASK_TYPE.put(BDTAXR_EX, Priority.ONE);


            TASK_TYPE.put(TDM_DISPATCH, Priority.TWO);
            TASK_TYPE.put(TDM_EX, Priority.TWO);
            TASK_TYPE.put(TCVVT_DISPATCH, Priority.TWO);
            TASK_TYPE.put(TCVVT_EX, Priority.TWO);
            TASK_TYPE.put(TSATE_DISPATCH, Priority.TWO);

            TASK_TYPE.put(TCTSA_DISPATCH, Priority.TWO);
            TASK_TYPE.put(TCTSA_EX, Priority.TWO);
            TASK_TYPE.put(TCTRC_DISPATCH, Priority.TWO);
            TASK_TYPE.put(TCTRC_EX, Priority.TWO);

            // Each array is passed in order as the two size arguments of
            // ThreadPools.newCachedExecutorService; in every pair the second value is twice the
            // first, e.g. TCTSA_EX gives 3 and 6.
            EXECUTOR_CONFIG_MAP.put(TCTB_DISPATCH, new Integer[]{10, 20});
            EXECUTOR_CONFIG_MAP.put(TCTB_EX, new Integer[]{20, 40});
            EXECUTOR_CONFIG_MAP.put(BDTAXR_DISPATCH, new Integer[]{10, 20});
            EXECUTOR_CONFIG_MAP.put(BDTAXR_EX, new Integer[]{20, 40});
            EXECUTOR_CONFIG_MAP.put(TDM_DISPATCH, new Integer[]{10, 20});
            EXECUTOR_CONFIG_MAP.put(TDM_EX, new Integer[]{20, 40});
            EXECUTOR_CONFIG_MAP.put(TCVVT_DISPATCH, new Integer[]{10, 20});
            EXECUTOR_CONFIG_MAP.put(TCVVT_EX, new Integer[]{20, 40});

            EXECUTOR_CONFIG_MAP.put(TSATE_DISPATCH, new Integer[]{4, 8});

            EXECUTOR_CONFIG_MAP.put(TCTSA_DISPATCH, new Integer[]{3, 6});
            EXECUTOR_CONFIG_MAP.put(TCTSA_EX, new Integer[]{3, 6});
            EXECUTOR_CONFIG_MAP.put(TCTRC_DISPATCH, new Integer[]{20, 40});
            EXECUTOR_CONFIG_MAP.put(TCTRC_EX, new Integer[]{20, 40});
            // The shared pool's sizes apply to all 13 task types together and do not depend on the
            // per-name arrays above.
            ThreadPoolStrategy strategy = ThreadPoolStrategyFactory.create();
            strategy.setMinThreadNum(20) // 设置线程池coreThreadPoolSize的大小
                    .setMaxThreadNum(40) // 设置线程池maxmumPoolSize的大小：核心线程数+应急线程=最大线程数，此数值和核心线程数的差值即为应急线程数，应急线程的作用：当核心线程都处于繁忙状态时由应急线程完成任务。
                    .setOverflowThreadNum(10) // 设置线程池应急线程overflowThreadPoolSize的大小
                    .setThreadIdeMinutes(1L); // 当应急线程空闲超1分钟没接活干销毁

            // Every task type gets the same limit model and the same two numbers, 10 and 1000 * 20
            // = 20000; only the name and the priority differ.
            List<TaskType> taskTypeList = new ArrayList<>(TASK_TYPE.size());
            for (Map.Entry<String, Priority> enry : TASK_TYPE.entrySet()) {
                taskTypeList
                        .add(new TaskType(enry.getKey(), enry.getValue(), ThreadLimitedModel.NUMBER, 10, 1000 * 20));
            }
            strategy.register(taskTypeList);
            // The pool is created after register, so the strategy already lists all 13 task types.
            threadExecutorService = ThreadPoolFactory.create("taxc", "taxc-threadpool", strategy);
            // Builds one independent executor per name, e.g. TSATE_DISPATCH with 4 and 8; these
            // are used only by the fallback branch of submit.
            for (Map.Entry<String, Integer[]> enry : EXECUTOR_CONFIG_MAP.entrySet()) {
                if (!EXECUTOR_MAP.containsKey(enry.getKey())) {
                    EXECUTOR_MAP.put(enry.getKey(),
                            ThreadPools.newCachedExecutorService(enry.getKey(),
                                    enry.getValue()[0],
                                    enry.getValue()[1])
                    );
                }
            }
        }

        public ThreadExecutorService getThreadExecutorService() {
            return this.threadExecutorService;
        }

        /**
         * Returns the enum's own map rather than a copy.
         */
        public Map<String, ExecutorService> getThreadExecutorMap() {
            return this.EXECUTOR_MAP;
        }
    }

    /**
     * 获取管控线程池，内部自行保证单例
     */
    private static ThreadExecutorService getThreadExecutorService() {
        // Any Exception thrown here is logged and turned into null, which sends submit to the
        // per-name executors.
        try {
            return TaxcSingletonPoolEnum.SINGLETON_POOL.getThreadExecutorService();
        } catch (Exception e) {
            logger.error("获取线程池失败", e);
            return null;
        }
    }

    /**
     * 获取自定义线程池
     */
    private static ExecutorService getThreadExecutorService(String poolName) {
        // HashMap.get returns null for a name that is not one of the 13 registered constants.
        return TaxcSingletonPoolEnum.SINGLETON_POOL.getThreadExecutorMap().get(poolName);
    }


    /**
     * The shared pool receives poolName as the task type plus both contexts; the fallback executor
     * receives only the Callable, so context and oc are dropped on that path, and poolName must be
     * a registered constant for the lookup to find an executor.
     */
    public static Future<Object> submit(Callable call, String poolName, RequestContext context, OperationContext oc) {
        ThreadExecutorService threadExecutorService = getThreadExecutorService();
        if (threadExecutorService != null) {
            return threadExecutorService.submit(call, poolName, context, oc);
        }
        return getThreadExecutorService(poolName).submit(call);
    }
}
