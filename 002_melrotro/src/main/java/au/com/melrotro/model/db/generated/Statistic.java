/*
 * Serializable bean recording one result: a date and a rightOrWrong value, beside a long id.
 */
package au.com.melrotro.model.db.generated;

import java.io.Serializable;
import java.util.Date;

public class Statistic  implements Serializable
{


     private long id;
     private Date date;
     /**
      * Primitive double, so it reads 0.0 until set and is never null.
      */
     private double rightOrWrong;

    public Statistic() {
    }

    public Statistic(long id) {
        this.id = id;
    }
   
    public long getId() {
        return this.id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    public Date getDate() {
        return this.date;
    }
    
    public void setDate(Date date) {
        this.date = date;
    }
    public double getRightOrWrong() {
        return this.rightOrWrong;
    }
    
    public void setRightOrWrong(double rightOrWrong) {
        this.rightOrWrong = rightOrWrong;
    }
}
