/*
 * Wraps remote business-service calls made through DispatchServiceHelper.invokeBizService and
 * turns each reply into a TaxResult. Most wrappers fix a cloud and app pair, while a few take them
 * as arguments, and most expect the reply to be a map with code, message, success and data keys.
 * The converters copy the first three keys the same way but shape data differently.
 * createTaxResult rebinds list payloads to a given class through fastjson, the trasformData family
 * treats the payload as ids and loads entity objects, and trasformDataDataset builds a DataSet.
 * getResultData then unwraps a result for callers.
 */
package kd.taxc.bdtaxr.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.business.TaxcDataDataSetBusiness;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.business.TaxcDataQueryBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

public class ServiceInvokeUtils {
	/**
	 * Shared by getResultData to report failed results.
	 */
	private static Log logger = LogFactory.getLog(ServiceInvokeUtils.class);

	/**
	 * The cast assumes the remote method returns a Map; any other reply type throws
	 * ClassCastException before conversion starts.
	 */
	public static <T> TaxResult<T> invokeBampService(Class<?> cls, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("bamp", "bastax", serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
	/**
	 * The reply's data is taken as one id or a list of ids of entityName, loaded through the
	 * overload that passes no field list.
	 */
	public static <T> TaxResult<T> invokeBampServiceWithObj(String entityName, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("bamp", "bastax", serviceName, methodName, params);
		return trasformData(result, entityName);
	}
	
	
	public static <T> TaxResult<T> invokeTaxcTctbService(Class<?> cls, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tctb", serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
	public static <T> TaxResult<T> invokeTaxcTctbServiceWithObj(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tctb", serviceName, methodName, params);
		return trasformData(result, entityName, selectFields);
	}
		/**
		 * Only nullness is checked, so the whole reply map, its own code and message keys
		 * included, becomes the data of a success result.
		 */
		public static <T> TaxResult<T> invokeTaxcTctbServiceWithData(Class<?> cls, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tctb", serviceName, methodName, params);
		return buildTaxResult(cls, result);
	}
	
	public static <T> TaxResult<T> invokeTaxcTpoService(Class<?> cls, String serviceName, String methodName, Object... params) {
		// The reply is cast straight to TaxResult with no conversion, so the remote method must
		// already return a TaxResult.
		return (TaxResult<T>)DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
	}

	public static <T> TaxResult<T> invokeTaxcTpoServiceWithObj(String entityName, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
		return trasformData(result, entityName);
	}

	public static <T> TaxResult<T> invokeTaxcTpoCalculateService(Class<?> cls, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
	
	/**
	 * Same direct cast as the tpo variant; the caller's T decides how data is read.
	 */
	public static <T> TaxResult<T> invokeTaxcTcretService(String serviceName, String methodName, Object... params) {
		return (TaxResult<T>)DispatchServiceHelper.invokeBizService("taxc", "tcret", serviceName, methodName, params);
	}
	
	public static <T> TaxResult<T> invokeTaxcTcretService(Class<?> cls, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tcret", serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
	
	public static <T> TaxResult<T> invokeTaxcTccitServiceWithObj(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tccit", serviceName, methodName, params);
		return trasformData(result, entityName, selectFields);
	}
	
	/**
	 * Same flow as invokeTtcService, but the caller names the cloud and app, so one wrapper
	 * reaches any service that answers with the code, message, success and data map.
	 */
	public static <T> TaxResult<T> invokeTtcCalculateService(Class<?> cls, String cloud,String appId,String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService(cloud, appId, serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
	
	public static <T> TaxResult<T> invokeTtcService(Class<?> cls, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "ttc", serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
	
	public static <T> TaxResult<T> invokeTaxcTpoServiceWithObj(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
		return trasformData(result, entityName, selectFields);
	}
	
	/**
	 * orderBy only affects list payloads; a single id is loaded without it.
	 */
	public static <T> TaxResult<T> invokeTaxcTpoServiceWithObjQuery(String entityName, String selectFields, String serviceName, String methodName, String orderBy, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
		return trasformDataQuery(result, entityName, selectFields, orderBy);
	}
	public static <T> TaxResult<T> invokeTaxcTctsaServiceWithObjQuery(String entityName, String selectFields, String serviceName, String methodName, String orderBy, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tctsa", serviceName, methodName, params);
		return trasformDataQuery(result, entityName, selectFields, orderBy);
	}
	
	/**
	 * Unlike the WithObj variants, the loaded rows come back as a DataSet rather than
	 * DynamicObject instances.
	 */
	public static <T> TaxResult<T> invokeTaxcTctsaServiceWithObjDataset(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tctsa", serviceName, methodName, params);
		return trasformDataDataset(result, entityName, selectFields);
	}
	
	public static <T> TaxResult<T> invokeTaxcTctbServiceWithObjDataset(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tctb", serviceName, methodName, params);
		return trasformDataDataset(result, entityName, selectFields);
	}
	
	public static <T> TaxResult<T> invokeTaxcTdmService(Class<?> cls, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService("taxc", "tdm", serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
	
	/**
	 * String.valueOf turns a missing code or message into the text "null", and the success cast
	 * accepts only a Boolean or null.
	 */
	private static <T> TaxResult<T> trasformDataQuery(Map<String, Object> data, String entityName, String selectFields, String orderBy) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean)data.get("success"));
			if(data.get("data") instanceof List) {
				// An empty list goes to the loader as is; this path has no empty check like
				// trasformData.
				List<DynamicObject> objs = TaxcDataQueryBusiness.load((List) data.get("data"), entityName,selectFields, orderBy);
				result.setData((T)objs);
			}else {
				// Any non-list payload must be a Long id; an Integer id or other type throws
				// ClassCastException here.
				DynamicObject obj = TaxcDataQueryBusiness.loadSingle((Long)data.get("data"), entityName,selectFields);
				result.setData((T)obj);
			}
		}
		return result;
	}
	
	private static <T> TaxResult<T> trasformDataDataset(Map<String, Object> data, String entityName, String selectFields) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean)data.get("success"));
			// data is cast to List without an instanceof check, so this path supports only id
			// lists, and a single id reply fails the cast.
			DataSet objs = TaxcDataDataSetBusiness.load((List) data.get("data"), entityName, selectFields);
			result.setData((T)objs);
		}
		return result;
	}
	
	/**
	 * Example: data [1001, 1002] loads both objects via TaxcDataLoadBusiness.load; data [] skips
	 * loading and yields Collections.emptyList(); data 1001L yields one DynamicObject from
	 * loadSingle; a null map returns a TaxResult with no field set.
	 */
	private static <T> TaxResult<T> trasformData(Map<String, Object> data, String entityName) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean)data.get("success"));
			if(data.get("data") instanceof List) {
				List<Object> ids = (List<Object>) data.get("data");
				// Empty lists skip the loader and return the shared immutable empty list, so
				// callers must not add to it.
				if(!CollectionUtils.isEmpty(ids)) {
					List<DynamicObject> objs = TaxcDataLoadBusiness.load((List<Object>) data.get("data"), entityName);
					result.setData((T)objs);
				}else {
					result.setData((T)Collections.emptyList());
				}
			}else {
				DynamicObject obj = TaxcDataLoadBusiness.loadSingle((Long)data.get("data"), entityName);
				result.setData((T)obj);
			}
		}
		return result;
	}
	
	private static <T> TaxResult<T> trasformData(Map<String, Object> data, String entityName, String selectFields) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean)data.get("success"));
			if(data.get("data") instanceof List) {
				List<Object> ids = (List<Object>) data.get("data");
				// Same empty-list shortcut as the two-argument overload; selectFields is passed on
				// to limit the loaded fields.
				if(!CollectionUtils.isEmpty(ids)) {
					List<DynamicObject> objs = TaxcDataLoadBusiness.load((List) data.get("data"), entityName, selectFields);
					result.setData((T)objs);
				}else {
					result.setData((T)Collections.emptyList());
				}
			}else {
				DynamicObject obj = TaxcDataLoadBusiness.loadSingle((Long)data.get("data"), entityName, selectFields);
				result.setData((T)obj);
			}
		}
		return result;
	}
	
	/**
	 * Public so callers holding a reply map can convert it without a remote call; the other
	 * map-based invoke wrappers, except those using the WithObj or Dataset converters, route
	 * through it.
	 */
	public static <T> TaxResult<T> createTaxResult(Class<?> cls, Map<String, Object> data) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean)data.get("success"));
			if(data.get("data") instanceof List) {
				// Round-tripping through a JSON string turns each list element, typically a map,
				// into an instance of cls. For example, [{"name":"a"}] with a cls having a name
				// property becomes a one-element list of cls objects, and fields without a
				// matching property are dropped.
				JSONArray jsonArray = JSONObject.parseArray(JSONObject.toJSONString(data.get("data")));
		        List<?> list = jsonArray.toJavaList(cls);
		        result.setData((T)list);
			}else {
				// Non-list payloads pass through unchanged, so a map payload stays a map even when
				// cls is given.
				result.setData((T)data.get("data"));
			}
		}
		return result;
	}
	/**
	 * Any non-null payload is marked successful with the TAXC_SUCCESS_CODE code and message; a
	 * null payload leaves every field of the new result unset.
	 */
	public static <T> TaxResult<T> buildTaxResult(Class<?> cls, Object data) {
		TaxResult<T> result = new TaxResult<T>();
		if (data != null) {
			result.setCode(TaxcErrorCode.TAXC_SUCCESS_CODE.getCode());
			result.setMessage(TaxcErrorCode.TAXC_SUCCESS_CODE.getMessage());
			result.setSuccess(Boolean.TRUE);
			result.setData((T)data);
		}
		return result;
	}
	
	/**
	 * All four values are copied as given, with no null checks, so a null success is stored as is.
	 */
	public static <T> TaxResult<T> buildTaxResult(Class<?> cls, Boolean success,String code,String message,Object data) {
		TaxResult<T> result = new TaxResult<T>();
		result.setCode(code);
		result.setMessage(message);
		result.setSuccess(success);
		result.setData((T)data);

		return result;
	}
	
	/**
	 * Same generic dispatch as invokeTtcCalculateService with caller-supplied cloud and app.
	 */
	public static <T> TaxResult<T> invokeTaxcTcvvtTrasStaffDeclareService(Class<?> cls,String cloud,String appId,String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>)DispatchServiceHelper.invokeBizService(cloud, appId, serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
	
	public static <T> TaxResult<T> invokeTaxcTsateService(Class<?> cls, String serviceName, String methodName, Object... params) {
		// The reply is not inspected, so any non-null return, even one carrying a failure code,
		// becomes a success result holding the raw object.
		Object data = DispatchServiceHelper.invokeBizService("taxc", "tsate", serviceName, methodName, params);
		return buildTaxResult(null,data);
	}
	
	/**
	 * Takes a raw TaxResult and casts its data to the caller's T without checks. A failed result
	 * is logged with its code and message and yields null, so null also comes back for a
	 * successful result whose data is null.
	 */
	public static <T> T getResultData(TaxResult result){
		if(result.isSuccess()) {
			return (T)result.getData();
		}else {
			logger.error("接口调用失败：code:{},message:{}",result.getCode(),result.getMessage());
		}
		return null;
	}

}
