/*
 * A Swing form that builds a signed license file. At startup it reads the feature list from
 * features.txt and a hex private key from dsakey.cfg on the classpath, and it fails at once if
 * either is missing. The form shows one text field per feature, an expiration field that defaults
 * to thirty days from now, and a module selector. Create copies the field values into the shared
 * License, checks the expiration date, then signs and writes it. Clear restores the defaults. Quit
 * and closing the window both exit the JVM.
 */
package de.dalrarix.tool;

import de.dalrarix.license.License;
import de.dalrarix.license.LicenseFileReader;
import de.dalrarix.license.ReTestModules;
import de.dalrarix.license.SignatureUtil;
import de.dalrarix.util.ByteHex;
import de.dalrarix.util.DateParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A simple tool to generate a license.lic file from the features given in
 * the features list file (features.txt).
 */
public class LicenseTool extends JFrame {
	private static final long serialVersionUID = 1L;

	private static final String dsaKeyFile = "dsakey.cfg";
	private static final String featuresFile = "features.txt";
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat( "dd.MM.yyyy" );

	/**
	 * Thirty days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000. The 30L makes the
	 * product long, because as an int it would overflow past 2,147,483,647.
	 */
	private static final long expirationPeriod = 30L * 24 * 3600 * 1000;

	JButton create, clear, quit;
	/**
	 * One field per entry in names at the same index, plus one more at index names.length that
	 * holds the expiration date.
	 */
	JTextField[] featureField;
	JComboBox module;

	JTextArea result;

	private final byte[] key;

	License license;

	final String[] names;
	final Properties features;

	public LicenseTool() {
		super( "License Manager" );
		try {
			// The same License object is edited by the form and later signed and written, so it is
			// created only once.
			license = new LicenseFileReader( featuresFile ).read();
		} catch ( final FileNotFoundException e ) {
			throw new RuntimeException( "Can not load the features list file: " + featuresFile + "\n"
					+ "Please make sure it is in the CLASSPATH" );
		}
		features = license.getFeatures();
		names = license.getFeatureNames().toArray( new String[ 0 ] );

		final Properties dsaKeyProp = new Properties();
		try {
			dsaKeyProp.load( ClassLoader.getSystemResourceAsStream( dsaKeyFile ) );
		} catch ( final Exception e ) {
			throw new RuntimeException( "Can not load the dsa key file: " + dsaKeyFile + "\n"
					+ "Please make sure it is in the CLASSPATH" );
		}
		// The "private-key" property is hex text, and ByteHex turns it into the raw key bytes that
		// createLicense passes to SignatureUtil.
		key = ByteHex.toBytes( dsaKeyProp.getProperty( "private-key" ) );

		setBackground( Color.lightGray );

		int width = 300;
		int xloc = 500;
		// The window widens as the number of features grows. For example, five names give a
		// 600-pixel window at x = 300, and eight names give 1000 pixels at x = 100.
		if ( names.length > 3 ) {
			width = 600;
			xloc = 300;
		}
		if ( names.length > 7 ) {
			width = 1000;
			xloc = 100;
		}
		setSize( width, 400 );
		setLocation( xloc, 50 );
		buildUi();
	}

	/**
	 * The callers in ButtonEvent set the features and the expiration date first, so the signature
	 * computed here covers them. Exceptions reach the caller, which shows the message in the
	 * result area.
	 */
	public void createLicense() throws Exception {
		// set signature for license with all the license fields set
		final String sig = SignatureUtil.sign( license.getDataToSign(), key );
		license.setSignature( sig );
		license.writeToFile();
	}

