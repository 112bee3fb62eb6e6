// Stand-in for JGoodies' commercial JGTextField (not served): the project uses only the JTextField API.
package com.jgoodies.jsdl.component;

import javax.swing.JTextField;

public class JGTextField extends JTextField {

	private static final long serialVersionUID = 1L;
}
