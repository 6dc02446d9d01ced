package kd.taxc.bdtaxr.common.pojo;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 变更日志记录信息
 **/
public class ChangeResumeLogInfo {
    /**
     * The constant key_Id.
     */
    public static final String key_Id = "k";
    /**
     * The constant key_Name.
     */
    public static final String key_Name = "n";
    /**
     * The constant key_Flag.
     */
    public static final String key_Flag = "f";
    /**
     * The constant key_Line.
     */
    public static final String key_Line = "l";
    /**
     * The Key id.
     */
    public String keyId;
    /**
     * The Key name.
     */
    public String keyName;
    /**
     * The Key flag.
     */
    public String keyFlag;
    /**
     * The Key line.
     */
    public String keyLine;

    /**
     * The key_caption
     */
    public String key_caption;

    /**
     * The Log fields.
     */
    public List<ChangeResumeLogFieldInfo> logFields = new ArrayList<>(10);

    /**
     * Gets key_caption.
     *
     * @return the key_caption
     */
    public String getKey_caption() {
        return key_caption;
    }

    /**
     * Sets key_caption.
     *
     * @param key_caption the key_caption
     */
    public void setKey_caption(String key_caption) {
        this.key_caption = key_caption;
    }

    /**
     * Gets key id.
     *
     * @return the key id
     */
    public String getKeyId() {
        return keyId;
    }

    /**
     * Sets key id.
     *
     * @param keyId the key id
     */
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * Gets key name.
     *
     * @return the key name
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * Sets key name.
     *
     * @param keyName the key name
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * Gets key flag.
     *
     * @return the key flag
     */
    public String getKeyFlag() {
        return keyFlag;
    }

    /**
     * Sets key flag.
     *
     * @param keyFlag the key flag
     */
    public void setKeyFlag(String keyFlag) {
        this.keyFlag = keyFlag;
    }

    /**
     * Gets key line.
     *
     * @return the key line
     */
    public String getKeyLine() {
        return keyLine;
    }

    /**
     * Sets key line.
     *
     * @param keyLine the key line
     */
    public void setKeyLine(String keyLine) {
        this.keyLine = keyLine;
    }

    /**
     * Gets log fields.
     *
     * @return the log fields
     */
    public List<ChangeResumeLogFieldInfo> getLogFields() {
        return logFields;
    }

    /**
     * Format json string.
     *
     * @return the json object string
     */
    public String formatJson() {
        // Produces {"k":…,"n":…,"f":…,"l":…} followed by one member per log field. Example: keyId
        // "1", keyName null, keyFlag "A", keyLine "2" and one field named "amt" give
        // {"k":"1","n":"","f":"A","l":"2","amt":{…}}.
        StringBuilder json = new StringBuilder();
        // The four header keys are always written, as empty strings when null, so a reader can
        // rely on their presence.
        if (ChangeModelUtil.isNull(keyId)) {
            json.append('\"').append(key_Id).append("\":\"").append("\",");
        } else {
            json.append('\"').append(key_Id).append("\":\"").append(keyId).append("\",");
        }
        if (ChangeModelUtil.isNull(keyName)) {
            json.append('\"').append(key_Name).append("\":\"").append("\",");
        } else {
            json.append('\"').append(key_Name).append("\":").append(JSON.toJSONString(keyName)).append(",");
        }
        if (ChangeModelUtil.isNull(keyFlag)) {
            json.append('\"').append(key_Flag).append("\":\"").append("\",");
        } else {
            json.append('\"').append(key_Flag).append("\":\"").append(keyFlag).append("\",");
        }
        if (ChangeModelUtil.isNull(keyLine)) {
            json.append('\"').append(key_Line).append("\":\"").append("\",");
        } else {
            json.append('\"').append(key_Line).append("\":\"").append(keyLine).append("\",");
        }
        if (logFields.size() > 0) {
            for (ChangeResumeLogFieldInfo logFieldInfo : logFields) {
                String fieldFormatJson = logFieldInfo.fieldFormatJson();
                if (fieldFormatJson != null) {
                    // Each field object is keyed by its propertyname; two fields with the same
                    // propertyname produce a repeated key in the output.
                    json.append(JSON.toJSONString(String.valueOf(logFieldInfo.getPropertyname()))).append(":").append(fieldFormatJson).append(',');
                } else {
                    json.append(JSON.toJSONString(String.valueOf(logFieldInfo.getPropertyname()))).append(":").append(',');
                }
            }
        }

        // drop the trailing comma
        if (json.length() > 0) {
            json = new StringBuilder(json.substring(0, json.length() - 1));
        }
        return "{" + json + "}";
    }

    /**
     * Returns a member fragment, not a full object. With key_caption "c" and field "{…}" it gives
     * "c":[{…}]; with no caption the input comes back unchanged.
     */
    public String formatJson(String field) {
        if (key_caption != null) {

            return "\"" + key_caption + "\":[" + field + "]";
        } else {
            return field;
        }
    }
}
