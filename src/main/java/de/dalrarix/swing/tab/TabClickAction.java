/*
 * Records and replays a click on a single tab. The second constructor stores the tab pane element,
 * the screenshots and the tab label, which is kept as a string parameter. On replay, execute
 * clicks the target only when it resolves to a Tab.
 */
package de.dalrarix.swing.tab;

import de.dalrarix.ui.actions.ActionIdentifyingAttributes;
import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.image.Screenshot;

public class TabClickAction extends ParameterizedAction {

   private static final long serialVersionUID = 1L;

   /**
    * Parameter key under which the tab label is stored with the action.
    */
   private static final String TAB_LABEL_PARAM = "tabLabel";

   public TabClickAction( final ParameterizedAction parameterizedAction ) {
      super( parameterizedAction );
   }

   public TabClickAction( Element tabPaneElement, Screenshot[] screenshot, final String tabLabel ) {
      // The description is built from the element's string form; the label is carried only in the
      // parameter.
      super( tabPaneElement, screenshot, TabClickAction.class, "Click on " + tabPaneElement, new ActionParameter(
            TabClickAction.TAB_LABEL_PARAM, tabLabel, StringAttribute.parameterTypeString ) );
   }

   @Override
   public void execute( final Component<?> comp ) throws TargetNotFoundException {
      // Any other kind of component is reported as a missing target instead of being clicked.
      if ( comp instanceof Tab ) {
         final Tab tab = (Tab) comp;
         tab.click();
      } else {
         throwTargetNotFoundForExecution( comp );
      }
   }

   @Override
   public ActionIdentifyingAttributes getActionIdentifyingAttributes() {
      return new ActionIdentifyingAttributes( element.getIdentifyingAttributes(), createDescription() );
   }

}
