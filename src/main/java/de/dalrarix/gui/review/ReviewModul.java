/*
 * Bundles the review screens into one module: an overview bound to the opened report and a view of
 * the ignore file.
 */
package de.dalrarix.gui.review;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.gui.MainView;
import de.dalrarix.gui.ReTestModul;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.view.ReViewOverviewView;
import de.dalrarix.gui.review.view.ignore.RecheckIgnoreView;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * Module grouping the review of the open report and the ignore file.
 */
public class ReviewModul extends ReTestModul {

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final ValueModel reportModel;

	/**
	 * @param reportModel holds the open report, as MainModel.getReportModel() does
	 */
	public ReviewModul( final ValueModel reportModel ) {
		this.reportModel = reportModel;
	}

	@Override
	public String getName() {
		return "Review";
	}

	@Override
	public List<MainView> getViews() {
		// Each call creates new view instances. The ignore view receives the inherited model
		// field, not the report model.
		return Arrays.asList( new ReViewOverviewView( reportModel ), new RecheckIgnoreView( model ) );
	}

	@Override
	public Icon getIcon() {
		// The icon key is the fully qualified class name plus .icon, so moving or renaming the
		// class changes the resource key looked up.
		return resourceMap.getIcon( ReviewModul.class.getName() + ".icon" );
	}
}
