/*
 * Checks that enum lookups return the Chinese display name for a known code and null for an
 * unknown one, and that the success error code yields its message.
 */
package kd.taxc.bdtaxr.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

class MultiLangEnumTest {

    @Test
    void namesAreLoadedThroughTheBridge() {
        assertEquals("变更中", BizChangeStatusEnum.getName("B"));
        assertNull(BizChangeStatusEnum.getName("X"));
        assertEquals("本年累计", RuleConfigEnum.getRuleConfigName("bnlj"));
        assertNull(RuleConfigEnum.getRuleConfigName("none"));
        assertEquals("成功", TaxcErrorCode.TAXC_SUCCESS_CODE.getMessage());
    }
}
