/*
 * Tests the test class through its output and return values: main's printed text, execute's
 * rounded BigDecimal results or null, and convertSumToPlus's rewriting of sum calls.
 */
package net.objecthunter.exp4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;

import org.junit.Test;

public class ProgramTest {

    @Test
    public void mainPrintsConvertedExpressionAndValue() {
        // System.out is swapped so main's output can be captured; finally restores it even if main
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // %n expands to the platform line separator, matching lines ended by println.
        assertEquals(String.format("-23*22 + -1*1%n-507.0%n"), printed.toString());
    }

    @Test
    public void executeCallsFunctionsAndAppliesScale() {
        // BigDecimal equality compares scale too, so 2+5 must come back as "7.00", not "7.0"; the
        // three-argument form is expected to honour the requested scale.
        assertEquals(new BigDecimal("7.00"), test.execute("avg(1,2,3)+max(4,5)", 2, null));
        assertEquals(new BigDecimal("2.35"), test.execute("2.345", 2, null));
        assertEquals(new BigDecimal("12.0"), test.execute("sum(1,2,3)*2", null));
        // Calls with no arguments, first() and min(), are each expected to give 0.
        assertEquals(new BigDecimal("0.0"), test.execute("first() + min()", null));
    }

    @Test
    public void executeGivesNullForErrors() {
        // The bad string is the assertion message, so a failure names the input that did not give
        // null.
        for (String bad : new String[] {"1/0", "2+", "(1+2", "foo(1)", "2 $ 3", "x+1"}) {
            assertNull(bad, test.execute(bad, null));
        }
        // The input is "1" followed by 400 zeros.
        assertNull(test.execute("1" + String.format("%0400d", 0), null));
    }

    @Test
    public void convertSumToPlusJoinsArguments() {
        // Sum calls are expected to become " + "-joined arguments, with other calls kept and a sum
        // inside a product wrapped in parentheses.
        assertEquals("1 + 2 + 3", test.convertSumToPlus("sum(1, 2,3)"));
        assertEquals("max(1, min(2,3)) + 4", test.convertSumToPlus("sum(max(1, min(2,3)), 4)"));
        assertEquals("(1 + 2)*(3 + 4)", test.convertSumToPlus("sum(1,2)*sum(3,4)"));
    }
}
