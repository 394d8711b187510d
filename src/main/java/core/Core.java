/*
 * Command-line entry point that parses options, checks the input and output files, and loads the
 * input into a shared KnowledgeBase. It then prints ABox, TBox and RBox sizes and hands the same
 * base in turn to the AlchiqMaker, Normalizer and Transformer stages. Last, it has the writer
 * finish and save the base to the output file.
 */
package core;

import dataRepresentation.KnowledgeBase;

import gnu.getopt.Getopt;

import java.io.File;

import reader.OwlReader;

import worker.AlchiqMaker;
import worker.Normalizer;
import worker.Transformer;

import writer.TmeWriter;

public class Core
{

	/**
	 * Replaced by the reader's result before any stage uses it.
	 */
	static KnowledgeBase base = new KnowledgeBase();
	static OwlReader reader = new OwlReader();
	static AlchiqMaker myAlchiqMaker = new AlchiqMaker();
	static Normalizer myNormalizer = new Normalizer();
	static Transformer myTransformer = new Transformer();
	static TmeWriter writer = new TmeWriter();

	public static void main(String[] args)
	{
		
		File input = new File("");
		File output = new File("");
		boolean shortnames = true;
		// Options i, o and a each take an argument; h takes none.
		Getopt g = new Getopt("SHIQTransformer", args, "i:o:a:h");
		int c;
		while ((c = g.getopt()) != -1)
		{
			switch (c)
			{
				case 'i' :
					input = new File(g.getOptarg());
					break;
				case 'o' :
					output = new File(g.getOptarg());
					break;
				case 'a' :
					// Only the exact text "false" turns abbreviation off; any other value leaves
					// it on.
					if ("false".equals(g.getOptarg())) {shortnames = false;}
					break;
				case 'h' :
					System.out.println("Call SHIQTransformer like this:");
					System.out.println("java -jar SHIQTransformer.jar -i INPUTFILE -o OUTPUTFILE");
					System.out.println("optional: -a false to prohibit abbreviation of names.");
					System.out.println("Note that the input file may not be the same as the output file.");
					return;
				default :
					//Unknown options are ignored
			}
		}
		// An empty name means no -i was given, since the path started as an empty File.
		if (input.getName().isEmpty()) {System.out.println("Error: No input file given. Aborted."); return;}
		if ((output.getName().isEmpty())||(output.equals(input))) {System.out.println("Error: No output file given or output file equals input file. Aborted."); return;}
		if (!input.canRead()) {System.out.println("Cannot read or find input file. Aborted."); return;}
		
		base = reader.readOwl(input, shortnames);
		base.findXInt();
		base.rework();
		
		System.out.println("ABox Assertions: " + base.ABox.size());
		System.out.println("TBox Axioms: " + base.TBox.size());
		System.out.println("RBox Axioms: " + base.RBox.size());
		System.out.println("total: " + (base.ABox.size() + base.TBox.size() + base.RBox.size()));

		// The stages run in this fixed order on the one base object.
		myAlchiqMaker.toAlchiq(base);
		myNormalizer.normalize(base);
		myTransformer.transform(base);

		// The writer's finish step runs before writeToFile.
		writer.finish(base);
		writer.writeToFile(base, output);
	}

}
