/*
 * Checks that the transitive role v, a sub-role of w, reaches an all-values-from on w asserted for
 * a: the output links v-successors to F through the new name 'c2'.
 */
package worker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Run;

import org.junit.jupiter.api.Test;

class AlchiqMakerTest
{

	@Test
	void carriesTransitivityIntoAComplexConceptAssertion() throws Exception
	{
		Run run = Run.axioms("TransitiveObjectProperty(:v)\nSubObjectPropertyOf(:v :w)\nClassAssertion(ObjectAllValuesFrom(:w :F) :a)");
		assertTrue(run.hasLine("'c2'(Y0);$$atleast(1,X,Y5,['w'(X,Y5)],['F'(Y5)]):-'v'(X,Y0)."));
		assertTrue(run.hasLine("'F'(Y3):-'c2'(X),'v'(X,Y3)."));
	}

}
