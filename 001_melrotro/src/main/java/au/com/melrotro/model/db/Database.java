package au.com.melrotro.model.db;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.generated.Language;
import au.com.melrotro.model.db.generated.LanguageGender;
import au.com.melrotro.model.db.generated.LanguageNumber;
import au.com.melrotro.model.db.generated.LanguageSound;
import au.com.melrotro.model.db.generated.LanguageTense;
import au.com.melrotro.model.db.generated.LanguageTranslationDetail;
import au.com.melrotro.model.db.generated.LanguageWordType;
import au.com.melrotro.model.db.generated.MetaData;
import au.com.melrotro.model.db.generated.SoundFormat;
import au.com.melrotro.model.db.generated.Word;
import au.com.melrotro.model.db.generated.WordDifficulty;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 *
 * Database instances represent a connection between an in-memory database
 * object model and a database file on disk.  One file opened is an instance
 * of Database.
 */
public class Database {

	/**
	 * The same marker is written into the meta data note and searched for by
	 * upgradeAlreadyPerformed(), so changing it makes earlier upgrades undetectable.
	 */
	public final static String TO_3_0_6 = "->3.0.6";

	public final static float THREE_ONE_SIX_F = 3.06f;

	private final static String SEMI_COLON = ";";
	
	public final static String UPGRADED_TEXT = "upgraded ";

	private final static String SELECT_L_FROM_LANGUAGE_L = "select l from Language l";
	
	private final static String MDID = "mdid";

	private final static String SFID = "sfid";

	private final static String SELECT_MD_FROM_META_DATA = "select md from MetaData md where md.id = :mdid";
	
	private final static String SELECT_SF_FROM_SOUND_FORMAT = "select sf from SoundFormat sf where sf.id = :sfid";
	
	private final static String SELECT_S_FROM_STATISTIC_S = "select s from Statistic s order by s.date";

	private final static String DELETE_FROM_STATISTIC = "delete from Statistic";

	private final static String SELECT_W_FROM_WORD_W = "select w from Word w order by w.originalPosition";
	
	private final static String SELECT_LTD_FROM_LANGUAGE_TRANSLATION_DETAIL = "select ltd from LanguageTranslationDetail ltd";

	private final static String SELECT_SF_FROM_SOUND_FORMAT_SF = "select sf from SoundFormat sf";
	
	
	/**
	 * Only rows for language 101 with a positive original position are selected.
	 */
	private final static String SELECT_WORD_GROUP_BY_WORD_TYPE = 
		"select w.originalPosition, w.id, w.hebrewWord, lwt.wordType"
			+ " from Word as w"
			+ " join w.languageTranslationDetails as ltd"
			+ " join ltd.language as l"
			+ " join ltd.languageWordType as lwt"
			+ " where l.languageId = 101 and w.originalPosition > 0"
			+ " order by lwt.id, w.originalPosition "; 

	private HypersonicDatabase gHypersonicDatabase;
	
	private MetaData gMetaData;

	private SoundFormat gSpeexSoundFormat;

	private SessionFactory gSessionFactory;

	/**
	 * This is null until openSession() is called and again after closeSession().
	 */
	private Session gCurrentSession = null;

	private String gTestingFilePath = null;

	/* (start) local caches */
	
	private List gWordCache = null;
	
	private List gLanguageTranslationDetailsCache = null;
	
	private List gStatisticCache = null;

	private List gLanguageCache = null;

	private List gSoundFormatCache = null;
	
	/* (end) local caches */

	// when false, begin/commit/rollback are skipped so that one outer
	// transaction spans many calls
	private boolean gTransactionsOn = true;

	// just lazy classloading
	static Class metaDataClass;

	static Class statisticClass;

	static Class wordClass;

	static Class wordDifficultyClass;

	static Class photoClass;

	static Class photoFormatClass;

	static Class individualWordStatisticClass;

	static Class languageTranslationDetailClass;

	static Class languageClass;

	static Class soundFormatClass;

	static Class languageSoundClass;

	static Class languageWordTypeClass;

	static Class languageGenderClass;

	static Class languageNumberClass;

	static Class languageTenseClass;

