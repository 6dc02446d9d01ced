/*
 * Drives the pre-set script entity through the save, delete, deploy and resetdeploy operations and
 * checks the stored records each one leaves. Before each test the Store is cleared and a
 * bos_entityobject record for bd_taxcategory is seeded. The script helper builds a record with one
 * data-file row, which points at a file in the temp directory, and one plug-in row, which names
 * the nested Plugin class. Save is checked to copy file contents into bdtaxr_prescripted_file rows
 * and to clear the row's filepath. Deploy finishes after the call returns, so its test polls the
 * status until it leaves "1" before checking the results.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.TestData;

/** Pre-set scripts saved, deleted, deployed and reset through the operation runner. */
class PreScriptedOpsTest {

    private static final String ENTITY = "bdtaxr_prescripted";

    /**
     * JUnit gives each test a fresh directory; file() writes into it, and gone.json is never
     * written there, so reading that path fails.
     */
    @TempDir
    Path dir;

    /** A plug-in entry's class: adds a tax category. */
    public static class Plugin implements Consumer<DynamicObject> {
        @Override
        public void accept(DynamicObject entry) {
            // Ignores the row it gets; the deploy test expects this number P after the data file's
            // T1, so the data row is run first.
            TestData.save("bd_taxcategory", "number", "P");
        }
    }

    @BeforeEach
    void setUp() {
        // Without this, records from an earlier test would change the counts from files() and the
        // tax category query.
        Store.clear();
        // The data row's bizobj names bd_taxcategory, so a record with that id must exist before
        // save or deploy reads the row.
        TestData.save("bos_entityobject", "id", "bd_taxcategory", "number", "bd_taxcategory");
    }

