/*
 * Builds change-log JSON that compares a source bill with its change bill. getBilljson compares
 * header fields, while getBillEntryjson walks each entry entity of the change bill and hands it to
 * genFormatString, which recurses into child entities. Each logged field gets a flag: = unchanged,
 * * updated, + added, - deleted. A record's own flag becomes * as soon as one field differs, + for
 * added rows and - for deleted rows. Field and record data go into ChangeResumeLogFieldInfo and
 * ChangeResumeLogInfo, and their formatJson output is spliced together as strings.
 */
package kd.taxc.bdtaxr.business.changemodel.service.impl;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.IntegerProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.ChangeModelHelper;
import kd.taxc.bdtaxr.business.changemodel.service.IBillLogService;
import kd.taxc.bdtaxr.business.changemodel.service.IXBillChangeService;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeTypeEnum;
import kd.taxc.bdtaxr.common.pojo.ChangeResumeLogFieldInfo;
import kd.taxc.bdtaxr.common.pojo.ChangeResumeLogInfo;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

public class BillLogService implements IBillLogService {
    private static final Log logger = LogFactory.getLog(BillLogService.class);
    /**
     * These flags are written to both the per-field isequals value and the per-record keyFlag.
     */
    private static final String KEY_UPDATE = "*";
    private static final String KEY_ADD = "+";
    private static final String KEY_DELETE = "-";
    private static final String KEY_EQUAL = "=";

    @Override
    public String getBilljson(DynamicObject srcBill, DynamicObject xBill) {
        // One header record, keyed by the source bill's primary key, with a localized caption and
        // no line number.
        ChangeResumeLogInfo cifo = new ChangeResumeLogInfo();
        cifo.setKeyId(String.valueOf(srcBill.getPkValue()));
        cifo.setKeyName(ResManager.loadKDString("单据信息", "BillLogService_0", "taxc-bdtaxr-base", new Object[0]));
        cifo.setKeyLine(null);

        // The record flag starts as unchanged and turns to KEY_UPDATE once any compared field
        // differs; it is never reset afterwards.
        String eq=KEY_EQUAL;
        // Loggable properties come from the change bill's type, but each is also looked up on the
        // source type, so a property found only on the change bill is skipped.
        String[] billfields = ChangeModelBusiness.getCanLogProperty(xBill.getDynamicObjectType());
        DynamicPropertyCollection srcEntitys = srcBill.getDataEntityType().getProperties();
        if (!ChangeModelUtil.isNull(billfields)) {
            for (String billfield : billfields) {
                if (srcEntitys.get(billfield) == null) {
                    continue;
                }
                Object srcField = srcBill.get(billfield);
                Object newField = xBill.get(billfield);

                String caption = ChangeModelHelper.getPropertyAlias(srcBill.getDataEntityType(), billfield);
                DynamicProperty srcdp = srcBill.getDynamicObjectType().getProperty(billfield);
                // Both values are rendered with the source property, so the old and new values are
                // displayed the same way.
                String oField = ChangeModelHelper.displayFieldValue(srcField, srcdp);
                String nField = ChangeModelHelper.displayFieldValue(newField, srcdp);

                boolean equal = ChangeModelHelper.compareField(srcField, newField);
                ChangeResumeLogFieldInfo logFieldInfo = new ChangeResumeLogFieldInfo();
                if (equal) {
                    logFieldInfo.setIsequals(KEY_EQUAL);
                } else {
					//有一个字段不相等，那么整个单据就都是不相等
                    eq=KEY_UPDATE;
                    logFieldInfo.setIsequals(KEY_UPDATE);
                    // Because && binds tighter than ||, the size marker is appended when both
                    // values are BigDecimal, or when the source property is an integer property
                    // whatever the value types.
                    if (srcField instanceof BigDecimal && newField instanceof BigDecimal || srcdp instanceof IntegerProp) {
                        nField = nField + ChangeModelHelper.compareSizes(srcField, newField);
                    }
                }
                logFieldInfo.setFieldname(caption);
                logFieldInfo.setOldValue(oField);
                logFieldInfo.setNewValue(nField);
                logFieldInfo.setPropertyname(billfield);

                cifo.getLogFields().add(logFieldInfo);
            }
        }
        // With no loggable fields the record keeps = and an empty field list.
        cifo.setKeyFlag(eq);
        return cifo.formatJson();
    }

