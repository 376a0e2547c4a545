/*
 * Renders one PNG image per HTTP request for a user's word review session. The constructor reads
 * size, user, language and command fields out of the request target through ImageServer, and
 * writeTo looks up that user's TimedWordlist, applies the commands and streams the picture. A
 * graph command draws the statistics plot, and a next command first moves the wordlist on through
 * velocityAction and then shows the side of the entry that the review order puts first. A
 * translation command shows the other side without moving. Entry images are a word panel gHeight
 * minus 60 pixels high stacked over a 60-pixel panel of word type and gender/number.
 */
package au.com.melrotro.model.http.server;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.http.ImageServer;
import au.com.melrotro.model.utilites.ImageUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.WordStatisticPlotPanel;
import au.com.melrotro.ui.textcomponent.CustomTextComponent;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;
import au.com.melrotro.ui.textcomponent.UnicodeTextComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.http.entity.ContentProducer;
import org.hibernate.Transaction;

public class ImageContentProducer implements ContentProducer 
{
	private static final int TEXT_COMPONENT_CHARACTERS_WIDTH = 10;
	public static final String IMAGE_WIDTH = "imageWidth";
	public static final String IMAGE_HEIGHT = "imageHeight";
	/**
	 * Pixel height kept at the bottom for the information panel; the word panel gets the rest,
	 * e.g. 240 - 60 = 180 pixels at the default size.
	 */
	private static final int INFORMATION_HEIGHT_OFFSET = 60;
	
	private String gTarget;
	private int gWidth = 240;
	private int gHeight = 240;
	private String gUser;
	private int gLanguage;
	/**
	 * Null means no next request; 0 only calls next() on the iterator, while 1 to 5 call the
	 * matching updateVelocity method (see velocityAction).
	 */
	private Integer gNextCommand;
	private String gTranslationCommand;
	private String gReverseOrderCommand;
	private String gGraphCommand;
	private String gWordType;

	public ImageContentProducer(String target)
	{
		super();
		gTarget = target;
		gWidth = ImageServer.determineImageWidth(target);
		gHeight = ImageServer.determineImageHeight(target);
		gUser = ImageServer.determineUserToUse(target);
		gLanguage = ImageServer.determineLanguage(target);
		gNextCommand = ImageServer.determineNextCommand(target);
		gGraphCommand = ImageServer.determineGraphCommand(target);
		gTranslationCommand = ImageServer.determineTranslationCommand(target);
		gReverseOrderCommand = ImageServer.determineReverseCommand(target);
		gWordType = ImageServer.determineWordType(target);
		// A target with no next, translation or reverse command still gets an entry image. Graph
		// requests are unaffected because writeTo checks the graph command first.
		if (gNextCommand == null && gTranslationCommand == null && gReverseOrderCommand == null)
		{
			gNextCommand = 0; //just an image container for startup
		}
	}

	/**
	 * If TimedWordlist has no instance for the user, nothing is written and the body is empty.
	 * Branches are tried as graph, then next, then translation. With the constructor default and
	 * the reverse handling, one of them is always taken, so image is set before ImageIO.write.
	 */
	public void writeTo(final OutputStream outstream) throws IOException 
	{
		ImageServer.log("Imaging: " + gTarget);
		
		TimedWordlist timedWordlist = TimedWordlist.getInstance(gUser);
		RenderedImage image = null;
		if (timedWordlist != null)
		{
			final MelroTroModel model = timedWordlist.getMelroTroModel();			
			timedWordlist.setTranslationLanguageConstant(gLanguage);
			timedWordlist.setWordType(gWordType);
			
			// Reversing swaps which side displayEntry shows first, and next = 0 then advances and
			// shows the new entry in the new order. The field change stays if writeTo runs again
			// on this producer.
			if (gReverseOrderCommand != null)
			{
				model.reverseReviewOrder();
				gNextCommand = 0; //show some result
			}
			if (gGraphCommand != null)
			{
				image = graphImage(model, timedWordlist);
			}			
			else if (gNextCommand != null)
			{
				velocityAction(gNextCommand, timedWordlist);			
				image = displayEntry(timedWordlist, true);
			}
			else if (gTranslationCommand != null)
			{	
				image = displayEntry(timedWordlist, false);
			}
			ImageIO.write(image, "png", outstream);
		}
	}
	
	/**
	 * Draws the current entry's statistics plot off screen at gWidth by gHeight minus 60, then
	 * scales it to the full gWidth by gHeight. The graph therefore has the same outer size as
	 * entry images but no information panel.
	 */
	private BufferedImage graphImage(final MelroTroModel model, final TimedWordlist timedWordlist)
	{
		WordStatisticPlotPanel wordStatisticPlotPanel = new WordStatisticPlotPanel(false);
		wordStatisticPlotPanel.updateGraph(model, timedWordlist.getWordlist(), timedWordlist.getWordlist().getEntry());
		wordStatisticPlotPanel.setSize(new Dimension(gWidth, gHeight - INFORMATION_HEIGHT_OFFSET));
		Image plotImage = UIUtilities.componentToImageOffScreenDisplay(wordStatisticPlotPanel);
		return ImageUtilities.scaleImage(plotImage, gWidth, gHeight);
	}

