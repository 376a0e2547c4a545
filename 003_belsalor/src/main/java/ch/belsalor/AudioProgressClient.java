/*
 * Maps per-channel progress readings onto one overall percentage for a multi-channel job, leaving
 * display to subclasses through monitorProgress. Each channel leg gets partOfWhole divided by the
 * channel count, and bumpNextLeg moves the base up after each leg. Set the channel count and
 * partOfWhole before reporting progress.
 */
package ch.belsalor;

public abstract class AudioProgressClient
{
    private int gPartOfWhole;

    private String gReportedObjectString;

    private int gPercent;

    private int gBasePercent;

    private int gNumberOfChannels;

    private String gOptionalMessage;

    public AudioProgressClient()
    {
        gPartOfWhole = 100;
        gPercent = 0;
        gBasePercent = 1;
        gNumberOfChannels = 1;
        gOptionalMessage = "";
    }

    public AudioProgressClient(String rs)
    {
        this();
        gReportedObjectString = rs;
    }

    public void setReportedObjectString(String rs)
    {
        gReportedObjectString = rs;
    }

    public String getReportedObjectString()
    {
        return gReportedObjectString + " " + getOptionalMessage();
    }

    public abstract void monitorProgress(double percent);

    private double getPartOfWhole()
    {
        return gPartOfWhole;
    }

    public void setPartOfWhole(int percent)
    {
        gPartOfWhole = percent;
    }

    public void setPercent(int percent)
    {
        // Example: partOfWhole 100, 2 channels, base 1 and percent 50 give 1 + 25 = 26.
        gPercent = gBasePercent + (int) ((1.0D * getPartOfWhole() * percent / 100D) / (double) gNumberOfChannels);
    }

    /**
     * Capped because the base starts at 1, so a finished job would otherwise read 101.
     */
    public int getPercent()
    {
        return gPercent >= 100 ? 100 : gPercent;
    }

    public void setNumberOfChannels(int numberOfChannels)
    {
        gNumberOfChannels = numberOfChannels;
    }

    public void bumpNextLeg()
    {
        // Integer division: with 3 channels each leg adds 33.
        gBasePercent += gPartOfWhole / gNumberOfChannels;
    }

    public String getOptionalMessage()
    {
        return gOptionalMessage;
    }

    public void setOptionalMessage(String message)
    {
        if (message != null)
            gOptionalMessage = message;
    }
}
