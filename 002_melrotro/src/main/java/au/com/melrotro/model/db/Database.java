/*
 * Loads, caches, creates and deletes vocabulary entities in an HSQLDB database through Hibernate,
 * using HypersonicDatabase for the connection URL, file, upgrade, save and shutdown. The
 * constructor builds the session factory, then reads or creates the metadata row, runs a one-time
 * upgrade recorded in the metadata message text, and reads or creates the SPEEX sound format.
 * Every method shares one lazily opened session, and transactions pass through beginTransaction
 * and commitTransaction, which do nothing while single-transaction mode has switched
 * gTransactionsOn off. Query results are held in list caches that add methods append to and that
 * deletes and rollbacks reset. addNewEntry turns an Entry into a Word, saving its difficulty,
 * audio and per-language details before the word itself.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.db.generated.Language;
import au.com.melrotro.model.db.generated.LanguageGender;
import au.com.melrotro.model.db.generated.LanguageNumber;
import au.com.melrotro.model.db.generated.LanguageSound;
import au.com.melrotro.model.db.generated.LanguageTense;
import au.com.melrotro.model.db.generated.LanguageTranslationDetail;
import au.com.melrotro.model.db.generated.LanguageWordType;
import au.com.melrotro.model.db.generated.MetaData;
import au.com.melrotro.model.db.generated.Photo;
import au.com.melrotro.model.db.generated.PhotoFormat;
import au.com.melrotro.model.db.generated.SoundFormat;
import au.com.melrotro.model.db.generated.Statistic;
import au.com.melrotro.model.db.generated.Word;
import au.com.melrotro.model.db.generated.WordDifficulty;
import au.com.melrotro.model.utilites.ModelUtilities;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.annotation.Nullable;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Interface layer between the model and the persistence layer, in particular
 * a HyperSonic database accessed through Hibernate. Adds caching.
 */
@SuppressWarnings({ "unchecked", "PMD.GodClass" })
public class Database {

	// Marker that upgradeTo306 writes into the metadata message text and that
	// upgradeAlreadyPerformed searches for; changing it would make databases already upgraded look
	// as if they had not been.
	public static final String TO_3_0_6 = "->3.0.6";
	// The upgrade runs only when ModelUtilities.getDecimalUpgradeNumber turns the stored version
	// string into a value below this.
	public static final float THREE_ONE_SIX_F = 3.06f;
	// Separator between upgrade records in the message text, and the delimiter
	// upgradeAlreadyPerformed splits on.
	private static final String SEMI_COLON = ";";
	public static final String UPGRADED_TEXT = "upgraded ";

	private static final String SELECT_L_FROM_LANGUAGE_L = "select l from Language l";

	// Named-parameter keys; they must match ":mdid" and ":sfid" in the two id queries below.
	private static final String MDID = "mdid";
	private static final String SFID = "sfid";

	private static final String SELECT_MD_FROM_META_DATA = "select md from MetaData md where md.id = :mdid";
	private static final String SELECT_SF_FROM_SOUND_FORMAT = "select sf from SoundFormat sf where sf.id = :sfid";
	private static final String SELECT_S_FROM_STATISTIC_S = "select s from Statistic s order by s.date";
	private static final String DELETE_FROM_STATISTIC = "delete from Statistic";
	private static final String SELECT_W_FROM_WORD_W = "select w from Word w order by w.originalPosition";
	private static final String SELECT_LTD_FROM_LANGUAGE_TRANSLATION_DETAIL = "select ltd from LanguageTranslationDetail ltd";
	private static final String SELECT_SF_FROM_SOUND_FORMAT_SF = "select sf from SoundFormat sf";
	// One row per word that has a translation detail in language 101 and a positive original
	// position, ordered first by word type id and then by position; groupWordsByWordType reads
	// only the first column.
	private static final String SELECT_WORD_GROUP_BY_WORD_TYPE = "select w.originalPosition, w.id, w.hebrewWord, lwt.wordType from Word as w join w.languageTranslationDetails as ltd join ltd.language as l join ltd.languageWordType as lwt where l.languageId = 101 and w.originalPosition > 0 order by lwt.id, w.originalPosition ";

