package de.dalrarix.genetics;

import java.util.function.LongSupplier;

import org.evosuite.ga.stoppingconditions.StoppingConditionImpl;

/**
 * Finished when a counted value, such as the coverage in percent or the executed actions, reaches its limit.
 */
public class LimitStoppingCondition extends StoppingConditionImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient: the supplier is not serialized and is null after deserialization.
	 */
	private final transient LongSupplier value;

	private long limit;

	public LimitStoppingCondition( final LongSupplier value, final long limit ) {
		this.value = value;
		this.limit = limit;
	}

	@Override
	public boolean isFinished() {
		// Finished when the value reaches the limit, not only when it passes it; with limit 100, a
		// value of 100 stops the search.
		return getCurrentValue() >= limit;
	}

	@Override
	public long getCurrentValue() {
		return value.getAsLong();
	}

	@Override
	public long getLimit() {
		return limit;
	}

	@Override
	public void setLimit( final long limit ) {
		this.limit = limit;
	}

	@Override
	public void forceCurrentValue( final long value ) {}

	/**
	 * The value is read from the supplier each time, so there is nothing here to reset or force.
	 */
	@Override
	public void reset() {}
}
