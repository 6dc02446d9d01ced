package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 计提规则取数参数
 */
public class ProvisionRuleFetchDto implements Serializable {
}
