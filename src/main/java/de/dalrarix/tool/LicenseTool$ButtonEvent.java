package de.dalrarix.tool;

import de.dalrarix.license.ReTestModules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseTool$ButtonEvent implements ActionListener {

	final LicenseTool tool;

	LicenseTool$ButtonEvent( final LicenseTool tool ) {
		this.tool = tool;
	}

	@Override
	public void actionPerformed( final ActionEvent e ) {
		final Object source = e.getSource();
		if ( source == tool.create ) {

			// Get the contents of all text fields and set license features
			final int lnames = tool.names.length;
			// Every feature is overwritten with its field text, including empty texts.
			for ( int i = 0; i < lnames; i++ ) {
				tool.license.setFeature( tool.names[ i ], tool.featureField[ i ].getText() );
			}
			// The combo box selection replaces any module value taken from a text field.
			tool.license.setFeature( "ReTest-Module", selectedModuleName() );

			final String expString = tool.featureField[ lnames ].getText();
			// An empty or blank expiration means the license never expires.
			if ( ( expString != null ) && ( expString.trim().length() != 0 ) ) {
				if ( !tool.isValidDate( expString ) ) {
					// An invalid date clears the field and stops, so no license is written.
					tool.featureField[ lnames ].setText( "" );
					tool.result.setText( "Invalid date format, e.g. please enter\n" + "it as " + LicenseTool.dateFormat.toPattern() );
					return;
				} else {
					tool.license.setExpirationDate( expString );
				}
			} else { // in case no date specified for expiration
				tool.license.setExpirationDate( "never" );
			}
			try {
				// create and write the license
				tool.createLicense();
				tool.result.setText( "License is created successfully\n" + "and is written to the file license.lic" );
			} catch ( final Exception e2 ) {
				// On failure only the exception message is shown in the result area.
				tool.result.setText( e2.getMessage() );
			}

		} else if ( source == tool.clear ) {
			// Fields are reset to the values from the features file; fields with no value keep
			// their text.
			for ( int i = 0; i < tool.names.length; i++ ) {
				final String value = tool.features.getProperty( tool.names[ i ] );

				if ( value != null ) {
					tool.featureField[ i ].setText( value );
				}
			}
			// The expiration field is cleared, which means "never" on the next creation.
			tool.featureField[ tool.names.length ].setText( "" );
			tool.result.setText( "" );
		} else if ( source == tool.quit ) {
			tool.dispose();
			System.exit( 0 );
		}
	}

	private String selectedModuleName() {
		// The combo box holds only ReTestModules values, so the cast holds.
		return ( (ReTestModules) tool.module.getSelectedItem() ).getName();
	}
}
