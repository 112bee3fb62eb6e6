/*
 * A small order form whose Check button sets a price label from the quantity field and the Express
 * box, and whose Reset button empties the field and clears the box. The pricing lives in the
 * static price method, so it can be called without the window.
 */
package sample;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A program under test for test generation: its buttons' handlers take branches on a quantity and an Express box.
 */
public class OrderApp {

	public static void main( final String[] args ) {
		SwingUtilities.invokeLater( OrderApp::show );
	}

	static void show() {
		final JFrame frame = new JFrame( "Order" );
		final JTextField quantity = new JTextField( 5 );
		final JCheckBox express = new JCheckBox( "Express" );
		final JLabel price = new JLabel( "-" );
		final JButton check = new JButton( "Check" );
		// The price is worked out at click time from the field's current text and the box's state.
		check.addActionListener( e -> price.setText( price( quantity.getText(), express.isSelected() ) ) );
		final JButton reset = new JButton( "Reset" );
		// Reset leaves the price label as it was.
		reset.addActionListener( e -> {
			quantity.setText( "" );
			express.setSelected( false );
		} );
		frame.getContentPane().setLayout( new GridLayout( 0, 1 ) );
		frame.getContentPane().add( quantity );
		frame.getContentPane().add( express );
		frame.getContentPane().add( check );
		frame.getContentPane().add( reset );
		frame.getContentPane().add( price );
		frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		frame.pack();
		frame.setVisible( true );
	}

	static String price( final String quantity, final boolean express ) {
		// Anything but one or more digits, such as "", "-1" or " 2", gives "No quantity".
		if ( !quantity.matches( "\\d+" ) ) {
			return "No quantity";
		}
		// More than four digits are capped at 9999, so the product stays within an int. For
		// example, "123456" gives 3 * 9999 = 29997.
		final int price = 3 * Integer.parseInt( quantity.length() > 4 ? "9999" : quantity );
		// The addition runs left to right before the concatenation, so "2" with Express gives 6 +
		// 5 = "11 express" and not "65 express".
		return express ? price + 5 + " express" : price + " standard";
	}
}
