package de.dalrarix.gui;

import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;

import de.dalrarix.gui.util.SwingUtils;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A view of the main window. A view overrides createContentPanel, which is shown under its title, or builds its
 * whole component in createComponent.
 */
public abstract class MainView {

	public abstract String getTitle();

	/**
	 * Title row, a 3dlu gap, then the content row that grows to fill. Each call builds new
	 * components, so a view shown twice is built twice.
	 */
	public JComponent createComponent() {
		return FormBuilder.create().columns( "fill:pref:grow" ).rows( "p, 3dlu, fill:pref:grow" )
				.padding( Paddings.DIALOG ).add( SwingUtils.createTitle( getTitle() ) ).xy( 1, 1 )
				.add( createContentPanel() ).xy( 1, 3 ).build();
	}

	/**
	 * Default is an empty panel, for views that only show their title.
	 */
	public JComponent createContentPanel() {
		return new JPanel();
	}
}
