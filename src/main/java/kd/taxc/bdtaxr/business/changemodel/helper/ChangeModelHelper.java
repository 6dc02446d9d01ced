/*
 * Works with entity metadata and field values for change tracking. It finds child entities and
 * entry fields and looks up the display names of fields. It compares old and new field values,
 * marks numeric increases or decreases with an arrow, and turns values into display text. Most
 * display text passes through getTransString, which replaces backslashes and double quotes with
 * character codes. getAllEntities walks the entry tree recursively, and getAllChangeLogPropertyMap
 * uses it to ask ChangeModelBusiness which properties of each entry may be logged.
 */
package kd.taxc.bdtaxr.business.changemodel.helper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

import org.apache.commons.lang3.StringUtils;

public class ChangeModelHelper {
    private static final Log logger = LogFactory.getLog(ChangeModelHelper.class);

    /**
     * 根据显示名称查找子实体
     * @param childEntities
     * @param alias
     * @return
     */
    public static EntityType getChildEntitiesByAlias(List<EntityType> childEntities, String alias) {
        // Returns the first child whose display name holds alias as one of its locale values; a
        // null alias never matches, so the result is null.
        for (EntityType childEntity : childEntities) {
            LocaleString childEntityDisName = childEntity.getDisplayName();
            if (alias != null && childEntityDisName != null && childEntityDisName.containsValue(alias)) {
                return childEntity;
            }
        }
        return null;
    }

    /**
     * 根据实体名称 以及字段名称 获取字段的表单标题
     * @param dt
     * @param entryName
     * @param propertyName
     * @return
     */
    public static String getEntryPropertyAlias(IDataEntityType dt, String entryName, String propertyName) {
        DynamicPropertyCollection dynPropColl = (DynamicPropertyCollection) dt.getProperties();
        Iterator<IDataEntityProperty> it = dynPropColl.iterator();
        while(it.hasNext()){
            IDataEntityProperty dataEntityProp = it.next();
            // Searches two levels: a top-level entry named entryName, or a subentry of that name
            // inside any other top-level entry; deeper nesting is not searched.
            if(dataEntityProp instanceof EntryProp && dataEntityProp.getName().equals(entryName)) {

                DataEntityPropertyCollection entry=((EntryProp)dataEntityProp).getDynamicCollectionItemPropertyType().getProperties();
                Iterator<IDataEntityProperty> itEntry = entry.iterator();
                while(itEntry.hasNext()){
                    IDataEntityProperty dataEntityPropEntry = itEntry.next();
                    // If a top-level entry matches by name but lacks the property, the search goes
                    // on through the remaining properties.
                    if(dataEntityPropEntry.getName().equals(propertyName)) {
                        return dataEntityPropEntry.getDisplayName().toString();
                    }
                }
            }
            else if(dataEntityProp instanceof EntryProp) {
                DataEntityPropertyCollection entry=((EntryProp)dataEntityProp).getDynamicCollectionItemPropertyType().getProperties();
                Iterator<IDataEntityProperty> itEntry = entry.iterator();
                while(itEntry.hasNext()){
                    IDataEntityProperty dataEntityPropEntry = itEntry.next();
                    if(dataEntityPropEntry instanceof EntryProp && dataEntityPropEntry.getName().equals(entryName)) {
                        DataEntityPropertyCollection subEntry = ((EntryProp)dataEntityPropEntry).getDynamicCollectionItemPropertyType().getProperties();
                        Iterator<IDataEntityProperty> itSubEntry = subEntry.iterator();
                        while(itSubEntry.hasNext()) {
                            IDataEntityProperty dataEntityPropSubEntry = itSubEntry.next();
                            if(dataEntityPropSubEntry.getName().equals(propertyName)) {
                                return dataEntityPropSubEntry.getDisplayName().toString();
                            }
                        }
                    }
                }
            }
        }
        // Null when neither level holds the named entry with that property.
        return null;
    }

    /**
     * 比对字段值的异同 如果不同则返回false 相同则返回true
     * @param srcField
     * @param newField
     * @return
     */
    public static boolean compareField(Object srcField, Object newField) {
        // Checks run in order. Both null, both empty locale values, numerically equal BigDecimals
        // (1.0 against 1.00) and data objects with equal primary keys count as equal.
        if(srcField == null && newField == null) {
            return true;
        }
         else if(srcField instanceof OrmLocaleValue && ((OrmLocaleValue) srcField).isEmpty() && newField instanceof OrmLocaleValue && ((OrmLocaleValue) newField).isEmpty()) {
            return true;
        } else if(srcField instanceof BigDecimal && newField instanceof BigDecimal && ((BigDecimal) srcField).compareTo((BigDecimal) newField) == 0) {
             return true;
        }else if(srcField instanceof DynamicObject && newField instanceof DynamicObject && ((DynamicObject) srcField).getPkValue().equals(((DynamicObject) newField).getPkValue())) {
             return true;
        }else if(newField != null && newField.equals(srcField)) {
            return true;
        }  else if(srcField != null && srcField.equals(newField)) {
            return true;
        }   else if(srcField != null && newField != null) {
                String srcFieldStr = srcField.toString();
                String newFieldStr = newField.toString();
                if(srcFieldStr == null && newFieldStr == null) {
                    return true;
                } else {
                    return srcFieldStr != null && srcFieldStr.equals(newFieldStr);
                }
            }   else {
                // Reached only when exactly one side is null, because the both-null case returned
                // true first.
                return false;
            }
        }

