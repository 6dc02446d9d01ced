/*
 * Validates source bills before a business change. It looks up the active change model for the
 * operation's entity; when there is none, every bill gets the same error and nothing else is
 * checked. Otherwise each bill is checked in turn. A bill whose changestatus equals CHANGING gets
 * an error and skips the area check. Any other bill is tested against the model's area condition
 * with a database query, and gets the model's own description as the error when it does not match.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;

/**
 * description:  来源单据的业务变更操作校验
 */
public class SrcBillBizChangeOpValidator extends AbstractValidator {

    @Override
    public void validate() {
        // An empty batch adds no messages, so the operation is not blocked here.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        //获取有效的变更方案配置
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4SrcBill(this.getEntityKey());
        //为空则提示没有配置变更方案，说明不支持变更功能
        if (changeModel == null) {
            // With no active change model the whole entity is unsupported. The error is attached
            // to every bill, and the per-bill checks are skipped.
            for (ExtendedDataEntity data : dataEntities) {
                this.addMessage(data,
                        ResManager.loadKDString("当前单据没有启用的变更方案，请联系开发服务人员维护变更方案数据。", "SrcBillBizChangeOpValidator_0", "taxc-bdtaxr-base", new Object[0]),
                        ErrorLevel.Error);
            }
            return;
        }
        //校验是否在变更中
        FilterBuilder filterBuilder = ChangeModelBusiness.convertStringToQFilter(changeModel.getString("areaconditionjson_tag"), this.getEntityKey());
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();
            // The primary key is read as a Long to build the id filter below.
            Long pk = (Long) bill.getPkValue();

            // A bill already in change cannot be changed again. This check comes first, and such a
            // bill skips the area check.
            if (bill.getString("changestatus") != null && BizChangeStatusEnum.CHANGING.getValue().equals(bill.getString("changestatus"))) {
                this.addMessage(data, ResManager.loadKDString("请选择未在变更中的数据进行变更操作。", "SrcBillBizChangeOpValidator_1", "taxc-bdtaxr-base", new Object[0]),
                        ErrorLevel.Error);
                continue;
            }

            if (filterBuilder != null) {
                // The area filter is combined with an id equality filter, so the query asks
                // whether this one bill lies inside the configured area.
                QFilter[] qFilter = new QFilter[]{filterBuilder.getQFilter(),
                        new QFilter("id", "=", pk)};
                // The check runs against stored data. For example, if the area filter limits by
                // organisation and stored bill 1001 belongs to another one, exists returns false
                // and bill 1001 gets mul_areaconditiondesc as its error text.
                if (!QueryServiceHelper.exists(bill.getDataEntityType().getName(), qFilter)) {
                    this.addMessage(data,
                            changeModel.getString("mul_areaconditiondesc"),
                            ErrorLevel.Error);
                }
            }
        }

    }
}