	/**
	 * A constructor for a new connection to a database (will work for both new
	 * and existing database files).
	 */
	public Database(String absoluteDirectoryPath, String dbName) throws Exception {

		// may throw exception (merely passed on)
		gHypersonicDatabase = new HypersonicDatabase(absoluteDirectoryPath, dbName);

		Configuration configuration = new Configuration();

		// System properties are applied first, so the settings below override any properties of
		// the same name.
		configuration.setProperties(System.getProperties());

		configuration
				.setProperty("hibernate.connection.driver_class",
						"org.hsqldb.jdbcDriver");

		configuration.setProperty("hibernate.connection.url",
				getHypersonicDatabase().getConnectionUrl());

		configuration.setProperty("hibernate.connection.username",
				"sa");

		configuration.setProperty("hibernate.connection.password", "");

		configuration.setProperty("hibernate.dialect",
				"org.hibernate.dialect.HSQLDialect");

		configuration.setProperty("hibernate.jdbc.batch_size", "30");

		// The classes are kept in static fields, so later Database instances skip loading them
		// again.
		configuration
				.addClass(metaDataClass == null ? (metaDataClass = loadClass("au.com.melrotro.model.db.generated.MetaData"))
						: metaDataClass);
		configuration
				.addClass(statisticClass == null ? (statisticClass = loadClass("au.com.melrotro.model.db.generated.Statistic"))
						: statisticClass);
		configuration
				.addClass(wordClass == null ? (wordClass = loadClass("au.com.melrotro.model.db.generated.Word"))
						: wordClass);
		configuration
				.addClass(wordDifficultyClass == null ? (wordDifficultyClass = loadClass("au.com.melrotro.model.db.generated.WordDifficulty"))
						: wordDifficultyClass);
		configuration
				.addClass(photoClass == null ? (photoClass = loadClass("au.com.melrotro.model.db.generated.Photo"))
						: photoClass);
		configuration
				.addClass(photoFormatClass == null ? (photoFormatClass = loadClass("au.com.melrotro.model.db.generated.PhotoFormat"))
						: photoFormatClass);
		configuration
				.addClass(individualWordStatisticClass == null ? (individualWordStatisticClass = loadClass("au.com.melrotro.model.db.generated.IndividualWordStatistic"))
						: individualWordStatisticClass);
		configuration
				.addClass(languageTranslationDetailClass == null ? (languageTranslationDetailClass = loadClass("au.com.melrotro.model.db.generated.LanguageTranslationDetail"))
						: languageTranslationDetailClass);
		configuration
				.addClass(languageClass == null ? (languageClass = loadClass("au.com.melrotro.model.db.generated.Language"))
						: languageClass);
		configuration
				.addClass(soundFormatClass == null ? (soundFormatClass = loadClass("au.com.melrotro.model.db.generated.SoundFormat"))
						: soundFormatClass);
		configuration
				.addClass(languageSoundClass == null ? (languageSoundClass = loadClass("au.com.melrotro.model.db.generated.LanguageSound"))
						: languageSoundClass);
		configuration
				.addClass(languageWordTypeClass == null ? (languageWordTypeClass = loadClass("au.com.melrotro.model.db.generated.LanguageWordType"))
						: languageWordTypeClass);
		configuration
				.addClass(languageGenderClass == null ? (languageGenderClass = loadClass("au.com.melrotro.model.db.generated.LanguageGender"))
						: languageGenderClass);
		configuration
				.addClass(languageNumberClass == null ? (languageNumberClass = loadClass("au.com.melrotro.model.db.generated.LanguageNumber"))
						: languageNumberClass);
		configuration
				.addClass(languageTenseClass == null ? (languageTenseClass = loadClass("au.com.melrotro.model.db.generated.LanguageTense"))
						: languageTenseClass);

		gSessionFactory = configuration.buildSessionFactory();

		// throws SQLException
		initialise();
	}

	/**
	 * Performs initialisation of meta data, the speex sound format, etc. (this
	 * is NOT called from the testing constructor so that this initialisation
	 * may be ignored in testing...).
	 */
	private void initialise() throws SQLException {

		// The meta data must be loaded or created first, because upgrade() reads the stored
		// version from it.
		initialiseMetaData();

		upgrade();

		initialiseSoundFormats();
	}

	/**
	 * Upgrades the database when its recorded version is older than 3.0.6.
	 */
	private void upgrade() throws SQLException {

		// The version is the major and minor strings joined, e.g. "3.1" and ".0" give "3.1.0".
		String existingVersionString = new StringBuffer().append(
				getMetaData().getModificationMajorVersion()).append(
				getMetaData().getModificationMinorVersion()).toString();

		if (ModelUtilities.getDecimalUpgradeNumber(existingVersionString) < THREE_ONE_SIX_F) {

			upgradeTo306(existingVersionString);
		}

	}

