/*
 * Checks through the final output how OwlReader maps inverse roles, cardinalities and SWRL rules,
 * and how it reports axioms it cannot take.
 */
package reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Run;

import org.junit.jupiter.api.Test;

class OwlReaderTest
{

	@Test
	void readsInverseRoles() throws Exception
	{
		Run run = Run.axioms("SubClassOf(:A ObjectSomeValuesFrom(ObjectInverseOf(:r) ObjectUnionOf(:B ObjectComplementOf(:C))))\n"
				+ "SymmetricObjectProperty(:friend)\n"
				+ "SubObjectPropertyOf(:s ObjectInverseOf(:t))");
		// The inverse role in the some-restriction shows up as 'r'(Y0,X) with its arguments
		// swapped, and the union filler is given the new name 'c1'.
		assertTrue(run.hasLine("$$atleast(1,X,Y0,['r'(Y0,X),'c1'(Y0)],[]):-'A'(X)."));
		assertTrue(run.hasLine("'B'(X):-'c1'(X),'C'(X)."));
		// OwlReader reads a symmetric role as friend "Osub" inverse friend, which yields this
		// swapped clause.
		assertTrue(run.hasLine("'friend'(Y,X):-'friend'(X,Y)."));
		// The inverse on the super-role is carried through as t with its arguments reversed.
		assertTrue(run.hasLine("'t'(Y,X):-'s'(X,Y)."));
	}

	@Test
	void readsCardinalities() throws Exception
	{
		Run run = Run.axioms("SubClassOf(:A ObjectMinCardinality(2 :r))\n"
				+ "SubClassOf(:B ObjectMaxCardinality(1 :r :D))\n"
				+ "SubClassOf(:C ObjectExactCardinality(1 :s :D))");
		// A min-cardinality restriction with no explicit filler gets thing as its filler.
		assertTrue(run.hasLine("$$atleast(2,X,Y4,['r'(X,Y4),thing(Y4)],[]):-'A'(X)."));
		assertTrue(run.hasLine("Y0=Y1:-'B'(X),'r'(X,Y0),'r'(X,Y1),'D'(Y0),'D'(Y1)."));
		assertTrue(run.hasLine("Y2=Y3:-'c1'(X),'s'(X,Y2),'s'(X,Y3),'D'(Y2),'D'(Y3)."));
		assertTrue(run.hasLine("$$atleast(1,X,Y5,['s'(X,Y5),'D'(Y5)],[]):-'c1'(X)."));
	}

	@Test
	void readsRulesWithOneClausePerHeadAtom() throws Exception
	{
		Run run = Run.axioms("DLSafeRule(Body(ClassAtom(:Man Variable(:x)) ObjectPropertyAtom(ObjectInverseOf(:p) Variable(:x) Variable(:y)))"
				+ " Head(ObjectPropertyAtom(ObjectInverseOf(:q) Variable(:x) :bob) ClassAtom(:K Variable(:y))))");
		// The head atom with inverse q and arguments x, bob becomes 'q'('bob',X), while the
		// inverse body atom p(x,y) is written 'p'(Y,X) by the body branch of OwlReader.atom.
		assertTrue(run.hasLine("'q'('bob',X):-'Man'(X),'p'(Y,X)."));
		assertTrue(run.hasLine("'K'(Y):-'Man'(X),'p'(Y,X)."));
	}

	@Test
	void reportsAxiomsItCannotTake() throws Exception
	{
		// ObjectHasValue makes concept throw, and ReflexiveObjectProperty falls through to the
		// final else in read, so both become "Fail" clauses; the TBox count of 1 shows that these
		// are not counted.
		Run run = Run.axioms("SubClassOf(:A ObjectHasValue(:r :bob))\nReflexiveObjectProperty(:r)\nSubClassOf(:A :B)");
		assertTrue(run.printed().startsWith("ABox Assertions: 0\nTBox Axioms: 1\nRBox Axioms: 0\n"));
		assertTrue(run.written().startsWith("%An Axiom was ignored because it used unknown OWL-concepts:\n"));
		assertTrue(run.hasLine("%SubClassOf(<http://example.org/t#A> ObjectHasValue(<http://example.org/t#r> <http://example.org/t#bob>))"));
		assertTrue(run.hasLine("%ReflexiveObjectProperty(<http://example.org/t#r>)"));
		// The count of 4 is a header line plus an axiom line for each of the two failing axioms.
		assertEquals(4, run.written().lines().filter(l -> l.startsWith("%An Axiom") || l.startsWith("%SubClassOf") || l.startsWith("%Reflexive")).count());
		assertTrue(run.hasLine("'B'(X):-'A'(X)."));
	}

}
