package kd.taxc.bdtaxr.common.pojo;

import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 变更日志中单个字段的新旧值信息
 **/
public class ChangeResumeLogFieldInfo {
    /**
     * The key old value.
     */
    public static final String key_oldValue = "o";
    /**
     * The key new value.
     */
    public static final String key_newValue = "n";
    /**
     * The key fieldname.
     */
    public static final String key_fieldname = "c";
    /**
     * The key isequals.
     */
    public static final String key_isequals = "e";
    /**
     * The Old value.
     */
    public String oldValue;
    /**
     * The New value.
     */
    public String newValue;
    /**
     * The Fieldname.
     */
    public String fieldname;
    /**
     * The Isequals.
     */
    public String isequals;
    /**
     * The Propertyname.
     */
    public String propertyname;

    /**
     * Sets old value.
     *
     * @param oldValue the old value
     */
    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    /**
     * Sets new value.
     *
     * @param newValue the new value
     */
    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    /**
     * Sets fieldname.
     *
     * @param fieldname the fieldname
     */
    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    /**
     * Gets old value.
     *
     * @return the old value
     */
    public String getOldValue() {
        return oldValue;
    }

    /**
     * Gets new value.
     *
     * @return the new value
     */
    public String getNewValue() {
        return newValue;
    }

    /**
     * Gets fieldname.
     *
     * @return the fieldname
     */
    public String getFieldname() {
        return fieldname;
    }

    /**
     * Gets isequals.
     *
     * @return the isequals
     */
    public String getIsequals() {
        return isequals;
    }

    /**
     * Sets isequals.
     *
     * @param isequals the isequals
     */
    public void setIsequals(String isequals) {
        this.isequals = isequals;
    }

    /**
     * Gets propertyname.
     *
     * @return the propertyname
     */
    public String getPropertyname() {
        return propertyname;
    }

    /**
     * Sets propertyname.
     *
     * @param propertyname the propertyname
     */
    public void setPropertyname(String propertyname) {
        this.propertyname = propertyname;
    }

    /**
     * Formats the field as a json object string.
     *
     * @return the string
     */
    public String fieldFormatJson() {
        // Builds one JSON object per changed field. Example: old "1", new "2", fieldname "amt",
        // isequals null gives {"o":"1","n":"2","c":"amt","e":""}.
        String fieldStr = "";
        // Values for which ChangeModelUtil.isNull holds are written as an empty string, so the
        // object always has all four keys.
        if (ChangeModelUtil.isNull(oldValue)) {
            // propertyname is not written here; ChangeResumeLogInfo uses it as the key this object
            // is stored under.
            fieldStr = "{\"" + key_oldValue + "\":\"\",";
        } else {
            fieldStr = "{\"" + key_oldValue + "\":\"" + oldValue + "\",";
        }
        if (ChangeModelUtil.isNull(newValue)) {
            fieldStr += "\"" + key_newValue + "\":" + "\"\"" + ",";
        } else {
            fieldStr += "\"" + key_newValue + "\":\"" + newValue + "\",";
        }
        if (ChangeModelUtil.isNull(fieldname)) {
            fieldStr += "\"" + key_fieldname + "\":" + "\"\"" + ",";
        } else {
            fieldStr += "\"" + key_fieldname + "\":\"" + fieldname + "\",";
        }
        if (ChangeModelUtil.isNull(isequals)) {
            fieldStr += "\"" + key_isequals + "\":" + "\"\"" + "}";
        } else {
            fieldStr += "\"" + key_isequals + "\":\"" + isequals + "\"}";
        }

        return fieldStr;
    }
}