	/**
	 * Performs the 3.0.6 upgrade unless the meta data message text shows it
	 * was already done, then appends a note such as
	 * "upgraded <old version>->3.0.6;" to that message text.
	 */
	private void upgradeTo306(String existingVersionString) throws SQLException {

		String previousMessage = getMetaData().getMessageText();

		if (previousMessage == null) {

			previousMessage = "";
		} else {

			// The space separates earlier notes from the one appended below.
			previousMessage = new StringBuffer().append(previousMessage)
					.append(" ").toString();
		}

		// This makes the upgrade run at most once per file, even when the recorded version stays
		// below the threshold.
		if (upgradeAlreadyPerformed(previousMessage, TO_3_0_6)) {

			return;
		}

		getHypersonicDatabase().upgradeTo306();

		// With version "3.0" + ".5" and no previous text this gives "upgraded 3.0.5->3.0.6;". The
		// text only reaches the file when the session is flushed, for example by save().
		getMetaData().setMessageText(
				new StringBuffer().append(previousMessage).append(
						UPGRADED_TEXT).append(existingVersionString).append(
						TO_3_0_6).append(SEMI_COLON).toString());

		ModelUtilities.logger(0,
				new StringBuffer().append("performed just now:").append(
						getMetaData().getMessageText())
						.append("\n").toString());
	}

	/**
	 * @return this is just being able to query the field in the file to see if
	 *         a previous upgrade exists - test for the inclusion of the String,
	 *         eg. "->1.0.21".
	 */
	public static boolean upgradeAlreadyPerformed(String previousMessage, String toTargetVersion) {

		// Each note written by upgradeTo306() ends with ";", so each token holds at most one note.
		StringTokenizer tokenizer = new StringTokenizer(previousMessage,
				SEMI_COLON, false);

		while (tokenizer.hasMoreTokens()) {

			String info = (String) tokenizer.nextElement();

			if (ModelUtilities.contains(info, toTargetVersion)) {

				// already upgraded to the target version
				ModelUtilities.logger(0,
						new StringBuffer().append("alread upgraded for ->3.0.6: ").append(
								previousMessage).append(
								"\n").toString());
				
				return true;				
			}
		}

		return false;
	}

	private void clearDynamicCaches() {

		gWordCache = null;
		
		gLanguageTranslationDetailsCache = null;
		
		gStatisticCache = null;
	}
	
	/**
	 * Used for testing only. Creates a dummy database with the given absolute
	 * file path.
	 */
	public Database(String testingFilePath) {

		gTestingFilePath = testingFilePath;
	}

	/**
	 * Retrieves or creates a <code>MetaData</code> object.
	 */
	private void initialiseMetaData() {

		Session session = openSession();

		Transaction transaction = beginTransaction(session);

		// The meta data is queried only when this instance has not already loaded it, and only row
		// id 1 is ever read.
		if (gMetaData == null) {

			gMetaData = (MetaData) session.createQuery(SELECT_MD_FROM_META_DATA)
				.setParameter(MDID, new Long(1L)).uniqueResult();
		}

		commitTransaction(transaction);

		// A new file gets creation and modification version 3.1.0. It is saved in its own
		// transaction, because the one above is already committed.
		if (gMetaData == null) {

			gMetaData = new MetaData();

			gMetaData.setCreationDate(new Date());

			gMetaData.setModificationDate(new Date());

			gMetaData.setCreationMajorVersion("3.1");

			gMetaData.setCreationMinorVersion(".0");
			
			gMetaData.setModificationMajorVersion("3.1");

			gMetaData.setModificationMinorVersion(".0");

			savePersistentObject(gMetaData);
		}
	}

	/**
	 * Retrieves or creates the default (Speex) sound format.
	 */
	private void initialiseSoundFormats() {

		Session session = openSession();

		Transaction transaction = beginTransaction(session);

		if (gSpeexSoundFormat == null) {

			gSpeexSoundFormat = (SoundFormat) session.createQuery(SELECT_SF_FROM_SOUND_FORMAT)
				.setParameter(SFID, new Long(1L)).uniqueResult();
		}

		commitTransaction(transaction);

		// A file without sound format id 1 gets a new SPEEX format, which is saved.
		if (gSpeexSoundFormat == null) {

			gSpeexSoundFormat = new SoundFormat();

			gSpeexSoundFormat.setSoundFormat("SPEEX");

			savePersistentObject(gSpeexSoundFormat);
		}

	}

	private HypersonicDatabase getHypersonicDatabase() {

		return gHypersonicDatabase;
	}

	/**
	 * Returns the absolute path of the file that is open.
	 */
	public String getFilePath() {

		if (gTestingFilePath != null) {

			return gTestingFilePath;
		} else {

			return getHypersonicDatabase().getDatabaseFile();
		}
	}

	public String toString() {

		return getFilePath();
	}

	/**
	 * Two databases are equal when they have the same file path.
	 */
	public boolean equals(Object database) {

		if (database.getClass() != this.getClass())
			return false;

		return getFilePath().equals(((Database) database).getFilePath());
	}

	public final int hashCode() {

		return super.hashCode();
	}

	/**
	 * Returns the current session, opening one if there is none.
	 */
	public synchronized Session openSession() {

		// One session is shared by every call on this Database until closeSession() discards it.
		if (gCurrentSession == null) {

			gCurrentSession = gSessionFactory.openSession();
		}

		return gCurrentSession;
	}

