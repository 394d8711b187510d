/*
 * Runs Core.main end to end through Run and checks both what it printed and the file it wrote. The
 * cases are the help option, the bundled family example with its clause counts and sample output
 * lines, whole names when abbreviation is off, the argument errors, and an input that cannot be
 * parsed.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class CoreTest
{

	@Test
	void helpPrintsUsageAndReadsNothing() throws Exception
	{
		// The output path sits in a new temporary directory, so no file exists there before the
		// call, and a null written() shows that nothing was written.
		Path output = Files.createTempDirectory("shiq").resolve("out.tme");
		Run run = Run.main(new String[] {"-h", "-i", "examples/family.owl", "-o", output.toString()}, output);
		// "-h" takes precedence even though -i and -o are given: the usage text is printed and no
		// output file appears.
		assertTrue(run.printed().startsWith("Call SHIQTransformer like this:"));
		assertNull(run.written());
	}

	@Test
	void convertsTheExampleWithShortNames() throws Exception
	{
		Run run = Run.of(Path.of("examples/family.owl"));
		// The exact match means the console shows only the three box counts and their sum, 3 + 8 +
		// 6 = 17, with no error line.
		assertEquals("ABox Assertions: 3\nTBox Axioms: 8\nRBox Axioms: 6\ntotal: 17\n", run.printed());
		assertTrue(run.written().startsWith("%ABox:\n"));
		assertTrue(run.written().endsWith("#(run)."));
		// ABox
		assertTrue(run.hasLine("'hasChild'('alice','bob')."));
		assertTrue(run.hasLine("'Woman'('alice')."));
		assertTrue(run.hasLine("thing('i0')."));
		// TBox: inclusion, disjointness, domain, range, equivalence
		assertTrue(run.hasLine("'Person'(X):-'Man'(X)."));
		assertTrue(run.hasLine("nothing(X):-'Man'(X),'Woman'(X)."));
		assertTrue(run.hasLine("'Person'(X):-'hasChild'(X,Y)."));
		assertTrue(run.hasLine("'Person'(Y):-'hasChild'(X,Y)."));
		assertTrue(run.hasLine("'Parent'(X):-'Person'(X),'hasChild'(X,Y1),'Person'(Y1)."));
		// transitivity of hasAncestor is replaced by a TBox axiom on its universal restriction
		assertTrue(run.hasLine("'c2'(Y2);$$atleast(1,X,Y4,['hasAncestor'(X,Y4)],['Noble'(Y4)]):-'hasAncestor'(X,Y2)."));
		assertTrue(run.hasLine("'Noble'(Y3):-'c2'(X),'hasAncestor'(X,Y3)."));
		// The check covers the whole written text, so any name that contains "trans" would also
		// make it fail.
		assertTrue(!run.written().contains("trans"));
		// RBox: functional, sub-role, inverse
		assertTrue(run.hasLine("Y=Y2:-'hasMother'(X,Y),'hasMother'(X,Y2)."));
		assertTrue(run.hasLine("'hasAncestor'(X,Y):-'hasParent'(X,Y)."));
		assertTrue(run.hasLine("'hasChild'(X,Y):-'hasParent'(Y,X)."));
	}

	@Test
	void keepsWholeNamesWithAbbreviationOff() throws Exception
	{
		// With "-a false" whole IRIs are kept, as OwlReader.name does when shortnames is off; the
		// next line shows that "-a no" still gives short names.
		Run run = Run.axioms("SubClassOf(:Man :Person)", "-a", "false");
		assertTrue(run.hasLine("'http://example.org/t#Person'(X):-'http://example.org/t#Man'(X)."));
		assertTrue(Run.axioms("SubClassOf(:Man :Person)", "-a", "no").hasLine("'Person'(X):-'Man'(X)."));
	}

	@Test
	void refusesMissingOrClashingFiles() throws Exception
	{
		Path output = Files.createTempDirectory("shiq").resolve("out.tme");
		// All four calls share one output path, so the single null check after the last call
		// covers every one of these aborted runs.
		Run run = Run.main(new String[] {"-o", output.toString()}, output);
		assertEquals("Error: No input file given. Aborted.\n", run.printed());
		run = Run.main(new String[] {"-i", "examples/family.owl"}, output);
		assertEquals("Error: No output file given or output file equals input file. Aborted.\n", run.printed());
		// An output path equal to the input path is refused with the same message as a missing -o.
		run = Run.main(new String[] {"-i", "examples/family.owl", "-o", "examples/family.owl"}, output);
		assertEquals("Error: No output file given or output file equals input file. Aborted.\n", run.printed());
		run = Run.main(new String[] {"-i", "examples/missing.owl", "-o", output.toString()}, output);
		assertEquals("Cannot read or find input file. Aborted.\n", run.printed());
		assertNull(run.written());
	}

	@Test
	void reportsAnUnparsableFile() throws Exception
	{
		Path input = Files.createTempFile("shiq", ".owl");
		// OwlReader.readOwl prints its parse error and returns an empty KnowledgeBase, so the
		// totals printed afterwards are zero.
		Files.writeString(input, "this is no ontology {");
		Run run = Run.of(input);
		assertTrue(run.printed().startsWith("Error: "));
		assertTrue(run.printed().contains("total: 0"));
	}

}
