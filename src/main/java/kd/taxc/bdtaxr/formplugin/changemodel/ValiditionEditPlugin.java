/*
 * Lets the user edit one condition-validation rule in a dialog and returns the edited rule to the
 * parent form. When the form's data is created, the optional "Rule" custom parameter (JSON) is
 * deserialized into a ConditionValidation and turned into a parameter map. An option form
 * ("ide_validateopt") is then embedded in the "FValidPanel" container, and its page id is kept in
 * the page cache. On OK, that embedded form's validation plugin checks and builds the rule. The
 * id, description and message of the original rule are merged into it, fixed settings are applied,
 * and the result is returned to the parent.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.ListDcxmlBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.validation.AbstractValidationParamPlugin;
import kd.bos.metadata.entity.validation.ConditionValidation;

public class ValiditionEditPlugin extends AbstractFormPlugin implements ClickListener {

    public static final String DESCRIPTION = "Description";
    private static final String KEY_DESC = "desc";
    private static final String KEY_OK = "buttonok";
    private static final String FORMID_VALIDATE = "ide_validateopt";
    public static final String VALID_TYPE_PAGE_ID = "ValidType_PageId";
    /**
     * Rule last deserialized from the "Rule" parameter; it is rebuilt in both afterCreateNewData
     * and returnData, so its value depends on which ran last.
     */
    private ConditionValidation cv;

    @Override
    public void registerListener(EventObject e) {
        // Only the OK button is listened to, so click() sees no other keys.
        this.addClickListeners(KEY_OK);
    }

    @Override
    public void afterCreateNewData(EventObject event) {
        // The "Rule" parameter is present when an existing rule is edited; without it a new rule
        // is created and the option form is embedded with a null parameter.
        Object ruleObj = getView().getFormShowParameter().getCustomParam("Rule");
        if (ruleObj != null) {
            List<IDataEntityType> dTypes = new ArrayList(10);
            dTypes.add(DataEntityType.getDataEntityType(ConditionValidation.class));
            // The binder lists only ConditionValidation, so the serializer can build only that
            // entity type from the map.
            ListDcxmlBinder binder = new ListDcxmlBinder(false, dTypes);
            Map<String, Object> parameter = (Map<String, Object>) SerializationUtils.fromJsonString(ruleObj.toString(), Map.class);
            DcJsonSerializer ds = new DcJsonSerializer(binder);
            ds.setIsLocaleValueFull(true);
            cv = (ConditionValidation) ds.deserializeFromMap(parameter, null);

            if (parameter != null && cv != null) {
                IDataModel model = this.getModel();
                if (cv.getMessage() != null) {
                    // The multilingual message is replaced in the map by its text for the current
                    // language before the map is handed to the option form.
                    parameter.put("Message", cv.getMessage().getItem(Lang.get().toString()));
                }
                this.showValidateOption(parameter);
                // The desc field prefers the current-language text of the rule's description, and
                // falls back to a raw "Description" entry in the map when the rule has none.
                if (cv.getDescription() != null) {
                    parameter.put(DESCRIPTION, cv.getDescription().getItem(Lang.get().toString()));
                    model.setValue(KEY_DESC, cv.getDescription().getItem(Lang.get().toString()));
                } else {
                    if (StringUtils.isNotBlank(parameter.get(DESCRIPTION))) {
                        model.setValue(KEY_DESC, parameter.get(DESCRIPTION));
                    }
                }
            }
        } else {
            showValidateOption(null);
        }

    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            case KEY_OK:
                returnData();
                break;
        }

    }

    /**
     * Builds the result rule from the embedded option form and the desc field, then returns it to
     * the parent and closes. A failed check leaves the dialog open and returns nothing.
     */
    private void returnData() {
        ConditionValidation validation = null;
        IDataModel model = this.getModel();

        String validType = "FormValidType";
        String _pageId = this.getPageCache().get(VALID_TYPE_PAGE_ID);
        IFormView optFormView = null;
        if (_pageId != null) {
            optFormView = this.getView().getView(_pageId);
            this.getView();
        }
        // Null when no option form was embedded or its view has no AbstractValidationParamPlugin;
        // a blank ConditionValidation is then used instead.
        AbstractValidationParamPlugin<?> validateOptPlug = this.getValidateOptPlug(optFormView);

        if (validateOptPlug != null) {
            StringBuilder sBuilder = new StringBuilder();
            // checkValidation writes its message into the builder; on false that message is shown
            // as a tip and the dialog stays open.
            if (!validateOptPlug.checkValidation(sBuilder)) {
                this.getView().showTipNotification(sBuilder.toString());
                return;
            }
            validation = (ConditionValidation) validateOptPlug.getValidation();
        } else {
            validation = new ConditionValidation();
        }
        // An empty desc field falls back to a default description loaded from the resource bundle.
        String newDesc = StringUtils.isBlank(model.getValue(KEY_DESC)) ? ResManager.loadKDString("校验条件", "ValiditionEditPlugin_0", "taxc-bdtaxr-base") : model.getValue(KEY_DESC).toString();
        if (validation != null) {
            // The original rule is read again so an edited rule keeps its id and the entries for
            // other languages in its description and message.
            Object ruleObj = getView().getFormShowParameter().getCustomParam("Rule");
            if (ruleObj != null) {
                List<IDataEntityType> dTypes = new ArrayList();
                dTypes.add(DataEntityType.getDataEntityType(ConditionValidation.class));
                ListDcxmlBinder binder = new ListDcxmlBinder(false, dTypes);
                Map<String, Object> parameter = (Map<String, Object>) SerializationUtils.fromJsonString(ruleObj.toString(), Map.class);
                DcJsonSerializer ds = new DcJsonSerializer(binder);
                ds.setIsLocaleValueFull(true);
                cv = (ConditionValidation) ds.deserializeFromMap(parameter, null);

                if (cv != null) {
                    validation.setId(cv.getId());
                    if (cv.getDescription() != null) {
                        // Only the current language's entry is overwritten; entries for other
                        // languages in the original description stay as they were.
                        cv.getDescription().setItem(Lang.get().toString(), newDesc);
                    } else {
                        cv.setDescription(new LocaleString(Lang.get().toString(), newDesc));
                    }
                    validation.setDescription(cv.getDescription());
                    if (cv.getMessage() != null) {
                        // The message text set by the option form for the current language is
                        // copied into the original multilingual message, which then replaces the
                        // option form's message.
                        cv.getMessage().setItem(Lang.get().toString(), validation.getMessage().getItem((Lang.get().toString())));
                        validation.setMessage(cv.getMessage());
                    }
                }
            }
            // Covers rules that had no original description; when the merge above ran, this writes
            // the same text again.
            if (validation.getDescription() == null) {
                validation.setDescription(new LocaleString(Lang.get().toString(), newDesc));
            } else {
                validation.getDescription().put(Lang.get().toString(), newDesc);
            }
            // A new rule with no id gets a freshly generated 16-character id.
            if (StringUtils.isBlank(validation.getId())) {
                validation.setId(Uuid16.create().toString());
            }
            // These three settings are forced on every returned rule, whatever the option form
            // set.
            validation.setRuleType(validType);
            validation.setPreCondition(null);
            validation.setLevelId("2");

            this.getView().returnDataToParent(validation);
            this.getView().close();
        }

    }

    /**
     * Embeds the option form in this dialog and records its page id for returnData.
     */
    private void showValidateOption(Object parameter) {
        String pageId;
        // Any option form embedded earlier is closed on the client first, so the cache only ever
        // holds one page id.
        pageId = this.getPageCache().get(VALID_TYPE_PAGE_ID);
        if (pageId != null) {
            Map<String, Object> arg = new HashMap<>(2);
            arg.put("pageId", pageId);
            this.getView().getService(IClientViewProxy.class).addAction("closeWindow", arg);
            this.getPageCache().remove(VALID_TYPE_PAGE_ID);
        }

        List<Map<String, Object>> formContext = (List<Map<String, Object>>) this.getView().getFormShowParameter().getCustomParams().get("MetaContext");
        FormShowParameter paraSettings = new FormShowParameter();
        // Shown InContainer in the "FValidPanel" control, so the option form lives inside this
        // dialog rather than opening a window of its own.
        paraSettings.getOpenStyle().setShowType(ShowType.InContainer);
        paraSettings.getOpenStyle().setTargetKey("FValidPanel");
        paraSettings.setFormId(FORMID_VALIDATE);
        paraSettings.setCustomParam("MetaContext", formContext);
        paraSettings.setCustomParam("Parameter", parameter);
        this.getView().showForm(paraSettings);
        // Stored so returnData can later find the embedded view through getView(pageId).
        this.getPageCache().put(VALID_TYPE_PAGE_ID, paraSettings.getPageId());

    }

    /**
     * Returns the first plugin on the view that extends AbstractValidationParamPlugin. It returns
     * null when the view is null, has no plugin proxy, or has no such plugin.
     */
    private AbstractValidationParamPlugin<?> getValidateOptPlug(IFormView view) {
        if (view == null) {
            return null;
        }
        FormViewPluginProxy proxy = view.getService(FormViewPluginProxy.class);
        if (proxy != null) {
            for (IFormPlugin plugin : proxy.getPlugIns()) {
                if (plugin instanceof AbstractValidationParamPlugin) {
                    return (AbstractValidationParamPlugin) plugin;
                }
            }
        }

        return null;
    }

}