	public synchronized void closeSession() {

		if (gCurrentSession != null) {

			gCurrentSession.close();
		}

		gCurrentSession = null;
	}

	/**
	 * Util method.
	 */
	private synchronized Transaction beginTransaction(Session session) {

		Transaction transaction = null;

		// While transactions are off this returns null, and the commit and rollback helpers ignore
		// null.
		if (gTransactionsOn) {

			transaction = session.beginTransaction();
		}

		return transaction;
	}

	/**
	 * Util method.
	 */
	private synchronized void commitTransaction(Transaction transaction) {

		if (gTransactionsOn && transaction != null) {

			transaction.commit();
		}
	}

	/**
	 * Util method.
	 */
	private synchronized void rollbackTransaction(Transaction transaction) {

		if (gTransactionsOn && transaction != null) {

			transaction.rollback();
		}
	}

	/**
	 * Util method.
	 */
	private synchronized void transactionsOn(boolean on) {

		gTransactionsOn = on;
	}

	/**
	 * Starts a single transaction that spans the following calls, which then
	 * do not begin or commit their own transactions.
	 * 
	 * @return Transaction may be used to roll back the transaction.
	 */
	public Transaction singleTransactionStart() {

		// The order matters: the transaction must be begun while transactions are still on, or
		// beginTransaction() would return null.
		Transaction transaction = beginTransaction(openSession());

		transactionsOn(false);

		return transaction;
	}

	/**
	 * Ends the single transaction by committing it and turns per-call
	 * transactions back on.
	 * 
	 * @param transaction
	 *            the transaction returned by singleTransactionStart().
	 */
	public void singleTransactionEnd(Transaction transaction) {

		// Transactions must be turned back on before committing, because commitTransaction() does
		// nothing while they are off.
		transactionsOn(true);

		commitTransaction(transaction);
	}

	/**
	 * Ends the single transaction by rolling it back, turns per-call
	 * transactions back on and clears the cached words, translation details,
	 * statistics, languages and sound formats.
	 * 
	 * @param transaction
	 *            the transaction returned by singleTransactionStart().
	 */
	public void singleTransactionEndRollback(Transaction transaction) {

		transactionsOn(true);

		// After a rollback the cached lists may hold objects that never reached the file, so every
		// cache is dropped and reloaded on next use.
		rollbackTransaction(transaction);
		
		clearDynamicCaches();

		gLanguageCache = null;

		gSoundFormatCache = null;
	}

	public synchronized MetaData getMetaData() {

		return gMetaData;
	}

	/**
	 * @return List of Statistic.
	 */
	public List retrieveStatistics() {

		if (gStatisticCache == null) {

			Session session = openSession();

			Transaction transaction = beginTransaction(session);

			// The cached list is returned directly, so additions made through it change what later
			// calls see.
			gStatisticCache = session.createQuery(SELECT_S_FROM_STATISTIC_S).list();

			commitTransaction(transaction);
		}

		return gStatisticCache;
	}

	public void removeStatistics() {

		Session session = openSession();

		Transaction transaction = beginTransaction(session);

		session.createQuery(DELETE_FROM_STATISTIC).executeUpdate();

		commitTransaction(transaction);

		// A bulk delete does not change the cached list, so the list is dropped and reloaded on
		// next use.
		gStatisticCache = null;
	}

	/**
	 * @return List of Word.
	 */
	public List retrieveWords() {

		if (gWordCache == null) {

			Session session = openSession();

			Transaction transaction = beginTransaction(session);

			gWordCache = session.createQuery(SELECT_W_FROM_WORD_W).list();

			commitTransaction(transaction);
		}

		return gWordCache;
	}

	/**
	 * @return List of LanguageTranslationDetail.
	 */
	public List retrieveLanguageTranslationDetails() {

		if (gLanguageTranslationDetailsCache == null) {

			Session session = openSession();

			Transaction transaction = beginTransaction(session);

			gLanguageTranslationDetailsCache = session.createQuery(SELECT_LTD_FROM_LANGUAGE_TRANSLATION_DETAIL).list();

			commitTransaction(transaction);
		}

		return gLanguageTranslationDetailsCache;
	}

	public void addLanguageTranslationDetail(LanguageTranslationDetail languageTranslationDetail) {

			// The detail is only added to the cached list, which is loaded first if needed; it is
			// not saved here.
			retrieveLanguageTranslationDetails().add(languageTranslationDetail);
	}

	/**
	 * @return List of Language.
	 */
	private List retrieveLanguages() {

		if (gLanguageCache == null) {

			Session session = openSession();

			Transaction transaction = beginTransaction(session);

			gLanguageCache = session.createQuery(SELECT_L_FROM_LANGUAGE_L).list();

			commitTransaction(transaction);
		}

		return gLanguageCache;
	}

