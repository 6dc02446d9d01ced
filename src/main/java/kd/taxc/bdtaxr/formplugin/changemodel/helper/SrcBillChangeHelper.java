/*
 * Checks whether the current user may view the change bill that the change model links to a source
 * bill's entity, and returns a localized denial message or an empty result. It resolves the change
 * model, then reads the target bill's header organization field and its app. It then loads the
 * source record and checks the view permission, per organization when an organization field is
 * configured and app-wide otherwise.
 */
package kd.taxc.bdtaxr.formplugin.changemodel.helper;

import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.CommonDataBusiness;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * <b>源单记录单据处理类</b>
 *
 */
public class SrcBillChangeHelper {

    /**"查询"权限项ID*/
    private static final String PERMISSION_VIEW = "47150e89000000ac";

    /**
     * 判定用户是否有变更单的查询权限
     *
     * @return Optional<String> 无权限返回的消息,有权限时返回空
     */
    public static Optional<String> checkPermission4SrcChangeResume(Long srcid, String entityId) {
        // With no change model for this entity there is nothing to restrict, so the method returns
        // empty.
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4SrcBill(entityId);
        if (changeModel == null) {
            return Optional.empty();
        }
        String xbilldtstr = "";
        // The target bill's primary key is used as its entity number, so without it no permission
        // check is possible.
        if (changeModel.getDynamicObject("xbill") == null || changeModel.getDynamicObject("xbill").getPkValue() == null) {
            return Optional.empty();
        } else {
            xbilldtstr = (String) changeModel.getDynamicObject("xbill").getPkValue();
        }
        //根据变更模型取得单据头的组织字段
        final Map<String, Map<String, String>> params = ChangeModelBusiness.getXBillEntryAndOp(changeModel);
        // The "_bill" entry holds header settings; a blank "org" value switches to the app-wide
        // check below.
        final String orgField = params.get("_bill").get("org");
        final String appId = EntityMetadataCache.getDataEntityType(xbilldtstr).getAppId();
        //根据id以及对应的表单动态加载这条源单数据
        final DynamicObject srcObj = CommonDataBusiness.loadSingle(srcid, entityId);
        // If the source record cannot be loaded, no check runs and the method returns empty.
        if (srcObj != null) {
            //判定用户是否有权限
            boolean hasPermission = false;
            if (StringUtils.isNotBlank(orgField)) {
                //校验组织权限
                Long orgId = srcObj.getDynamicObject(orgField).getLong("id");
                int result = PermissionServiceHelper.checkPermission(UserServiceHelper.getCurrentUserId(), orgId, appId, xbilldtstr, PERMISSION_VIEW);
                // The organization check returns an int, and only 1 counts as granted.
                hasPermission = (result == 1);
            } else {
                //无组织字段时不按组织校验
                hasPermission = PermissionServiceHelper.checkPermission(UserServiceHelper.getCurrentUserId(), appId, xbilldtstr, PERMISSION_VIEW);
            }
            if (!hasPermission) {
                // The denial message names the target bill by its display name.
                String billName = EntityMetadataCache.getDataEntityType(xbilldtstr).getDisplayName().toString();
                String msg = String.format(ResManager.loadKDString("无“%s”的“查询”权限,请联系管理员。", "SrcBillChangeHelper_0", "taxc-bdtaxr-base")
                        , billName);
                return Optional.of(msg);
            }
        }
        return Optional.empty();
    }
}
