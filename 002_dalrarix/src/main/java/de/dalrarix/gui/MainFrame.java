package de.dalrarix.gui;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.uif2.AbstractFrame;

import de.dalrarix.gui.review.view.ReViewOverviewView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The review GUI's main window; it shows which report is open and its review.
 */
public class MainFrame extends AbstractFrame {

	private static final long serialVersionUID = 1L;

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final transient MainModel model;

	public MainFrame( final MainModel model ) {
		super( resourceMap.getString( "MainFrame.title" ) );
		this.model = model;
	}

	@Override
	protected JComponent buildContentPane() {
		final JLabel reportLabel = new JLabel( reportText( model.getReportModel().getValue() ), SwingConstants.CENTER );
		model.getReportModel().addValueChangeListener( event -> reportLabel.setText( reportText( event.getNewValue() ) ) );
		final JPanel content = new JPanel( new BorderLayout() );
		content.setBackground( ReTestLayouts.CONTENT_BACKGROUND );
		content.setPreferredSize( new Dimension( 1000, 700 ) );
		content.add( reportLabel, BorderLayout.NORTH );
		content.add( new ReViewOverviewView( model.getReportModel() ).createComponent(), BorderLayout.CENTER );
		return content;
	}

	private static String reportText( final Object report ) {
		return report == null ? resourceMap.getString( "MainFrame.noReport" )
				: resourceMap.getString( "MainFrame.report", ( (Pair<?, ?>) report ).getLeft() );
	}
}