	/**
	 * Returns the Language with the given id, creating and saving it if it
	 * is not found.
	 */
	public Language getLanguage(int translationLanguageConstant) {

		Language language = null;

		Iterator iterator = retrieveLanguages().iterator();

		while (iterator.hasNext()) {

			Language element = (Language) iterator.next();

			// The loop does not stop at a match, so the last matching language in the list is
			// returned.
			if (element.getLanguageId().intValue() == translationLanguageConstant) {

				language = element;
			}
		}

		/*
		 * element was not found - create it
		 */
		if (language == null) {

			language = new Language();

			language.setLanguageId(new Integer(translationLanguageConstant));

			savePersistentObject(language);

			// gLanguageCache is not null here, because retrieveLanguages() above has loaded it.
			gLanguageCache.add(language);
		}

		return language;
	}

	/**
	 * @return List of SoundFormat.
	 */
	private List retrieveSoundFormats() {

		if (gSoundFormatCache == null) {

			Session session = openSession();

			Transaction transaction = beginTransaction(session);

			gSoundFormatCache = session.createQuery(SELECT_SF_FROM_SOUND_FORMAT_SF).list();

			commitTransaction(transaction);
		}

		return gSoundFormatCache;
	}

	public SoundFormat getSoundFormat(String aSoundFormat) {

		SoundFormat soundFormat = null;

		Iterator iterator = retrieveSoundFormats().iterator();

		while (iterator.hasNext()) {

			SoundFormat element = (SoundFormat) iterator.next();

			if (element.getSoundFormat().equals(aSoundFormat)) {

				soundFormat = element;
			}
		}

		/*
		 * element was not found - create it
		 */
		if (soundFormat == null) {

			soundFormat = new SoundFormat();

			soundFormat.setSoundFormat(aSoundFormat);

			savePersistentObject(soundFormat);

			// gSoundFormatCache was loaded by retrieveSoundFormats() above.
			gSoundFormatCache.add(soundFormat);
		}

		return soundFormat;
	}

	public LanguageWordType getLanguageWordType(String wordType,
			Language language) {

		LanguageWordType languageWordType = null;

		Iterator iterator = retrieveLanguageTranslationDetails().iterator();

		while (iterator.hasNext()) {

			LanguageTranslationDetail element = (LanguageTranslationDetail) iterator
					.next();

			// Only word types already used by a cached detail of the same language are found. A
			// type used by no such detail is created and saved again on each call, until a detail
			// using it is in the cached list.
			if (element.getLanguage().equals(language)
					&& element.getLanguageWordType().getWordType().equals(
							wordType)) {

				languageWordType = element.getLanguageWordType();
			}
		}

		/*
		 * element was not found - create it
		 */
		if (languageWordType == null) {

			languageWordType = new LanguageWordType();

			languageWordType.setWordType(wordType);

			savePersistentObject(languageWordType);
		}

		return languageWordType;
	}

	public LanguageGender getLanguageGender(String genderString,
			Language language) {

		LanguageGender gender = null;

		Iterator iterator = retrieveLanguageTranslationDetails().iterator();

		while (iterator.hasNext()) {

			LanguageTranslationDetail element = (LanguageTranslationDetail) iterator
					.next();

			if (element.getLanguage().equals(language)) {

				LanguageGender candidateGender = element.getLanguageGender();

				// Details without a gender are skipped, and a gender is matched only within the
				// given language.
				if (candidateGender != null
						&& candidateGender.getGender().equals(genderString)) {

					gender = candidateGender;
				}
			}
		}

		/*
		 * element was not found - create it
		 */
		if (gender == null) {

			gender = new LanguageGender();

			gender.setGender(genderString);

			savePersistentObject(gender);
		}

		return gender;
	}

	public LanguageNumber getLanguageNumber(String numberString,
			Language language) {

		LanguageNumber number = null;

		Iterator iterator = retrieveLanguageTranslationDetails().iterator();

		while (iterator.hasNext()) {

			LanguageTranslationDetail element = (LanguageTranslationDetail) iterator
					.next();

			if (element.getLanguage().equals(language)) {

				LanguageNumber candidateNumber = element.getLanguageNumber();

				if (candidateNumber != null
						&& candidateNumber.getNumber().equals(numberString)) {

					number = candidateNumber;
				}
			}
		}

		/*
		 * element was not found - create it
		 */
		if (number == null) {

			number = new LanguageNumber();

			number.setNumber(numberString);

			savePersistentObject(number);
		}

		return number;
	}

