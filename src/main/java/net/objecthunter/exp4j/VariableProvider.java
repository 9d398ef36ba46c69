package net.objecthunter.exp4j;

/**
 * Interface for declaring a variable provider that provides the value
 * for variables located in an expression.
 */
public interface VariableProvider {
	/**
	 * Returns the value associated with a variable
	 *
	 * @param name the name of a variable.
	 * @return the value of the variable
	 */
	Double getVariable(String name);
}
