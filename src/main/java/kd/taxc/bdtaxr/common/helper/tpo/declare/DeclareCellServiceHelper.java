/*
 * Forwards declaration cell requests to the remote DeclareCellService in the tpo module, each
 * result typed as a Map.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.DeclareCellConvertParamsDto;
import kd.taxc.bdtaxr.common.dto.DeclareCellDataParamsDto;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class DeclareCellServiceHelper {

    /*将单元格的公式文本转换为公式值*/
    public static TaxResult<Map<String, Object>> convertDeclareCellTextToVal(Long sbbId, List<DeclareCellConvertParamsDto> cellParams) {
        // Sends sbbId and the whole list of cell parameters as two separate arguments in one
        // remote call.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
                "DeclareCellService",
                "convertDeclareCellTextToVal",
                sbbId, cellParams);
    }

    //获取申报表单元格的公式值
    public static TaxResult<Map> getDeclareCellValue(DeclareCellDataParamsDto params) {
        // Takes the same parameter object as getDeclareCellValueStr; the two differ only in the
        // remote method they call.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
                "DeclareCellService",
                "getDeclareCellValue",
                params);
    }

    //获取申报表单元格的数据
    public static TaxResult<Map> getDeclareCellValueStr(DeclareCellDataParamsDto params) {
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
                "DeclareCellService",
                "getDeclareCellValueStr",
                params);
    }
}