	public LanguageTense getLanguageTense(String tenseString, Language language) {

		LanguageTense tense = null;

		Iterator iterator = retrieveLanguageTranslationDetails().iterator();

		while (iterator.hasNext()) {

			LanguageTranslationDetail element = (LanguageTranslationDetail) iterator
					.next();

			if (element.getLanguage().equals(language)) {

				LanguageTense candidateTense = element.getLanguageTense();

				if (candidateTense != null
						&& candidateTense.getTense().equals(tenseString)) {

					tense = candidateTense;
				}
			}
		}

		/*
		 * element was not found - create it
		 */
		if (tense == null) {

			tense = new LanguageTense();

			tense.setTense(tenseString);

			savePersistentObject(tense);
		}

		return tense;
	}

	/**
	 * Returns the original positions of the words that have a translation
	 * detail for language 101, ordered by word type and then by original
	 * position.
	 */
	public List groupWordsByWordType() {

		/* just the originalPosition ought to be returned */
		List list = new ArrayList();

		Session session = openSession();

		// This runs in the current session without beginning a transaction of its own.
		Query sq = session.createQuery(SELECT_WORD_GROUP_BY_WORD_TYPE);

		List sl = sq.list();

		Iterator iter = sl.iterator();

		while (iter.hasNext()) {

			// Each row holds the selected columns in query order, so element[0] is the original
			// position.
			Object[] element = (Object[]) iter.next();

			int oldOriginalPosition = ((Integer) element[0]).intValue();

			list.add(new Integer(oldOriginalPosition));
		}

		return list;
	}

	private void debugSelectList(List selectList) {

		Iterator iter = selectList.iterator();

		String singleLine;

		while (iter.hasNext()) {

			Object[] element = (Object[]) iter.next();

			singleLine = "";

			for (int i = 0; i < element.length; i++) {

				singleLine = new StringBuffer().append(singleLine).append(
						element[i]).append(" <> ").toString();
			}

			ModelUtilities.logger(0, singleLine);
		}
	}

	public void deletePersistentObject(Object object) {

		Session session = openSession();

		Transaction transaction = beginTransaction(session);

		session.delete(object);

		commitTransaction(transaction);
	}

	public void addPersistantObjectCollection(List list) {

		Iterator iterator = list.iterator();

		while (iterator.hasNext()) {

			savePersistentObject(iterator.next());
		}
	}

	public void savePersistentObject(Object object) {

		Session session = openSession();
		
		Transaction transaction = beginTransaction(session);
		
		// allows the object to be persistent
		session.save(object);

		commitTransaction(transaction);
	}

	/**
	 * For saving statistics for all the correct and incorrect guesses.
	 * 
	 */
	public void addStatistic(Object statistic) {

		List statistics = retrieveStatistics();

		savePersistentObject(statistic);

		// The statistics were loaded before the save, so the new statistic is not yet in the
		// cached list and adding it here does not duplicate it.
		statistics.add(statistic);
	}

	public void updatePersistentObjectStart() {

		// This must be paired with updatePersistentObjectEnd(), which commits the session's
		// current transaction. While transactions are off it begins nothing and the end commits
		// nothing.
		beginTransaction(openSession());
	}

	public void updatePersistentObjectEnd(Object object) {

		// allows the object to be persistent
		gCurrentSession.merge(object);

		commitTransaction(gCurrentSession.getTransaction());
	}

	/**
	 * Reattaches a detached object to the current session with
	 * <code>LockMode.NONE</code> (no version check). The other two methods
	 * use <code>LockMode.READ</code> (version check) and
	 * <code>LockMode.UPGRADE</code> (lock for update).
	 */
	public void reassociateTransientObjectWithCurrentSession(Object obj) {

		// openSession() must already have been called, since this uses gCurrentSession directly.
		gCurrentSession.lock(obj, LockMode.NONE);
	}

	public void reassociateTransientObjectWithCurrentSessionWithVersionCheck(Object obj) {

		gCurrentSession.lock(obj, LockMode.READ);
	}

	public void reassociateTransientObjectWithCurrentSessionForUpdate(Object obj) {

		gCurrentSession.lock(obj, LockMode.UPGRADE);
	}

	/**
	 * Add a <code>Word</code> by saving it and adding it to the cached word
	 * list.
	 */
	public void addWord(Word word) {

		Session session = openSession();

		Transaction transaction = beginTransaction(session);

		session.save(word);

		commitTransaction(transaction);
		
		// the word may already be in the cached word list
		if (!retrieveWords().contains(word)) {
			
			retrieveWords().add(word);
		}
	}

	public void deleteWord(Word word) {

		Session session = openSession();

		Transaction transaction = beginTransaction(session);

		session.delete(word);

		commitTransaction(transaction);
		
		// The deleted word may still be referenced by the cached words, details and statistics, so
		// those caches are dropped.
		clearDynamicCaches();
	}

