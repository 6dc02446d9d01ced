package kd.taxc.bdtaxr.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * @description 对小数的有空值及无效值校验
 *
 */
public class BigDecimalUtil {

	/**
	 * decimal类型空值检验，默认保留2位小数,四舍五入
	 * 
	 * @param dec
	 * @return
	 */
	public static BigDecimal setScale(Object dec) {
		return setScale(dec, 2);
	}

	/**
	 * decimal类型空值检验,ROUND_HALF_UP
	 * 
	 * @param dec
	 * @param scale
	 * @return
	 */
	public static BigDecimal setScale(Object dec, int scale) {
		// toBigDecimal turns null and unrecognised input into zero, so this returns a scaled zero,
		// e.g. 0.00 at scale 2, rather than null.
		BigDecimal bigDecimal = toBigDecimal(dec);
		if (bigDecimal == null) {
			return BigDecimal.ZERO;
		}
		// HALF_UP rounds ties away from zero: 2.345 at scale 2 gives 2.35 and -2.345 gives -2.35.
		return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * @param dec1
	 * @param dec2
	 * @return
	 */
	public static BigDecimal subtractObject(Object dec1, Object dec2) {
		// Only two nulls give null; a single null counts as zero, so subtractObject(null, 5) is
		// -5.
		if (dec1 == null && dec2 == null) {
			return null;
		}
		return toBigDecimal(dec1).subtract(toBigDecimal(dec2));
	}

	/**
	 * @param dec1  null会转为0进行计算
	 * @param dec2	null会转为0进行计算
	 * @param scale
	 * @return 两者都为null时返回null
	 */
	public static BigDecimal subtractObject(Object dec1, Object dec2, int scale) {
		if (dec1 == null && dec2 == null) {
			return null;
		}
		return toBigDecimal(dec1).subtract(toBigDecimal(dec2)).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

    /**
     * 两个对象相除，进行精度操作
     * <p>
     * 注意：如果除数对象dec2为0，则返回null，不抛出除0异常
     * </p>
     *
     * @param dec1  被除数
     * @param dec2  除数
     * @param scale 精度范围
     * @return 返回相除后的精度
     * @see #toBigDecimal(Object)
     */
    public static BigDecimal divideObject(Object dec1, Object dec2, int scale) {
        return divideObject(dec1, dec2, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 两个对象相除，进行精度操作
     * <p>
     * 注意：如果除数对象dec2为0，则返回null，不抛出除0异常
     * </p>
     *
     * @param dec1          被除数
     * @param dec2          除数
     * @param scale         精度范围
     * @param roundingMode  舍入模式
     * @return 返回相除后的精度
     * @see #toBigDecimal(Object)
     */
    public static BigDecimal divideObject(Object dec1, Object dec2, int scale, int roundingMode) {
        if (dec1 == null && dec2 == null) {
            return null;
        }
        // A divisor that is null, zero or unparsable becomes zero here, so the result is null
        // instead of an ArithmeticException.
        if (toBigDecimal(dec2).signum() == 0) {
            return null;
        }
        // Example: divideObject(1, 3, 2) gives 0.33, and with ROUND_HALF_UP divideObject(2, 3, 2)
        // gives 0.67.
        return toBigDecimal(dec1).divide(toBigDecimal(dec2), scale, roundingMode);
    }

    /**
     * 对多个数值类型对象进行累加运算
     *
     * @param objects 需要进行累加运算的对象
     * @return 返回运算后的数值
     * @see #toBigDecimal(Object)
     */
    public static BigDecimal addObjects(final Object... objects) {
        BigDecimal total = BigDecimal.ZERO;
        for (final Object object : objects) {
            // Null or unparsable elements add zero, and no arguments at all gives ZERO.
            total = toBigDecimal(object).add(total);
        }
        return total;
    }

    /**
     * 两个对象相乘，并进行精度操作
     *
     * @param dec1  被乘数对象
     * @param dec2  乘数对象
     * @param scale 精度范围
     * @return 返回相乘并且进行精度操作后的结果
     * @see {@link #toBigDecimal(Object)}
     */
    public static BigDecimal multiplyObject(Object dec1, Object dec2, int scale) {
        // Unlike addObject and subtractObject, either operand being null gives null instead of
        // counting as zero.
        if (dec1 != null && dec2 != null) {
    		BigDecimal obj = toBigDecimal(dec1).multiply(toBigDecimal(dec2));
            return obj.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
        return null;	
    }

    /**
     * 两个对象相乘，并进行精度操作
     *
     * @param dec1  被乘数对象
     * @param dec2  乘数对象
     * @param scale 精度范围
     * @param RoundingMode 舍入模式
     * @return 返回相乘并且进行精度操作后的结果
     * @see {@link #toBigDecimal(Object)}
     */
    public static BigDecimal multiplyObject(Object dec1, Object dec2, int scale, int RoundingMode) {
        if (dec1 != null && dec2 != null) {
    		BigDecimal obj = toBigDecimal(dec1).multiply(toBigDecimal(dec2));
            return obj.setScale(scale, RoundingMode);
        }
        return null;	
    }

	/**
	 * 两个对象进行加运算，自动进行类型转化
	 *
	 * @param dec1 被加数对象
	 * @param dec2 加数对象
	 * @return 返回相加后的结果
	 * @see {@link #toBigDecimal(Object)}
	 */
	public static BigDecimal addObject(Object dec1, Object dec2) {
		if (dec1 == null && dec2 == null) {
			return null;
		}
		return toBigDecimal(dec1).add(toBigDecimal(dec2));
	}

    /**
     * 加运算，并保留2位小数
     * <p>
     * 进行加运算，并采用HALF_UP的策略保留两位小数
     * </p>
     *
     * @param values 需要进行加运算的BigDecimal
     * @return 返回加运算后并且保留两位小数的BigDecimal
     */
    public static BigDecimal addWithHalfUp(BigDecimal... values) {
        BigDecimal result = BigDecimal.ZERO;
        for (BigDecimal value : values) {
            if (value != null) {
                // Each value is rounded before it is added, so 0.005 + 0.005 gives 0.02, not 0.01.
                // Nulls are skipped, and if every value is null the result is ZERO.
                result = result.add(value.setScale(2, BigDecimal.ROUND_HALF_UP));
            }
        }
        return result;
    }
	
	/**
	 * @Description 把对象转成BigDecimal，无法识别时返回0
	 * @param obj
	 * @return java.math.BigDecimal
	 */
	public static BigDecimal toBigDecimal(Object obj) {
		// The checks run in this order: exact numeric types, percent strings, scientific notation,
		// then plain decimals. Anything else becomes zero, so the result is never null.
		if (obj == null) {
			return BigDecimal.ZERO;
		}
		if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		}
		if (obj instanceof Integer) {
			return new BigDecimal(obj.toString());
		}
		if (obj instanceof Long) {
			return new BigDecimal(obj.toString());
		}
		if (obj instanceof Double && !Double.isInfinite((Double) obj)) {
			return BigDecimal.valueOf((Double) obj);
		}
		if (obj.toString() == null) {
			return BigDecimal.ZERO;
		}

		// 百分数转为小数
		if (obj instanceof String) {
			String str = obj.toString().trim();
			if(StringUtil.isNotEmpty(str) && str.endsWith("%")) {
				String substring = str.substring(0, str.length() - 1);
				if (substring.matches("^[+-]?\\d+[\\.\\d]?\\d*+$")) {
					// "12.5%" becomes 0.125. Dividing by 100 always terminates, so no scale or
					// rounding mode is needed.
					return new BigDecimal(substring).divide(new BigDecimal("100"));
				}
			}
		}
		//去除空格、换行、制表符、回车
		String str = StringUtil.trimContainsChineseSpace(obj.toString());
		//是否符合科学计数法
		if(str.toLowerCase().contains("e")){
			try {
				return new BigDecimal(str);
			}catch (NumberFormatException e){
				return BigDecimal.ZERO;
			}
		}
		// This accepts an optional sign, leading digits and at most one dot, so "12.50" parses but
		// ".5" and "1,000" become zero.
		boolean isNum = str.matches("^[+-]?\\d+[\\.\\d]?\\d*+$");
		if (isNum) {
			return new BigDecimal(str);
		}
		return BigDecimal.ZERO;
	}

	public static BigDecimal max(Object object1, Object object2) {
		// Ties return the second argument.
		return toBigDecimal(object1).compareTo(toBigDecimal(object2)) > 0 ? toBigDecimal(object1) : toBigDecimal(object2);
	}
	
	public static BigDecimal min(Object object1, Object object2) {
		// Ties return the first argument.
		return toBigDecimal(object1).compareTo(toBigDecimal(object2)) > 0 ? toBigDecimal(object2) : toBigDecimal(object1);
	}
	
	/**
	 * @Description: 数字千分位
	 * @Param: [num]
	 * @return: java.lang.String
	 */
	public static final String thousandth(Object num){
		// Uses the JVM default locale and at most three fraction digits, e.g. 1234567.8912 gives
		// "1,234,567.891" in an English locale.
		return DecimalFormat.getNumberInstance().format(toBigDecimal(num));
	}
	public static String format(Object num,String pattern){
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance());
		// num goes straight to DecimalFormat without toBigDecimal, so it must already be a Number.
		return format.format(num);
	}

	/**
	 * @description 累加金额
	 * @param objects
	 * @param amountKey
	 * @return java.math.BigDecimal
	 */
	public static BigDecimal sumDynamicObjectAmount (List<DynamicObject> objects , String amountKey){
		BigDecimal amount = BigDecimal.ZERO;
		if (EmptyCheckUtils.isNotEmpty(objects)){
			for (DynamicObject object : objects){
				// Because amount is never null, addObject never returns null here. A null or empty
				// list gives 0.00 after setScale.
				amount = addObject(amount,object.getBigDecimal(amountKey));
			}
		}
		return setScale(amount);
	}
}