	private void buildUi() {
		final Container container = getContentPane();

		/**** the buttons */
		create = new JButton( "Lizenz erzeugen" );
		clear = new JButton( "Felder leeren" );
		quit = new JButton( "Beenden" );

		/**** the result area */
		result = new JTextArea();
		result
		.setText( "After click on Create, it might take a few moments to create a license.\nThe result will be shown here ...." );
		result.setEditable( false );

		/**** the input fields */

		featureField = new JTextField[ names.length + 1 ];
		for ( int i = 0; i < names.length; i++ ) {
			featureField[ i ] = new JTextField( 14 );
			final String value = features.getProperty( names[ i ] );
			if ( value != null ) {
				featureField[ i ].setText( value );
			}
		}
		// The expiration field has no property of its own. Its default text is filled in further
		// down in buildUi.
		featureField[ names.length ] = new JTextField( 14 );

		/**** layout of the JPanels */
		final JPanel lpanel = new JPanel();
		lpanel.setLayout( new GridLayout( 4, 1 ) );

		JPanel jpanel = null;
		for ( int i = 1; i < names.length; i++ ) {
			if ( !names[ i ].equals( "ReTest-Module" ) ) {
				jpanel = new JPanel();
				jpanel.add( new JLabel( names[ i ] + " " ) );
				jpanel.add( featureField[ i ] );
				lpanel.add( jpanel );
			}
		}

		// default expiration
		final Date expirationDate = new Date( System.currentTimeMillis() + expirationPeriod );
		// create expiration field
		featureField[ names.length ].setText( dateFormat.format( expirationDate ) );
		// The Expiration row is built after the feature rows, so it always comes after them in the
		// panel.
		jpanel = new JPanel();
		jpanel.add( new JLabel( "Expiration " ) );
		jpanel.add( featureField[ names.length ] );
		lpanel.add( jpanel );

		jpanel = new JPanel();
		jpanel.add( new JLabel( "ReTest-Module " ) );
		// create ReTest-Module selector
		module = new JComboBox( ReTestModules.values() );
		// The combo box lists every ReTestModules value. When Create is pressed, the selection is
		// written as the "ReTest-Module" feature.
		jpanel.add( module );
		lpanel.add( jpanel );

		jpanel = new JPanel();
		jpanel.add( create );
		jpanel.add( clear );
		jpanel.add( quit );

		container.add( new JScrollPane( result ), BorderLayout.CENTER );
		container.add( jpanel, BorderLayout.SOUTH );
		container.add( lpanel, BorderLayout.NORTH );

		final ButtonEvent event = new ButtonEvent( this );
		create.addActionListener( event );
		quit.addActionListener( event );
		clear.addActionListener( event );

		// The listener field is declared below this method but is set during construction, before
		// the constructor calls buildUi, so it is not null here.
		addWindowListener( windowListener );
	}

	/**
	 * Closing the window exits the JVM, the same as the Quit button.
	 */
	private final WindowListener windowListener = new WindowAdapter() {
		@Override
		public void windowClosing( final WindowEvent we ) {
			dispose();
			System.exit( 0 );
		}
	};

	/**
	 * The string counts as valid exactly when DateParser returns a non-null result for it.
	 */
	final boolean isValidDate( final String dateString ) {
		if ( DateParser.parse( dateString ) == null ) {
			return false;
		} else {
			return true;
		}
	}

	public static void main( final String[] args ) {
		final LicenseTool lt = new LicenseTool();
		lt.setVisible( true );
	}

	static class ButtonEvent implements ActionListener {

		final LicenseTool tool;

		ButtonEvent( final LicenseTool tool ) {
			this.tool = tool;
		}

		@Override
		public void actionPerformed( final ActionEvent e ) {
			final Object source = e.getSource();
			// Buttons are told apart by identity against the tool's fields, because one listener
			// serves all three.
			if ( source == tool.create ) {

				// Get the contents of all text fields and set license features
				final int lnames = tool.names.length;
				for ( int i = 0; i < lnames; i++ ) {
					tool.license.setFeature( tool.names[ i ], tool.featureField[ i ].getText() );
				}
				// This runs after the loop, so the combo selection replaces whatever text the loop
				// stored for "ReTest-Module".
				tool.license.setFeature( "ReTest-Module", selectedModuleName() );

				final String expString = tool.featureField[ lnames ].getText();
				// A null, empty or whitespace-only expiration is stored as "never". Any other text
				// must parse as a date, or nothing is signed or written.
				if ( ( expString != null ) && ( expString.trim().length() != 0 ) ) {
					if ( !tool.isValidDate( expString ) ) {
						// The bad entry is cleared and the method returns early. The license keeps
						// the feature values already set but gets no new signature.
						tool.featureField[ lnames ].setText( "" );
						tool.result.setText( "Invalid date format, e.g. please enter\n" + "it as " + LicenseTool.dateFormat.toPattern() );
						return;
					} else {
						tool.license.setExpirationDate( expString );
					}
				} else { // in case no date specified for expiration
					tool.license.setExpirationDate( "never" );
				}
				// Only here, after a valid or "never" expiration has been set, is the license
				// signed and written to disk.
				try {
					// create and write the license
					tool.createLicense();
					tool.result.setText( "License is created successfully\n" + "and is written to the file license.lic" );
				} catch ( final Exception e2 ) {
					tool.result.setText( e2.getMessage() );
				}

			} else if ( source == tool.clear ) {
				// Fields are reset to their values from features.txt. A field whose feature has no
				// value there keeps its current text.
				for ( int i = 0; i < tool.names.length; i++ ) {
					final String value = tool.features.getProperty( tool.names[ i ] );

					if ( value != null ) {
						tool.featureField[ i ].setText( value );
					}
				}
				// An emptied expiration field means a later Create stores "never".
				tool.featureField[ tool.names.length ].setText( "" );
				tool.result.setText( "" );
			} else if ( source == tool.quit ) {
				tool.dispose();
				System.exit( 0 );
			}
		}

		private String selectedModuleName() {
			// The cast assumes the combo box holds only ReTestModules values, which is how it is
			// built in buildUi.
			return ( (ReTestModules) tool.module.getSelectedItem() ).getName();
		}
	}
}
