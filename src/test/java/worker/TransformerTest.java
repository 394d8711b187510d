/*
 * Checks that inverse roles in inverse-functional and at-most axioms stay as 'r'(Y,X)-style atoms,
 * with the two matching successors set equal.
 */
package worker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Run;

import org.junit.jupiter.api.Test;

class TransformerTest
{

	@Test
	void keepsAnInverseFunctionalRoleTheSameWayRound() throws Exception
	{
		Run run = Run.axioms("InverseFunctionalObjectProperty(:hasSSN)");
		assertTrue(run.hasLine("Y=Y2:-'hasSSN'(Y,X),'hasSSN'(Y2,X)."));
	}

	@Test
	void keepsEveryAtomOfAnInverseAtMostTheSameWayRound() throws Exception
	{
		Run run = Run.axioms("SubClassOf(:A ObjectMaxCardinality(1 ObjectInverseOf(:r) :B))");
		assertTrue(run.hasLine("Y0=Y1:-'A'(X),'r'(Y0,X),'r'(Y1,X),'B'(Y0),'B'(Y1)."));
	}

}
