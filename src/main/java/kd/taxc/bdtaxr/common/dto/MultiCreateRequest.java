/*
 * Serializable request carrying only the multi-table declaration model id, which stays null until
 * set.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 多表申报创建请求
 */
public class MultiCreateRequest implements Serializable {

    private Long modelId;

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }
}
