/*
 * Looks up records of the tccit_mbyqks_acc entity for an org and a happen year by calling
 * getLast20YearsStandBook on RecoupDeficitStandBookService through ServiceInvokeUtils.
 */
package kd.taxc.bdtaxr.common.helper.tccit;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class RecoupDeficitStandBookServiceHelper {

    public static TaxResult<List<DynamicObject>> getLast20YearsStandBook(Long orgId, Date happenYear) {
        // The field string names the header fields and the entryentity sub-fields, so each
        // returned DynamicObject carries both header values and entry rows.
        return ServiceInvokeUtils.invokeTaxcTccitServiceWithObj("tccit_mbyqks_acc", "org,billno,happenyear,losstype,lossqiyetype,yjjznx,ksdqnd,lossmoney,jydmbje,describe,ljmbzcksje,entryentity.mbnd,entryentity.mbkslx,entryentity.mbzcksje,entryentity.remarks", "RecoupDeficitStandBookService", "getLast20YearsStandBook", orgId, happenYear);
    }
    
}
