// Stand-in for the host platform's piece Tab: tab pages, one of them active.
package kd.bos.form.container;

public class Tab extends Container {

    private String activeTab;

    public String getActiveTab() {
        return activeTab;
    }

    public void activeTab(String key) {
        activeTab = key;
    }
}