    /**
     * 获取每个分录的变更json
     *
     * @param srcBill               源单
     * @param xBill                 变更单
     * @param xbillEntryAndField    变更动作登记
     * @return
     */
    @Override
    public String getBillEntryjson(DynamicObject srcBill, DynamicObject xBill, Map<String, Map<String, String>> xbillEntryAndField) {
        // Maps each entity name to its loggable properties. When nothing is loggable anywhere, the
        // method returns an empty string rather than {}.
        Map<String, String[]> allChangeLogProperty = ChangeModelHelper.getAllChangeLogPropertyMap(xBill);
        if (allChangeLogProperty.size() == 0) {
            return "";
        }
        List<EntityType> entryEntities = ChangeModelHelper.getChildEntities(xBill.getDataEntityType());
        StringBuilder billEntrys = new StringBuilder();
        for (EntityType entryEntity : entryEntities) {
            String name = entryEntity.getName();
            // Only entries registered in xbillEntryAndField are logged. The register's inner map
            // supplies the property names for the source id and the change type, which
            // genFormatString uses.
            if (xbillEntryAndField.get(name) == null) {
                continue;
            }
            // 源单中不存在该分录时跳过
            try {
                // The call serves only as an existence probe. If the source bill has no collection
                // under this name, the exception is logged and the entry is skipped.
                srcBill.getDynamicObjectCollection(name);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                continue;
            }
            String[] canLogProperty = allChangeLogProperty.get(name);
            if (ChangeModelUtil.isNull(canLogProperty)) {
                continue;
            }
            // The whole property map is passed on because genFormatString also looks up the child
            // entities' properties in it.
            String billEntry = genFormatString(srcBill, xBill, xbillEntryAndField, entryEntity, allChangeLogProperty);
            if (!ChangeModelUtil.isNull(billEntry)) {
                billEntrys.append(billEntry).append(',');
            }
        }
        if (billEntrys.length() > 0) {
            // Each entry's JSON was followed by a comma. The last comma is cut and the pieces are
            // wrapped in braces, so parts A and B give {A,B}.
            return "{" + billEntrys.substring(0, billEntrys.length() - 1) + "}";
        }
        return "";
    }


