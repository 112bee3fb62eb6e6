/*
 * Builds the wizard page with two side-by-side lists of the workspace's component files, one for
 * the blacklist and one for the whitelist. The selection of each list is bound to the matching
 * selected-files list of the wizard model, so picking files on the page records them there. The
 * titled scroll-pane part built by page is reused by the executable-suite page.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.common.collect.ArrayListModel;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.core.pane.wizard.WizardPage;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.gui.FileListCellRenderer;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.bind.BindUtils;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class MonkeyTestingListingComponentsView extends WizardPage {

	private final MonkeyTestingListingComponentsModel model;

	public MonkeyTestingListingComponentsView( final MonkeyTestingListingComponentsModel model ) {
		super( model );
		this.model = model;
	}

	@Override
	protected JComponent buildContent() {
		// Two equally growing columns with a 7dlu gap: the blacklist on the left, the whitelist on
		// the right.
		return FormBuilder.create().columns( "fill:pref:grow, 7dlu, fill:pref:grow" ).rows( "fill:pref:grow" )
				.add( page( "MonkeyTestingListingComponentsView.blacklist", list( model.getSelectedBlacklistedComponents() ) ) )
				.xy( 1, 1 )
				.add( page( "MonkeyTestingListingComponentsView.whitelist", list( model.getSelectedWhitelistedComponents() ) ) )
				.xy( 3, 1 ).build();
	}

	/**
	 * Each call builds its own list model from a fresh file listing, so the two lists show the
	 * same files but keep separate selections.
	 */
	private JList<File> list( final ArrayListModel<File> selected ) {
		final JList<File> list = new JList<>( new ArrayListModel<>( model.getComponentFiles() ) );
		list.setCellRenderer( new FileListCellRenderer( Configuration.getRetestWorkspace() ) );
		BindUtils.bindSelection( list, selected );
		return list;
	}

	/**
	 * A page part: the titled list of files.
	 */
	static JComponent page( final String titleKey, final JList<File> list ) {
		// Title label above a scroll pane that starts at 100dlu and takes the extra height.
		return FormBuilder.create().columns( "fill:pref:grow" ).rows( "p, 3dlu, fill:100dlu:grow" )
				.padding( Paddings.DIALOG ).opaque( false )
				.addLabel( ReTestResourceManager.getResourceMap().getString( titleKey ) ).xy( 1, 1 )
				.add( new JScrollPane( list ) ).xy( 1, 3 ).build();
	}
}
