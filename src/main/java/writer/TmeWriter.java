/*
 * Turns a KnowledgeBase, whose clauses are lists of string tokens, into the text of a Prolog-style
 * prover input. finish must run first: it appends the top/bottom and thing/nothing clauses, then
 * rewrites each ">=" number restriction in the TBox into one $$atleast term. It then strips the
 * two-character "#" prefixes from names and variables in the ABox, TBox and RBox. writeToFile then
 * prints the Comments lines, the three boxes token by token under % headers, and a fixed block of
 * run directives. The class keeps no state of its own; the only shared counter is
 * knowledgeBase.variablecount.
 */
package writer;

import dataRepresentation.Clause;
import dataRepresentation.KnowledgeBase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TmeWriter {
		
		
	/**
	 * Edits the knowledge base in place; calling it a second time appends the four declaration
	 * clauses again.
	 */
	public void finish(KnowledgeBase knowledgeBase)
	{
		declareTopBottom(knowledgeBase);
		declareThingNothing(knowledgeBase);

		// These three clauses are builders reused for every ">=" found; each is cleared at the
		// start of an iteration.
		Clause clause = new Clause();
		Clause role = new Clause();
		Clause concept = new Clause();

		// ABox
		for (int i = 0; i < knowledgeBase.ABox.size(); i++)
		{
			for (int s = 0; s < knowledgeBase.ABox.get(i).term.size(); s++)
			{
				// Constant names lose their first two characters and are quoted, e.g. "#Cdog"
				// becomes "'dog'"; top, bottom, thing and nothing stay unquoted so they match the
				// predicates declared by declareTopBottom and declareThingNothing.
				if ( (knowledgeBase.ABox.get(i).term.get(s)).startsWith("#")  && !(knowledgeBase.ABox.get(i).term.get(s)).startsWith("#V"))
				{
					String name = knowledgeBase.ABox.get(i).term.get(s).substring(2);
					if (!name.equals("top") && !name.equals("bottom") && !name.equals("thing") && !name.equals("nothing"))
					{
						name = "'"+name+"'";
					}
					knowledgeBase.ABox.get(i).term.set(s, name);
				}
				else if ((knowledgeBase.ABox.get(i).term.get(s)).startsWith("#V"))
				{
					// Variables lose "#V" and have their first remaining letter uppercased, e.g.
					// "#Vx1" becomes "X1".
					String name = knowledgeBase.ABox.get(i).term.get(s).substring(2);
					String variable = name.substring(0,1);
					name = name.substring(1);
					variable = variable.toUpperCase();
					variable = variable + name;
					knowledgeBase.ABox.get(i).term.set(s, variable);
				}
			}
		}
		
		// TBox

			for (int i = 0; i < knowledgeBase.TBox.size(); i++)
			{
				// Each pass rewrites the first remaining ">=" and replaces its tokens with the new
				// clause, so the loop ends once no restriction is left in the clause.
				if (knowledgeBase.TBox.get(i).term.contains(">="))
				{
					while (knowledgeBase.TBox.get(i).term.contains(">="))
					{
						int start = knowledgeBase.TBox.get(i).term.indexOf(">=");
						int last = 0;
						boolean inverse = false;

						// Teste, wenn Klammer um Conjunction
						if (start != 0)
						{
							// An opening parenthesis right before ">=" is dropped together with
							// its matching one, the right one first so the left index stays valid;
							// start then points at ">=" again.
							if (knowledgeBase.TBox.get(i).term.get(start-1) == "(")
							{
								int rightParenthesis = knowledgeBase.findRightParenthesis(knowledgeBase.TBox.get(i).term, start-1);
								knowledgeBase.TBox.get(i).term.remove(rightParenthesis);
								knowledgeBase.TBox.get(i).term.remove(start-1);
								start = start-1;
							}
						}
						// Neue atleast-Klausel
						
						clause.term.clear();
						role.term.clear();
						concept.term.clear();
						clause.term.add("$$atleast");
						clause.term.add("(");
						// The count token after ">=" loses its two-character prefix here, because
						// it is copied before the renaming pass further down.
						clause.term.add(knowledgeBase.TBox.get(i).term.get(start+1).substring(2));
						clause.term.add(",");

						

						// Rolle bestimmen (inkl inverse)
						int end = 0;
						// Three role layouts are read: a plain token at start+2, "( R )" with R at
						// start+3, or the inverse form below. When the parentheses enclose more
						// than one token, the whole span up to the closing parenthesis is copied
						// and a warning is printed. Afterwards start and end bound the role
						// tokens.
						if (knowledgeBase.TBox.get(i).term.get(start+2) == "(")
						{
							// Inverse layout "( inverse ( R ) )": a closing parenthesis at start+6
							// means R is the single token at start+5. inverse marks that the role's
							// arguments are swapped below.
							if (knowledgeBase.TBox.get(i).term.get(start+3) == "inverse")
							{
								inverse = true;
								if (knowledgeBase.findRightParenthesis(knowledgeBase.TBox.get(i).term, start+4) == start+6)
								{
									start = start+5;
									end = start;
								}
								else
								{
									end = knowledgeBase.findRightParenthesis(knowledgeBase.TBox.get(i).term, start+4);
									end = end-1;
									start = start+5;
									System.out.println("Problem at converting to atleast-Clause: Complex Inverse Role.");
								}
							}
							else
							{
								if (knowledgeBase.findRightParenthesis(knowledgeBase.TBox.get(i).term, start+2) == start+4)
								{
									start = start+3;
									end = start;
								}
								else
								{
									end = knowledgeBase.findRightParenthesis(knowledgeBase.TBox.get(i).term, start+2);
									end = end-1;
									start = start+3;
									System.out.println("Problem at converting to atleast-Clause: Complex Role.");
								}
							}
						}
						else
						{
							end = start+2;
							start = end;
						}
						for (int f = start; f <=end; f++)
						{
							role.term.add(knowledgeBase.TBox.get(i).term.get(f));
						}
						

						// Fresh variable from the shared counter, e.g. variablecount 3 gives "Y3"
						// and leaves 4, so successive restrictions get distinct variables.
						String newVariable = "Y" + knowledgeBase.variablecount;
						knowledgeBase.variablecount++;

						// end now indexes the first "." after the role; the remaining tokens are
						// read at fixed offsets from it.
						end = knowledgeBase.TBox.get(i).term.indexOf(".",end);
					
						// With "-" at end+2, the concept at end+4 goes into the second list,
						// giving $$atleast(n,a,Y3,[R(a,Y3)],[C(Y3)]), and tokens through end+9 are
						// replaced. With inverse the role atom becomes R(Y3,a).
						if (knowledgeBase.TBox.get(i).term.get(end+2) == "-")
						{
							concept.term.add(knowledgeBase.TBox.get(i).term.get(end+4));
							last = end+9;
							String name = knowledgeBase.TBox.get(i).term.get(end+6);
							clause.term.add(name);
							clause.term.add(",");
							clause.term.add(newVariable);
							clause.term.add(",");
							clause.term.add("[");
							for (int r = 0; r < role.term.size(); r++)
							{
								clause.term.add(role.term.get(r));
							}

							if (inverse)
							{
								clause.term.add("(");
								clause.term.add(newVariable);
								clause.term.add(",");
								clause.term.add(name);
								clause.term.add(")");
							}
							else
							{
								clause.term.add("(");
								clause.term.add(name);
								clause.term.add(",");
								clause.term.add(newVariable);
								clause.term.add(")");
							}
							clause.term.add("]");
							clause.term.add(",");
							clause.term.add("[");
							clause.term.add(concept.term.get(0));
							clause.term.add("(");
							clause.term.add(newVariable);
							clause.term.add(")");
							clause.term.add("]");

						}
						else
						{
							// Otherwise the concept at end+1 joins the role in the first list,
							// giving $$atleast(n,a,Y3,[R(a,Y3),C(Y3)],[]), and tokens through
							// end+4 are replaced. A parenthesis pair at end+1 and end+6 is removed
							// first, the right one first so end+1 stays valid.
							if (knowledgeBase.TBox.get(i).term.get(end+1) == "(")
							{
								if (knowledgeBase.findRightParenthesis(knowledgeBase.TBox.get(i).term, end+1) == end+6)
								{ 
									knowledgeBase.TBox.get(i).term.remove(end+6);
									knowledgeBase.TBox.get(i).term.remove(end+1);
								}
							}
							
							concept.term.add(knowledgeBase.TBox.get(i).term.get(end+1));
							last = end+4;
							String name = knowledgeBase.TBox.get(i).term.get(end+3);
							clause.term.add(name);
							clause.term.add(",");
							clause.term.add(newVariable);
							clause.term.add(",");
							clause.term.add("[");
							for (int r = 0; r < role.term.size(); r++)
							{
								clause.term.add(role.term.get(r));
							}

							if (inverse)
							{
								clause.term.add("(");
								clause.term.add(newVariable);
								clause.term.add(",");
								clause.term.add(name);
								clause.term.add(")");
							}
							else
							{
								clause.term.add("(");
								clause.term.add(name);
								clause.term.add(",");
								clause.term.add(newVariable);
								clause.term.add(")");
							}
							clause.term.add(",");
							clause.term.add(concept.term.get(0));
							clause.term.add("(");
							clause.term.add(newVariable);
							clause.term.add(")");
							clause.term.add("]");
							clause.term.add(",");
							clause.term.add("[]");

						}
						clause.term.add(")");

						// start was moved onto the role, so ">=" is looked up again to find where
						// the restriction begins.
						start = knowledgeBase.TBox.get(i).term.indexOf(">=");

						
						// Removing from last down to start keeps lower indices valid; inserting
						// the clause backwards at one index leaves it in forward order.
						for (int y = last; y >= start; y--)
						{
							knowledgeBase.TBox.get(i).term.remove(y);
						}
						
						for (int x = clause.term.size()-1; x>=0; x--)
						{
							knowledgeBase.TBox.get(i).term.add(start, clause.term.get(x));
						}	
						
						
					}
				}
				
				// Renaming runs after the rewriting, so names and role tokens copied into
				// $$atleast terms are renamed too. "$$atleast" and the new Y variables carry no
				// "#" and are left alone.
				for (int s = 0; s < knowledgeBase.TBox.get(i).term.size(); s++)
				{
					if ( (knowledgeBase.TBox.get(i).term.get(s)).startsWith("#")  && !(knowledgeBase.TBox.get(i).term.get(s)).startsWith("#V"))
					{
						String name = knowledgeBase.TBox.get(i).term.get(s).substring(2);
						if (!name.equals("top") && !name.equals("bottom") && !name.equals("thing") && !name.equals("nothing"))
						{
							name = "'"+name+"'";
						}
						knowledgeBase.TBox.get(i).term.set(s, name);
					}
					else if ((knowledgeBase.TBox.get(i).term.get(s)).startsWith("#V"))
					{
						String name = knowledgeBase.TBox.get(i).term.get(s).substring(2);
						String variable = name.substring(0,1);
						name = name.substring(1);
						variable = variable.toUpperCase();
						variable = variable + name;
						knowledgeBase.TBox.get(i).term.set(s, variable);
					}
				}
			}		
			
			
			//Rolle

			for (int i = 0; i < knowledgeBase.RBox.size(); i++)
			{
				// The RBox is renamed by the same rules; the top/bottom clauses added at the start
				// carry no "#" and stay unchanged.
				for (int s = 0; s < knowledgeBase.RBox.get(i).term.size(); s++)
				{
					if ( (knowledgeBase.RBox.get(i).term.get(s)).startsWith("#")  && !(knowledgeBase.RBox.get(i).term.get(s)).startsWith("#V"))
					{
						String name = knowledgeBase.RBox.get(i).term.get(s).substring(2);
						if (!name.equals("top") && !name.equals("bottom") && !name.equals("thing") && !name.equals("nothing"))
						{
							name = "'"+name+"'";
						}
						knowledgeBase.RBox.get(i).term.set(s, name);
					}
					else if ((knowledgeBase.RBox.get(i).term.get(s)).startsWith("#V"))
					{
						String name = knowledgeBase.RBox.get(i).term.get(s).substring(2);
						String variable = name.substring(0,1);
						name = name.substring(1);
						variable = variable.toUpperCase();
						variable = variable + name;
						knowledgeBase.RBox.get(i).term.set(s, variable);
					}
				}
			}
	}
	
	
	/**
	 * Adds "thing(X)." so every individual is a thing, and "false:-nothing(X)." so any nothing
	 * fact is contradictory. The first clause is added as a clone because the builder is cleared
	 * and refilled afterwards.
	 */
	public void declareThingNothing (KnowledgeBase knowledgeBase)
	{
		Clause clause = new Clause();
		
		clause.term.add("thing");
		clause.term.add("(");
		clause.term.add("X");
		clause.term.add(")");
		clause.term.add(".");
		knowledgeBase.TBox.add(clause.clone());
		
		clause.term.clear();
		
		clause.term.add("false");
		clause.term.add(":-");
		clause.term.add("nothing");
		clause.term.add("(");
		clause.term.add("X");
		clause.term.add(")");
		clause.term.add(".");
		knowledgeBase.TBox.add(clause);
	}
	
	
	/**
	 * Adds "top(X,Y)." relating any pair and "false:-bottom(X,Y)." rejecting any bottom fact to
	 * the RBox, built the same way as declareThingNothing.
	 */
	public void declareTopBottom(KnowledgeBase knowledgeBase)
	{
		Clause clause = new Clause();
		
		clause.term.add("top");
		clause.term.add("(");
		clause.term.add("X");
		clause.term.add(",");
		clause.term.add("Y");
		clause.term.add(")");
		clause.term.add(".");
		knowledgeBase.RBox.add(clause.clone());
		
		clause.term.clear();
		
		clause.term.add("false");
		clause.term.add(":-");
		clause.term.add("bottom");
		clause.term.add("(");
		clause.term.add("X");
		clause.term.add(",");
		clause.term.add("Y");
		clause.term.add(")");
		clause.term.add(".");
		knowledgeBase.RBox.add(clause);
	}
	
	
	/**
	 * The tokens of a clause are written without separators, one clause per line. FileWriter
	 * replaces any existing content, and try-with-resources closes and flushes the writer. On an
	 * IOException a message is printed and nothing is rethrown, so a partly written file may
	 * remain.
	 */
	public void writeToFile(KnowledgeBase knowledgeBase, File file) {

		    try (BufferedWriter bw = new BufferedWriter(new FileWriter(file)))
		    {

		    	for (int i = 0; i < knowledgeBase.Comments.size(); i++)
		    	{
		    		bw.write(knowledgeBase.Comments.get(i));
		    		bw.newLine();
		    	}
		    	
		    	bw.write("%ABox:");
		    	bw.newLine();
		    	
		    	for (int i = 0; i < knowledgeBase.ABox.size(); i++)
		    	{
		    		for (int k = 0; k < knowledgeBase.ABox.get(i).term.size(); k++)
		    		{
		    			bw.write(knowledgeBase.ABox.get(i).term.get(k));
		    		}
		    		bw.newLine();
		    	}
		    	
		    	bw.write("%TBox:");
		    	bw.newLine();
		    	
		    	for (int i = 0; i < knowledgeBase.TBox.size(); i++)
		    	{
		    		for (int k = 0; k < knowledgeBase.TBox.get(i).term.size(); k++)
		    		{
		    			bw.write(knowledgeBase.TBox.get(i).term.get(k));
		    		}
		    		bw.newLine();
		    	}
		    	
		    	bw.write("%RBox:");
		    	bw.newLine();
		    	
		    	for (int i = 0; i < knowledgeBase.RBox.size(); i++)
		    	{
		    		for (int k = 0; k < knowledgeBase.RBox.get(i).term.size(); k++)
		    		{
		    			bw.write(knowledgeBase.RBox.get(i).term.get(k));
		    		}
		    		bw.newLine();
		    	}
		    	
		    	// Fixed prover directives follow the clauses; the last one, "#(run).", has no
		    	// newline after it.
		    	bw.write("#(set_verbosity(1)).");
		    	bw.newLine();
		    	bw.write("#(set_flag(dl_blocking,true)).");
		    	bw.newLine();
		    	bw.write("#(set_flag(atleast_successors_as_dois,true)).");
		    	bw.newLine();
		    	bw.write("#(set_parameter(max_weight_initial,3)).");
		    	bw.newLine();
		    	bw.write("#(run).");
		    }
		    catch (IOException e) {
		        System.out.println("Fehler beim Erstellen der Datei.");
		    }

		
	}

}
