/*
 * JUnit check that FuncTools.join places the glue between values only.
 */
package uk.co.tornevan.functools;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class FuncToolsTest {

    @Test
    public void joinPutsTheGlueOnlyBetweenNonEmptyValues() {
        // The empty middle value gives "a:b", not "a::b".
        assertEquals("a:b", FuncTools.join(Arrays.asList("a", "", "b"), ":"));
        assertEquals("a, b", FuncTools.join(Arrays.asList("a", "b"), ", "));
    }
}
