package de.dalrarix.ui.descriptors;

/**
 * How the string value of an action parameter is read.
 */
public enum ParameterType {

	STRING {
		@Override
		public Object parse( final String value ) {
			return value;
		}
	},
	INTEGER {
		@Override
		public Object parse( final String value ) {
			// Null passes through. A non-numeric string throws NumberFormatException.
			return value == null ? null : Integer.valueOf( value );
		}
	},
	BOOLEAN {
		@Override
		public Object parse( final String value ) {
			// Gives true only for "true" in any case; any other text gives false.
			return value == null ? null : Boolean.valueOf( value );
		}
	};

	public abstract Object parse( String value );
}
