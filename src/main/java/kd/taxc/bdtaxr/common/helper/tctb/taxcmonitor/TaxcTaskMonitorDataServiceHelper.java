package kd.taxc.bdtaxr.common.helper.tctb.taxcmonitor;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * Calls the remote task monitor service of tctb, the one that creates the monitored sub-tasks.
 */
public class TaxcTaskMonitorDataServiceHelper {

    /** Submits the sub-task details (tctb_task_monitor_detail ids) to the scheduler; data: the scheduler task ids. */
    public static TaxResult<List<String>> submitSubJob(List<Long> subIds) {
        return ServiceInvokeUtils.invokeTaxcTctbService(String.class, "TaskMonistorService", "submitSubJob", subIds);
    }

    /** Records a run's outcome (taskId, success, executeDetail, isstop) on its monitor record. */
    public static TaxResult<Boolean> updateTaskMonitor(Map<String, Object> params) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaskMonistorService", "updateTaskMonitor", params);
    }
}
