package de.dalrarix.license;

/**
 * The modules a license can be issued for, stored in its feature "ReTest-Module".
 */
public enum ReTestModules {

	RECAPTURE( "ReCapture" ),
	REVIEW( "ReView" ),
	SURILI( "Surili" );

	/**
	 * Display name, also returned by toString.
	 */
	private final String name;

	ReTestModules( final String name ) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
