// Stand-in for JGoodies' commercial DefaultActionManager (not served): the project only creates one.
package com.jgoodies.application;

public class DefaultActionManager {
}
