package de.dalrarix.ui.descriptors;

/**
 * A text that counts more than other attributes when elements are matched.
 */
public class WeightedTextAttribute extends StringAttribute {

	private static final long serialVersionUID = 1L;

	/**
	 * Weight in IdentifyingAttributes.match. Against an attribute of weight 1, a text mismatch
	 * costs 1.5 parts instead of 1.
	 */
	public static final double WEIGHT = 1.5;

	protected WeightedTextAttribute() {}

	public WeightedTextAttribute( final String key, final String text ) {
		super( key, text );
	}

	@Override
	public double getWeight() {
		return WEIGHT;
	}

	/**
	 * Overridden so that a changed text keeps its higher weight and does not become a plain
	 * StringAttribute.
	 */
	@Override
	public Attribute applyChange( final Object value ) {
		return new WeightedTextAttribute( getKey(), (String) value );
	}
}
