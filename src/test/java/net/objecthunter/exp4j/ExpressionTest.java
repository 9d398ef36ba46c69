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
        Function twice = new Function("twice", 1) {
            @Override
            public double apply(double... args) {
                return 2 * args[0];
            }
        };
        Function count = new Function("count", 0) {
            @Override
            public double apply(double... args) {
                return args.length;
            }
        };
        Expression expression = new ExpressionBuilder("twice(count(1, count(), 3) * 2) + count()")
                .function(twice).functions(count).build();
        assertEquals(12, expression.evaluate(), 0);
    }

    @Test
    public void appliesPrecedenceUnaryMinusAndParentheses() {
        assertEquals(7, eval("1 + 2*3"), 0);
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
        Expression expression = new ExpressionBuilder("x*x + y*y").build().setVariableProvider(values::get);
        assertEquals(25, expression.evaluate(), 0);
        values.put("x", 1.0);
        assertEquals(17, expression.evaluate(), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsVariableWithoutValue() {
        new ExpressionBuilder("x + z").build().setVariableProvider(name -> name.equals("x") ? 1.0 : null).evaluate();
    }
}
