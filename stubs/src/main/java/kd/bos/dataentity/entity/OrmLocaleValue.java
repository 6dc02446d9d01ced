// Stand-in for the host platform's piece OrmLocaleValue (the stored value of a multi-language field).
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {

    public OrmLocaleValue() {
    }

    public OrmLocaleValue(String value) {
        super(value);
    }
}
