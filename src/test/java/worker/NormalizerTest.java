/*
 * Checks two things through the output. An inverse-role assertion is written as the plain role
 * with its individuals swapped and still counts as one ABox assertion. An at-most-zero filler is
 * named 'c1' and ruled out with false.
 */
package worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Run;

import org.junit.jupiter.api.Test;

class NormalizerTest
{

	@Test
	void turnsAnInverseRoleAssertionAround() throws Exception
	{
		Run run = Run.axioms("ObjectPropertyAssertion(ObjectInverseOf(:hasChild) :alice :bob)");
		assertEquals("ABox Assertions: 1\nTBox Axioms: 0\nRBox Axioms: 0\ntotal: 1\n", run.printed());
		assertTrue(run.hasLine("'hasChild'('bob','alice')."));
	}

	@Test
	void namesAnAtMostFillerFromAbove() throws Exception
	{
		Run run = Run.axioms("SubClassOf(:P ObjectMaxCardinality(0 :r ObjectUnionOf(:A :B)))");
		// 'c1' is given to each r-successor of P, and the union inside it receives its own name
		// 'c2', which each disjunct implies.
		assertTrue(run.hasLine("'c1'(Y0):-'P'(X),'r'(X,Y0)."));
		assertTrue(run.hasLine("false:-'c1'(X),'c2'(X)."));
		assertTrue(run.hasLine("'c2'(X):-'A'(X)."));
		assertTrue(run.hasLine("'c2'(X):-'B'(X)."));
	}

	@Test
	void namesAnAtMostFillerBeforeTheConceptsInsideIt() throws Exception
	{
		Run run = Run.axioms("SubClassOf(:P ObjectMaxCardinality(0 :r ObjectIntersectionOf(:A :B)))");
		assertTrue(run.hasLine("'c1'(Y0):-'P'(X),'r'(X,Y0)."));
		// An intersection filler is not named separately: its conjuncts stay inline in the body of
		// the false clause.
		assertTrue(run.hasLine("false:-'c1'(X),'A'(X),'B'(X)."));
	}

}
