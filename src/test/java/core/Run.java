/*
 * A record that holds the console text and the written file from one Core.main call. `of` builds
 * the -i and -o arguments around a temporary output path, `axioms` first wraps axiom text in a
 * functional-syntax ontology file, and `main` captures System.out during the call.
 */
package core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs Core.main as a user does and keeps what it printed and the file it wrote.
 */
public record Run(String printed, String written)
{

	public static Run of(Path input, String... options) throws IOException
	{
		Path output = Files.createTempDirectory("shiq").resolve("out.tme");
		// The four fixed arguments come first and the caller's options follow them, for example
		// "-a false".
		String[] args = new String[options.length + 4];
		args[0] = "-i";
		args[1] = input.toString();
		args[2] = "-o";
		args[3] = output.toString();
		System.arraycopy(options, 0, args, 4, options.length);
		return main(args, output);
	}

	/**
	 * The axioms in a functional-syntax ontology whose default prefix is http://example.org/t#.
	 */
	public static Run axioms(String axioms, String... options) throws IOException
	{
		Path input = Files.createTempFile("shiq", ".ofn");
		Files.writeString(input, "Prefix(:=<http://example.org/t#>)\nOntology(<http://example.org/t>\n" + axioms + "\n)\n");
		return of(input, options);
	}

	public static Run main(String[] args, Path output) throws IOException
	{
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes sure that everything printed has reached the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try
		{
			Core.main(args);
		}
		finally
		{
			// Restoring in finally keeps the console from staying captured when Core.main throws.
			System.setOut(console);
		}
		// written is null when no file exists at the output path, and hasLine needs it to be
		// non-null.
		return new Run(printed.toString(), Files.exists(output) ? Files.readString(output) : null);
	}

	public boolean hasLine(String line)
	{
		return written.lines().anyMatch(line::equals);
	}

}
