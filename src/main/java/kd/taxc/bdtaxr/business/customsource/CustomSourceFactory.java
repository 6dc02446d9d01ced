/*
 * Hands every caller the same CustomSourceDataServiceImpl, created once when the class loads, as
 * its CustomSourceDataService.
 */
package kd.taxc.bdtaxr.business.customsource;

import kd.taxc.bdtaxr.business.customsource.impl.CustomSourceDataServiceImpl;

/**
 * 自定义数据源取数服务
 */
public class CustomSourceFactory {

    private static final CustomSourceDataService INSTANCE = new CustomSourceDataServiceImpl();

    public static CustomSourceDataService getInstance() {
        return INSTANCE;
    }
}
