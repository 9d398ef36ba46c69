/*
 * Evaluates the expression text in a single recursive-descent pass, with no separate token list:
 * evaluate calls sum, sum calls product, and product calls operand, which recurses back into sum
 * for parentheses and call arguments. Each level handles one precedence tier, so * and / bind
 * tighter than + and -. All methods share the cursor pos, and peek skips whitespace before each
 * look. Variables are fetched from the provider while parsing, so each evaluate call sees the
 * provider's current values.
 */
package net.objecthunter.exp4j;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.objecthunter.exp4j.function.Function;

/**
 * An arithmetic expression of numbers, variables, + - * /, unary minus, parentheses and
 * calls of registered functions.
 */
public class Expression {
	private final String text;
	private final Map<String, Function> functions;
	private VariableProvider variableProvider;
	/**
	 * Index of the next unread character, shared by every parsing method.
	 */
	private int pos;

	Expression(String text, Map<String, Function> functions) {
		this.text = text;
		this.functions = functions;
	}

	/**
	 * Sets the provider that {@link #evaluate()} asks for each variable's value.
	 */
	public Expression setVariableProvider(VariableProvider variableProvider) {
		this.variableProvider = variableProvider;
		return this;
	}

	/**
	 * Returns the value of the expression. Throws ArithmeticException on division by zero and
	 * IllegalArgumentException on malformed input, an unknown function or a variable without a value.
	 */
	public double evaluate() {
		// Resetting the cursor lets the same instance be evaluated again.
		pos = 0;
		double value = sum();
		// Leftover input such as the ")" in "1)" is rejected; peek returns 0 only at the end.
		if (peek() != 0) {
			throw unexpected();
		}
		return value;
	}

	private double sum() {
		double value = product();
		// Folding left to right gives left associativity: "5-3-2" becomes (5-3)-2 = 0.
		for (char op = peek(); op == '+' || op == '-'; op = peek()) {
			pos++;
			value = op == '+' ? value + product() : value - product();
		}
		return value;
	}

	private double product() {
		double value = operand();
		for (char op = peek(); op == '*' || op == '/'; op = peek()) {
			pos++;
			double right = operand();
			// -0.0 also compares equal to 0 here, so it is rejected as well.
			if (op == '/' && right == 0) {
				throw new ArithmeticException("Division by zero");
			}
			value = op == '*' ? value * right : value / right;
		}
		return value;
	}

	private double operand() {
		char c = peek();
		int start = pos;
		// Minus applies to one operand only, so "-2*3" is (-2)*3, and the recursion accepts "--2".
		if (c == '-') {
			pos++;
			return -operand();
		}
		if (c == '(') {
			pos++;
			double value = sum();
			expect(')');
			return value;
		}
		if (Character.isDigit(c) || c == '.') {
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			// A run such as "1.2.3" reaches parseDouble, whose NumberFormatException is a kind of
			// IllegalArgumentException.
			return Double.parseDouble(text.substring(start, pos));
		}
		// The end-of-input value 0 is not an identifier start, so "2+" fails here.
		if (!Character.isJavaIdentifierStart(c)) {
			throw unexpected();
		}
		while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
			pos++;
		}
		String name = text.substring(start, pos);
		// Because peek skips whitespace, "f (1)" is still a call.
		return peek() == '(' ? call(name) : variable(name);
	}

	private double call(String name) {
		Function function = functions.get(name);
		if (function == null) {
			throw new IllegalArgumentException("Unknown function: " + name);
		}
		pos++;
		List<Double> args = new ArrayList<>();
		// An immediate ")" gives an empty argument array, as in "count()".
		if (peek() != ')') {
			args.add(sum());
			while (peek() == ',') {
				pos++;
				args.add(sum());
			}
		}
		expect(')');
		return function.apply(args.stream().mapToDouble(Double::doubleValue).toArray());
	}

	private double variable(String name) {
		// A missing provider and a missing value end the same way.
		Double value = variableProvider == null ? null : variableProvider.getVariable(name);
		if (value == null) {
			throw new IllegalArgumentException("No value for variable: " + name);
		}
		return value;
	}

	private void expect(char c) {
		if (peek() != c) {
			throw unexpected();
		}
		pos++;
	}

	private char peek() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	private IllegalArgumentException unexpected() {
		return new IllegalArgumentException("Unexpected input at position " + pos + " in: " + text);
	}
}
