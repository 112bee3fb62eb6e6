/*
 * Checks that elements saved in the workspace's ignore file are filtered out of the root elements
 * a test context offers. The test stores the third child of the fixture's first root as ignored,
 * loads the ignore list, then asks IgnoredComponents for filtered roots from a stub context.
 * Teardown empties the shared IgnoredComponents instance, which would otherwise carry the list
 * into other tests.
 */
package de.dalrarix.elementcollection;

import static org.junit.Assert.assertEquals;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.RootElement;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IgnoredComponentsTest {

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	@After
	public void tearDown() {
		System.clearProperty( Configuration.WORKSPACE_PROPERTY );
		IgnoredComponents.getInstance().set( new ElementCollection(), null );
	}

	@Test
	public void components_of_the_ignore_file_are_left_out_of_the_state() throws Exception {
		System.setProperty( Configuration.WORKSPACE_PROPERTY, workspace.getRoot().getPath() );
		final Persistence<ElementCollection> persistence = new PersistenceFactory( new HashSet<>() ).getPersistence();
		final List<Element> children = ReviewFixture.EXPECTED.getRootElements().get( 0 ).getContainedElements();
		final ElementCollection ignored = new ElementCollection();
		ignored.addAll( Collections.singletonList( children.get( 2 ) ) );
		persistence.save( ComponentCollectionFileUtils.ignoredFile().toURI(), ignored );

		RecheckIgnore.loadIgnored( persistence, null );

		final List<RootElement> roots = IgnoredComponents.getInstance().getFilteredTargetableRootElements( context() );
		// With child 2 ignored, only children 0 and 1 may remain, so the first root must have no
		// children after index 2.
		assertEquals( children.subList( 0, 2 ), roots.get( 0 ).getContainedElements() );
	}

	private static ExecutingTestContext context() {
		// Dynamic proxies stand in for the context and environment: every environment method
		// returns the fixture's roots and every context method returns that environment, so
		// whichever getter IgnoredComponents calls gets them.
		final Environment<?> environment = (Environment<?>) Proxy.newProxyInstance(
				IgnoredComponentsTest.class.getClassLoader(), new Class<?>[] { Environment.class },
				( proxy, method, args ) -> ReviewFixture.EXPECTED.getRootElements() );
		return (ExecutingTestContext) Proxy.newProxyInstance( IgnoredComponentsTest.class.getClassLoader(),
				new Class<?>[] { ExecutingTestContext.class }, ( proxy, method, args ) -> environment );
	}
}
