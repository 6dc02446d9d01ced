/*
 * Checks small utilities with no services registered: tolerant number parsing and division in
 * BigDecimalUtil, a round trip of a saved record through DynamicObjectUtils' string form,
 * EntityUtils' primary key type check, and ChangeModelUtil's test for a real change.
 */
package kd.taxc.bdtaxr.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Store;

class UtilsTest {

    @Test
    void numbersAreReadTolerantly() {
        // A trailing percent sign divides by 100, so 12.5% reads as 0.125.
        assertEquals(new BigDecimal("0.125"), BigDecimalUtil.toBigDecimal("12.5%"));
        // Surrounding whitespace and a full-width space inside the digits are dropped, which gives
        // 1000.5.
        assertEquals(new BigDecimal("1000.5"), BigDecimalUtil.toBigDecimal(" 1\u3000000.5\n"));
        // A comma is not accepted and gives zero instead of an error.
        assertEquals(BigDecimal.ZERO, BigDecimalUtil.toBigDecimal("1,000"));
        // 1 / 3 at scale 2 gives 0.33; a zero divisor, here given as text, gives null.
        assertEquals(new BigDecimal("0.33"), BigDecimalUtil.divideObject(1, 3, 2));
        assertNull(BigDecimalUtil.divideObject(1, "0", 2));
        DynamicObject a = BusinessDataServiceHelper.newDynamicObject("tctb_org_group_latest");
        a.set("prelevyrate", new BigDecimal("1.005"));
        DynamicObject b = BusinessDataServiceHelper.newDynamicObject("tctb_org_group_latest");
        // b has no rate set and adds nothing, so 1.005 rounded to two places gives 1.01; an empty
        // list gives 0.00 at the same scale.
        assertEquals(new BigDecimal("1.01"), BigDecimalUtil.sumDynamicObjectAmount(Arrays.asList(a, b), "prelevyrate"));
        assertEquals(new BigDecimal("0.00"), BigDecimalUtil.sumDynamicObjectAmount(Collections.emptyList(), "prelevyrate"));
    }

    @Test
    void recordsSurviveSerialization() {
        Store.clear();
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("number", "O1");
        // The org is saved first so that the group's entry refers to a stored record whose number
        // can be read back through org.number.
        SaveServiceHelper.save(new DynamicObject[]{org});
        DynamicObject group = BusinessDataServiceHelper.newDynamicObject("tctb_org_group_latest");
        group.set("name", new OrmLocaleValue("分组"));
        group.set("prelevyrate", new BigDecimal("0.06"));
        group.getDynamicObjectCollection("entryentity").addNew().set("org", org);
        SaveServiceHelper.save(new DynamicObject[]{group});

        // The string form has to carry the primary key, the locale name, the decimal and the
        // nested reference, as the asserts below check.
        DynamicObject back = DynamicObjectUtils.deSerializerFromString(DynamicObjectUtils.serializerToString(group), "tctb_org_group_latest");
        assertEquals(group.getPkValue(), back.getPkValue());
        assertEquals("分组", back.getString("name"));
        assertEquals(new BigDecimal("0.06"), back.getBigDecimal("prelevyrate"));
        assertEquals("O1", back.getDynamicObjectCollection("entryentity").get(0).getString("org.number"));
        assertTrue(EntityUtils.isLongPk("bos_org"));
        assertFalse(EntityUtils.isLongPk("bos_entityobject"));
    }

    @Test
    void realChangesAreTold() {
        assertTrue(ChangeModelUtil.isNull(" ".trim()));
        // Decimals are compared by value, so 1.0 and 1.00 do not count as a change, while 1 and
        // the text 2 do.
        assertFalse(ChangeModelUtil.isRealChanged(new BigDecimal("1.0"), new BigDecimal("1.00")));
        assertTrue(ChangeModelUtil.isRealChanged(new BigDecimal("1"), "2"));
        assertTrue(ChangeModelUtil.isRealChanged(null, "a"));
        // Locale values with the same text count as equal, and different text counts as a change.
        assertFalse(ChangeModelUtil.isRealChanged(new OrmLocaleValue("a"), new OrmLocaleValue("a")));
        assertTrue(ChangeModelUtil.isRealChanged(new OrmLocaleValue("a"), new OrmLocaleValue("b")));
        DynamicObject one = BusinessDataServiceHelper.newDynamicObject("bos_org");
        one.set("id", 1L);
        DynamicObject same = BusinessDataServiceHelper.newDynamicObject("bos_org");
        same.set("id", 1L);
        same.set("number", "changed");
        // Records with the same id count as unchanged even when another field differs.
        assertFalse(ChangeModelUtil.isRealChanged(one, same));
        assertTrue(EmptyCheckUtils.isEmpty(Collections.emptyMap()));
    }
}
