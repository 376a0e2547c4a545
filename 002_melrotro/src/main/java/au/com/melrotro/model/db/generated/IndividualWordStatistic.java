/*
 * Serializable record of one word observation: an id, when it was observed, a difficulty, a
 * velocity weight and a direction flag, each read and written through a getter and setter pair
 * with no checks or derived values.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;
import java.util.Date;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class IndividualWordStatistic implements Serializable {

	private long id;
	private Date observationTimestamp;
	/**
	 * Boxed, unlike the other numeric fields, so it stays null until set and getDifficulty can
	 * return null.
	 */
	private Integer difficulty;
	private double velocityWeight;
	private boolean forward;

	/**
	 * Leaves id at 0, the timestamp and difficulty null, the weight 0.0 and forward false.
	 */
	public IndividualWordStatistic() {
	}

	public IndividualWordStatistic(long id) {
		this.id = id;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getObservationTimestamp() {
		return this.observationTimestamp;
	}

	public void setObservationTimestamp(Date observationTimestamp) {
		this.observationTimestamp = observationTimestamp;
	}

	public Integer getDifficulty() {
		return this.difficulty;
	}

	public void setDifficulty(Integer difficulty) {
		this.difficulty = difficulty;
	}

	public double getVelocityWeight() {
		return this.velocityWeight;
	}

	public void setVelocityWeight(double velocityWeight) {
		this.velocityWeight = velocityWeight;
	}

	public boolean isForward() {
		return this.forward;
	}

	public void setForward(boolean forward) {
		this.forward = forward;
	}

}