	/**
	 * Creates and saves a new word, with its difficulty, audio and
	 * translation details, from the given entry.
	 * 
	 * @param individualWordStatistics
	 *            is <code>List</code> of <code>IndividualWordStatistic</code>
	 *            to be associated with the word passed in.
	 * 
	 * @return an EntryDatabase wrapping the Word added.
	 */
	public EntryDatabase addNewEntry(Entry entry, List individualWordStatistics) {

		Word word = new Word();

		word.setHebrewWord(entry.getWord());

		word.setFrequency(new Integer(entry.getFrequency()));

		// Positions are one-based and follow the cached word count, e.g. 120 cached words give
		// position 121.
		word.setOriginalPosition(new Integer(retrieveWords().size() + 1));

		// The difficulty, the sounds and the translation details are each saved before the word,
		// so everything the word refers to is already persistent when addWord() saves it.
		word.setWordDifficulty(addWordlistDifficulty(entry));

		word.setChapterPage(new Integer(entry.getChapterPage()));

		word.setNote(entry.getNote());

		word.setSephardiAudio(addSephardiAudio(entry));

		word.setAshkenaziAudio(addAshkenaziAudio(entry));

		addLanguageTranslationDetails(word, entry);

		// The statistics are saved before they are attached to the word, for the same reason.
		if (individualWordStatistics != null) {

			addPersistantObjectCollection(individualWordStatistics);
		}

		if (individualWordStatistics != null) {

			word.setIndividualWordStatistics(individualWordStatistics);
		}

		addWord(word);

		return new EntryDatabase(word, this);
	}

	/**
	 * Saves the information in memory to the database file and close the file.
	 * 
	 * @returns whether the database shutdown was successful
	 */
	public boolean shutdown() {

		// The file is shut down only after a successful save; a failed save, or any exception from
		// the shutdown, makes the result false.
		boolean worked = save();

		if (worked) {

			try {

				gHypersonicDatabase.shutdown();
			} catch (Exception e) {

				worked = false;
			}

		}

		return worked;
	}

	/*
	 * Saves the information in memory to the database file.
	 * 
	 * Returns whether save was successful.
	 */
	public boolean save() {

		boolean returnValue = true;

		Session session = openSession();

		Transaction transaction = beginTransaction(session);

		// Every save stamps the current date and version 3.1.0 onto the meta data.
		gMetaData.setModificationDate(new Date());

		gMetaData
				.setModificationMajorVersion("3.1");

		gMetaData.setModificationMinorVersion(".0");

		// merge() writes the meta data even if it is no longer attached to this session.
		session.merge(gMetaData);

		commitTransaction(transaction);

		// Flushing here still writes pending changes to the connection while transactions are off,
		// when commitTransaction() above commits nothing.
		gCurrentSession.flush();

		returnValue = gHypersonicDatabase.save();

		return returnValue;
	}

	private void addLanguageTranslationDetails(Word word, Entry entry) {

		Set languageTranslationDetails = new HashSet();

		Iterator iter = Arrays.asList(LocaleConstants.TRANSLATION_CONSTANTS).iterator();

		while (iter.hasNext()) {

			int languageConstant = ((Integer) iter.next()).intValue();

			// language 101 always gets a translation detail
			if (entry.hasEffectiveTranslation(languageConstant)
					|| languageConstant == 101) {

				retrieveLanguageTranslationDetails();

				LanguageTranslationDetail languageTranslationDetail = new LanguageTranslationDetail();

				languageTranslationDetail.setTranslation(entry
						.getTranslation(languageConstant));

				languageTranslationDetail.setDetailedNote(entry
						.getFullNote(languageConstant));

				Language language = getLanguage(languageConstant);

				languageTranslationDetail.setLanguage(language);

				languageTranslationDetail
						.setLanguageWordType((getLanguageWordType(entry
								.getWordType(languageConstant), language)));

				languageTranslationDetail.setLanguageGender((getLanguageGender(
						entry.getGender(languageConstant), language)));

				languageTranslationDetail
						.setLanguageNumber(getLanguageNumber(entry
								.getNumber(languageConstant), language));

				languageTranslationDetail.setLanguageTense(getLanguageTense(
						entry.getTense(languageConstant), language));

				byte[] soundBytes = entry.getTranslationAudio(languageConstant);

				LanguageSound newLanguageSound = null;

				/*
				 * createLanguageSoundIfNeeded returns null if there is no
				 * sound
				 */
				newLanguageSound = createLanguageSoundIfNeeded(soundBytes);

				/*
				 * set even when there is no sound
				 */
				languageTranslationDetail.setLanguageSound(newLanguageSound);

				// The detail is saved before it is added to the cached list and to the word's set.
				savePersistentObject(languageTranslationDetail);

				addLanguageTranslationDetail(languageTranslationDetail);

				languageTranslationDetails.add(languageTranslationDetail);
			}
		}

		word.setLanguageTranslationDetails(languageTranslationDetails);
	}

	
	private WordDifficulty addWordlistDifficulty(Entry entry) {

		WordDifficulty wordDifficulty = new WordDifficulty();

		wordDifficulty.setDifficulty(new Integer(entry
				.getDifficulty(true)));

		wordDifficulty.setDifficultyReverse(new Integer(entry
				.getDifficulty(false)));

		wordDifficulty
				.setEasinessWithinDifficulty(new Integer(entry
						.getEasinessWithinDifficulty(true)));

		wordDifficulty
				.setEasinessWithinDifficultyReverse(new Integer(entry
						.getEasinessWithinDifficulty(false)));

		wordDifficulty.setVelocity(entry
				.getVelocity(true));

		wordDifficulty.setVelocityReverse(entry
				.getVelocity(false));

		wordDifficulty.setVelocityWeight(entry
				.getVelocityWeight(true));

		wordDifficulty.setVelocityWeightReverse(entry
				.getVelocityWeight(false));

		/*
		 * save immediately so that the word difficulty is already persistent
		 * when the word is saved
		 */
		savePersistentObject(wordDifficulty);

		return wordDifficulty;
	}

