/*
 * Builds in-memory models for unit tests from the standard non-persistent model, switching the
 * word-order strategy and optionally the word filters. The setters also write to Preferences, but
 * only once createInstance has registered one.
 */
package au.com.melrotro.model;

public class MelroTroModelFixture {

	public MelroTroModelFixture() {
		super();
	}

    /**
     * Unit test Model impersonation
     * 
     * @return a classic model
     */
	public static MelroTroModel getTestStandardClassicModel() {
		MelroTroModel model = MelroTroModel.getStandardNonPersistantModel();
		model.setWordOrderStrategy(ModelConstantsDependant.STRATEGY_NEXT_MATCHING);
		return model;
	}

	/**
	 * Starts from the next-matching model and then replaces the four word filters with the given
	 * values.
	 */
	public static MelroTroModel getTestStandardModel(String wordType, String gender, String number, String tense) {
		MelroTroModel melroTroModel = getTestStandardClassicModel();
		melroTroModel.setWordType(wordType);
		melroTroModel.setGender(gender);
		melroTroModel.setNumber(number);
		melroTroModel.setTense(tense);
		return melroTroModel;
	}

    /**
     * Unit test Model impersonation
     * 
     * @return a randomised model
     */
	public static MelroTroModel getTestStandardRandomisedModel() {
		MelroTroModel model = getTestStandardClassicModel();
		model.setWordOrderStrategy(ModelConstantsDependant.STRATEGY_RANDOMISED);
		return model;
	}
}
