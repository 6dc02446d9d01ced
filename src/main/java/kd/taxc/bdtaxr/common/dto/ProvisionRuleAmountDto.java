/*
 * Serializable pair of a provision rule id and its fetched amount. Both are nullable wrappers with
 * plain getters and setters.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 计提规则取数金额
 */
public class ProvisionRuleAmountDto implements Serializable {
    private Long ruleId;//计提规则的ID
    private BigDecimal amount;//金额

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
