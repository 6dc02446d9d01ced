/*
 * Maps taxation system ids to their codes and finds a constant by either value through
 * EnumUtils.getEnumByPredicate; matching on the code ignores case, so "usa" finds USA.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.utils.EnumUtils;

/**
 * 税收制度id与编码的对应
 */
public enum TaxationsysMappingEnum {

    CHN(1L,"001"),//中国

    USA(1636078644810086400L,"USA"),//美国

    JAP(1639891185130547200L,"JAP"),//日本

    AUS(1641472332713202688L,"AUS"),//澳大利亚

    SGP(1641472878945800192L,"SGP"),//新加坡

    GBR(1641473561812045824L,"GBR"),//英国

    HKG(1682720296203064320L,"HKG"),//香港

    DEU(1641474108371800064L,"DEU")//德国
    ;

    private Long id;//id

    private String number;//编码

    TaxationsysMappingEnum(Long id, String number) {
        this.id = id;
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public static TaxationsysMappingEnum getEnumByNumber(String number){
        return EnumUtils.getEnumByPredicate(e -> e.getNumber().equalsIgnoreCase(number),TaxationsysMappingEnum::values);
    }

    public static TaxationsysMappingEnum getEnumById(Long id){
        // Compares unboxed long values rather than Long references, so a large id such as the one
        // for USA matches even when it was boxed separately; the argument is unboxed too, so it
        // must not be null.
        return EnumUtils.getEnumByPredicate(e -> e.getId().longValue() == id.longValue(),TaxationsysMappingEnum::values);
    }
}
