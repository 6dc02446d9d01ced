// Stand-in for the host platform's piece IListView: the list a person sees.
package kd.bos.list;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    /** The model of the list; its entity type is the listed entity. */
    IDataModel getListModel();
}
