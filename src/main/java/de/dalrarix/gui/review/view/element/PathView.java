/*
 * Renders a Path as an HTML breadcrumb with one link per level, from the root down to the given
 * path, in a read-only editor pane. A right-click popup copies the full path string to the system
 * clipboard. The nested HTMLView holds the markup and attaches a listener that hands clicked link
 * targets to a callback, here onLinkClicked.
 */
package de.dalrarix.gui.review.view.element;

import de.dalrarix.gui.helper.ResourceBasedButtonCreator;
import de.dalrarix.gui.util.View;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.PathElement;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.jdesktop.swingx.JXEditorPane;

import lombok.RequiredArgsConstructor;

public class PathView implements View {

	private final View htmlView;
	private final Path path;

	public PathView( final Path path ) {
		// The breadcrumb markup is built once here, and every createView call renders that same
		// string.
		this.htmlView = new HTMLView( buildBreadcrumbHtml( path ), this::onLinkClicked );
		this.path = path;
	}

	private static String buildBreadcrumbHtml( final Path path ) {
		final StringBuilder breadcrumbBuffer = new StringBuilder();
		Path currentPath = path;
		// Walks from the given path up through its parents, prepending each crumb so the root ends
		// up first. A separator span is prepended only when a parent exists, so no slash comes
		// before the root. For a three-level path the output is link(root) / link(mid) /
		// link(leaf). The do-while always emits the given path's own crumb, so the path must not
		// be null.
		do {
			breadcrumbBuffer.insert( 0, buildCrumbHtml( currentPath ) );
			currentPath = currentPath.getParentPath();
			if ( currentPath != null ) {
				breadcrumbBuffer.insert( 0, HTMLView.createSpan( "/" ) );
			}
		} while ( currentPath != null );
		return HTMLView.wrapInHtmlBody( breadcrumbBuffer.toString() );
	}

	private static String buildCrumbHtml( final Path path ) {
		final PathElement pathElement = path.getElement();
		// The href is the whole path string up to this level, while the visible text is only this
		// level's element.
		return HTMLView.createLink( path.toString(), pathElement.toString() );
	}

	@SuppressWarnings( "unused" )
	private void onLinkClicked( final String link ) {
		// Clicks on breadcrumb links are not handled.
	}

	@Override
	public JComponent createView() {
		final JComponent view = htmlView.createView();
		view.setComponentPopupMenu( createPopupMenu() );
		return view;
	}

	private JPopupMenu createPopupMenu() {
		final JPopupMenu menu = new JPopupMenu();
		final JMenuItem copyItem = ResourceBasedButtonCreator.createMenuItem( "PathView.Breadcrumb.Popup" );
		copyItem.addActionListener( __ -> copyPathToClipboard() );
		menu.add( copyItem );
		return menu;
	}

	private void copyPathToClipboard() {
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		final StringSelection stringSelection = new StringSelection( path.toString() );
		clipboard.setContents( stringSelection, stringSelection );
	}

	static class HTMLView implements View {

		private final HyperlinkListener linkListener;
		private final String html;

		HTMLView( final String html, final Consumer<String> callback ) {
			this.html = html;
			this.linkListener = new MouseLinkClickListener( callback );
		}

		public static String wrapInHtmlBody( final String html ) {
			return String.format( "<html><body>%s</body></html>", html );
		}

		public static String createLink( final String breadcrumbHref, final String elementName ) {
			return String.format( "<a href=\"%s\">%s</a>", breadcrumbHref, elementName );
		}

		public static String createSpan( final String span ) {
			return String.format( "<span>%s</span>", span );
		}

		@Override
		public JComponent createView() {
			final JXEditorPane editorPane = new JXEditorPane( "text/html", html );
			editorPane.addHyperlinkListener( linkListener );
			// A JEditorPane fires hyperlink events only while it is not editable, so this line is
			// what lets links report clicks.
			editorPane.setEditable( false );
			editorPane.setOpaque( false );
			final StyleSheet stylesheet = ((HTMLDocument) editorPane.getDocument()).getStyleSheet();
			stylesheet.addRule( "a { color: black; }" );
			return editorPane;
		}

		@RequiredArgsConstructor
		static class MouseLinkClickListener implements HyperlinkListener {

			private final Consumer<String> callback;

			@Override
			public void hyperlinkUpdate( final HyperlinkEvent e ) {
				// Hover enter and exit events also arrive here; only mouse clicks pass, and the
				// callback gets the link's href text.
				if ( e.getInputEvent().getID() != MouseEvent.MOUSE_CLICKED ) {
					return;
				}
				callback.accept( e.getDescription() );
			}
		}
	}
}
