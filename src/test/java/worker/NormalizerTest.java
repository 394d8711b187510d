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

}
