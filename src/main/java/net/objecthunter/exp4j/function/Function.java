package net.objecthunter.exp4j.function;

/**
 * A function that an expression calls by name, with the arguments written in the call.
 */
public abstract class Function {
	private final String name;
	private int numArguments;

	/**
	 * Creates a function; the number of arguments is stored, not enforced.
	 */
	public Function(String name, int numArguments) {
		this.name = name;
		this.numArguments = numArguments;
	}

	/**
	 * Returns the name that an expression calls this function by.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the stored number of arguments.
	 */
	public void setNumArguments(int numArguments) {
		this.numArguments = numArguments;
	}

	/**
	 * Returns the value of this function for the arguments of one call.
	 */
	public abstract double apply(double... args);
}
