/*
 * Immutable carrier of the inputs that RuleTemplateBusiness.operationConfigClick hands to the
 * advanced configuration form as custom parameters.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 取数高级配置：已有配置（JSON）、数据类型和税率
 */
public class AdvanceConfDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final fields, set only by the constructor. Nulls are kept as given.
     */
    private final String advancedconfjson;
    private final String datatype;
    private final BigDecimal vatrate;

    public AdvanceConfDto(String advancedconfjson, String datatype, BigDecimal vatrate) {
        this.advancedconfjson = advancedconfjson;
        this.datatype = datatype;
        this.vatrate = vatrate;
    }

    public String getAdvancedconfjson() {
        return advancedconfjson;
    }

    public String getDatatype() {
        return datatype;
    }

    public BigDecimal getVatrate() {
        return vatrate;
    }
}
