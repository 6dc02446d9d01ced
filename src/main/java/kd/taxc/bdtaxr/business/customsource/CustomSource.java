package kd.taxc.bdtaxr.business.customsource;

/**
 * 取数来源
 */
public class CustomSource {

    private String entityname;//取数实体

    private String subname;//取数分录

    public String getEntityname() {
        return entityname;
    }

    public String getSubname() {
        return subname;
    }
}