	// Supplies the connection URL, the file path, the upgrade step and the final save and
	// shutdown.
	private HypersonicDatabase gHypersonicDatabase;
	private MetaData gMetaData;
	private SoundFormat gSpeexSoundFormat;

	private SessionFactory gSessionFactory;
	// The single session every method works through; null until openSession and again after
	// closeSession.
	private Session gCurrentSession = null;

	// Set only by the testing constructor, where it replaces the database file path.
	private String gTestingFilePath = null;

	// Each cache is null until its retrieve method first queries it; the retrieve methods return
	// the cached list itself, so callers that add to it change the cache.
	private List<Word> gWordCache = null;
	private List<LanguageTranslationDetail> gLanguageTranslationDetailsCache = null;
	private List<Statistic> gStatisticCache = null;
	// Languages and sound formats are left alone by clearDynamicCaches and are reset only by
	// singleTransactionEndRollback.
	private List<Language> gLanguageCache = null;
	private List<SoundFormat> gSoundFormatCache = null;

	// When false, beginTransaction returns null and commit and rollback do nothing, so all work
	// joins the transaction opened by singleTransactionStart.
	private boolean gTransactionsOn = true;

	public Database(String absoluteDirectoryPath, String dbName,
					@Nullable String serverUser) throws Exception {
		gHypersonicDatabase = new HypersonicDatabase(absoluteDirectoryPath,
				dbName, serverUser);

		Configuration configuration = new Configuration();

		// System properties are copied first, so the explicit settings below override any keys of
		// the same name.
		configuration.setProperties(System.getProperties());
		configuration
				.setProperty("hibernate.connection.driver_class",
						"org.hsqldb.jdbcDriver");
		configuration.setProperty("hibernate.connection.url",
				gHypersonicDatabase.getConnectionUrl());
		configuration.setProperty("hibernate.connection.username", "sa");
		configuration.setProperty("hibernate.connection.password", "");
		configuration.setProperty("hibernate.dialect",
				"org.hibernate.dialect.HSQLDialect");
		// Lets Hibernate send up to 30 statements per JDBC batch.
		configuration.setProperty("hibernate.jdbc.batch_size", "30");

		configuration.addClass(MetaData.class);
		configuration.addClass(Statistic.class);
		configuration.addClass(Word.class);
		configuration.addClass(WordDifficulty.class);
		configuration.addClass(Photo.class);
		configuration.addClass(PhotoFormat.class);
		configuration.addClass(IndividualWordStatistic.class);
		configuration.addClass(LanguageTranslationDetail.class);
		configuration.addClass(Language.class);
		configuration.addClass(SoundFormat.class);
		configuration.addClass(LanguageSound.class);
		configuration.addClass(LanguageWordType.class);
		configuration.addClass(LanguageGender.class);
		configuration.addClass(LanguageNumber.class);
		configuration.addClass(LanguageTense.class);

		gSessionFactory = configuration.buildSessionFactory();

		// Must follow buildSessionFactory, because each initialise step opens the session.
		initialise();
	}

	private Session getCurrentSession() {
		return gCurrentSession;
	}

	// Metadata has to be loaded first, because upgrade reads its version and message text; the
	// sound format is read or created after the schema upgrade.
	private void initialise() throws SQLException {
		initialiseMetaData();
		upgrade();
		initialiseSoundFormats();
	}

	private void upgrade() throws SQLException {

		// Major and minor parts are concatenated; for metadata created by this class that is "4.0"
		// + ".0".
		final String existingVersionString = getMetaData()
				.getModificationMajorVersion()
				+ getMetaData().getModificationMinorVersion();

		if (ModelUtilities.getDecimalUpgradeNumber(existingVersionString) < THREE_ONE_SIX_F) {
			upgradeTo306(existingVersionString);
		}
	}