	private LanguageSound addSephardiAudio(Entry entry) {

		/*
		 * createLanguageSoundIfNeeded returns null if there is no sound
		 */
		return createLanguageSoundIfNeeded(entry.getSephardiAudio());
	}

	private LanguageSound addAshkenaziAudio(Entry entry) {

		/*
		 * createLanguageSoundIfNeeded returns null if there is no sound
		 */
		return createLanguageSoundIfNeeded(entry.getAshkenaziAudio());
	}

	public LanguageSound createLanguageSoundIfNeeded(byte[] bytes) {

		LanguageSound languageSound = null;

		// bytes must not be null. An empty array yields null and saves nothing.
		if (bytes.length > 0) {

			// If gSpeexSoundFormat is null, as after the testing constructor, the called method
			// uses a new, unsaved SPEEX format.
			languageSound = createNonPersistedLanguageSound(gSpeexSoundFormat, bytes);

			savePersistentObject(languageSound);
		}

		return languageSound;
	}

	/**
	 * Uses the passed soundFormat, if any, otherwise the default voice format.
	 */
	private static LanguageSound createNonPersistedLanguageSound(SoundFormat soundFormat,
			byte[] bytes) {

		SoundFormat aSoundFormat = soundFormat;

		if (aSoundFormat == null) {

			// A new, unsaved format is made on each call.
			aSoundFormat = new SoundFormat();

			aSoundFormat.setSoundFormat("SPEEX");
		}

		LanguageSound languageSound = new LanguageSound();

		languageSound.setSoundCopyright(Preferences.getInstance()
				.getCopyrightAudio());

		languageSound.setSoundFormat(aSoundFormat);

		languageSound.setSound(bytes);

		return languageSound;
	}

	/**
	 * Uses the default voice format.
	 */
	public static LanguageSound createNonPersistedLanguageSound(byte[] bytes) {

		return createNonPersistedLanguageSound(null, bytes);
	}

	/**
	 * Returns a <code>Word</code> with nothing in it!
	 */
	public static Word getBlankNonPersistentWord() {

		Word word = new Word();

		WordDifficulty wd = new WordDifficulty();

		wd.setDifficulty(new Integer(3));

		wd.setDifficultyReverse(new Integer(3));

		wd.setEasinessWithinDifficulty(new Integer(3));

		wd.setEasinessWithinDifficultyReverse(new Integer(3));

		word.setWordDifficulty(wd);

		LanguageWordType wordType = new LanguageWordType();

		wordType.setWordType("DefaultWordType");

		Set languageTranslationDetails = new HashSet();

		// Index 0 is skipped, so ids start at 101; e.g. a LANGUAGES length of 4 gives languages
		// 101, 102 and 103. All the details share one word type instance.
		for (int i = 1; i < LocaleConstants.LANGUAGES.length; i++) {

			int languageId = 100 + i;

			LanguageTranslationDetail languageTranslationDetail = new LanguageTranslationDetail();

			Language language = new Language();

			language.setLanguageId(new Integer(languageId));

			languageTranslationDetail.setLanguage(language);

			languageTranslationDetail.setLanguageWordType(wordType);

			LanguageGender gender = new LanguageGender();

			languageTranslationDetail.setLanguageGender(gender);

			LanguageNumber number = new LanguageNumber();

			languageTranslationDetail.setLanguageNumber(number);

			LanguageTense tense = new LanguageTense();

			languageTranslationDetail.setLanguageTense(tense);

			languageTranslationDetails.add(languageTranslationDetail);
		}

		word.setLanguageTranslationDetails(languageTranslationDetails);

		return word;
	}

	static Class loadClass(String className) {

		try {

			return Class.forName(className);
		} catch (ClassNotFoundException e) {

			// A missing mapped class is turned into an Error, so constructors need not declare
			// ClassNotFoundException.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
