package de.dalrarix.gui.review.view;

import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.gui.util.View;
import de.dalrarix.ui.Path;

import java.awt.BorderLayout;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds a panel whose content is replaced each time the path model changes.
 */
class WrappedPathView implements View {

	private final JPanel panel;

	private final Function<Path, View> pathViewFactory;

	WrappedPathView( final ValueModel pathModel, final Function<Path, View> pathViewFactory ) {
		this.pathViewFactory = pathViewFactory;

		panel = new JPanel( new BorderLayout() );
		panel.setOpaque( false );
		pathModel.addValueChangeListener( evt -> updatePath( evt.getNewValue() ) );

		updatePath( pathModel.getValue() );
	}

	private void updatePath( final Object value ) {
		// A null path keeps the previously shown path rather than clearing it.
		if ( value == null ) {
			return;
		}

		Path path;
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

	/**
	 * Paths over 100 characters keep their last 100 behind "...", e.g. 130 characters become "..."
	 * plus characters 30 to 129.
	 */
	private Path shortenPath( final Path path ) {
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
