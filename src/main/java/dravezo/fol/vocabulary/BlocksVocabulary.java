package dravezo.fol.vocabulary;

import dravezo.sentential.vocabulary.Vocabulary;

/**
 * The language of the blocks world: shapes, sizes and positions, and the names a to f.
 */
public class BlocksVocabulary extends Vocabulary {

	private static final String PREDICATES = "Tet/1 Cube/1 Dodec/1 Small/1 Medium/1 Large/1 "
			+ "SameShape/2 SameSize/2 Larger/2 Smaller/2 SameRow/2 SameCol/2 Adjoins/2 "
			+ "LeftOf/2 RightOf/2 FrontOf/2 BackOf/2 Between/3";

	/**
	 * @param withIdentity ignored: "=" is not listed among the predicates
	 */
	public BlocksVocabulary(boolean withIdentity) {
		// withIdentity is not passed on, so both values build the same vocabulary, which has no
		// functions.
		super("Blocks", PREDICATES, "a b c d e f", "");
	}
}
