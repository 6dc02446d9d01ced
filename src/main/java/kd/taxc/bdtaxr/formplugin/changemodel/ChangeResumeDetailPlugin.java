/*
 * Builds a read-only change-detail view from two JSON strings held in the model fields
 * "crdheadjson_tag" (header field changes) and "crdentryjson_tag" (entry-level changes). After
 * binding, setXBillHead fills the header grid, and countLabel walks each entry array in JSON
 * order, counts its changed units and assigns each array that has changes to one of six grid slots
 * (0 to 5). The first page of each slot is then drawn by batchSetEntry, which hands child arrays
 * to childTreeEntrys. The page cache carries the state shared between events: the entry JSON, the
 * JSON key of each slot, and each slot's page count and current page. Paging-label clicks and
 * edits to a slot's page-number field read that state back, parse the JSON again and redraw the
 * slot.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.BindingContext;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeTypeEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Listens for clicks on the four paging labels of every slot; page size is rowCount units, where a
 * unit is one changed line or one changed child array.
 */
public class ChangeResumeDetailPlugin extends AbstractFormPlugin implements ClickListener {
	
	public static final String PREVIOUSPAGE = "previouspage";
	/**
	 * Line-level change marks found under the key "f": update, add, delete and unchanged.
	 */
	private static final String KEY_UPDATE = "*";
	private static final String KEY_ADD = "+";
	private static final String KEY_DELETE = "-";
	private static final String KEY_EQUAL = "=";
	/**
	 * Keys inside a field-change map: old value, new value, field name, and the "e" mark that
	 * tells whether the field changed.
	 */
	public static final String KEY_OLDVALUE = "o";
	public static final String KEY_NEWVALUE = "n";
	public static final String KEY_FIELDNAME = "c";
	public static final String KEY_ISEQUALS = "e";
	/**
	 * Control and cache keys; each is used with a slot digit 0 to 5 appended, e.g. "currentpage3".
	 */
	public static final String CURRENTPAGENUM = "currentpagenum";
	public static final String PAGECOUNT = "pagecount";
	public static final String CURRENTPAGE = "currentpage";
	public static final String FIRSTPAGE = "firstpage";
	public static final String LASTPAGE = "lastpage";
	public static final String NEXTPAGE = "nextpage";
	/**
	 * Suffix on "treeentryentity" plus slot digit; the cache entry holds the JSON key of the array
	 * shown in that slot.
	 */
	public static final String ENTRYKEY = "_entrykey";
	public static final String XBILL_ENTRY_JSON = "xbillEntryJson";
	public static final String SEQ_ENTRY = "seq_entry";
	public static final String NEWVALUE_ENTRY = "newvalue_entry";
	
	/**
	 * Page size in units; batchSetEntry and isNeedPaged both use it, so paging windows and page
	 * counts agree.
	 */
	int rowCount = 10;
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		IDataModel dataModel = this.getModel();
		// Header changes are optional; without them the header panel is hidden further down.
		String xbillHeardJson = (String)dataModel.getValue("crdheadjson_tag");
		if(!ChangeModelUtil.isNull(xbillHeardJson)) {
			setXBillHead(xbillHeardJson);
		}
		
		String xbillEntryJson = (String)dataModel.getValue("crdentryjson_tag");
		if(!ChangeModelUtil.isNull(xbillEntryJson)) {
			// Cached so that click and propertyChanged can parse the same text again without
			// reading the model.
			this.getView().getPageCache().put(XBILL_ENTRY_JSON, xbillEntryJson);
			// OrderedField, together with the LinkedHashMap target, keeps the arrays in JSON
			// order, and that order decides which slot each array gets in countLabel.
			LinkedHashMap<String, Object>  xbillEntryJsonMap = JSON.parseObject(xbillEntryJson, new TypeReference<LinkedHashMap<String, Object>>(){}, new Feature[] {Feature.OrderedField});
			// 统计分录数量，并处理标题信息
			countLabel(xbillEntryJsonMap);
			// Only slots that countLabel filled have a cached entry key; every other slot is
			// skipped.
			for(int i=0;i<6;i++) {
				String treeentryEntityKey = "treeentryentity"+ i;
				// 获取分录标识
				String entrykey = this.getView().getPageCache().get(treeentryEntityKey+ENTRYKEY);
				if(ChangeModelUtil.isNull(entrykey)) {
					continue;
				}	
				
				Object obj = xbillEntryJsonMap.get(entrykey);
				// Each used slot opens on page 1.
				batchSetEntry(obj,String.valueOf(i),1);
				EntryGrid entryGrid = this.getView().getControl(treeentryEntityKey);
				// batchSetEntry builds rows with cell updates held back; clearing the flag and
				// rebinding sends all of those rows to the grid at once.
				if(entryGrid.isStopUpdateCell()) {
					entryGrid.setStopUpdateCell(false);
					entryGrid.bindData(new BindingContext(dataModel.getEntryEntity(treeentryEntityKey)));
				}
			}	
		}
		//隐藏没有信息的分录
		if(ChangeModelUtil.isNull(xbillHeardJson)) {
			this.getView().setVisible(false, new String[] { "entity" });
		}
		// With no entry JSON, none of the six entry panels is shown.
		if(ChangeModelUtil.isNull(xbillEntryJson)) {
			for(int i = 0;i<6;i++) {
				this.getView().setVisible(false, new String[] { "entity" + i});
			}
			
		}
		
