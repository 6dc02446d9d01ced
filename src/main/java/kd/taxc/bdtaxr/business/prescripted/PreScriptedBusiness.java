package kd.taxc.bdtaxr.business.prescripted;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.function.Consumer;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;
import kd.taxc.bdtaxr.common.enums.prescripted.FileTypeEnum;
import kd.taxc.bdtaxr.common.helper.TaxcThreadPoolHelper;

/**
 * 预置脚本部署：a script's entries run in order. A plug-in entry runs its class (a
 * Consumer of the entry); any other entry's stored file is a JSON array of records saved into its
 * business object (bizobj).
 */
public class PreScriptedBusiness {

    private static final Log logger = LogFactory.getLog(PreScriptedBusiness.class);

    /**
     * Marks the scripts deploying, then deploys them in a background job. A script whose entry fails
     * goes back to undeployed; the entries run before it keep their deployed status.
     */
    public static void deployPreScriptedWithJob(DynamicObject[] scripts) {
        for (DynamicObject script : scripts) {
            script.set("deploystatus", DeployStatusEnum.DEPLOYING.getValue());
        }
        SaveServiceHelper.save(scripts);
        TaxcThreadPoolHelper.submit(() -> {
            for (DynamicObject script : scripts) {
                deploy(script);
            }
            return null;
        }, TaxcThreadPoolHelper.BDTAXR_DISPATCH, RequestContext.get(), null);
    }

    private static void deploy(DynamicObject script) {
        try {
            for (DynamicObject entry : script.getDynamicObjectCollection("entryentity")) {
                runEntry(script.getLong("id"), entry);
                entry.set("deploystatus_entry", DeployStatusEnum.DEPLOYED.getValue());
                entry.set("executetime_entry", new Date());
            }
            script.set("deploystatus", DeployStatusEnum.DEPLOYED.getValue());
            script.set("executetime", new Date());
            script.set("deploycount", script.getInt("deploycount") + 1);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            script.set("deploystatus", DeployStatusEnum.UNDEPLOY.getValue());
        }
        SaveServiceHelper.save(new DynamicObject[]{script});
    }

    @SuppressWarnings("unchecked")
    private static void runEntry(long scriptId, DynamicObject entry) throws ReflectiveOperationException {
        if (FileTypeEnum.PLUGIN.getValue().equals(entry.getString("filetype"))) {
            ((Consumer<DynamicObject>) Class.forName(entry.getString("scriptedplugin")).getDeclaredConstructor().newInstance()).accept(entry);
            return;
        }
        String content = PreScriptedFileBusiness.loadPreScriptedFile(scriptId, entry.getLong("id")).getString("content");
        String entity = entry.getString("bizobj.id");
        for (Object row : JSON.parseArray(new String(new Base64Encoder().decode(content), StandardCharsets.UTF_8))) {
            DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
            ((JSONObject) row).forEach(record::set);
            SaveServiceHelper.save(new DynamicObject[]{record});
        }
    }

    /** Takes the script and its entries back to undeployed without an execute time; the deploy count stays. */
    public static void resetDeployPreScripted(DynamicObject script) {
        script.set("deploystatus", DeployStatusEnum.UNDEPLOY.getValue());
        script.set("executetime", null);
        for (DynamicObject entry : script.getDynamicObjectCollection("entryentity")) {
            entry.set("deploystatus_entry", DeployStatusEnum.UNDEPLOY.getValue());
            entry.set("executetime_entry", null);
        }
        SaveServiceHelper.save(new DynamicObject[]{script});
    }
}
