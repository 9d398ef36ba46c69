package net.objecthunter.exp4j;

import java.util.HashMap;
import java.util.Map;

import net.objecthunter.exp4j.function.Function;

/**
 * Builds an {@link Expression} from its text and the functions it may call.
 */
public class ExpressionBuilder {
	private final String expression;
	private final Map<String, Function> functions = new HashMap<>();

	/**
	 * Creates a builder for the given expression text.
	 */
	public ExpressionBuilder(String expression) {
		this.expression = expression;
	}

	/**
	 * Registers a function under its name.
	 */
	public ExpressionBuilder function(Function function) {
		functions.put(function.getName(), function);
		return this;
	}

	/**
	 * Registers each of the given functions under its name.
	 */
	public ExpressionBuilder functions(Function... functions) {
		for (Function function : functions) {
			function(function);
		}
		return this;
	}

	/**
	 * Returns the expression, which may call the registered functions.
	 */
	public Expression build() {
		return new Expression(expression, functions);
	}
}
