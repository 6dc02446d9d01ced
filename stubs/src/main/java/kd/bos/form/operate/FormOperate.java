// Stand-in for the host platform's piece FormOperate: an operation run from a form or list, with its option.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class FormOperate extends AbstractOperate {

    private final String entityId;
    private final OperateOption option;

    public FormOperate(String operateKey, String entityId, OperateOption option) {
        super(operateKey);
        this.entityId = entityId;
        this.option = option;
    }

    public String getEntityId() {
        return entityId;
    }

    public OperateOption getOption() {
        return option;
    }
}