    private String file(String name, String text) throws Exception {
        // Returns the written file's path as text, the value the data row's filepath carries.
        return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A new script of one data file entry and one plug-in entry, as its form fills it. */
    private DynamicObject script(String path) {
        DynamicObject script = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        script.set("name", "S1");
        // The tests treat "0" as not deployed, "1" as deploying and "2" as deployed; delete
        // accepts only "0", and resetdeploy sets it back to "0".
        script.set("deploystatus", "0");
        DynamicObject data = script.getDynamicObjectCollection("entryentity").addNew();
        // Type "1" is the data-file row and "2" the plug-in row; save checks row 2 for a plug-in
        // class.
        data.set("filetype", "1");
        data.set("filename", "a.json");
        data.set("filepath", path);
        data.set("bizobj", "bd_taxcategory");
        DynamicObject plugin = script.getDynamicObjectCollection("entryentity").addNew();
        plugin.set("filetype", "2");
        // The plug-in row holds only the class name, so Plugin must stay a public static nested
        // class.
        plugin.set("scriptedplugin", Plugin.class.getName());
        return script;
    }

    private static OperationResult run(String key, Object... data) {
        // The array carries whole records for save and primary keys for delete, deploy and
        // resetdeploy; no option is passed.
        return OperationServiceHelper.executeOperate(key, ENTITY, data, null);
    }

    private static List<String> files() {
        // Reads the content of every stored file row with no filter, so the count covers all
        // scripts in the Store.
        return QueryServiceHelper.query("bdtaxr_prescripted_file", "content", null).stream().map(r -> r.getString("content")).collect(Collectors.toList());
    }

    private static DynamicObject stored(Object id) {
        return BusinessDataServiceHelper.loadSingle(id, ENTITY);
    }

    private static String error(OperationResult result) {
        // Only the first error is read; tests with several errors read them by index instead.
        return result.getAllErrorInfo().get(0).getMessage();
    }

    @Test
    void saveStoresEachFileAndRemovesFilesNoLongerNamed() throws Exception {
        DynamicObject script = script(file("a.json", "[{\"number\":\"T1\"}]"));
        assertTrue(run("save", script).isSuccess());
        assertEquals("W3sibnVtYmVyIjoiVDEifV0=", files().get(0));
        assertEquals(1, files().size());
        DynamicObject saved = stored(script.getPkValue());
        // After save the stored data row has no path; the content lives only in the file row.
        assertNull(saved.getDynamicObjectCollection("entryentity").get(0).getString("filepath"));

        // Dropping the data row and saving again must also delete its stored file row, leaving
        // none.
        saved.getDynamicObjectCollection("entryentity").remove(0);
        assertTrue(run("save", saved).isSuccess());
        assertTrue(files().isEmpty());
    }

    @Test
    void saveRefusesAPluginEntryWithoutPluginAndAFileThatCannotBeRead() throws Exception {
        DynamicObject script = script(file("a.json", "[]"));
        script.getDynamicObjectCollection("entryentity").get(1).set("scriptedplugin", null);
        // The message names row 2, the plug-in row whose class was cleared.
        assertEquals("第2行：文件类型为插件，插件不能为空。", error(run("save", script)));

        script = script(file("a.json", "[]"));
        run("save", script);
        DynamicObject saved = stored(script.getPkValue());
        // Points the stored row at a file that was never written, so reading it fails on this
        // save.
        saved.getDynamicObjectCollection("entryentity").get(0).set("filepath", dir.resolve("gone.json").toString());
        OperationResult result = run("save", saved);
        assertEquals("false/a.json：文件解析失败。", result.isSuccess() + "/" + result.getMessage());
        // The failed save leaves the file row from the save above in place.
        assertEquals(1, files().size());
    }

    @Test
    void deleteRemovesTheScriptAndItsFilesButNotPresetOrDeployedOnes() throws Exception {
        DynamicObject script = script(file("a.json", "[]"));
        run("save", script);
        DynamicObject preset = script(null);
        preset.set("ispreset", true);
        preset.set("name", "S2");
        DynamicObject deployed = script(null);
        deployed.set("deploystatus", "2");
        deployed.set("name", "S3");
        // Saved directly rather than through the save operation, so these two get no file rows and
        // skip its checks.
        SaveServiceHelper.save(new DynamicObject[]{preset, deployed});

        // One delete with three keys: the first is removed, and each of the other two adds one
        // error, in key order.
        OperationResult result = run("delete", script.getPkValue(), preset.getPkValue(), deployed.getPkValue());
        assertEquals("S2：预设数据不允许删除。", result.getAllErrorInfo().get(0).getMessage());
        assertEquals("S3：只有部署状态为未部署的数据可以删除。", result.getAllErrorInfo().get(1).getMessage());
        assertNull(stored(script.getPkValue()));
        assertTrue(files().isEmpty());
        assertNotNull(stored(preset.getPkValue()));
    }

    @Test
    void deployRunsTheEntriesInAJobAndResetTakesItBack() throws Exception {
        DynamicObject script = script(file("a.json", "[{\"number\":\"T1\"}]"));
        run("save", script);
        Object id = script.getPkValue();
        assertTrue(run("deploy", id).isSuccess());
        // Waits at most 500 × 10 ms, about 5 s, while the stored status is still "1" (deploying).
        for (int i = 0; i < 500 && "1".equals(stored(id).getString("deploystatus")); i++) {
            Thread.sleep(10);
        }
        DynamicObject deployed = stored(id);
        assertEquals("2", deployed.getString("deploystatus"));
        assertEquals(1, deployed.getInt("deploycount"));
        assertNotNull(deployed.getDate("executetime"));
        assertEquals("2", deployed.getDynamicObjectCollection("entryentity").get(1).getString("deploystatus_entry"));
        // Both the record from the data file and the one from Plugin exist, in that order.
        assertEquals("[T1, P]", QueryServiceHelper.query("bd_taxcategory", "number", null).stream().map(r -> r.getString("number")).collect(Collectors.toList()).toString());
        assertEquals("S1：脚本已部署，不允许重复部署。", error(run("deploy", id)));

        assertTrue(run("resetdeploy", id).isSuccess());
        DynamicObject reset = stored(id);
        assertEquals("0", reset.getString("deploystatus"));
        assertNull(reset.getDate("executetime"));
        assertNull(reset.getDynamicObjectCollection("entryentity").get(0).getDate("executetime_entry"));
        // Reset clears the status and times but keeps the count of past deploys.
        assertEquals(1, reset.getInt("deploycount"));
    }

    @Test
    void aDeployingScriptIsNeitherDeployedNorResetAgain() {
        DynamicObject script = script(null);
        // Stored directly as deploying, so both operations refuse it without any job running.
        script.set("deploystatus", "1");
        SaveServiceHelper.save(new DynamicObject[]{script});
        assertEquals("S1：脚本正在部署中，请稍后重试。", error(run("deploy", script.getPkValue())));
        assertEquals("S1：部署中的数据，不允许部署重置。", error(run("resetdeploy", script.getPkValue())));
    }
}
