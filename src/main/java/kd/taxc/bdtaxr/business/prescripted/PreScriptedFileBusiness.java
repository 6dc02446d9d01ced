/*
 * Stores each script entry's file content in bdtaxr_prescripted_file and reads raw file bytes from
 * disk. savePreScriptedFile updates the matching record or creates it, so repeated saves for one
 * script and entry rewrite the same record. loadPreScriptedFile reads that record back. The two
 * delete methods remove a script's files whose entries are gone, or all of its files.
 */
package kd.taxc.bdtaxr.business.prescripted;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 预置脚本文件：the Base64 content of each script entry's file, one bdtaxr_prescripted_file record
 * per (script id, entry id).
 */
public class PreScriptedFileBusiness {

    private static final Log logger = LogFactory.getLog(PreScriptedFileBusiness.class);

    private static final String ENTITY = "bdtaxr_prescripted_file";

    /** The bytes of the file at the path, or null when it cannot be read. */
    public static byte[] loadFileContent(String filePath) {
        // Both an unreadable file and a malformed path are logged and give null, so callers must
        // check for null before using the bytes.
        try {
            return Files.readAllBytes(Paths.get(filePath));
        } catch (IOException | InvalidPathException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    public static void savePreScriptedFile(long scriptId, long entryId, String content) {
        DynamicObject file = loadPreScriptedFile(scriptId, entryId);
        // scriptid and entryid are set only on a new record; an existing one keeps them and only
        // its content is replaced.
        if (file == null) {
            file = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            file.set("scriptid", scriptId);
            file.set("entryid", entryId);
        }
        file.set("content", content);
        SaveServiceHelper.save(new DynamicObject[]{file});
    }

    public static DynamicObject loadPreScriptedFile(long scriptId, long entryId) {
        // Loads a full record rather than a query row, so savePreScriptedFile can change and save
        // it back; a null result means no record for that pair.
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id,scriptid,entryid,content",
                new QFilter[]{new QFilter("scriptid", "=", scriptId), new QFilter("entryid", "=", entryId)});
    }

    /** Deletes the script's files whose entry is not among the entry ids. */
    public static void deleteNotRelatePreScriptedFile(long scriptId, List<Long> entryIds) {
        // Both filters apply together, so files belonging to other scripts are never touched.
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("scriptid", "=", scriptId), new QFilter("entryid", "not in", entryIds)});
    }

    public static void deletePreScriptedFile(long scriptId) {
        // Removes every file of the script, whatever its entry.
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("scriptid", "=", scriptId)});
    }
}
