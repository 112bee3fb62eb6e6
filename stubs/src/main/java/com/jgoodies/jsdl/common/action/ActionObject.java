// Stand-in for JGoodies' commercial ActionObject (not served): the project's models only extend it.
package com.jgoodies.jsdl.common.action;

import com.jgoodies.binding.beans.Model;

public abstract class ActionObject extends Model {

	private static final long serialVersionUID = 1L;
}
