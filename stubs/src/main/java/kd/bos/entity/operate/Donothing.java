// Stand-in for the host platform's piece Donothing: a form operation of the type that does nothing itself.
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.operate.FormOperate;

public class Donothing extends FormOperate {

    public Donothing(String operateKey, String entityId, OperateOption option) {
        super(operateKey, entityId, option);
    }
}
