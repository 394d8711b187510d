/*
 * Holds a clause as a vector of term strings.
 */
package dataRepresentation;

import java.util.Vector;

public class Clause
{

	public Vector<String> term = new Vector<String>();

	public Clause()
	{
	}

	@Override
	public Clause clone()
	{
		Clause clonedClause = new Clause();
		
		// Vector clone is shallow: a new vector sharing the same strings.
		clonedClause.term = (Vector<String>) term.clone();
		return clonedClause;
	}

}