    /**
     * 比对字段值的大小
     * @param srcField
     * @param newField
     * @return
     */
    public static String compareSizes(Object srcField, Object newField){
        // Returns "↑" when the new value is larger and "↓" when it is smaller. It returns "" when
        // the values are equal, differ in type, or are neither BigDecimal nor Integer. For
        // example, 1.5 to 2 gives "↑", and a BigDecimal against an Integer gives "".
        if(srcField instanceof BigDecimal && newField instanceof BigDecimal){
            BigDecimal oldBig=(BigDecimal)srcField;
            BigDecimal newBig=(BigDecimal)newField;
            // If ChangeModelUtil.isNull flags either side, no arrow is shown.
            if(ChangeModelUtil.isNull(oldBig)||ChangeModelUtil.isNull(newBig)){
                return "";
            }
            if(oldBig.compareTo(newBig)<0){
                return "↑";
            }else if(oldBig.compareTo(newBig)>0){
                return "↓";
            }
        }else if(srcField instanceof Integer && newField instanceof Integer){
            Integer oldBig=(Integer)srcField;
            Integer newBig=(Integer)newField;
            if(ChangeModelUtil.isNull(oldBig)||ChangeModelUtil.isNull(newBig)){
                return "";
            }
            if(oldBig.compareTo(newBig)<0){
                return "↑";
            }else if(oldBig.compareTo(newBig)>0){
                return "↓";
            }
        }
        return "";
    }

    /**
     *根据字段名称获取到变更字段的表单标题
     * @param dt
     * @param propertyName
     * @return
     */
    public static String getPropertyAlias(IDataEntityType dt, String propertyName) {
        // Matches only top-level properties that are not entries, so fields inside entries need
        // getEntryPropertyAlias.
        DynamicPropertyCollection dynPropColl = (DynamicPropertyCollection) dt.getProperties();
        Iterator<IDataEntityProperty> it = dynPropColl.iterator();
        while(it.hasNext()){
            IDataEntityProperty dataEntityProp = it.next();
            if(!(dataEntityProp instanceof EntryProp)) {
                if(dataEntityProp.getName().equals(propertyName)) {
                    return dataEntityProp.getDisplayName().toString();
                }
            }
        }
        return null;
    }

    /**
     * 处理类型 用于显示
     * @param newField
     * @param newdp
     * @return
     */
    public static String displayFieldValue(Object newField, DynamicProperty newdp){
        // Value types are checked one after another and the first match returns; anything left
        // unmatched falls back to toString at the end.
        if (newField == null) {
            return "";
        }
        // 如果是数字
        if (newField instanceof BigDecimal) {
            BigDecimal b = (BigDecimal) newField;
            // Drops trailing zeros without scientific notation, e.g. 12.500 gives "12.5" and
            // 100.00 gives "100".
            return b.stripTrailingZeros().toPlainString();
        }

        // 如果是日期， 单独处理
        if (newField instanceof Date) {
            Date d = (Date) newField;
            // 取当前用户的日期格式
            String format = InteServiceHelper.getUserFormat(UserServiceHelper.getCurrentUserId()).getDateFormat().getDateFormat();
            SimpleDateFormat df = new SimpleDateFormat(format);
            return getTransString(df.format(d));
        }

        // 如果是boolean 单独处理
        if (newField instanceof Boolean) {
            Boolean b = (Boolean) newField;
            // The yes and no texts come from the resource bundle, so they follow the current
            // language and are returned without escaping.
            return b ? ResManager.loadKDString("是", "ChangeModelHelper_0", "taxc-bdtaxr-base", new Object[0])
                    : ResManager.loadKDString("否", "ChangeModelHelper_1", "taxc-bdtaxr-base", new Object[0]);
        }
        // 基础资料， 单独处理
        if (newField instanceof DynamicObject) {
            DynamicObject dyo = (DynamicObject) newField;
            if(newdp instanceof BasedataProp ){
                // A flex field is tested inside the base-data branch and shown by its toString
                // instead of getDisplayValue.
                if(newdp instanceof FlexProp){
                    return getTransString(dyo.toString());
                }
                BasedataProp bdProp=(BasedataProp)newdp;
                return getTransString(bdProp.getDisplayValue(newField));
            }else{
                // A data object whose property is not base data falls back to its toString.
                return getTransString(dyo.toString());
            }
        }
        // 多选基础资料、附件
        if(newField instanceof DynamicObjectCollection){
            DynamicObjectCollection dyoCol = (DynamicObjectCollection) newField;
            if (dyoCol.isEmpty()){
                return "";
            }
            // Attachments are tested before other multi-select base data so they use the
            // attachment display; a collection under any other property type reaches the toString
            // fallback at the end.
            if(newdp instanceof MulBasedataProp){
                if(newdp instanceof AttachmentProp ){
                    AttachmentProp panel=(AttachmentProp)newdp;
                    return getTransString(panel.getDisplayValue(newField));
                }
                MulBasedataProp mulbdPro=(MulBasedataProp)newdp;
                return getTransString(mulbdPro.getDisplayValue(newField));
            }
        } else {
            //多选项
            if(newdp instanceof MulComboProp){
                MulComboProp cbPros=(MulComboProp)newdp;
                // The value is cast to String and looked up by name among the multi-select items.
                return getTransString(cbPros.getItemByName((String)newField));

            }else if( newdp instanceof ComboProp){
                ComboProp cbPro=(ComboProp)newdp;
                //下拉类型
                List<ValueMapItem> cbItems=cbPro.getComboItems();
                for (ValueMapItem cbItem : cbItems) {
                    if (cbItem == null){
                        continue;
                    }
                    Object itemValue = cbItem.getValue();
                    // Matches by stored value and shows the item's name; when no item matches, the
                    // method ends in the toString fallback.
                    if (newField.equals(itemValue)){
                        return getTransString(cbItem.getName().toString());
                    }

                }
            }else{
                //多语言
                if (newField instanceof OrmLocaleValue){
                    // A locale value is shown through getLocaleValue, and a missing text gives "".
                    String str = ((OrmLocaleValue)newField).getLocaleValue();
                    if(str == null){
                        return "";
                    }else{
                        return getTransString(str);
                    }
                }else if(newdp instanceof AssistantProp){
                    //辅助资料
                    AssistantProp assistantPropdp=(AssistantProp)newdp;
                    return getTransString(assistantPropdp.getDisplayValue(newField));
                }
            }
        }
        return getTransString(newField.toString());
    }

