package com.alrovel.halfway.ai.cbr.decisions;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.cbr.AIUnitBrain;
import com.alrovel.halfway.ai.cbr.behaviours.AbstractBehaviour;
import com.alrovel.halfway.objects.Unit;

/**
 * Base for a rated AI choice. `behaviour` must be set before getOwner, getBrain or any log call,
 * since these dereference it.
 */
public abstract class AbstractDecision {

	/**
	 * Decide if each decider should log its decisions.
	 */
	protected boolean logDecision = true;

	public float weight = 1;

	public AbstractBehaviour behaviour;

	private float rating;

	protected Unit getOwner() { return behaviour.getOwner(); }

	protected AIUnitBrain getBrain() { return getOwner().getBrain(); }

	/**
	 * Forgets decision-specific variables.
	 */
	public void newTurn() { }

	/**
	 * Evaluates this decision and returns the result as a rating {@link Float}.
	 * @return Value that rates this decision
	 */
	public abstract float computeRating();

	/**
	 * This method could be called if this decision was chosen by the AI
	 */
	public abstract void executeDecision();

	@Override
	public String toString() { return this.getClass().getSimpleName() + " rating: " + getRating(); }

	/**
	 * Override to render debug info.
	 */
	public void renderDebug() { }

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void postExecuteDecision() {
		log("postExecuteDecision");
	}

	/**
	 * The message is prefixed with the class name and owner id. Nothing is built when logDecision
	 * is false.
	 */
	public void log(String logMsg) {
		if(logDecision) {
			AI.log(this.getClass().getSimpleName() + " for Unit-ID(" + getOwner().getObjectId() + ") - " + logMsg);
		}
	}

	/**
	 * String.format runs only when logging is enabled, so disabled decisions skip the formatting
	 * cost.
	 */
	public void log(String logMsg, Object... params) {
		if(logDecision) {
			log(String.format(logMsg, params));
		}
	}

	/**
	 * Errors ignore logDecision and are always written.
	 */
	public void logError(String logMsg) {
		AI.logError(this.getClass().getSimpleName() + " for Unit-ID(" + getOwner().getObjectId() + ") - " + logMsg);
	}

}
