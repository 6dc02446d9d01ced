// Stand-in for the host platform's piece IPageCache: texts a form keeps between its events.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
