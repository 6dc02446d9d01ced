/*
 * Runs a scheduled job that asks the tctb TaskMonistorService to create child tasks and, in
 * synchronous mode, follows them to the end. Subclasses supply the parent and sub-task parameters
 * and a progress message. dealTaskParam then fills in app id, class name and short task name from
 * sch_taskdefine records before the service is called. With isSync equal to "1", execute submits
 * the created sub-jobs, polls the scheduler for their status, reports percentage and done/total to
 * the framework, and writes the final outcome to the task monitor record. Any exception is logged
 * and stored on that record as a failure with its message.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmonitor.TaxcTaskMonitorDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.BigDecimalUtil;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description: 任务监控抽象类
 */
public abstract class AbstractTaskMonitor extends AbstractTask {

    private static final Log logger = LogFactory.getLog(AbstractTaskMonitor.class);
    private static final String YES = "YES";

    /**
     * Keys shared by three kinds of map: the parameter map sent to branchCreateTask, its sub-task
     * maps, and the maps passed to updateTaskMonitor. Each sub-task map carries taskdefineId and
     * receives appid, dispatchflag, taskClassName and taskName.
     */
    public static final String TASK_CLASS_NAME = "taskClassName";
    public static final String TASK_NAME = "taskName";//子任务表有:taskClassName、taskName
    public static final String TASKDEFINE_ID = "taskdefineId";
    public static final String APPID = "appid"; // 子任务表有：appid、dispatchflag
    public static final String CLASSNAME = "classname"; 
    public static final String DISPATCHFLAG = "dispatchflag"; 
    public static final String ID = "id";
    public static final String TASK_ID = "taskId";
    public static final String EXECUTE_DETAIL = "executeDetail";
    public static final String SUCCESS = "success";

