/*
 * Console progress reporter that updates the overall percentage on every reading but prints a
 * timestamped line only when the whole-number input percent changes.
 */
package ch.belsalor;

import java.util.Date;

public class AudioProgressTextClient extends AudioProgressClient
{
    private int gLocalPercent;

    public AudioProgressTextClient()
    {
        gLocalPercent = 0;
    }

    public void monitorProgress(double percent)
    {
        setPercent((int) percent);
        if (gLocalPercent != (int) percent)
        {
            gLocalPercent = (int) percent;
            System.out.println(getReportedObjectString() + " " + new Date() + ": " + getPercent() + "%");
        }
    }
}
