/*
 * Builds standard non-persistent MelroTroModel instances for tests; each factory starts from the
 * base one, then sets either word type, gender, number and tense, or a randomised word order
 * strategy.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.ModelConstantsDependant;

public class MelroTroModelFixture
{
  public static MelroTroModel getTestStandardModel()
  {
    final MelroTroModel toReturn = MelroTroModel.getStandardNonPersistantModel();

    return toReturn;
  }

  /**
   * Each argument goes unchanged to its matching setter.
   */
  public static MelroTroModel getTestStandardModel(String wordType, String gender, String number, String tense)
  {
    final MelroTroModel toReturn = getTestStandardModel();
    toReturn.setWordType(wordType);
    toReturn.setGender(gender);
    toReturn.setNumber(number);
    toReturn.setTense(tense);

    return toReturn;
  }

  public static MelroTroModel getTestStandardRandomisedModel()
  {
    final MelroTroModel toReturn = getTestStandardModel();
    // Only the word order strategy differs from the standard model.
    toReturn.setWordOrderStrategy(ModelConstantsDependant.STRATEGY_RANDOMISED);

    return toReturn;
  }

}
