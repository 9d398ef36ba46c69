/*
 * Tests parsing and evaluation through ExpressionBuilder: precedence, unary minus, whitespace,
 * registered functions and variables.
 */
package net.objecthunter.exp4j;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import net.objecthunter.exp4j.function.Function;

public class ExpressionTest {

    private static double eval(String text) {
        return new ExpressionBuilder(text).build().evaluate();
    }

    @Test
    public void callsCallersFunctions() {
        // Returning the argument count makes nested calls visible: inner count() gives 0, and the
        // outer call receives three arguments, giving 3.
        Function count = new Function("count", 0) {
            @Override
            public double apply(double... args) {
                return args.length;
            }
        };
        assertEquals(3, new ExpressionBuilder("count(1, count(), 3)").functions(count).build().evaluate(), 0);
    }

    @Test
    public void appliesPrecedenceUnaryMinusAndParentheses() {
        assertEquals(7, eval("1 + 2*3"), 0);
        // Left associativity is checked: (8/4)/2 = 1, not 8/(4/2) = 4.
        assertEquals(1, eval("8/4/2"), 0);
        assertEquals(0, eval("5-3-2"), 0);
        assertEquals(-6, eval("2*-3"), 0);
        assertEquals(9, eval(" ( 1+2 ) * 3 "), 0);
    }

    @Test
    public void readsVariablesFromProviderOnEachEvaluation() {
        Map<String, Double> values = new HashMap<>();
        values.put("x", 3.0);
        values.put("y", 4.0);
        // values::get serves as the provider, and it is read on every evaluate, so changing x from
        // 3 to 1 moves 9+16=25 to 1+16=17.
        Expression expression = new ExpressionBuilder("x*x + y*y").build().setVariableProvider(values::get);
        assertEquals(25, expression.evaluate(), 0);
        values.put("x", 1.0);
        assertEquals(17, expression.evaluate(), 0);
    }
}
