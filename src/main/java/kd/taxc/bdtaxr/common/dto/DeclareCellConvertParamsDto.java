package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 申报表单元格公式转换参数
 */
public class DeclareCellConvertParamsDto implements Serializable {
}