	/**
	 * With foreign-first review order, a next request (true) shows the foreign word and a
	 * translation request (false) shows the native translation. With any other order the two are
	 * swapped.
	 */
	private RenderedImage displayEntry(TimedWordlist timedWordlist, boolean nextFirstThenTranslation)
	{
		Entry entry = timedWordlist.getWordlist().getEntry();
		MelroTroModel melroTroModel = timedWordlist.getMelroTroModel();
		
		RenderedImage image = null;
		int translationLanguageConstant = gLanguage;
		if (melroTroModel.getReviewOrderFirst().equals(ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN))
		{
			if (nextFirstThenTranslation)
			{
				image = displayEntryForeign(entry, translationLanguageConstant);
			}
			else
			{
				image = displayEntryNative(entry, translationLanguageConstant);
			}
		}
		else //native first
		{
			if (nextFirstThenTranslation)
			{
				image = displayEntryNative(entry, translationLanguageConstant);
			}
			else
			{
				image = displayEntryForeign(entry, translationLanguageConstant);
			}
		}
		return image;
	}
	
	/**
	 * Foreign word in the user's preferred foreign font and size, stacked above the information
	 * panel.
	 */
	private RenderedImage displayEntryForeign(final Entry entry, final int translationLanguageConstant)
	{
		String displayText = "UNDEFINED";		

		CustomTextComponentInterface customTextComponent = new CustomTextComponent(1, TEXT_COMPONENT_CHARACTERS_WIDTH);
		customTextComponent.setFont(NativeFontSupport.getFont(Preferences.getInstance().getForeignTextAreaFontName(), Font.PLAIN, Preferences.getInstance().getComposerForeignTextAreaFontSize()));
		displayText = (entry.getWord());
		customTextComponent.setSize(new Dimension(gWidth, gHeight - INFORMATION_HEIGHT_OFFSET));
		customTextComponent.setText(displayText);
		BufferedImage topImage = UIUtilities.componentToImageOffScreenDisplay((Component)customTextComponent);
		
		BufferedImage bottomImage = getInformationImage(entry, translationLanguageConstant);
		BufferedImage image = ImageUtilities.stackImages(topImage, bottomImage);
			
		return image;	
	}
	
	/**
	 * Translation for the requested language, set in the default server font on a
	 * UnicodeTextComponent and stacked above the information panel.
	 */
	private RenderedImage displayEntryNative(final Entry entry, final int translationLanguageConstant)
	{
		String displayText = "UNDEFINED";		
		CustomTextComponentInterface customTextComponent = new UnicodeTextComponent(1, TEXT_COMPONENT_CHARACTERS_WIDTH);
		customTextComponent.setFont(NativeFontSupport.getDefaultServerFont());
		displayText = (entry.getTranslation(translationLanguageConstant));
		customTextComponent.setSize(new Dimension(gWidth, gHeight - INFORMATION_HEIGHT_OFFSET));
		customTextComponent.setText(displayText);
		BufferedImage topImage = UIUtilities.componentToImageOffScreenDisplay((Component)customTextComponent);
		
		BufferedImage bottomImage = getInformationImage(entry, translationLanguageConstant);
		BufferedImage image = ImageUtilities.stackImages(topImage, bottomImage);
			
		return image;	
	}

	/**
	 * Word type and trimmed gender/number for the translation language, on two lines. The panel is
	 * exactly INFORMATION_HEIGHT_OFFSET pixels high, so the stacked image totals gHeight.
	 */
	private BufferedImage getInformationImage(final Entry entry, final int translationLanguageConstant)
	{
		CustomTextComponentInterface customTextComponent = new UnicodeTextComponent(1, TEXT_COMPONENT_CHARACTERS_WIDTH);
		customTextComponent.setFont(NativeFontSupport.getDefaultServerFont());
		String displayText = (entry.getWordType(translationLanguageConstant) + "\n" + entry.getWordGenderNumber(translationLanguageConstant).trim());
		customTextComponent.setSize(new Dimension(gWidth, INFORMATION_HEIGHT_OFFSET));
		customTextComponent.setText(displayText);
		BufferedImage informationImage = UIUtilities.componentToImageOffScreenDisplay((Component)customTextComponent);
		return informationImage;
	}

	/**
	 * Values outside 0 to 5 throw before any database work. When the wordlist has a database, the
	 * iterator update and getNextEntry run inside one transaction; without one they run with no
	 * transaction, and StatisticsDatabase.getInstance receives null.
	 */
	private void velocityAction(int velocity, TimedWordlist timedWordlist) 
	{
		if (velocity < 0 || velocity > 5)
		{
			throw new RuntimeException("bad velocity!");
		}
		else
		{
			Wordlist wordlist = timedWordlist.getWordlist();
			MelroTroModel model = timedWordlist.getMelroTroModel();
			int translationLanguageConstant = model.getTranslationLanguageConstant();
			
			Database database = wordlist.getDatabase();
			Transaction singleTransaction = null;
			if (database != null)
			{
				singleTransaction = database.singleTransactionStart();
			}
			WordlistProgressIterator iterator = wordlist.getIterator();
			
			if (velocity == 0)
			{
				iterator.next();
			}
			else if (velocity == 1)
			{
				iterator.updateVelocity1();
			}
			else if (velocity == 2)
			{
				iterator.updateVelocity2();
			}
			else if (velocity == 3)
			{
				iterator.updateVelocity3();
			}
			else if (velocity == 4)
			{
				iterator.updateVelocity4();
			}
			else if (velocity == 5)
			{
				iterator.updateVelocity5();
			}
			Entry entry = wordlist.getNextEntry(model, true, StatisticsDatabase.getInstance(database));
			ImageServer.log ("current entry set to (" + LocaleConstants.getLanguageString(translationLanguageConstant) + ")" + ": " + entry.getTranslation(translationLanguageConstant));
			if (database != null)
			{
				database.singleTransactionEnd(singleTransaction);
			}
		}
	}
}
