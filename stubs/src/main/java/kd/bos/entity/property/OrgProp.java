// Stand-in for the host platform's piece OrgProp: a reference to an org of one org function ("10", "40").
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {

    private String orgFunc;

    public String getOrgFunc() {
        return orgFunc;
    }

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }
}
