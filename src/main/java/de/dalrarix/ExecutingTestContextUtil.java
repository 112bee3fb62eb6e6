/*
 * Hands out test contexts: get asks TestContextFactory for a ReCapture context, while
 * createTestContext builds a new ReCaptureTestContextImpl directly.
 */
package de.dalrarix;

import de.dalrarix.swing.ReCaptureTestContextImpl;
import de.dalrarix.swing.TestContextFactory;

/**
 * The test context of this JVM.
 */
public class ExecutingTestContextUtil {

	public static ExecutingTestContext get() {
		return TestContextFactory.createReCaptureTestContext();
	}

	public static ExecutingTestContext createTestContext() {
		return new ReCaptureTestContextImpl();
	}
}
