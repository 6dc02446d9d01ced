package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 申报表单元格取值参数
 */
public class DeclareCellDataParamsDto implements Serializable {
}
