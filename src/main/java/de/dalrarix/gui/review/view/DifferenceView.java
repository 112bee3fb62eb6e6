/*
 * Lays out a difference between an expected and an actual state: the two pictures side by side, a
 * path row with optional content, a tree table, and an optional extra section supplied by
 * subclasses. The constructor builds the components and binds the header and content labels to the
 * model. buildView then assembles everything into one form. Path and pictures sit in wrapper views
 * that listen to value models and rebuild their inner view through the abstract factory methods
 * whenever the model changes, showing a loading label while a picture is null.
 */
package de.dalrarix.gui.review.view;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.binder.Binders;
import com.jgoodies.binding.binder.ObjectBinder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.StripedTreeTable;
import de.dalrarix.gui.helper.CheckBoxTableHeaderRenderer;
import de.dalrarix.gui.helper.TreeTableHeaderRenderDelegator;
import de.dalrarix.gui.review.TreeUtils;
import de.dalrarix.gui.review.model.DifferenceModel;
import de.dalrarix.gui.review.tree.DifferenceTreeNode;
import de.dalrarix.gui.util.SwingUtils;
import de.dalrarix.gui.util.View;
import de.dalrarix.ui.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.treetable.TreeTableModel;

public abstract class DifferenceView<M extends DifferenceModel<T, PATH, P>, T extends DifferenceTreeNode, PATH,
		P extends DifferenceModel.Picture> {

	public static final Dimension defaultSize = TreeUtils.defaultSize;

	/**
	 * Shared with the nested wrapper classes, which read their texts from it.
	 */
	static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final M model;

	protected JLabel headerLabel;

	protected View pathView;
	protected JLabel contentLabel;

	private View expectedView;
	private View actualView;

	private StripedTreeTable treeTable;

	public DifferenceView( final M model ) {
		this.model = model;
		// initComponents runs before bindModels so the labels exist when they are bound. Both run
		// inside this constructor, so overrides of createTreeTable, createPathView and
		// createPictureView may be called before a subclass's own fields are set.
		initComponents();
		bindModels();
	}

	private void initComponents() {
		final JGComponentFactory componentFactory = JGComponentFactory.getCurrent();

		headerLabel = componentFactory.createLabel();

		pathView = new WrappedPathView( model.getPathModel(), this::createPathView );
		contentLabel = componentFactory.createLabel();

		expectedView = new WrappedPictureView<>( resourceMap.getString( "DifferenceDetails.expected" ),
				model.getExpectedModel(), this::createPictureView );
		actualView = new WrappedPictureView<>( resourceMap.getString( "DifferenceDetails.actual" ),
				model.getActualModel(), this::createPictureView );

		treeTable = createTreeTable( model.getTreeTableModel(), model.hasCheckBoxHeaders() );
	}

	protected StripedTreeTable createTreeTable( final TreeTableModel treeModel, final boolean hasCheckBoxHeaders ) {
		final StripedTreeTable treeTable = new StripedTreeTable( treeModel );
		// Columns 3 and 4 get check-all header renderers labelled from the accept-all and
		// ignore-all resource texts.
		if ( hasCheckBoxHeaders ) {
			final TreeTableHeaderRenderDelegator delegator =
					TreeTableHeaderRenderDelegator.forHeader( treeTable.getTableHeader() );
			delegator.setRenderer( 3, new CheckBoxTableHeaderRenderer( treeTable, 3,
					resourceMap.getString( "CheckAllTableHeaderRenderer.acceptAll.column" ) ) );
			delegator.setRenderer( 4, new CheckBoxTableHeaderRenderer( treeTable, 4,
					resourceMap.getString( "CheckAllTableHeaderRenderer.ignoreAll.column" ) ) );
		}
		return treeTable;
	}

	private void bindModels() {
		final ObjectBinder binder = Binders.binder();
		binder.bind( model.getContentModel() ).to( contentLabel );
		binder.bind( model.getHeaderModel() ).to( headerLabel );
	}

	public JComponent buildView() {
		// Without a tree table this row shrinks from a 100dlu minimum to its preferred height.
		String treeTableHeight = "100dlu";

		// If we have a tree table, then it needs to be optically expanded.
		if ( treeTable != null ) {
			treeTable.expandAll();
		} else {
			treeTableHeight = "p";
		}

		final FormBuilder builder = createBuilder( treeTableHeight );

		// Grid cells: pictures go in columns 1 and 3 of row 1, the path section spans row 3, the
		// tree table spans row 5, and the optional section spans row 7. The even rows and column 2
		// are 3dlu gaps.
		Component comp = expectedView.createView();
		builder.add( comp ).xy( 1, 1 );

		comp = actualView.createView();
		builder.add( comp ).xy( 3, 1 );

		comp = createPathSection();
		builder.add( comp ).xyw( 1, 3, 3 );

		// Will be null for focus changes
		builder.add( treeTable ).xyw( 1, 5, 3 );

		comp = createAdditionalSection();
		if ( comp != null ) {
			builder.add( comp ).xyw( 1, 7, 3 );
		}

		return builder.build();
	}

	private FormBuilder createBuilder( final String treeTableHeight ) {
		return FormBuilder.create().columns( "fill:120dlu:grow, 3dlu, fill:120dlu:grow" )
				.rows( "fill:120dlu:grow, 3dlu, p, 3dlu, fill:" + treeTableHeight + ":grow, 3dlu, p" )
				.padding( Paddings.DIALOG );
	}

	protected Component createPathSection() {
		// The content row is added only if the content label already has text when the view is
		// built. Because the form is built once, content that arrives afterwards gets no row.
		final boolean displayContent = contentLabel.getText() != null;
		String rows = "p";
		if ( displayContent ) {
			rows += ", 1dlu, p";
		}

		final FormBuilder builder = FormBuilder.create().columns( "p, 3dlu, fill:p:grow" ).rows( rows );

		builder.add( new JLabel( "<html><b>" + resourceMap.getString( "ElementDifferenceDetailsView.path" ) + "</b></html>" ) )
				.xy( 1, 1 );
		builder.add( pathView.createView() ).xy( 3, 1 );
		if ( displayContent ) {
			builder.add( new JLabel( "<html><b>" + resourceMap.getString( "ElementDifferenceDetailsView.content" )
					+ "</b></html>" ) ).xy( 1, 3 );
			builder.add( contentLabel ).xy( 3, 3 );
		}

		return builder.build();
	}

	protected abstract View createPictureView( P model );

	protected abstract View createPathView( Path path );

	/**
	 * Subclasses may return a component to fill row 7; null leaves that row empty.
	 */
	protected Component createAdditionalSection() {
		return null;
	}

	public M getModel() {
		return model;
	}

	/**
	 * Keeps one panel whose single child is replaced with a fresh path view each time the path
	 * model changes.
	 */
	static class WrappedPathView implements View {

		private final JPanel panel;

		private final Function<Path, View> pathViewFactory;

		WrappedPathView( final ValueModel pathModel, final Function<Path, View> pathViewFactory ) {
			this.pathViewFactory = pathViewFactory;

			panel = new JPanel( new BorderLayout() );
			panel.setOpaque( false );
			// The listener is registered before the first update so that later changes are
			// followed, and the current value is then shown at once.
			pathModel.addValueChangeListener( evt -> updatePath( evt.getNewValue() ) );

			updatePath( pathModel.getValue() );
		}

		private void updatePath( final Object value ) {
			// A null value leaves the previous path view in place.
			if ( value == null ) {
				return;
			}

			Path path;
			// Accepts either a path string, which is parsed, or a Path; any other type throws.
			if ( value instanceof String ) {
				path = Path.fromString( (String) value );
			} else if ( value instanceof Path ) {
				path = (Path) value;
			} else {
				throw new RuntimeException( "Input " + value + "of " + value.getClass() + " not recognized..." );
			}

			panel.removeAll();
			if ( path != null ) {
				panel.add( pathViewFactory.apply( shortenPath( path ) ).createView(), BorderLayout.CENTER );
				panel.validate();
				panel.repaint();
			}
		}

		private Path shortenPath( final Path path ) {
			// Keeps the last 100 characters. For example, a 130-character path string becomes
			// "..." plus its final 100 characters, 103 in all, while strings of 100 characters or
			// fewer are re-parsed unchanged.
			final int maxLength = 100;

			final String full = path.toString();
			final int totalLength = full.length();
			if ( totalLength > maxLength ) {
				final StringBuilder sb = new StringBuilder();
				sb.append( "..." );
				sb.append( full.substring( totalLength - maxLength, totalLength ) );
				return Path.fromString( sb.toString() );
			}
			return Path.fromString( full );
		}

		@Override
		public JComponent createView() {
			return panel;
		}
	}

	/**
	 * Works like WrappedPathView but adds a title and shows a loading label while the picture is
	 * null.
	 */
	static class WrappedPictureView<P extends DifferenceModel.Picture> implements View {

		private final String title;

		private final JPanel panel;

		private final Function<P, View> pictureViewFactory;

		WrappedPictureView( final String title, final ValueModel pictureModel,
				final Function<P, View> pictureViewFactory ) {
			this.title = title;

			this.pictureViewFactory = pictureViewFactory;

			panel = new JPanel( new BorderLayout() );
			panel.setOpaque( false );
			pictureModel.addValueChangeListener( evt -> updatePicture( (P) evt.getNewValue() ) );

			updatePicture( (P) pictureModel.getValue() );
		}

		private void updatePicture( final P newPicture ) {
			// Each change replaces the content; revalidate queues a new layout instead of running
			// it immediately.
			panel.removeAll();
			if ( newPicture != null ) {
				panel.add( pictureViewFactory.apply( newPicture ).createView(), BorderLayout.CENTER );
			} else {
				final JLabel loading = new JLabel( DifferenceView.resourceMap.getString( "DifferenceView.screenshot.loading" ),
						SwingUtilities.CENTER );
				panel.add( loading );
			}
			panel.revalidate();
		}

		@Override
		public JComponent createView() {
			// Each call builds a new form that places the title above the shared panel. A Swing
			// component has only one parent, so the panel appears in just the most recently built
			// form.
			return FormBuilder.create().columns( "fill:pref:grow" ).rows( "p, 3dlu, fill:p:grow" )
					.add( SwingUtils.createTitle( title ) ).xy( 1, 1, "center, bottom" ).add( panel ).xy( 1, 3 ).build();
		}
	}

}
