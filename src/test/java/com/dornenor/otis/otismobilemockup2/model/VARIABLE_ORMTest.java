/*
 * Tests the name and value store. A missing name reads as "" or as 0. setVariable and
 * setVariableInt replace the value stored under a name, while insertPost adds a new row each time,
 * so getArray returns every value under one name.
 */
package com.dornenor.otis.otismobilemockup2.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VARIABLE_ORMTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setReplacesTheValueStoredUnderTheName() {
        assertEquals("", VARIABLE_ORM.getVariable(context, "guideid"));
        VARIABLE_ORM.setVariable(context, "guideid", "7");
        VARIABLE_ORM.setVariable(context, "guideid", "8");
        assertEquals("8", VARIABLE_ORM.getVariable(context, "guideid"));
        // Two sets under the same name leave one row, so a set replaces the value instead of
        // adding a row.
        assertEquals(1, VARIABLE_ORM.selectPosts(context).size());
    }

    @Test
    public void intValuesReadBackAsInts() {
        assertEquals(0, VARIABLE_ORM.getVariableInt(context, "count"));
        VARIABLE_ORM.setVariableInt(context, "count", 3);
        VARIABLE_ORM.setVariableInt(context, "count", 4);
        assertEquals(4, VARIABLE_ORM.getVariableInt(context, "count"));
    }

    @Test
    public void getArrayReadsEveryRowOfTheName() {
        VARIABLE_ORM.insertPost(context, new VARIABLE("hotel", "101"));
        VARIABLE_ORM.insertPost(context, new VARIABLE("hotel", "102"));
        VARIABLE_ORM.insertPost(context, new VARIABLE("market", "1"));
        // getArray returns only the values stored under that name, in the order they were
        // inserted, while all three rows stay stored.
        assertEquals(Arrays.asList("101", "102"), VARIABLE_ORM.getArray(context, "hotel"));
        assertEquals(3, VARIABLE_ORM.selectPosts(context).size());
    }
}