    /**
     * Only the synchronous path waits. When buildTaskParams returns null or isSync is anything but
     * "1", branchCreateTask is called once and its result is ignored. The taskId used in monitor
     * updates is inherited from AbstractTask.
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        try {
            Map<String, Object> paramsMap = buildTaskParams(requestContext, map);
            // Must run before the service call because it changes paramsMap and its sub-task maps
            // in place.
            dealTaskParam(paramsMap,map);
            if(paramsMap != null && StringUtils.equals(String.valueOf(map.get("isSync")),"1")){
                feedbackProgress(0);
                Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(
                        "taxc",
                        "tctb",
                        "TaskMonistorService",
                        "branchCreateTask",
                        new Object[]{paramsMap});
                // The success flag is compared as text, so a Boolean true and the string "true"
                // both count. Any other or missing result marks the monitor record failed with a
                // create-failure message.
                if(result != null && StringUtils.equals(String.valueOf(result.get(SUCCESS)),"true")){
                    if(result.get("subIds") != null){
                        List<Long> subIds = (List<Long>)result.get("subIds");
                        TaxResult<List<String>> taxResult = TaxcTaskMonitorDataServiceHelper.submitSubJob(subIds);
                        // When submitting yields no data, progress jumps to 100 and the method
                        // returns without touching the monitor record.
                        if(taxResult == null || EmptyCheckUtils.isEmpty(taxResult.getData())){
                            feedbackProgress(100);
                            return;
                        }
                        // 任务执行中消息
                        String msg = buildNotification();
                        // A blank subclass message falls back to a localized completed-count
                        // prefix, which is then followed by done/total.
                        if(org.apache.commons.lang3.StringUtils.isEmpty(msg)){
                            msg = ResManager.loadKDString("已执行完成数量：", "AbstractTaskMonitor_0", "taxc-bdtaxr-base");
                        }
                        boolean isCompleted ;
                        // Each pass first checks for a stop request. Without one, it reloads the
                        // tctb_task_monitor_detail rows for subIds, reads their scheduler task ids
                        // and queries the scheduler twice: once for the percentage and once for
                        // the finished count. The loop ends when the percentage reaches 100 or a
                        // stop is seen.
                        do{
                            checkIsStop();
                            boolean stop = isStop();
                            if(!stop){
                                DynamicObject[] subTaskList = BusinessDataServiceHelper.load(subIds.toArray(),
                                        EntityMetadataCache.getDataEntityType("tctb_task_monitor_detail"));
                                List<String> subTaskIds = Arrays.stream(subTaskList).map(o->o.getString("taskid")).collect(Collectors.toList());
                                int progress = handleTaskProcess(subIds,subTaskIds);
                                int completeNums = handleEndTaskProcess(subIds,subTaskIds);
                                // For example, 3 finished out of 5 sub-ids gives the prefix
                                // followed by "3/5". The divisor here is the sub-id count, while
                                // the percentage divides by the number of tasks the scheduler
                                // returns.
                                String message = msg+completeNums+"/"+subIds.size();
                                feedbackProgress(progress, message,null);
                                isCompleted = (progress == 100);
                                if(isCompleted){
                                    logger.info("执行完成+", taskId);
                                    // Only the pass that reaches 100 writes a success entry to the
                                    // monitor record.
                                    Map<String, Object> params = buildParams(Boolean.TRUE, taskId, ResManager.loadKDString("执行完成","AbstractTaskMonitor_1", "taxc-bdtaxr-base"));
                                    TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                                }
                            }else{
                                // A stop ends the loop at once and records the run as not
                                // successful, with the isstop flag set on the update.
                                isCompleted = true;
                                Map<String, Object> params = buildParams(Boolean.FALSE, taskId, ResManager.loadKDString("执行完成","AbstractTaskMonitor_1", "taxc-bdtaxr-base"));
                                params.put("isstop",true);
                                TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                            }
                        }while (!isCompleted);
                    }else{
                        feedbackProgress(100);
                    }
                }else{
                    feedbackProgress(100);
                    Map<String, Object> params = buildParams(Boolean.FALSE, taskId, ResManager.loadKDString("创建任务失败","AbstractTaskMonitor_2", "taxc-bdtaxr-base"));
                    TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                }
            }else{
                DispatchServiceHelper.invokeBizService(
                        "taxc",
                        "tctb",
                        "TaskMonistorService",
                        "branchCreateTask",
                        new Object[]{paramsMap});
            }
        }catch (Exception e){
            // Failures anywhere above, including in the subclass hooks and the parameter
            // enrichment, are stored with the exception message rather than rethrown, so execute
            // returns normally.
            logger.error("AbstarctTaskMonitor error", e);
            Map<String, Object> params = buildParams(Boolean.FALSE, taskId, e.getMessage());
            TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
        }
    }

    /**
    * @Description: 设置任务参数
    */
    public abstract Map<String, Object> buildTaskParams(RequestContext requestContext, Map<String, Object> map);

    /**
     * Supplies the progress text prefix shown before done/total; null or empty selects the default
     * prefix.
     */
    public abstract String buildNotification();

    /**
    * @Description: 构建任务参数
    */
    private static Map<String, Object> buildParams(Boolean success, String taskId, String message) {
        // success is stored as the text "true" or "false", the same text form execute checks in
        // the service result.
        Map<String, Object> params = new HashMap<>();
        params.put(SUCCESS,success.toString());
        params.put(TASK_ID,taskId);
        params.put(EXECUTE_DETAIL,message);
        return params;
    }