	private void upgradeTo306(final String existingVersionString)
			throws SQLException {
		// A null message becomes empty and any other gets a trailing space, so the new record is
		// appended as a separate word.
		String previousMessage = getMetaData().getMessageText();

		if (previousMessage == null) {
			previousMessage = "";
		} else {
			previousMessage = previousMessage + " ";
		}

		// STOP following here and the remaining lines so not executed, if
		// already performed
		if (upgradeAlreadyPerformed(previousMessage, TO_3_0_6)) {
			return;
		}

		// Runs the schema change before the record is written, so a failure here throws before the
		// marker exists and the upgrade is tried again next time.
		getHypersonicDatabase().upgradeTo306();

		// With existing version V and previous message "a;", the text becomes "a; upgraded
		// V->3.0.6;"; it is set on the in-memory metadata and written to the database at the
		// latest when save merges gMetaData.
		getMetaData()
				.setMessageText(
						previousMessage + "upgraded "
								+ existingVersionString + TO_3_0_6 + SEMI_COLON);

		ModelUtilities.logger(0, "performed just now:"
				+ getMetaData().getMessageText() + "\n");
	}

	// Splits the message on semicolons and returns true at the first token for which
	// ModelUtilities.contains finds the target; an empty message has no tokens and gives false.
	public static boolean upgradeAlreadyPerformed(String previousMessage,
													String toTargetVersion) {
		final StringTokenizer ast = new StringTokenizer(previousMessage,
				SEMI_COLON, false);

		while (ast.hasMoreTokens()) {
			final String info = (String) ast.nextElement();

			if (ModelUtilities.contains(info, toTargetVersion)) {
				ModelUtilities.logger(0,
						"alread upgraded for " + TO_3_0_6 + ": "
								+ previousMessage + "\n");

				return true; // EXIT
			}
		}

		return false;
	}

	// Forces the next retrieve of words, translation details and statistics to query the database
	// again.
	private synchronized void clearDynamicCaches() {
		gWordCache = null;
		gLanguageTranslationDetailsCache = null;
		gStatisticCache = null;
	}

	// Builds no session factory or database; getFilePath, and so toString and equals, return the
	// given path.
	public Database(String testingFilePath) {
		gTestingFilePath = testingFilePath;
	}

	// Queries metadata id 1 once; if no row exists, it creates one stamped 4.0/.0 with the current
	// dates and saves it.
	private synchronized void initialiseMetaData() {
		final Session session = openSession();
		Transaction transaction = beginTransaction(session);

		if (gMetaData == null) {
			gMetaData = (MetaData) session.createQuery(
					SELECT_MD_FROM_META_DATA).setParameter(MDID, 1L)
					.uniqueResult();
		}

		// The read transaction is committed before saving, because savePersistentObject begins its
		// own transaction on the same session.
		commitTransaction(transaction);

		if (gMetaData == null) {
			gMetaData = new MetaData();
			gMetaData.setCreationDate(new Date()); // now
			gMetaData.setModificationDate(new Date());
			gMetaData.setCreationMajorVersion("4.0");
			gMetaData.setCreationMinorVersion(".0");
			gMetaData.setModificationMajorVersion("4.0");
			gMetaData.setModificationMinorVersion(".0");
			savePersistentObject(gMetaData);
		}
	}

	// Same read-or-create pattern as the metadata, for sound format id 1; the result is the format
	// createLanguageSoundIfNeeded gives new sounds.
	private synchronized void initialiseSoundFormats() {
		final Session session = openSession();
		Transaction transaction = beginTransaction(session);

		if (gSpeexSoundFormat == null) {
			gSpeexSoundFormat = (SoundFormat) session.createQuery(
					SELECT_SF_FROM_SOUND_FORMAT).setParameter(SFID, 1L)
					.uniqueResult();
		}

		commitTransaction(transaction);

		if (gSpeexSoundFormat == null) {
			gSpeexSoundFormat = new SoundFormat();
			gSpeexSoundFormat.setSoundFormat("SPEEX");
			savePersistentObject(gSpeexSoundFormat);
		}
	}

	private HypersonicDatabase getHypersonicDatabase() {
		return gHypersonicDatabase;
	}

	// The testing path takes priority over the database file.
	public String getFilePath() {
		if (gTestingFilePath != null) {
			return gTestingFilePath;
		}

		return getHypersonicDatabase().getDatabaseFile();
	}

	@Override
	public String toString() {
		return getFilePath();
	}