    /**
     * 获取基础日志json
     *
     * @param srcBill
     * @param xBill
     * @param xBillEntryAndField
     * @param entryEntity
     * @param allCanLogProperty
     * @return 分录日志json
     */
    private String genFormatString(DynamicObject srcBill, DynamicObject xBill, Map<String, Map<String, String>> xBillEntryAndField, EntityType entryEntity, Map<String, String[]> allCanLogProperty) {
        // Recursive calls for added rows pass a null source, so srcBill may be null here; only the
        // change-side arguments are required.
        if (xBill == null || entryEntity == null || ChangeModelUtil.isNull(xBillEntryAndField) || ChangeModelUtil.isNull(allCanLogProperty)) {
            return "";
        }

        String entryName = entryEntity.getName();

        Map<String, String> entryRegisterField = xBillEntryAndField.get(entryName);
        if (ChangeModelUtil.isNull(entryRegisterField)) {
            return "";
        }
        // These values are property names, not data. They say which property of each change row
        // holds the source entry id and which holds its change type.
        String registerEntryID = entryRegisterField.get(IXBillChangeService.ENTRY_SRCID);
        String registerChangeType = entryRegisterField.get(IXBillChangeService.ENTRY_CHANGETYPE);

        DynamicObjectCollection xBillEntrys = xBill.getDynamicObjectCollection(entryName);
        String[] billEntryFields = allCanLogProperty.get(entryName);
        // The map must hold an array for this entity; every caller checks this before calling.
        if (billEntryFields.length == 0 || ChangeModelUtil.isNull(xBillEntrys)) {
            return "";
        }

        StringBuilder fieldJson = new StringBuilder();
        ChangeResumeLogInfo fieldinfo = new ChangeResumeLogInfo();
        fieldinfo.setKey_caption(entryName);
        int rows = 1;
        for (DynamicObject xBillEntry : xBillEntrys) {
            // The source entry id stored on the change row identifies the record. It is matched
            // against the primary keys of the source rows below.
            Long xBillID = xBillEntry.getLong(registerEntryID);

            // A row whose change type is none of add, update or delete keeps = and carries no
            // fields.
            String eq=KEY_EQUAL;
            ChangeResumeLogInfo cifo = new ChangeResumeLogInfo();
            cifo.setKeyId(String.valueOf(xBillID));
            cifo.setKeyName(String.valueOf(entryEntity.getDisplayName()));
            cifo.setKeyLine(String.valueOf(rows));
            rows++;

            List<EntityType> childEntities = ChangeModelHelper.getChildEntities(xBillEntry.getDataEntityType());
            StringBuilder childField = new StringBuilder();
            String changetype = String.valueOf(xBillEntry.get(registerChangeType));
            // An added row has no source values, so every loggable field is logged with a null old
            // value and the flag +.
            if (BizChangeTypeEnum.ADDNEW.getValue().equals(changetype)) {
                for (String billEntryField : billEntryFields) {
                    Object newField = xBillEntry.get(billEntryField);
                    DynamicProperty newdp = xBillEntry.getDynamicObjectType().getProperty(billEntryField);

                    String caption = ChangeModelHelper.getEntryPropertyAlias(xBill.getDataEntityType(), entryName, billEntryField);
                    String nField = ChangeModelHelper.displayFieldValue(newField, newdp);
                    // Non-zero numbers get an up arrow appended. compareTo ignores scale, so a
                    // BigDecimal 0.00 gets no arrow while 5 is shown followed by ↑.
                    if (newField != null) {
                        if (newField instanceof BigDecimal) {
                            BigDecimal newBig = (BigDecimal) newField;
                            if (newBig.compareTo(BigDecimal.valueOf(0)) != 0) {
                                nField = nField + "↑";
                            }
                        } else if (newField instanceof Integer) {
                            Integer newBig = (Integer) newField;
                            if (newBig.compareTo(0) != 0) {
                                nField = nField + "↑";
                            }
                        }
                    }
                    ChangeResumeLogFieldInfo logFieldInfo = new ChangeResumeLogFieldInfo();
                    logFieldInfo.setOldValue(null);
                    logFieldInfo.setNewValue(nField);
                    logFieldInfo.setIsequals(KEY_ADD);
                    logFieldInfo.setFieldname(caption);
                    logFieldInfo.setPropertyname(billEntryField);
                    cifo.getLogFields().add(logFieldInfo);
                }
                eq=KEY_ADD;
                if (childEntities.size() > 0) {
                    for (EntityType childEntity : childEntities) {
                        String childEnName = childEntity.getName();
                        String[] canLogProperty = allCanLogProperty.get(childEnName);
                        if (ChangeModelUtil.isNull(canLogProperty)) {
                            continue;
                        }
                        // Child rows of an added row are logged against a null source. They
                        // therefore take the added branch, or, if marked update or delete, are
                        // skipped at the source check.
                        String childJson = genFormatString(null, xBillEntry, xBillEntryAndField, childEntity, allCanLogProperty);
                        if (!ChangeModelUtil.isNull(childJson)) {
                            childField.append(childJson).append(',');
                        }
                    }
                }

            } else if (BizChangeTypeEnum.UPDATE.getValue().equals(changetype) || BizChangeTypeEnum.DELETE.getValue().equals(changetype)) {
                // Update and delete need a source to compare against. Without one, the row is
                // skipped and contributes no JSON at all.
                if (srcBill == null) {
                    continue;
                }
                DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(entryName);
                // Linear search of the source rows by primary key. A change row with no matching
                // source row gets no fields but still yields a record.
                for (DynamicObject srcBillEntry : srcBillEntrys) {
                    Long srcBillID = (Long) srcBillEntry.getPkValue();
                    if (xBillID.longValue() == srcBillID.longValue()) {
                        for (String billEntryField : billEntryFields) {
                            Object srcField = srcBillEntry.get(billEntryField);
                            DynamicProperty srcdp = srcBillEntry.getDynamicObjectType().getProperty(billEntryField);
                            Object newField = xBillEntry.get(billEntryField);
                            DynamicProperty newdp = xBillEntry.getDynamicObjectType().getProperty(billEntryField);

                            String caption = ChangeModelHelper.getEntryPropertyAlias(xBill.getDataEntityType(), entryName, billEntryField);
                            String nField = ChangeModelHelper.displayFieldValue(newField, newdp);
                            String oField = ChangeModelHelper.displayFieldValue(srcField, srcdp);
                            boolean equal = ChangeModelHelper.compareField(srcField, newField);

                            ChangeResumeLogFieldInfo logFieldInfo = new ChangeResumeLogFieldInfo();
                            if (equal) {
                                logFieldInfo.setIsequals(KEY_EQUAL);
                            } else {
								//有一个字段不相等，那么整个单据就都是不相等
                                eq=KEY_UPDATE;
                                logFieldInfo.setIsequals(KEY_UPDATE);
                                // Same marker rule as the header, except that here both properties
                                // must be integer properties.
                                if (srcField instanceof BigDecimal && newField instanceof BigDecimal
                                        || srcdp instanceof IntegerProp && newdp instanceof IntegerProp) {
                                    nField = nField + ChangeModelHelper.compareSizes(srcField, newField);
                                }
                            }
                            logFieldInfo.setOldValue(oField);
                            logFieldInfo.setNewValue(nField);
                            logFieldInfo.setFieldname(caption);
                            logFieldInfo.setPropertyname(billEntryField);

                            // A deleted row keeps its old value and clears the new one, though the
                            // comparison above still records * where the values differ.
                            if (BizChangeTypeEnum.DELETE.getValue().equals(changetype)) {
                                logFieldInfo.setNewValue(null);
                            }
                            cifo.getLogFields().add(logFieldInfo);
                        }
                        if (childEntities.size() > 0) {
                            for (EntityType childEntity : childEntities) {
                                String childEnName = childEntity.getName();
                                String[] canLogProperty = allCanLogProperty.get(childEnName);
                                if (ChangeModelUtil.isNull(canLogProperty)) {
                                    continue;
                                }
                                // The matching source row becomes the source for the child
                                // entities, so grandchild rows are compared only within this pair.
                                String childJson = genFormatString(srcBillEntry, xBillEntry, xBillEntryAndField, childEntity, allCanLogProperty);
                                if (!ChangeModelUtil.isNull(childJson)) {
                                    childField.append(childJson).append(',');
                                }
                            }
                        }

                    }
                }
            }
            // Delete overrides any * set during comparison, so every deleted row is flagged -.
            if(BizChangeTypeEnum.DELETE.getValue().equals(changetype)){
                eq=KEY_DELETE;
            }
            cifo.setKeyFlag(eq);

            //处理子子分录
            if (childField.length() > 0) {
                // Drops the comma left after the last child JSON.
                childField.deleteCharAt(childField.length() - 1);
            }
            String formatJson = cifo.formatJson();
            if (formatJson.length() > 0) {
                StringBuilder cifoStrBuilder = new StringBuilder(formatJson);
                if (childField.length() > 0) {
                    // The record JSON's final character, taken as its closing brace, is removed.
                    // The child JSON is then inserted before a new closing brace, so the children
                    // sit inside the record object.
                    cifoStrBuilder.deleteCharAt(cifoStrBuilder.length() - 1);
                    childField = cifoStrBuilder.append(',').append(childField).append('}');
                } else {
                    childField = cifoStrBuilder;
                }
            }
            fieldJson.append(childField).append(',');
        }
        // Removes the comma after the last row before formatJson wraps the rows under the entity
        // name.
        if (fieldJson.length() > 0) {
            fieldJson = new StringBuilder(fieldJson.substring(0, fieldJson.length() - 1));
        }
        return fieldinfo.formatJson(fieldJson.toString());
    }


}
