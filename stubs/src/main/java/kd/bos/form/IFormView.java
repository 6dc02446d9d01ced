// Stand-in for the host platform's piece IFormView: the form a person sees, as its plug-ins call it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void updateView(String key);

    IFormView getView(String pageId);

    <T> T getService(Class<T> type);

    void returnDataToParent(Object data);

    void close();

    OperationResult invokeOperation(String operationKey);
}