	// Two instances are equal when they are exactly the same class and report the same file path;
	// a null argument throws rather than returning false.
	@Override
	public boolean equals(@NonNull Object database) {

		if (database.getClass() != getClass()) {
			return false;
		}

		return getFilePath().equals(((Database) database).getFilePath());
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	// Opens the session lazily and returns the same one until closeSession, so entities loaded by
	// any method stay attached to it.
	public synchronized Session openSession() {
		if (gCurrentSession == null) {
			gCurrentSession = gSessionFactory.openSession();
		}

		return gCurrentSession;
	}

	// The next openSession opens a fresh session; cached lists still hold the entities loaded
	// through the closed one.
	public synchronized void closeSession() {
		if (gCurrentSession != null) {
			getCurrentSession().close();
		}

		gCurrentSession = null;
	}

	// Returns null while transactions are off; commitTransaction and rollbackTransaction ignore a
	// null transaction.
	private synchronized Transaction beginTransaction(Session session) {
		Transaction transaction = null;

		if (gTransactionsOn) {
			transaction = session.beginTransaction();
		}

		return transaction;
	}

	private synchronized void commitTransaction(Transaction transaction) {
		if (gTransactionsOn && transaction != null) {
			transaction.commit();
		}
	}

	private synchronized void rollbackTransaction(Transaction transaction) {
		if (gTransactionsOn && transaction != null) {
			transaction.rollback();
		}
	}

	private synchronized void transactionsOn(boolean on) {
		gTransactionsOn = on;
	}

	// Begins the real transaction before turning the flag off; in the other order beginTransaction
	// would return null and there would be nothing to commit. Until the matching end call, every
	// save and delete here joins this one transaction.
	public Transaction singleTransactionStart() {
		final Transaction transaction = beginTransaction(openSession());
		transactionsOn(false);
		return transaction;
	}

	// The flag must be switched back on first, or commitTransaction would skip the commit.
	public void singleTransactionEnd(Transaction transaction) {
		transactionsOn(true);
		commitTransaction(transaction);
	}

	// Every cache is dropped as well, since the lists may hold objects added during the
	// rolled-back transaction.
	public void singleTransactionEndRollback(Transaction transaction) {
		transactionsOn(true);
		rollbackTransaction(transaction);
		clearDynamicCaches();
		gLanguageCache = null;
		gSoundFormatCache = null;
	}

	public synchronized MetaData getMetaData() {
		return gMetaData;
	}

	// Loads statistics ordered by date on first use and afterwards returns the cached list.
	public synchronized List<Statistic> retrieveStatistics() {
		if (gStatisticCache == null) {

			final Session session = openSession();
			Transaction transaction = beginTransaction(session);

			gStatisticCache = session.createQuery(SELECT_S_FROM_STATISTIC_S)
					.list();

			commitTransaction(transaction);
		}
		return gStatisticCache;
	}

	// The bulk HQL delete does not go through the session's loaded objects, so session.clear
	// detaches them all, including entities held in the other caches, and the statistic cache is
	// reset.
	public synchronized void removeStatistics() {

		final Session session = openSession();
		final Transaction transaction = beginTransaction(session);

		session.createQuery(DELETE_FROM_STATISTIC).executeUpdate();

		commitTransaction(transaction);

		session.clear();

		gStatisticCache = null;
	}

	// Words are cached in original-position order.
	public synchronized List<Word> retrieveWords() {
		if (gWordCache == null) {
			final Session session = openSession();
			final Transaction transaction = beginTransaction(session);

			gWordCache = session.createQuery(SELECT_W_FROM_WORD_W).list();

			commitTransaction(transaction);
		}
		return gWordCache;
	}

	public synchronized List<LanguageTranslationDetail> retrieveLanguageTranslationDetails() {
		if (gLanguageTranslationDetailsCache == null) {
			final Session session = openSession();
			final Transaction transaction = beginTransaction(session);

			gLanguageTranslationDetailsCache = session.createQuery(
					SELECT_LTD_FROM_LANGUAGE_TRANSLATION_DETAIL).list();

			commitTransaction(transaction);
		}
		return gLanguageTranslationDetailsCache;
	}

	// Only appends to the cache, loading it first if needed; it does not persist the detail.
	public void addLanguageTranslationDetail(
			LanguageTranslationDetail languageTranslationDetail) {
		retrieveLanguageTranslationDetails().add(languageTranslationDetail);
	}

	private synchronized List<Language> retrieveLanguages() {
		if (gLanguageCache == null) {
			final Session session = openSession();
			final Transaction transaction = beginTransaction(session);

			gLanguageCache = session.createQuery(SELECT_L_FROM_LANGUAGE_L)
					.list();

			commitTransaction(transaction);
		}
		return gLanguageCache;
	}

	// Scans the cached languages, keeping the last match; if none matches, it creates, saves and
	// caches a new language with that id. The cache is non-null here because retrieveLanguages has
	// just filled it.
	public synchronized Language getLanguage(int translationLanguageConstant) {
		Language language = null;

		for (Language element : retrieveLanguages()) {
			if (element.getLanguageId() == translationLanguageConstant) {
				language = element;
			}
		}

		if (language == null) {
			language = new Language();
			language.setLanguageId(translationLanguageConstant);
			savePersistentObject(language);

			gLanguageCache.add(language);
		}

		return language;
	}

	private synchronized List<SoundFormat> retrieveSoundFormats() {
		if (gSoundFormatCache == null) {
			final Session session = openSession();
			final Transaction transaction = beginTransaction(session);

			gSoundFormatCache = session
					.createQuery(SELECT_SF_FROM_SOUND_FORMAT_SF).list();

			commitTransaction(transaction);
		}
		return gSoundFormatCache;
	}

	// Same find-or-create as getLanguage, matching on the format name.
	public synchronized SoundFormat getSoundFormat(String aSoundFormat) {
		SoundFormat soundFormat = null;

		for (SoundFormat element : retrieveSoundFormats()) {
			if (element.getSoundFormat().equals(aSoundFormat)) {
				soundFormat = element;
			}
		}

		if (soundFormat == null) {
			soundFormat = new SoundFormat();
			soundFormat.setSoundFormat(aSoundFormat);
			savePersistentObject(soundFormat);

			gSoundFormatCache.add(soundFormat);
		}

		return soundFormat;
	}

	// Looks for the word type only among cached translation details of this language; a newly
	// created type is not cached, so later calls find it only once a detail that uses it is in the
	// detail cache, as addLanguageTranslationDetails arranges.
	public synchronized LanguageWordType getLanguageWordType(String wordType,
															Language language) {
		LanguageWordType languageWordType = null;

		for (LanguageTranslationDetail element : retrieveLanguageTranslationDetails()) {
			if (element.getLanguage().equals(language)) {
				if (element.getLanguageWordType().getWordType()
						.equals(wordType)) {
					languageWordType = element.getLanguageWordType();
				}
			}
		}

		if (languageWordType == null) {
			languageWordType = new LanguageWordType();
			languageWordType.setWordType(wordType);
			savePersistentObject(languageWordType);
		}

		return languageWordType;
	}

	// Same find-or-create as getLanguageWordType, skipping details that have no gender.
	public synchronized LanguageGender getLanguageGender(String genderString,
														Language language) {
		LanguageGender gender = null;

		for (LanguageTranslationDetail element : retrieveLanguageTranslationDetails()) {
			if (element.getLanguage().equals(language)) {
				final LanguageGender candidateGender = element
						.getLanguageGender();

				if (candidateGender == null) {
					continue;
				}

				if (candidateGender.getGender().equals(genderString)) {
					gender = candidateGender;
				}
			}
		}

		if (gender == null) {
			gender = new LanguageGender();
			gender.setGender(genderString);

			savePersistentObject(gender);
		}

		return gender;
	}

	// Same find-or-create as getLanguageGender, for the grammatical number.
	public synchronized LanguageNumber getLanguageNumber(String numberString,
														Language language) {
		LanguageNumber number = null;

		for (LanguageTranslationDetail element : retrieveLanguageTranslationDetails()) {
			if (element.getLanguage().equals(language)) {
				final LanguageNumber candidateNumber = element
						.getLanguageNumber();

				if (candidateNumber == null) {
					continue;
				}

				if (candidateNumber.getNumber().equals(numberString)) {
					number = candidateNumber;
				}
			}
		}

		if (number == null) {
			number = new LanguageNumber();
			number.setNumber(numberString);

			savePersistentObject(number);
		}

		return number;
	}

	// Same find-or-create as getLanguageGender, for the tense.
	public synchronized LanguageTense getLanguageTense(String tenseString,
														Language language) {
		LanguageTense tense = null;

		for (LanguageTranslationDetail element : retrieveLanguageTranslationDetails()) {
			if (element.getLanguage().equals(language)) {
				final LanguageTense candidateTense = element
						.getLanguageTense();

				if (candidateTense == null) {
					continue;
				}

				if (candidateTense.getTense().equals(tenseString)) {
					tense = candidateTense;
				}
			}
		}

		if (tense == null) {
			tense = new LanguageTense();
			tense.setTense(tenseString);

			savePersistentObject(tense);
		}

		return tense;
	}

	@SuppressWarnings("PMD.UnusedLocalVariable")
	public synchronized List<Integer> groupWordsByWordType() {
		final List<Integer> list = new ArrayList<Integer>();

		final Query selectQuery = openSession()
				.createQuery(SELECT_WORD_GROUP_BY_WORD_TYPE);
		final List selectQueryList = selectQuery.list();

		final Iterator iter = selectQueryList.iterator();

		while (iter.hasNext()) {
			final Object[] singleRow = (Object[]) iter.next();
			final Integer oldOriginalPosition = (Integer) singleRow[0];
			list.add(oldOriginalPosition); // in correct order
		}

		return list;
	}

	// Logs each row of a multi-column query result on one line, with the columns separated by " <>
	// ".
	private void debugSelectList(List selectList) {
		final Iterator iter = selectList.iterator();

		while (iter.hasNext()) {
			final Object[] element = (Object[]) iter.next();
			String singleLine = "";

			for (int i = 0; i < element.length; i++) {
				singleLine += element[i] + " <> ";
			}

			ModelUtilities.logger(0, singleLine);
		}
	}

	// Leaves the caches unchanged, so a cached list can still hold the deleted object.
	public void deletePersistentObject(Object object) {
		Session session = openSession();
		Transaction transaction = beginTransaction(session);
		session.delete(object);
		commitTransaction(transaction);
	}

	// Each element is saved in its own transaction unless single-transaction mode is on.
	public void addPersistantObjectCollection(List list) {
		Iterator iterator = list.iterator();

		while (iterator.hasNext()) {
			savePersistentObject(iterator.next());
		}
	}

	public void savePersistentObject(Object object) {
		Session session = openSession();
		Transaction transaction = beginTransaction(session);
		session.save(object);
		commitTransaction(transaction);
	}

	// The cache is loaded before the save, so the new statistic is not both returned by the query
	// and appended.
	public void addStatistic(Statistic statistic) {
		final List<Statistic> statistics = retrieveStatistics();
		savePersistentObject(statistic);
		statistics.add(statistic); // cache
	}

	// Begins a transaction on the shared session; updatePersistentObjectEnd must be called
	// afterwards to merge and commit it.
	public void updatePersistentObjectStart() {
		beginTransaction(openSession());
	}

	public void updatePersistentObjectEnd(Object object) {
		// Copies the detached object's state onto the session's instance, then commits whichever
		// transaction the session holds.
		getCurrentSession().merge(object);
		commitTransaction(getCurrentSession().getTransaction());
	}

	// Reattaches a detached object without a version check; the session must already be open.
	public void reassociateTransientObjectWithCurrentSession(Object obj) {
		getCurrentSession().lock(obj, LockMode.NONE);
	}

	public void reassociateTransientObjectWithCurrentSessionWithVersionCheck(
			Object obj) {
		// Reattaches with a version check against the database.
		getCurrentSession().lock(obj, LockMode.READ);
	}

	// Reattaches and takes a database row lock for update.
	public void reassociateTransientObjectWithCurrentSessionForUpdate(Object obj) {
		getCurrentSession().lock(obj, LockMode.UPGRADE);
	}

	// The contains check prevents a duplicate when retrieveWords loads the cache only after the
	// commit, because the query then already returns the new word.
	public void addWord(Word word) {
		Session session = openSession();
		Transaction transaction = beginTransaction(session);
		session.save(word);
		commitTransaction(transaction);

		if (!retrieveWords().contains(word)) {
			retrieveWords().add(word);
		}
	}

	public void deleteWord(Word word) {
		final Session session = openSession();
		final Transaction transaction = beginTransaction(session);
		session.delete(word);

		commitTransaction(transaction);

		// Translation details and statistics can refer to the deleted word, so the dynamic caches
		// are reloaded on next use.
		clearDynamicCaches();
	}

	public EntryDatabase addNewEntry(
										Entry entry,
										List<IndividualWordStatistic> individualWordStatistics) {
		final Word word = new Word();

		word.setHebrewWord(entry.getWord());
		word.setFrequency(entry.getFrequency());
		// The new word goes after the cached ones; with 40 words cached it gets position 41.
		word.setOriginalPosition(retrieveWords().size() + 1);
		word.setWordDifficulty(addWordlistDifficulty(entry));
		word.setChapterPage(entry.getChapterPage());
		word.setNote(entry.getNote());
		word.setSephardiAudio(addSephardiAudio(entry));
		word.setAshkenaziAudio(addAshkenaziAudio(entry));
		// Difficulty, audio and translation details are saved before the word, which addWord saves
		// last.
		addLanguageTranslationDetails(word, entry);

		if (individualWordStatistics != null) {
			addPersistantObjectCollection(individualWordStatistics);
		}

		if (individualWordStatistics != null) {
			word.setIndividualWordStatistics(individualWordStatistics);
		}

		addWord(word);

		return new EntryDatabase(word, this);
	}

	/** @return the success or failure of server shutdown process */
	public boolean shutdown() {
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

	/**
	 * Saves data to permanent storage on file. Updates the metadata and does a
	 * final force flush of data to permanent storage.
	 *
	 * @return whether or not save was successful
	 */
	public synchronized boolean save() {
		boolean returnValue = true;

		// save new metadata
		final Session session = openSession();
		final Transaction transaction = beginTransaction(session);
		// Restamping 4.0/.0 means the next startup builds the version string "4.0" + ".0" for the
		// upgrade check.
		gMetaData.setModificationDate(new Date());
		gMetaData.setModificationMajorVersion("4.0");
		gMetaData.setModificationMinorVersion(".0");
		session.merge(gMetaData);
		commitTransaction(transaction);
		// Flushes pending changes to the database before HypersonicDatabase.save runs.
		session.flush();

		returnValue = gHypersonicDatabase.save();

		return returnValue;
	}

	// add the language translation details to the given word
	private void addLanguageTranslationDetails(Word word, Entry entry) {
		final Set<LanguageTranslationDetail> languageTranslationDetails = new HashSet<LanguageTranslationDetail>();

		final Integer[] constants = LocaleConstants.TRANSLATION_CONSTANTS
				.getArray();

		// Builds one detail per translation constant that has an effective translation; language
		// 101 gets one even without.
		for (Integer integer : constants) {
			int languageConstant = integer;

			// language 101 always gets a translation detail
			if (!entry.hasEffectiveTranslation(languageConstant)) {
				if (languageConstant != 101) {
					continue;
				}
			}

			// Loads the detail cache before the save below, so the new detail is appended once
			// instead of also arriving from the query.
			retrieveLanguageTranslationDetails();

			final LanguageTranslationDetail languageTranslationDetail = new LanguageTranslationDetail();
			languageTranslationDetail.setTranslation(entry
					.getTranslation(languageConstant));
			languageTranslationDetail
					.setDetailedNote(entry.getFullNote(languageConstant));
			final Language language = getLanguage(languageConstant);
			languageTranslationDetail.setLanguage(language);
			languageTranslationDetail.setLanguageWordType(getLanguageWordType(
					entry.getWordType(languageConstant), language));
			languageTranslationDetail.setLanguageGender(getLanguageGender(
					entry.getGender(languageConstant), language));
			languageTranslationDetail.setLanguageNumber(getLanguageNumber(
					entry.getNumber(languageConstant), language));
			languageTranslationDetail.setLanguageTense(getLanguageTense(
					entry.getTense(languageConstant), language));

			final byte[] soundBytes = entry
					.getTranslationAudio(languageConstant);
			LanguageSound newLanguageSound = null;
			// An empty audio array leaves the detail without a sound.
			newLanguageSound = createLanguageSoundIfNeeded(soundBytes);

			languageTranslationDetail.setLanguageSound(newLanguageSound);
			savePersistentObject(languageTranslationDetail);
			addLanguageTranslationDetail(languageTranslationDetail);
			languageTranslationDetails.add(languageTranslationDetail);
		}

		word.setLanguageTranslationDetails(languageTranslationDetails);
	}

	// The true and false arguments fill the forward and reverse fields of each measure.
	private WordDifficulty addWordlistDifficulty(Entry entry) {
		final WordDifficulty wordDifficulty = new WordDifficulty();
		wordDifficulty.setDifficulty(entry.getDifficulty(true));
		wordDifficulty.setDifficultyReverse(entry.getDifficulty(false));
		wordDifficulty.setEasinessWithinDifficulty(entry
				.getEasinessWithinDifficulty(true));
		wordDifficulty.setEasinessWithinDifficultyReverse(entry
				.getEasinessWithinDifficulty(false));
		wordDifficulty.setVelocity(entry.getVelocity(true));
		wordDifficulty.setVelocityReverse(entry.getVelocity(false));
		wordDifficulty.setVelocityWeight(entry.getVelocityWeight(true));
		wordDifficulty.setVelocityWeightReverse(entry.getVelocityWeight(false));

		savePersistentObject(wordDifficulty);

		return wordDifficulty;
	}

	private LanguageSound addSephardiAudio(Entry entry) {
		return createLanguageSoundIfNeeded(entry.getSephardiAudio());
	}

	private LanguageSound addAshkenaziAudio(Entry entry) {
		return createLanguageSoundIfNeeded(entry.getAshkenaziAudio());
	}

	// if sound exists, then create a persistent object and return it
	public LanguageSound createLanguageSoundIfNeeded(byte[] bytes) {
		LanguageSound languageSound = null;

		if (bytes.length > 0) {
			languageSound = createNonPersistedLanguageSound(gSpeexSoundFormat,
					bytes);

			savePersistentObject(languageSound);
		}

		return languageSound;
	}

	private static LanguageSound createNonPersistedLanguageSound(
			SoundFormat soundFormat, byte[] bytes) {
		// A null format is replaced by a new, unsaved SPEEX format.
		SoundFormat aSoundFormat = soundFormat;

		if (aSoundFormat == null) {
			aSoundFormat = new SoundFormat();
			aSoundFormat.setSoundFormat("SPEEX");
		}

		final LanguageSound languageSound = new LanguageSound();
		languageSound.setSoundCopyright(Preferences.getInstance()
				.getCopyrightAudio());
		languageSound.setSoundFormat(aSoundFormat);
		languageSound.setSound(bytes);

		return languageSound;
	}

	// Builds an unsaved sound with a new SPEEX format, for callers that do not go through the
	// database.
	public static LanguageSound createNonPersistedLanguageSound(byte[] bytes) {
		return createNonPersistedLanguageSound(null, bytes);
	}

	// Builds an unsaved word with difficulty 3 in both directions and an empty translation detail
	// per language, all sharing one word type object.
	public static Word getBlankNonPersistentWord() {
		final Word word = new Word();

		final WordDifficulty wd = new WordDifficulty();
		wd.setDifficulty(3);
		wd.setDifficultyReverse(3);
		wd.setEasinessWithinDifficulty(3);
		wd.setEasinessWithinDifficultyReverse(3);
		word.setWordDifficulty(wd);

		final LanguageWordType wordType = new LanguageWordType();
		wordType.setWordType("DefaultWordType");

		final Set<LanguageTranslationDetail> languageTranslationDetails = new HashSet<LanguageTranslationDetail>();

		// Language ids start at 101; if LocaleConstants.LANGUAGES.length() is 4, details are made
		// for 101, 102 and 103.
		for (int i = 1; i < LocaleConstants.LANGUAGES.length(); i++) {
			int j = 100 + i;

			LanguageTranslationDetail languageTranslationDetail = new LanguageTranslationDetail();

			Language language = new Language();
			language.setLanguageId(j);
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
}
