/*
 * Mutable query bean for provision rules holding organization, tax type, template type and
 * taxation system. Every criterion stays null until its setter is called.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 计提规则查询条件
 */
public class ProvisionRuleQueryDto implements Serializable {
    private Long orgId;//组织
    private Long taxtype;//税种
    /**
     * The only text criterion; the other three are held as Long values.
     */
    private String templateType;
    private Long taxationsysId;//税制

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
}