		// Both header controls are made read-only, since the view only displays changes.
		this.getView().setEnable(false, new String[] { "fs_xinfo" });
		this.getView().setEnable(false, new String[] { "billxinfo" });
		
	}
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		Label nextPageLabel;
		Label lastPageLabel;
		Label previousPageLabel;
		Label firstPageLabel;
		// Label keys are the name plus the slot digit, e.g. "nextpage0" to "nextpage5"; a missing
		// control here would fail registration.
		for(int i = 0;i<6;i++) {
			nextPageLabel = this.getView().getControl(NEXTPAGE+i);
			nextPageLabel.addClickListener(this);
			
			lastPageLabel = this.getView().getControl(LASTPAGE+i);
			lastPageLabel.addClickListener(this);
			
			previousPageLabel = this.getView().getControl(PREVIOUSPAGE+i);
			previousPageLabel.addClickListener(this);
			
			firstPageLabel = this.getView().getControl(FIRSTPAGE+i);
			firstPageLabel.addClickListener(this);
		}
		
	}
	
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		// The slot is the last character of the key and the action is the rest, e.g.
		// "previouspage2" gives slot "2" and action "previouspage"; keys ending in a digit above 5
		// have no slot.
		if(control instanceof Label && key.contains("page")) {
			String entryNum = String.valueOf(key.charAt(key.length()-1));
			String pageLabelKey = key.substring(0, key.length()-1);
			String currentPageText = this.getView().getPageCache().get(CURRENTPAGE+entryNum);
			String pageCountText = this.getView().getPageCache().get(PAGECOUNT+entryNum);
			// Both values exist only for slots that isNeedPaged split into pages (more than
			// rowCount units); for any other slot a click does nothing.
			if(!ChangeModelUtil.isNull(currentPageText) && !ChangeModelUtil.isNull(pageCountText)) {
				int currentPage = Integer.parseInt(currentPageText);
				int pageCount = Integer.parseInt(pageCountText);
				// Falls back to the model field when the cache has lost the text.
				String xbillEntryJson = this.getView().getPageCache().get(XBILL_ENTRY_JSON);
				if(ChangeModelUtil.isNull(xbillEntryJson)) {
					xbillEntryJson = (String)this.getModel().getValue("crdentryjson_tag");
				}
				LinkedHashMap<String, Object>  xbillEntryJsonMap = JSON.parseObject(xbillEntryJson, new TypeReference<LinkedHashMap<String, Object>>(){}, new Feature[] {});
				String treeentryEntityKey = "treeentryentity" + entryNum;
				EntryGrid entryGrid = this.getView().getControl(treeentryEntityKey);
				// 获取分录标识
				String entrykey = this.getView().getPageCache().get(treeentryEntityKey+ENTRYKEY);
				if(ChangeModelUtil.isNull(entrykey)) {
					return;
				}	
				// The current page number is reused as a redraw target, so batchSetEntry receives
				// the same array that was counted into pages.
				Object entry = xbillEntryJsonMap.get(entrykey);
				switch(pageLabelKey) {
					case "nextpage":
						// Moving forward from the second-to-last page lands on the last one, e.g.
						// page 2 of 3 becomes 3, so next and last are disabled and previous and
						// first are enabled.
						if(currentPage != pageCount) {
							if((++currentPage) == pageCount) {
								this.getView().setEnable(false, new String[] { LASTPAGE + entryNum, NEXTPAGE + entryNum});
							}
							this.getView().setEnable(true, new String[] { PREVIOUSPAGE + entryNum, FIRSTPAGE + entryNum});
							this.getModel().setValue(CURRENTPAGENUM+entryNum, currentPage);
							batchSetEntry(entry,entryNum,currentPage);
							this.getView().getPageCache().put(CURRENTPAGE+entryNum, String.valueOf(currentPage));
						}
						break;
					case "lastpage":
						// Jumps straight to pageCount; the cached text is stored back unchanged
						// because it already holds that number.
						if(currentPage != pageCount) {
							this.getView().setEnable(true, new String[] { PREVIOUSPAGE + entryNum, FIRSTPAGE + entryNum});
							this.getView().setEnable(false, new String[] { LASTPAGE + entryNum, NEXTPAGE + entryNum});
							batchSetEntry(entry,entryNum,pageCount);
							this.getModel().setValue(CURRENTPAGENUM+entryNum, pageCount);
							this.getView().getPageCache().put(CURRENTPAGE+entryNum, pageCountText);
						}
						break;
					case "previouspage":
						// Moving back onto page 1 disables previous and first, mirroring the
						// forward case.
						if(currentPage != 1) {
							if((--currentPage) == 1) {
								this.getView().setEnable(false, new String[] { PREVIOUSPAGE + entryNum, FIRSTPAGE + entryNum});
							}
							this.getView().setEnable(true, new String[] { LASTPAGE + entryNum, NEXTPAGE + entryNum});
							batchSetEntry(entry,entryNum,currentPage);
							this.getModel().setValue(CURRENTPAGENUM+entryNum, currentPage);
							this.getView().getPageCache().put(CURRENTPAGE+entryNum, String.valueOf(currentPage));
						}
						break;
					case "firstpage":
						// The enable states match those set by isNeedPaged for a freshly paged
						// slot.
						if(currentPage != 1) {
							currentPage = 1;
							this.getView().setEnable(true, new String[] { LASTPAGE + entryNum, NEXTPAGE + entryNum});
							this.getView().setEnable(false, new String[] { PREVIOUSPAGE + entryNum, FIRSTPAGE + entryNum});
							batchSetEntry(entry,entryNum,currentPage);
							this.getModel().setValue(CURRENTPAGENUM+entryNum, currentPage);
							this.getView().getPageCache().put(CURRENTPAGE+entryNum, String.valueOf(currentPage));
						}
						break;
					default:
						break;
				}
				// Rebinds after any redraw; when no case ran, the flag is still false and nothing
				// is rebound.
				if(entryGrid.isStopUpdateCell()) {
					entryGrid.setStopUpdateCell(false);
					entryGrid.bindData(new BindingContext(this.getModel().getEntryEntity(treeentryEntityKey)));
				}	
			}		
		}
		
	}
	
	/**
	 * Counts changed units per entry array, gives each array with changes the next free slot, and
	 * sets up its count labels, title and paging; slots left over are hidden at the end.
	 */
	public void countLabel(LinkedHashMap<String, Object> xbillEntryJsonMap) {
		int treeEntryNum = 0;
		if(!ChangeModelUtil.isNull(xbillEntryJsonMap)) {
			for(Map.Entry<String, Object> entry : xbillEntryJsonMap.entrySet()) {
				Object entryJSONArray =  entry.getValue();
				if(entryJSONArray instanceof JSONArray) {
					int sum = 0;
					int upSum = 0;
					int newSum = 0;
					int delSum = 0;
					// Ends up holding the display name ("n") of the last map line visited, and
					// this becomes the slot's panel title.
					String entryName = "";
					JSONArray treeEntrys = (JSONArray)entryJSONArray;
					// Only six slots exist, so once five slots are used, every later array with
					// changes reuses slot 5 and overwrites its labels and cached key.
					if(treeEntryNum>5) {
						treeEntryNum = 5;
					}
					for(Object entryjson : treeEntrys) {
						if(entryjson instanceof Map) {
							Map<String, Object> lineEntryjsonmap = (Map<String, Object>) entryjson;
							if(ChangeModelUtil.isNull(lineEntryjsonmap)) {
								continue;
							}
							String lineChangeType = (String)lineEntryjsonmap.get("f");// 单行数据标记
							entryName = getTransString((String)lineEntryjsonmap.get("n"));
							if(ChangeModelUtil.isNull(lineChangeType)) {
								continue;
							}
							// "-" counts a delete and a unit, then skips the checks below. "*" and
							// "+" fall through to the non-"=" check, which adds their unit. Any
							// other non-"=" mark adds a unit without a category count.
							switch(lineChangeType) {
								case KEY_UPDATE:
									upSum++;
									break;
								case KEY_ADD:
									newSum++;
									break;
								case KEY_DELETE:
									delSum++;
									sum++;
									continue;
							}
							if(!KEY_EQUAL.equals(lineChangeType)) {
								sum++;
							}
							// An unchanged line adds one unit (also counted as an update) for each
							// child array holding at least one line not marked "=". For example,
							// lines "*", "+", "-" plus an "=" line with one changed child array
							// give sum 4, upSum 2, newSum 1, delSum 1.
							if(KEY_EQUAL.equals(lineChangeType)) {
								for(Object fieldjson : lineEntryjsonmap.values()) {
									if(fieldjson instanceof JSONArray) {
										JSONArray childEntrys = (JSONArray)fieldjson;
										// 子分录中是否存在变更行
										String childChangeType = KEY_EQUAL;
										label: for(Object childEntryjson : childEntrys) {
											if(!(childEntryjson instanceof Map)) {
												continue;
											}
											Map<String, Object> childMaps = (Map<String, Object>)childEntryjson;
											if(ChangeModelUtil.isNull(childMaps)) {
												continue;
											}
											// A child line with no "f" also counts as a change
											// here, because a null mark is not "=".
											if(!KEY_EQUAL.equals(childMaps.get("f"))){
												childChangeType = KEY_UPDATE;
												break label;
											}

										}
										if(KEY_UPDATE.equals(childChangeType)) {
											sum++;
											upSum++;
										}		
									}
								}

							}
						}
					}
					// Arrays without changes take no slot, so used slots stay packed from 0
					// upward.
					if(sum == 0) {
						continue;
					}

					String treeentryEntityKey = "treeentryentity" + String.valueOf(treeEntryNum);
					// This slot-to-key mapping is what afterBindData, click and propertyChanged
					// later read.
					this.getView().getPageCache().put(treeentryEntityKey + ENTRYKEY, entry.getKey());
					setCountLabel(sum, upSum, newSum, delSum, treeEntryNum);
					this.setEntryName("entity"+treeEntryNum, entryName);
					// 分录分页处理
					isNeedPaged(sum,String.valueOf(treeEntryNum));
					treeEntryNum++;
				}

			}
		}		
		// Hides every slot above the last one used; when nothing qualified, this hides all six.
		for(int i = treeEntryNum;i<6;i++) {
			this.getView().setVisible(false, new String[] { "entity"+i });
		}
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String fieldName = e.getProperty().getName();
		// Reacts to the per-slot page-number fields, e.g. "currentpagenum1"; the slot is the last
		// character of the name.
		if(fieldName.contains(CURRENTPAGENUM)) {
			String entryNum = String.valueOf(fieldName.charAt(fieldName.length()-1));
			int currentPage = (int) this.getModel().getValue(fieldName);
			// Clamps the entered page into range, e.g. 0 becomes 1, and with 4 pages an entry of 7
			// becomes 4, writing the corrected value back to the model.
			if(currentPage<1) {
				currentPage = 1;
				this.getModel().setValue(fieldName, 1);
			}
			String pageCountText = this.getView().getPageCache().get(PAGECOUNT+entryNum);
			// A slot that was never paged has no page count, so edits there are ignored.
			if(StringUtils.isEmpty(pageCountText)) {
				return;
			}
			int pageCountNum = Integer.parseInt(pageCountText);
			if(currentPage>pageCountNum) {
				currentPage = pageCountNum;
				this.getModel().setValue(fieldName, currentPage);
			}
			String currentPageText = this.getView().getPageCache().get(CURRENTPAGE+entryNum);
			if(StringUtils.isEmpty(currentPageText)) {
				return;
			}
			int currentPageNum = Integer.parseInt(currentPageText);
			// Same page as the cache means nothing to redraw; the cache is only updated below
			// after a redraw.
			if(currentPage == currentPageNum) {
				return;
			}
			
			String xbillEntryJson = this.getView().getPageCache().get(XBILL_ENTRY_JSON);
			if(ChangeModelUtil.isNull(xbillEntryJson)) {
				xbillEntryJson = (String)this.getModel().getValue("crdentryjson_tag");
			}
			LinkedHashMap<String, Object>  xbillEntryJsonMap = JSON.parseObject(xbillEntryJson, new TypeReference<LinkedHashMap<String, Object>>(){}, new Feature[] {});
			String treeentryEntityKey = "treeentryentity" + entryNum;
			EntryGrid entryGrid = this.getView().getControl(treeentryEntityKey);
			// 获取分录标识
			String entrykey = this.getView().getPageCache().get(treeentryEntityKey+ENTRYKEY);
			Object entry = xbillEntryJsonMap.get(entrykey);
			// Page 1 and the last page each disable the two labels pointing past them; any middle
			// page enables all four.
			if(currentPage==1) {
				this.getView().setEnable(true, new String[] { LASTPAGE + entryNum, NEXTPAGE + entryNum});
				this.getView().setEnable(false, new String[] { PREVIOUSPAGE + entryNum, FIRSTPAGE + entryNum});
				batchSetEntry(entry,entryNum,currentPage);
				this.getView().getPageCache().put(CURRENTPAGE+entryNum, String.valueOf(currentPage));
			}else if (currentPage==pageCountNum) {
				this.getView().setEnable(true, new String[] { PREVIOUSPAGE + entryNum, FIRSTPAGE + entryNum});
				this.getView().setEnable(false, new String[] { LASTPAGE + entryNum, NEXTPAGE + entryNum});
				batchSetEntry(entry,entryNum,currentPage);
				this.getView().getPageCache().put(CURRENTPAGE+entryNum, pageCountText);
			}else {
				this.getView().setEnable(true, new String[] { PREVIOUSPAGE + entryNum, FIRSTPAGE + entryNum});
				this.getView().setEnable(true, new String[] { LASTPAGE + entryNum, NEXTPAGE + entryNum});
				batchSetEntry(entry,entryNum,currentPage);
				this.getView().getPageCache().put(CURRENTPAGE+entryNum, String.valueOf(currentPage));
			}
			if(entryGrid.isStopUpdateCell()) {
				entryGrid.setStopUpdateCell(false);
				entryGrid.bindData(new BindingContext(this.getModel().getEntryEntity(treeentryEntityKey)));
			}	
		}
	}
	
	/**
	 * Parses the header JSON, fills one "billxinfo" row for each field map whose "e" is not "=",
	 * and counts the rows marked "*" for the header labels.
	 */
	public void setXBillHead(String xbillHeardJson) {
		LinkedHashMap<String, Object>  billHeadChangeJson = JSON.parseObject(xbillHeardJson, new TypeReference<LinkedHashMap<String, Object>>(){}, new Feature[] {Feature.OrderedField});
		if(billHeadChangeJson == null) {
			return;
		}
		String entryName = (String)billHeadChangeJson.get("n");
		if(!ChangeModelUtil.isNull(entryName)) {
			this.setEntryName("entity", entryName);
		}
		EntryGrid billHeardEntry = this.getView().getControl("billxinfo");
		// Paging is turned off so that every header change row shows in one grid.
		billHeardEntry.setSplitPage(false);
		
		String lineChangeType = (String)billHeadChangeJson.get("f");
		
		// A header marked "=" as a whole hides the field grid, although the rows below are still
		// built.
		if(KEY_EQUAL.equals(lineChangeType)) {
			this.getView().setVisible(false, new String[] { "billxinfo" });
		}
		int upSum = 0;
		for(Object entry : billHeadChangeJson.values()) {
			if(entry instanceof Map) {
				Map<String, Object> billHeardFieldMap = (Map<String, Object>) entry;
				if(ChangeModelUtil.isNull(billHeardFieldMap)) {
					continue;
				}
				String fieldIsequal = (String)billHeardFieldMap.get(KEY_ISEQUALS);
				if(KEY_EQUAL.equals(fieldIsequal)) {
					continue;
				}
				// One row per changed field; field name, old value and new value are each written
				// only when present.
				int row = this.getModel().createNewEntryRow("billxinfo");

				if(!ChangeModelUtil.isNull(billHeardFieldMap.get(KEY_FIELDNAME))) {
					this.getModel().setValue("fieldname", getTransString((String)billHeardFieldMap.get(KEY_FIELDNAME)), row);
				}
				if(!ChangeModelUtil.isNull(billHeardFieldMap.get(KEY_OLDVALUE))) {
					this.getModel().setValue("oldvalue", getTransString((String)billHeardFieldMap.get(KEY_OLDVALUE)), row);
				}
				if(!ChangeModelUtil.isNull(billHeardFieldMap.get(KEY_NEWVALUE))) {
					this.getModel().setValue("newvalue", getTransString((String)billHeardFieldMap.get(KEY_NEWVALUE)), row);
					// Each call passes a one-item list, so the only cell styled is this row's new
					// value, in red.
					ArrayList<CellStyle> csList = new ArrayList<CellStyle>(1);
					CellStyle cs = new CellStyle();
					cs.setForeColor("#ff0000");
					cs.setFieldKey("newvalue");
					cs.setRow(row);
					csList.add(cs);
					billHeardEntry.setCellStyle(csList);
				}
				// Every header row is labelled as an update, but only fields marked "*" also set
				// isrealchange and add to upSum.
				this.getModel().setValue("changetype", BizChangeTypeEnum.UPDATE.getName(), row);
				if(KEY_UPDATE.equals(fieldIsequal)) {
					this.getModel().setValue("isrealchange", true, row);
					upSum++;
				}
				billHeardEntry.setRowBackcolor("#ecf6ff", new int[] {row});
			}
		}
		Label xsum = (Label) this.getView().getControl("xsum");
		xsum.setText(String.format(ResManager.loadKDString("共(%s)条" , "ChangeResumeDetailPlugin_0",
				"taxc-bdtaxr-base", new Object[0]),upSum));
		Label xupdate = (Label) this.getView().getControl("xupdate");
		xupdate.setText(BizChangeTypeEnum.UPDATE.getName()+"("+upSum+")");
		// With no "*" fields, the whole header panel is hidden even if rows were created.
		if(upSum == 0) {
			this.getView().setVisible(false, new String[] { "entity" });
		}
	}
	/*
	 * 批量设置分录信息
	 */
	public void batchSetEntry(Object entry,String treeEntryNum,int currentPage) {
		// Fills one slot's tree grid with the units of a single page. A unit numbered n (counted
		// from 1) is shown when startIndex < n <= endIndex. For example, page 2 covers units 11 to
		// 20.
		if(ChangeModelUtil.isNull(entry) || ChangeModelUtil.isNull(treeEntryNum)) {
			return;
		}
		String entryKeyName = "treeentryentity"+treeEntryNum;
		if(entry instanceof JSONArray) {
			IDataModel dataModel = this.getModel();
			int startIndex = rowCount*(currentPage-1);
			// On page 1 the lower bound becomes -1; since n is at least 1 when tested, units 1 to
			// 10 qualify either way.
			if(startIndex == 0) {
				startIndex = -1;
			}
			int endIndex = rowCount*(currentPage);
			int sum = 0;
			JSONArray treeEntrys = (JSONArray)entry;
			TreeEntryGrid entryGrid = this.getView().getControl(entryKeyName);
			// Clears the slot's rows first and holds back cell updates; callers clear the flag and
			// rebind afterwards.
			this.getModel().deleteEntryData(entryKeyName);
			entryGrid.setStopUpdateCell(true);
			for(Object entryjson : treeEntrys) {
				if(entryjson instanceof Map) {
					Map<String, Object> lineEntryjsonmap = (Map<String, Object>) entryjson;
					if(ChangeModelUtil.isNull(lineEntryjsonmap)) {
						continue;
					}
					String lineColor = "#ecf6ff";
					String lineChangeType = (String)lineEntryjsonmap.get("f");
					String entryName = getTransString((String)lineEntryjsonmap.get("n"));
					if(ChangeModelUtil.isNull(lineChangeType)) {
						continue;
					}
					// 按单行数据标记设置行颜色
					switch(lineChangeType) {
						case KEY_UPDATE:
							lineColor = "#ecf6ff";// 蓝色
							break;
						case KEY_ADD:
							lineColor = "#d5fbe2";// 绿色
							break;
						case KEY_DELETE:
							lineColor = "#fef1d0";// 黄色
							break;
					}
					int rowNum = -1;
					// Each changed line is one unit; the pre-increment numbers it before the
					// window test.
					if(!KEY_EQUAL.equals(lineChangeType)) {
						if(startIndex<(++sum) && endIndex>=sum) {
							List<JSONArray> jsonArrayList = new ArrayList<>(1024);
							List<Map<String, Object>> fields = new ArrayList<>();
							// Map values are field changes, and JSONArray values are child arrays
							// that are handled after the field rows.
							for(Object fieldjson : lineEntryjsonmap.values()) {
								// 获取数据非直接数据标记，后续处理
								if(fieldjson instanceof Map) {
									Map<String, Object> fieldMap = (Map<String, Object>)fieldjson;
									if(ChangeModelUtil.isNull(fieldMap)) {
										continue;
									}
									String isequals = (String)fieldMap.get(KEY_ISEQUALS);
									if(!ChangeModelUtil.isNull(isequals)) {
										// Unchanged fields are dropped, except on deleted lines,
										// where every field is shown.
										if(!KEY_DELETE.equals(lineChangeType) && KEY_EQUAL.equals(isequals)) {
											continue;
										}
									}
									// The line's own row is created lazily by the first field that
									// is kept. Its seq is the display name plus "l", and it
									// carries the change-type text.
									if(rowNum == -1) {
										rowNum = dataModel.createNewEntryRow(entryKeyName);
										dataModel.setValue(SEQ_ENTRY+treeEntryNum, entryName+lineEntryjsonmap.get("l"), rowNum);
										dataModel.setValue("changetype_entry"+treeEntryNum, getChangeType(lineChangeType), rowNum);
										// 设置行颜色
										entryGrid.setRowBackcolor(lineColor, new int[] {rowNum});
									}
									fields.add(fieldMap);
								}else {										
									// 获取子分录标记
									if(fieldjson instanceof JSONArray) {
										jsonArrayList.add((JSONArray)fieldjson);
									}
								}
							}
							// Adds one row per kept field beneath the line row and returns the new
							// row indexes in order, which line up with the entries of fields.
							int[] lines = dataModel.batchInsertEntryRow(entryKeyName, rowNum, fields.size());
							for(int lineNum = 0;lineNum < lines.length;lineNum++) {
								setEntryValue(treeEntryNum,fields.get(lineNum),lines[lineNum]);
								if(KEY_UPDATE.equals(lineChangeType)) {
									ArrayList<CellStyle> csList = new ArrayList<CellStyle>(1);
									CellStyle cs = new CellStyle();
									cs.setForeColor("#ff0000");
									cs.setFieldKey(NEWVALUE_ENTRY+treeEntryNum);
									cs.setRow(lines[lineNum]);
									csList.add(cs);
									entryGrid.setCellStyle(csList);
								}
							}
							entryGrid.setRowBackcolor(lineColor, lines);
							// Each child array gets a placeholder row under the line row;
							// childTreeEntrys either fills it or deletes it.
							for(JSONArray childTreeEntry : jsonArrayList) {
								int r = dataModel.insertEntryRow(entryKeyName, rowNum);
								entryGrid.setRowBackcolor(lineColor, new int[] {r});
								childTreeEntrys(childTreeEntry,r,treeEntryNum,lineEntryjsonmap,entryGrid);
							}
						}else if(sum>endIndex){
							break;
						}
					}	
		
					// For a changed line, sum was already bumped above, so this tests the same
					// window again. An "=" line always has its changed child arrays counted below,
					// each rendered only when its unit lands on this page.
					if(KEY_EQUAL.equals(lineChangeType) || startIndex<(sum) && endIndex>=sum) {
						if(KEY_EQUAL.equals(lineChangeType)) {
							for(Object fieldjson : lineEntryjsonmap.values()) {
								if(fieldjson instanceof JSONArray) {
									JSONArray childEntrys = (JSONArray)fieldjson;
									// 子分录中是否存在变更行
									String childChangeType = KEY_EQUAL;
									label: for(Object childEntryjson : childEntrys) {
										if(!(childEntryjson instanceof Map)) {
											continue;
										}
										Map<String, Object> childMaps = (Map<String, Object>)childEntryjson;
										if(ChangeModelUtil.isNull(childMaps)) {
											continue;
										}
										if(!KEY_EQUAL.equals(childMaps.get("f"))){
											childChangeType = KEY_UPDATE;
											break label;
										}
									}
									if(KEY_UPDATE.equals(childChangeType)) {
										// Each changed child array of an "=" line is one unit.
										// Inside the window it gets a header row marked as an
										// update plus a placeholder row beneath it; past the
										// window the whole method returns.
										if(startIndex<(++sum) && endIndex>=sum) {
											rowNum = dataModel.createNewEntryRow(entryKeyName);
											dataModel.setValue(SEQ_ENTRY+treeEntryNum, entryName+lineEntryjsonmap.get("l"), rowNum);
											dataModel.setValue("changetype_entry"+treeEntryNum, getChangeType(KEY_UPDATE), rowNum);
											int row = dataModel.insertEntryRow(entryKeyName, rowNum);
											entryGrid.setRowBackcolor("#ecf6ff", new int[] {rowNum,row});
											childTreeEntrys(childEntrys,row,treeEntryNum,lineEntryjsonmap,entryGrid);
										}else if(sum>endIndex) {
											return;
										}
									}
								}
							}
						}
					}else if(endIndex<(sum)) {
						break;
					}
				}						
			}
		}
	}
	
	/**
	 * Renders one child array under the placeholder row rowNum in three passes: count the changed
	 * child lines, insert their rows and field rows, then fill values, colors and a summary. The
	 * placeholder is removed if nothing changed.
	 */
	public void childTreeEntrys(JSONArray childTreeEntry,int rowNum,String treeEntryNum,Map<String, Object> jsonmap,EntryGrid entryGrid) {
		IDataModel dataModel = this.getModel();
		String treeentryentity = "treeentryentity"+treeEntryNum;
		// 统计新增、删除、修改行数
		int sum = 0;
		label: for(Object childEntryjson : childTreeEntry) {
			if(!(childEntryjson instanceof Map)) {
				continue;
			}
			Map<String, Object> lineChildEntryMaps = (Map<String, Object>)childEntryjson;
			if(ChangeModelUtil.isNull(lineChildEntryMaps)) {
				continue;
			}
			String lineChangeType = (String)lineChildEntryMaps.get("f");
			if(ChangeModelUtil.isNull(lineChangeType)) {
				continue;
			}
			// Only "*", "+" and "-" child lines are counted, and each one needs a row.
			switch(lineChangeType) {
				case KEY_UPDATE:
				case KEY_ADD:
				case KEY_DELETE:
					sum ++;
					continue;
			}

		}
		// No changed child lines means the placeholder is removed and nothing else is drawn.
		if(sum == 0) {
			dataModel.deleteEntryRow(treeentryentity, rowNum);
			return;
		}
		// lineNums holds the row indexes of the inserted child rows, in the same order as the
		// counted lines.
		int[] lineNums = dataModel.batchInsertEntryRow(treeentryentity, rowNum, sum);
		int lineSign = 0;
		// The second pass creates the field rows beneath each inserted child row. Rows without a
		// mark are skipped as in the first pass; "-" rows keep their slot in lineNums but get no
		// field rows.
		for(Object childEntryjson : childTreeEntry) {
			if(!(childEntryjson instanceof Map)) {
				continue;
			}
			Map<String, Object> lineChildEntryMaps = (Map<String, Object>)childEntryjson;
			if(ChangeModelUtil.isNull(lineChildEntryMaps)) {
				continue;
			}
			String lineChangeType = (String)lineChildEntryMaps.get("f");
			if(ChangeModelUtil.isNull(lineChangeType) || KEY_EQUAL.equals(lineChangeType)) {
				continue;
			}
			// lineSign advances once per child line that is neither empty nor "=", keeping this
			// pass in step with lineNums.
			int rows = lineNums[lineSign];
			lineSign++;
			if(!ChangeModelUtil.isNull(lineChangeType)) {
				switch(lineChangeType) {
					case KEY_DELETE:
					case KEY_EQUAL:
						continue;
				}
			}
			

			// Kept fields are those whose "e" is missing or anything other than "=".
			List<Map<String, Object>> fields = new ArrayList<>();
			for(Object entry : lineChildEntryMaps.values()) {
				if(entry instanceof Map) {
					Map<String, Object> childFieldMap = (Map<String, Object>)entry;
					if(ChangeModelUtil.isNull(childFieldMap)) {
						continue;
					}
					String childFieldIsequals = (String)childFieldMap.get(KEY_ISEQUALS);
					if(!ChangeModelUtil.isNull(childFieldIsequals)) {									
						if(KEY_EQUAL.equals(childFieldIsequals)) {
							continue;
						}
					}
					fields.add(childFieldMap);
				}								
			}

			int[] childLineNums = dataModel.batchInsertEntryRow(treeentryentity, rows, fields.size());
			// Inserting field rows under a child row pushes later rows down, so every later saved
			// index is moved past them. For example, child row 5 with 3 field rows puts the next
			// child at 6 + 3 = 9.
			for(int next = lineSign; next < lineNums.length; next++) {
				lineNums[next] += childLineNums.length;
			}
			
		}
		
		// The third pass writes straight to the entry rows, relying on the row indexes fixed up in
		// the previous pass.
		DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(treeentryentity);
		lineSign = 0;
		int deleteSum = 0;
		int updateSum = 0;
		int newSum = 0;
		String childEntryName = null;
		for(Object childEntryjson : childTreeEntry) {
			if(!(childEntryjson instanceof Map)) {
				continue;
			}
			Map<String, Object> lineChildEntryMaps = (Map<String, Object>)childEntryjson;
			if(ChangeModelUtil.isNull(lineChildEntryMaps)) {
				continue;
			}
			String lineChangeType = (String)lineChildEntryMaps.get("f");
			if(ChangeModelUtil.isNull(lineChangeType) || KEY_EQUAL.equals(lineChangeType)) {
				continue;
			}
			// Stops when more qualifying child lines are found than child rows were inserted.
			if(lineNums.length<=lineSign) {
				return;
			}
			int rows = lineNums[lineSign];
			lineSign++;
			childEntryName = getTransString((String)lineChildEntryMaps.get("n"));
			DynamicObject rowsEntryObj = dynamicObjects.get(rows);
			// The child row's seq reads name, then "l", then "_", then the change-type text.
			rowsEntryObj.set(SEQ_ENTRY+treeEntryNum, childEntryName+lineChildEntryMaps.get("l")+"_"+getChangeType(lineChangeType));
			String childLineColor = null;
			if(!ChangeModelUtil.isNull(lineChangeType)) {
				switch(lineChangeType) {
					case KEY_UPDATE:
						childLineColor = "#ecf6ff";// 蓝色
						updateSum ++;
						break;
					case KEY_ADD:
						childLineColor = "#d5fbe2";// 绿色
						newSum ++;
						break;
					// A deleted child line is colored yellow and counted, but its row gets no
					// field values.
					case KEY_DELETE:
						deleteSum ++;
						childLineColor = "#fef1d0";// 黄色
						entryGrid.setRowBackcolor(childLineColor, new int[] {rows});
						continue;
				}
			}
			entryGrid.setRowBackcolor(childLineColor, new int[] {rows});
			List<Map<String, Object>> fields = new ArrayList<>(1024);
			for(Object entry : lineChildEntryMaps.values()) {
				if(entry instanceof Map) {
					Map<String, Object> childFieldMap = (Map<String, Object>)entry;
					if(ChangeModelUtil.isNull(childFieldMap)) {
						continue;
					}
					String childFieldIsequals = (String)childFieldMap.get(KEY_ISEQUALS);
					// Uses the same filter as the second pass, since a null "e" is also not "=",
					// so the field list matches the field rows inserted for this child.
					if(!KEY_EQUAL.equals(childFieldIsequals)) {
						fields.add(childFieldMap);
					}
				}
			}
			
			int  lineNum = 0;
			int[] rowBackcolors = new int[fields.size()];
			// Field rows are found by their "pid" matching this child row's primary key, and are
			// filled in order with the kept fields; values are written as stored, without
			// getTransString.
			for(int x =0; x<dynamicObjects.size();x++ ) {
				DynamicObject childRowsEntry = dynamicObjects.get(x);
				if((long)rowsEntryObj.getPkValue() == childRowsEntry.getLong("pid")) {
					rowBackcolors[lineNum] = x;
					String fieldName = (String)fields.get(lineNum).get(KEY_FIELDNAME);
					String oldValue = (String)fields.get(lineNum).get(KEY_OLDVALUE);
					String newValue = (String)fields.get(lineNum).get(KEY_NEWVALUE);
					childRowsEntry.set("fieldname_entry"+treeEntryNum, fieldName);
					childRowsEntry.set("oldvalue_entry"+treeEntryNum, oldValue);
					childRowsEntry.set("newvalue_entry"+treeEntryNum, newValue);
					lineNum++;
				}
			}
			entryGrid.setRowBackcolor(childLineColor, rowBackcolors);
		}
		if(deleteSum == 0 && updateSum == 0 && newSum == 0) {
			dataModel.deleteEntryRow(treeentryentity, rowNum);
		}else {
			// The placeholder becomes a summary: the parent's "n" and "l", an underscore, the last
			// child name, then the delete, update and add counts, each after its change-type name.
			dataModel.setValue(SEQ_ENTRY+treeEntryNum, (String)jsonmap.get("n")+jsonmap.get("l")+"_"+childEntryName+"("+BizChangeTypeEnum.DELETE.getName()+deleteSum+"、"+BizChangeTypeEnum.UPDATE.getName()+updateSum+"、"+BizChangeTypeEnum.ADDNEW.getName()+newSum+")", rowNum);
		}
		
	}
	/**
	 * Retitles a panel by updating its control metadata text at runtime.
	 */
	public void setEntryName(String entryen,String name) {
		Map<String, Object> controlMeta = new HashMap<String, Object>();
		controlMeta.put("text", new LocaleString(name));
		this.getView().updateControlMetadata(entryen, controlMeta);
	}
	
	/**
	 * Writes one field change into the given row of the slot's grid; each value goes through
	 * getTransString and is skipped when absent.
	 */
	public void setEntryValue(String treeEntryNum,Map<String, Object> entryMap,int rows) {
		if(ChangeModelUtil.isNull(entryMap) || ChangeModelUtil.isNull(rows)) {
			return;
		}
		String fieldName = (String)entryMap.get(KEY_FIELDNAME);
		String oldValue = (String)entryMap.get(KEY_OLDVALUE);
		String newValue = (String)entryMap.get(KEY_NEWVALUE);
		if(!ChangeModelUtil.isNull(fieldName)) {
			this.getModel().setValue("fieldname_entry"+treeEntryNum, getTransString(fieldName),rows);
		}
		if(!ChangeModelUtil.isNull(oldValue)) {
			this.getModel().setValue("oldvalue_entry"+treeEntryNum, getTransString(oldValue),rows);
		}
		if(!ChangeModelUtil.isNull(newValue)) {
			this.getModel().setValue("newvalue_entry"+treeEntryNum, getTransString(newValue),rows);
		}
		
		
	}
	
	/**
	 * Turns a change mark into its display name; marks it does not know, including "=", are
	 * returned unchanged.
	 */
	public String getChangeType(String f) {
		if(ChangeModelUtil.isNull(f)) {
			return "";
		}
		if(KEY_ADD.equals(f)) {
			return BizChangeTypeEnum.ADDNEW.getName();
		}else if(KEY_DELETE.equals(f)) {
			return BizChangeTypeEnum.DELETE.getName();
		}else if(KEY_UPDATE.equals(f)) {
			return BizChangeTypeEnum.UPDATE.getName();
		}else {
			return f;
		}
	}
	
	/**
	 * Fills the slot's four count labels (total, update, add, delete); their keys carry the slot
	 * number.
	 */
	public void setCountLabel(int sum,int upSum, int newSum,int delSum,int treeEntryNum) {
		Label xsum = (Label) this.getView().getControl("sum"+treeEntryNum);
		xsum.setText(String.format(ResManager.loadKDString("共(%s)条" , "ChangeResumeDetailPlugin_0",
				"taxc-bdtaxr-base", new Object[0]),sum));
		Label updatesum = (Label) this.getView().getControl("update"+treeEntryNum);
		updatesum.setText(BizChangeTypeEnum.UPDATE.getName()+"("+upSum+")");
		Label newsum = (Label) this.getView().getControl("new"+treeEntryNum);
		newsum.setText(BizChangeTypeEnum.ADDNEW.getName()+"("+newSum+")");
		Label deletesum = (Label) this.getView().getControl("delete"+treeEntryNum);
		deletesum.setText(BizChangeTypeEnum.DELETE.getName()+"("+delSum+")");
	}
	
	/**
	 * Replaces the marker "&#123;" with a single backslash and "&#124;" with a double quote; a
	 * null or empty input comes back as "".
	 */
	public static String getTransString(String str) {
		if(StringUtils.isNotEmpty(str)) {
			if(str.contains("&#123;")) {
				str = str.replaceAll("&#123;", "\\\\");
			}
			if(str.contains("&#124;")) {
				str = str.replaceAll("&#124;", "\"");
			}
		}else {
			str = "";
		}

		return str;
	}
	// 是否需要分页显示界面
	public void isNeedPaged(int sum,String treeEntryNum) {
		// Paging starts only above rowCount units, and the page count rounds up. For example, 23
		// units give 23 / 10 + 1 = 3 pages, while exactly 10 units stay on one unpaged page.
		if (sum > rowCount) {
			// 设置分页标签
			int pageCount = sum / rowCount + (sum % rowCount > 0 ? 1 : 0);
			Label pageCountLabel = this.getView().getControl(PAGECOUNT + treeEntryNum);
			pageCountLabel.setText(String.format(
					ResManager.loadKDString("共(%s)页", "ChangeResumeDetailPlugin_1", "taxc-bdtaxr-base", new Object[0]), pageCount));
			this.getView().getPageCache().put(PAGECOUNT + treeEntryNum, String.valueOf(pageCount));
			Label nextpage = this.getView().getControl(NEXTPAGE + treeEntryNum);
			nextpage.setText(">");
			Label lastpage = this.getView().getControl(LASTPAGE + treeEntryNum);
			lastpage.setText(">|");
			Label previouspage = this.getView().getControl(PREVIOUSPAGE + treeEntryNum);
			previouspage.setText("<");
			Label firstpage = this.getView().getControl(FIRSTPAGE + treeEntryNum);
			firstpage.setText("|<");
			
			// Starts at page 1 in both the model field and the cache; propertyChanged compares the
			// two to decide whether to redraw.
			this.getModel().setValue(CURRENTPAGENUM+treeEntryNum, 1);
			this.getView().getPageCache().put(CURRENTPAGE+treeEntryNum, String.valueOf(1));

			this.getView().setEnable(false, new String[] { PREVIOUSPAGE + treeEntryNum, FIRSTPAGE + treeEntryNum });
			// The tree grid is made read-only whether or not the slot is paged.
			this.getView().setEnable(false, new String[] { "treeentryentity" + treeEntryNum });

		} else {
			// Unpaged slots hide their paging panel and leave no page count in the cache, so
			// clicks and page edits for them are ignored.
			this.getView().setVisible(false, new String[] { "pageflexpanelap" + treeEntryNum });
			this.getView().setEnable(false, new String[] { "treeentryentity" + treeEntryNum });
		}
	}
}
