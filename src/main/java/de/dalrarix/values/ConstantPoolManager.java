package de.dalrarix.values;

/**
 * The pool of constants (texts seen in the SUT) that random values are drawn from; EvoSuite's pool.
 */
public class ConstantPoolManager {

	private static final ConstantPoolManager instance = new ConstantPoolManager();

	public static ConstantPoolManager getInstance() {
		return instance;
	}

	/**
	 * Only forwards to EvoSuite's shared pool; this class holds no constants of its own.
	 */
	public void addDynamicConstant( final String constant ) {
		org.evosuite.seeding.ConstantPoolManager.getInstance().addDynamicConstant( constant );
	}
}
