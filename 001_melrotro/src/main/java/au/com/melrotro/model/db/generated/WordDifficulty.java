/*
 * Holds numeric scores for one difficulty record, with fields paired as a value and a matching
 * Reverse value. The four Integer fields can be null, while the four double fields always hold a
 * number, defaulting to 0.0. Accessors only read and replace fields; no method computes or relates
 * one value to another.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;

public class WordDifficulty  implements Serializable
{


     private long id;
     /**
      * Nullable Integer; a caller that unboxes it into int must check for null first or get
      * NullPointerException.
      */
     private Integer difficulty;
     private Integer difficultyReverse;
     private Integer easinessWithinDifficulty;
     private Integer easinessWithinDifficultyReverse;
     /**
      * Primitive double: an unset velocity reads as 0.0 and cannot be told apart from a stored
      * 0.0, unlike the Integer fields above, which are null when unset.
      */
     private double velocity;
     private double velocityReverse;
     private double velocityWeight;
     private double velocityWeightReverse;

    public WordDifficulty() {
    }

    /**
     * Sets only the id; the Integer fields stay null and the double fields stay 0.0.
     */
    public WordDifficulty(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public Integer getDifficulty() {
        return this.difficulty;
    }
    
    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }
    public Integer getDifficultyReverse() {
        return this.difficultyReverse;
    }
    
    public void setDifficultyReverse(Integer difficultyReverse) {
        this.difficultyReverse = difficultyReverse;
    }
    public Integer getEasinessWithinDifficulty() {
        return this.easinessWithinDifficulty;
    }
    
    public void setEasinessWithinDifficulty(Integer easinessWithinDifficulty) {
        this.easinessWithinDifficulty = easinessWithinDifficulty;
    }
    public Integer getEasinessWithinDifficultyReverse() {
        return this.easinessWithinDifficultyReverse;
    }
    
    public void setEasinessWithinDifficultyReverse(Integer easinessWithinDifficultyReverse) {
        this.easinessWithinDifficultyReverse = easinessWithinDifficultyReverse;
    }
    public double getVelocity() {
        return this.velocity;
    }
    
    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }
    public double getVelocityReverse() {
        return this.velocityReverse;
    }
    
    public void setVelocityReverse(double velocityReverse) {
        this.velocityReverse = velocityReverse;
    }
    public double getVelocityWeight() {
        return this.velocityWeight;
    }
    
    public void setVelocityWeight(double velocityWeight) {
        this.velocityWeight = velocityWeight;
    }
    public double getVelocityWeightReverse() {
        return this.velocityWeightReverse;
    }
    
    public void setVelocityWeightReverse(double velocityWeightReverse) {
        this.velocityWeightReverse = velocityWeightReverse;
    }




}
