/*
 * Callback contract for reporting the progress of a suite conversion. It covers the start and end
 * of suites and tests, executed hook commands, and test or action sequence files that were not
 * found under a base folder. The nested implementation ignores every callback, for callers that
 * must pass a listener but want no reporting.
 */
package de.dalrarix.suite;

public interface ConversionListener {

	void onSuiteStart( String suite );

	void onSuiteEnd( String suite );

	void onHookExecuted( String hook );

	void onTestStart( String suite, String test );

	void onTestEnd( String suite, String test, String state );

	void onTestFileNotFound( String test, String baseFolder );

	void onActionSequenceFileNotFound( String test, String sequence, String baseFolder );

	/**
	 * Every method body is empty, so passing this listener has the same effect as not listening at
	 * all.
	 */
	class EmptyConversionListener implements ConversionListener {

		public static ConversionListener create() {
			return new EmptyConversionListener();
		}

		@Override
		public void onSuiteStart( final String suite ) {}

		@Override
		public void onSuiteEnd( final String suite ) {}

		@Override
		public void onHookExecuted( final String hook ) {}

		@Override
		public void onTestStart( final String suite, final String test ) {}

		@Override
		public void onTestEnd( final String suite, final String test, final String state ) {}

		@Override
		public void onTestFileNotFound( final String test, final String baseFolder ) {}

		@Override
		public void onActionSequenceFileNotFound( final String test, final String sequence, final String baseFolder ) {}

	}
}
