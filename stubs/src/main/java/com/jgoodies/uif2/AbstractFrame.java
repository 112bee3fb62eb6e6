// Stand-in for JGoodies' commercial AbstractFrame (not served), written from this project's callers.
package com.jgoodies.uif2;

import com.jgoodies.application.Application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A frame built from a content pane; closing it exits a launched application (asking its exit listeners).
 */
public abstract class AbstractFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	protected AbstractFrame( final String title ) {
		super( title );
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing( final WindowEvent event ) {
				if ( Application.getInstance() != null ) {
					Application.getInstance().exit( event );
				} else {
					dispose();
				}
			}
		} );
	}

	protected abstract JComponent buildContentPane();

	public void build() {
		setContentPane( buildContentPane() );
	}

	public void open() {
		pack();
		setLocationRelativeTo( null );
		setVisible( true );
	}
}
