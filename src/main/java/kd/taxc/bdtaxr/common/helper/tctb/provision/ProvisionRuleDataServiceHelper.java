/*
 * Calls "ProvisionRuleMService" and turns its JSON-array answer into DTO lists. getProvisionRules
 * also gathers the rule ids named by all result DTOs, loads those rule entities in one batch and
 * attaches each loaded rule to every DTO that lists its id. getProvisionRuleAmount only
 * deserializes the answer. A failed remote call is passed back with its code, message and data,
 * and nothing is parsed.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.login.actions.SerializationUtils;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.ProvistonRuleConstant;
import kd.taxc.bdtaxr.common.dto.ProvisionRuleAmountDto;
import kd.taxc.bdtaxr.common.dto.ProvisionRuleFetchDto;
import kd.taxc.bdtaxr.common.dto.ProvisionRuleQueryDto;
import kd.taxc.bdtaxr.common.dto.ProvisionRuleResultDto;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

import org.apache.commons.lang3.ObjectUtils;

public class ProvisionRuleDataServiceHelper {

    public static TaxResult<List<ProvisionRuleResultDto>> getProvisionRules(List<ProvisionRuleQueryDto> queryDtos) {
        TaxResult result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class,
                "ProvisionRuleMService",
                "getProvisionRules", queryDtos);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        List<ProvisionRuleResultDto> resultDtos = new ArrayList<>(10);
        // Null or empty data leaves resultDtos empty, which also leaves allRuleIds empty, so no
        // entity load runs and an empty list is returned.
        if (ObjectUtils.isNotEmpty(result.getData())) {
            // The payload is turned into text with String.valueOf and parsed as an array, and each
            // element is turned back into JSON and mapped to a ProvisionRuleResultDto.
            JSONArray jsonArray = JSONArray.parseArray(String.valueOf(result.getData()));
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                ProvisionRuleResultDto resultDto = SerializationUtils.fromJsonString(jsonArray.get(i).toString(), ProvisionRuleResultDto.class);
                resultDtos.add(resultDto);
            }
        }
        // The set removes duplicate ids, so a rule named by several DTOs is loaded once: ids [1,2]
        // and [2,3] load {1,2,3}. addAll throws if any DTO's getRuleIds() is null.
        Set<Long> allRuleIds = new HashSet<>(10);
        for (ProvisionRuleResultDto resultDto : resultDtos) {
            allRuleIds.addAll(resultDto.getRuleIds());
        }
        Map<Long, DynamicObject> ruleMap = new HashMap<>(10);
        if (allRuleIds.size() > 0) {
            // 加载全部规则，按 id 回填到各结果 dto
            List<DynamicObject> objs = TaxcDataLoadBusiness.load(new ArrayList<>(allRuleIds), ProvistonRuleConstant.ENTITYNAME, ProvistonRuleConstant.QueryFiled);
            // Collectors.toMap throws if two loaded rows share an id.
            ruleMap = objs.stream().collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        }
        List<Long> ruleIds = null;
        for (ProvisionRuleResultDto resultDto : resultDtos) {
            ruleIds = resultDto.getRuleIds();
            // Rules are appended in the order of the DTO's own ids. An id with no loaded row is
            // skipped, so ids [1,2] with rule 2 missing give rules [1]. getRules() must already
            // return a list that can be added to.
            for (Long ruleId : ruleIds) {
                if (ruleMap.get(ruleId) != null) {
                    resultDto.getRules().add(ruleMap.get(ruleId));
                }
            }
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, resultDtos);
    }

    public static TaxResult<List<ProvisionRuleAmountDto>> getProvisionRuleAmount(List<ProvisionRuleFetchDto> fetchDtos) {
        TaxResult result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class,
                "ProvisionRuleMService",
                "getProvisionRuleAmount", fetchDtos);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        List<ProvisionRuleAmountDto> resultDtos = new ArrayList<>(10);
        // Same parsing as getProvisionRules, but with no rule loading, so each amount DTO is
        // exactly what the service sent.
        if (ObjectUtils.isNotEmpty(result.getData())) {
            JSONArray jsonArray = JSONArray.parseArray(String.valueOf(result.getData()));
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                ProvisionRuleAmountDto resultDto = SerializationUtils.fromJsonString(jsonArray.get(i).toString(), ProvisionRuleAmountDto.class);
                resultDtos.add(resultDto);
            }
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, resultDtos);
    }
}
