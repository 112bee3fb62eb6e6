/*
 * Modal dialog acting as the handler for web login. The authentication flow calls showWebLoginUri,
 * which updates the link, opens the page in the system browser and shows the dialog. Later
 * authenticated hides and disposes it, while authenticationFailed logs, opens the subscription
 * page, shows an error and exits the process. Cancel, the only button, also exits, and closing the
 * window does nothing once shown, so the dialog ends only through one of these outcomes.
 */
package de.dalrarix.gui.dialog;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.SubscriptionHandler;
import de.dalrarix.gui.ReTestLayouts;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.RoundBorder;
import de.dalrarix.recheck.auth.AuthenticationHandler;
import de.dalrarix.recheck.auth.RetestAuthentication;
import de.dalrarix.util.ExitStatus;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebLoginAlert extends JDialog implements AuthenticationHandler {
	private static final Logger log = LoggerFactory.getLogger( WebLoginAlert.class );
	private static final long serialVersionUID = 1L;

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();
	/**
	 * Linux gets 14 point bold text, other systems 18 point.
	 */
	private static final float fontSize = SystemUtils.IS_OS_LINUX ? 14f : 18f;

	private final Frame parentFrame;
	private JButton cancel;
	private JLabel explanationLabel, uriLink;

	/**
	 * Replaced by every showLoginLink call, so the click listener opens the latest address rather
	 * than the one set at construction.
	 */
	URI loginUri;
	private final RetestAuthentication auth;

	public WebLoginAlert( final Frame parentFrame ) {
		// The true argument makes the dialog modal, blocking input to the parent while it is
		// visible.
		super( parentFrame, resourceMap.getString( "LoginDialog.title" ), true );
		this.parentFrame = parentFrame;
		auth = RetestAuthentication.getInstance();

		// Components must exist before listeners are attached to them and before createContent
		// places them.
		initComponents();
		addListeners();
		getContentPane().add( createContent() );
	}

	private void initComponents() {
		final JGComponentFactory jgcf = JGComponentFactory.getCurrent();

		explanationLabel = jgcf.createLabel( resourceMap.getString( "LoginDialog.explanationLabel" ) );
		explanationLabel.setFont( explanationLabel.getFont().deriveFont( fontSize ).deriveFont( Font.BOLD ) );

		uriLink = jgcf.createLabel();
		// Starts the link off with the account address; it is replaced once the flow supplies a
		// login address.
		showLoginLink( auth.getAccountUrl() );

		cancel = jgcf.createButton( resourceMap.getString( "LoginDialog.cancel" ) );
		cancel.setBorder( new RoundBorder( Color.BLACK ) );
		cancel.setBackground( ReTestLayouts.BUTTON_BACKGROUND );
		cancel.setForeground( Color.WHITE );
		cancel.setOpaque( true );
		cancel.setFont( cancel.getFont().deriveFont( fontSize ).deriveFont( Font.BOLD ) );
	}

	private void addListeners() {
		uriLink.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( final MouseEvent evt ) {
				openLoginPage( loginUri );
			}
		} );

		// Exits with status 0, unlike a failed login, which exits with the invalid license status.
		cancel.addActionListener( e -> {
			// Exit if the login was canceled by the user
			System.exit( 0 );
		} );
	}

	public JComponent createContent() {
		// One column at least 300 dlu wide that grows, with the explanation above the button bar.
		return FormBuilder.create() //
				.columns( "fill:300dlu:grow" ) //
				.rows( "p, p" ) //
				.add( createExplanationPanel() ).xy( 1, 1 ) //
				.add( createButtonPanel() ).xy( 1, 2 ) //
				.build();
	}

	private JComponent createButtonPanel() {
		final JPanel panel = ButtonBarBuilder.create() //
				.addGlue() //
				.addButton( cancel ) //
				.padding( Paddings.DIALOG ) //
				.build();
		panel.setBackground( ReTestLayouts.BUTTON_BAR_BACKGROUND );
		panel.setOpaque( true );
		return panel;
	}

	private JComponent createExplanationPanel() {
		// 30 dlu padding on every side; the 3 dlu middle row is only a gap between label and link.
		final JComponent component = FormBuilder.create() //
				.padding( "30dlu, 30dlu, 30dlu, 30dlu" ) //
				.columns( "fill:30dlu:grow" ) //
				.rows( "30dlu, 3dlu, p" ) //
				.add( explanationLabel ).xy( 1, 1 ) //
				.add( uriLink ).xy( 1, 3 ) //
				.build();
		component.setBackground( ReTestLayouts.CONTENT_BACKGROUND );
		component.setOpaque( true );
		return component;
	}

	@Override
	public void showWebLoginUri( final URI loginUri ) {
		// Restores the resource text, so repeated calls show the same explanation.
		explanationLabel.setText( resourceMap.getString( "LoginDialog.explanationLabel" ) );

		// The link is stored and shown before the browser is asked, so the user can still click it
		// if the browser fails to open.
		showLoginLink( loginUri );
		openLoginPage( loginUri );

		// Packing and showing are posted to the event thread, so this may be called from a
		// background thread and returns before the dialog appears. Packing after the text change
		// sizes the dialog to fit the new link.
		SwingUtilities.invokeLater( () -> {
			pack();
			setResizable( false );
			setLocationRelativeTo( parentFrame );
			setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
			setVisible( true );
		} );
	}

	private void showLoginLink( final URI loginUri ) {
		this.loginUri = loginUri;
		if ( loginUri != null ) {
			// The href holds the login address but the visible text is the account address, so
			// clicking opens a different address than the one shown. A null address leaves the
			// previous text in place.
			uriLink.setText(
					String.format( "<html><body><a href=\"%1$s\">%2$s</a></body></html>", loginUri.toString(), auth.getAccountUrl() ) );
		}
	}

	public void openLoginPage( final URI loginUri ) {
		// Without a desktop that can browse nothing opens and nothing is logged; the user has to use
		// the shown link instead.
		if ( Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported( Desktop.Action.BROWSE ) ) {
			try {
				Desktop.getDesktop().browse( loginUri );
			} catch ( final IOException e ) {
				// Only logged; the dialog stays up so the link can be used instead.
				log.error( "Exception opening link: ", e );
			}
		}
	}

	@Override
	public void authenticated() {
		// Hides the dialog, which ends a modal wait, then releases its native window resources.
		setVisible( false );
		dispose();
	}

	@Override
	public void authenticationFailed( final Throwable e ) {
		log.error( "No valid license found. Please login via web or put a valid license in the Sampleapp execution folder." );
		log.error( "If you do not have a Sampleapp license, please buy one at {}.",
				"https://subscription.vendor.example/dashboard" );
		log.error( "Sampleapp will exit now." );

		// The subscription page opens first. The modal error then waits for the user, with the
		// exception message as its first argument and the dashboard address as its second, before
		// the process exits with the invalid license code.
		openLoginPage( SubscriptionHandler.SUBSCRIPTION_URI );
		ErrorDialog.showError( "GuiInvalidLicenseHandler.title", "GuiInvalidLicenseHandler.text",
				e.getMessage(), "https://subscription.vendor.example/dashboard" );
		System.exit( ExitStatus.INVALID_LICENSE.getCode() );
	}
}