    /**
    * @Description: 处理任务参数，设置子任务appid，dispatchflag
    */
    private void dealTaskParam(Map<String, Object> paramsMap,Map<String, Object> map) {
        // Without sub-tasks nothing is enriched, not even the parent map. Otherwise one cached
        // load fetches the parent's and every sub-task's definition by id.
        if(paramsMap == null || paramsMap.get("subTasks") == null) {
            return;
        }
        List<String> taskdefineIds = ((List<Map<String, Object>>) paramsMap.get("subTasks")).stream().map(o->String.valueOf(o.get(TASKDEFINE_ID))).collect(Collectors.toList());
        taskdefineIds.add(String.valueOf(paramsMap.get(TASKDEFINE_ID)));
        QFilter idFilter = new QFilter(ID, "in",taskdefineIds);
        Map<Object, DynamicObject> taskdefineData = BusinessDataServiceHelper.loadFromCache("sch_taskdefine", "id,number,appid,name,classname", new QFilter[]{idFilter});
        if(taskdefineData == null) {
            return;
        }
        // Definitions are keyed by their id as text, and each taskdefineId lookup below needs a
        // matching entry. A missing one ends in an exception that execute records as the task
        // failure.
        Map<String, DynamicObject> taskdefineMap = taskdefineData.values().stream().collect(Collectors.toMap(d->d.getString("id"),v->v));
        paramsMap.put(APPID, taskdefineMap.get(paramsMap.get(TASKDEFINE_ID)).getString(APPID));
        String className = taskdefineMap.get(paramsMap.get(TASKDEFINE_ID)).getString(CLASSNAME);
        paramsMap.put(TASK_CLASS_NAME,className);
        // The short name is the text after the last dot, e.g. a.b.SyncTask gives SyncTask. A name
        // without a dot is kept whole, because lastIndexOf returns -1.
        paramsMap.put(TASK_NAME,className.substring(className.lastIndexOf('.')+1));
        List<Map<String, Object>> subTasks = (List<Map<String, Object>>)paramsMap.get("subTasks");
        subTasks.stream().forEach(o->{
            o.put(APPID, taskdefineMap.get(o.get(TASKDEFINE_ID)).getString(APPID));
            String subClassName = taskdefineMap.get(o.get(TASKDEFINE_ID)).getString(CLASSNAME);
            o.put(TASK_CLASS_NAME,subClassName);
            o.put(TASK_NAME,subClassName.substring(subClassName.lastIndexOf('.')+1));
            // dispatchflag is set only in synchronous mode, where execute itself submits and
            // tracks the sub-jobs.
            if(StringUtils.equals(String.valueOf(map.get("isSync")),"1"))
                o.put(DISPATCHFLAG,YES);// 同步：1
        });
    }

    /**
     * Returns the percentage of sub-tasks in a finished state, rounded down so that it is 100 only
     * when all have finished. For example, 1 RUNNING and 1 COMPLETED out of 4 gives 1/4 × 100 = 25.
     * An empty id list counts as 100.
     */
    private int handleTaskProcess(List<Long> subIds,List<String> subTaskIds){
        // Statuses COMPLETED, FAILED and ABORTED all count as finished, so failed or aborted
        // sub-tasks still move progress toward 100.
        if(CollectionUtils.isNotEmpty(subTaskIds)){
            List<TaskInfo> subTaskDbList = ScheduleServiceHelper.queryTask(subTaskIds);
            long totalCount = subTaskDbList.size();
            List<TaskInfo> completeList = subTaskDbList.stream().filter(x -> x.getStatus().equals("COMPLETED") || x.getStatus().equals("FAILED") || x.getStatus().equals("ABORTED")).collect(Collectors.toList());
            return BigDecimalUtil.divideObject(completeList.size(), totalCount, 2, BigDecimal.ROUND_DOWN).multiply(new BigDecimal(100)).intValue();
        }else{
            return 100;
        }
    }

    /**
     * Counts sub-tasks in the same finished statuses as handleTaskProcess, giving the numerator of
     * the done/total text; with no scheduler task ids it reports 0.
     */
    private int handleEndTaskProcess(List<Long> subIds,List<String> subTaskIds){
        if(CollectionUtils.isNotEmpty(subTaskIds)){
            List<TaskInfo> subTaskDbList = ScheduleServiceHelper.queryTask(subTaskIds);
            List<TaskInfo> completeList = subTaskDbList.stream().filter(x -> x.getStatus().equals("COMPLETED") || x.getStatus().equals("FAILED") || x.getStatus().equals("ABORTED")).collect(Collectors.toList());
            return completeList.isEmpty() ? 0:completeList.size();
        }else{
            return 0;
        }
    }
}
