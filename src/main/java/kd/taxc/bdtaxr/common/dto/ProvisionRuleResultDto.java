/*
 * Carries the org, tax type, template type and taxation system of a rule query, together with the
 * ids and loaded records of the provision rules found for it. The copying constructor takes the
 * four query fields from a ProvisionRuleQueryDto, and callers fill or replace the two lists.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 根据查询条件查询计提规则后生成的返回对象
 */
public class ProvisionRuleResultDto implements Serializable {
    //查询条件
    private Long orgId;//组织
    private Long taxtype;//税种
    private String templateType;

    /**
     * The 1L default applies only through the no-argument constructor; the copying constructor
     * overwrites it with whatever the query holds.
     */
    private Long taxationsysId = 1L;//默认就是中国

    /**
     * Starts as an empty list, so the getters return a list until a setter replaces it; they hand
     * out the field itself, so changes made through them change this object.
     */
    private List<Long> ruleIds = new ArrayList<>(10);//计提规则的ID
    private List<DynamicObject> rules = new ArrayList<>(10);//计提规则实体

    public ProvisionRuleResultDto() {
    }

    public ProvisionRuleResultDto(ProvisionRuleQueryDto queryDto) {
        this.orgId = queryDto.getOrgId();
        this.taxtype = queryDto.getTaxtype();
        this.templateType = queryDto.getTemplateType();
        this.taxationsysId = queryDto.getTaxationsysId();
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getTaxtype() {
        return taxtype;
    }

    public void setTaxtype(Long taxtype) {
        this.taxtype = taxtype;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public Long getTaxationsysId() {
        return taxationsysId;
    }

    public void setTaxationsysId(Long taxationsysId) {
        this.taxationsysId = taxationsysId;
    }

    public List<Long> getRuleIds() {
        return ruleIds;
    }

    public void setRuleIds(List<Long> ruleIds) {
        this.ruleIds = ruleIds;
    }

    public List<DynamicObject> getRules() {
        return rules;
    }

    public void setRules(List<DynamicObject> rules) {
        this.rules = rules;
    }
}