    /**
     * Replaces each backslash with "&#123;" and each double quote with "&#124;", e.g. a"b gives
     * a&#124;b. Null or empty input gives "".
     */
    public static String getTransString(String str) {
        if(StringUtils.isNotEmpty(str)){
            if(str.contains("\\")){
                // replaceAll takes a regex, so the pattern "\\\\" matches one literal backslash.
                str=str.replaceAll("\\\\", "&#123;");
            }
            if(str.contains("\"")){
                str=str.replaceAll("\"", "&#124;");
            }
        }else{
            str="";
        }
        return str;
    }
    /**
     * 返回实体的所有子实体
     * @param entityType
     * @return
     */
    public static List<EntityType> getChildEntities(IDataEntityType entityType) {
        // A null type gives an empty list, and only direct collection children whose item type is
        // an EntityType are returned, not deeper ones.
        List<EntityType> childEntities = new ArrayList<>();
        if(entityType == null) {
            return childEntities;
        }
        for(IDataEntityProperty property : entityType.getProperties()) {
            if(property instanceof ICollectionProperty) {
                ICollectionProperty collProp = (ICollectionProperty)property;
                if(collProp.getItemType() instanceof EntityType) {
                    EntityType childEntity = (EntityType)collProp.getItemType();
                    childEntities.add(childEntity);
                }
            }
        }
        return childEntities;
    }

    /**
     * Maps the name of each entry entity, at any depth, to the property names ChangeModelBusiness
     * allows to be logged; the bill head is not a key, and a null bill gives an empty map.
     */
    public static Map<String, String[]> getAllChangeLogPropertyMap(DynamicObject xBill){
        Map<String, String[]> allCanLogProperty = new HashMap<>();
        if(xBill == null) {
            return allCanLogProperty;
        }
        List<EntityType> entities=getAllEntities(xBill.getDynamicObjectType().getProperties());
        if(entities.size()>0){
            for (EntityType entitie : entities) {
                String enName=entitie.getName();
                String[] canLogProperty= ChangeModelBusiness.getCanLogProperty(xBill.getDataEntityType(),enName);
                // If two entries share a name, the later one overwrites the earlier one's entry in
                // the map.
                allCanLogProperty.put(enName,canLogProperty);
            }
        }
        return allCanLogProperty;

    }
    /**
     * Collects entries depth-first, each entry before its own subentries, so entry A holding
     * subentry B, followed by entry C, gives [A, B, C]; a null collection gives an empty list.
     */
    public static List<EntityType> getAllEntities(DataEntityPropertyCollection entityType){
        List<EntityType> entities= new ArrayList<>();
        if(entityType == null) {
            return entities;
        }
        for (IDataEntityProperty property : entityType) {
            if(property instanceof ICollectionProperty) {
                ICollectionProperty collProp = (ICollectionProperty)property;
                if(collProp.getItemType() instanceof EntityType) {
                    EntityType childEntity = (EntityType)collProp.getItemType();
                    entities.add(childEntity);
                    entities.addAll(getAllEntities(childEntity.getProperties()));
                }
            }
        }
        return entities;
    }

}
