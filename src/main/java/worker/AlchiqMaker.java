/*
 * Builds the closure of a knowledge base's concept terms and rewrites the knowledge base so
 * transitive role axioms are no longer needed. Each value restriction on a role with a transitive
 * sub-role gets an extra TBox axiom, and then every trans clause is dropped. toAlchiq drives the
 * work: it first fills the closure through findClosure, which calls findSubconcept on each member
 * and findSubRoles on each value restriction. Clauses are token vectors. closure and hashClauses
 * are shared instance state that is only ever added to, so a second toAlchiq call on the same
 * object starts from the earlier closure.
 */
package worker;

import dataRepresentation.Clause;
import dataRepresentation.KnowledgeBase;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class AlchiqMaker {
  
	/**
	 * Every concept term gathered so far, in discovery order. findClosure's last loop walks it
	 * while it grows, so entries added during the walk are processed too.
	 */
	Vector<Clause> closure = new Vector<Clause>();
	/**
	 * Hash codes of the token lists already put in closure, used to skip duplicates. Only the hash
	 * is compared, so two different lists with equal hash codes count as one.
	 */
	Set<Integer> hashClauses = new HashSet<Integer>();

	/**
	 * Handles each closure term of the form all R . C, where C is one token or one parenthesized
	 * group ending the term. For each role S among R and its sub-roles that has a trans axiom, it
	 * adds ( all R . C ) sub ( all S . ( all S . C ) ) to the TBox. Example: with closure term all
	 * R . C, RBox S sub R and trans S, it adds ( all R . C ) sub ( all S . ( all S . C ) ).
	 * Finally it removes every RBox and TBox clause holding a trans token.
	 */
	public void toAlchiq(KnowledgeBase input) {
		int EndIndexMarker = 0;
		int StartIndexMarker = 0;
		int PointMarker = 0;
		Vector<Clause> subRoles = new Vector<Clause>();
		Clause combinedClause = new Clause();
		Clause r = new Clause();
		Clause c = new Clause();
		// The closure must be complete before the loop, because the axioms come from its all
		// terms, including those findClosure added for transitive sub-roles.
		findClosure(input);

		for (int i = 0; i < closure.size(); i++) {
			if (closure.get(i).term.get(0) == "all") {
				// finding r
				if (closure.get(i).term.get(1) == "(") {
					// A parenthesized role ends at its closing parenthesis; otherwise the role is
					// the single token at index 1.
					EndIndexMarker = input.findRightParenthesis(
							closure.get(i).term, 0);
				} else
					EndIndexMarker = 1;

				// finding c
				PointMarker = closure.get(i).term.indexOf(
						".", EndIndexMarker);
				// For a parenthesized filler, the axiom is built only when its closing parenthesis
				// is the term's last token, so nothing trails the filler.
				if (closure.get(i).term.get(PointMarker + 1) == "(") {

					EndIndexMarker = input.findRightParenthesis(
							closure.get(i).term, PointMarker);
					if (EndIndexMarker == (closure.get(i).term.size() - 1)) {
						// r takes the tokens between all and the dot; c takes the filler including
						// its parentheses.
						StartIndexMarker = 1;
						EndIndexMarker = PointMarker - 1;
						for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
							r.term.add(closure.get(i).term.get(StartIndexMarker));
						}
						StartIndexMarker = PointMarker + 1;
						EndIndexMarker = input.findRightParenthesis(
								closure.get(i).term, PointMarker);
						for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
							c.term.add(closure.get(i).term.get(StartIndexMarker));
						}
						// findSubRoles returns R itself first, so R's own trans axiom also yields
						// an axiom in which S equals R.
						subRoles = findSubRoles(r, input);
						for (int j = 0; j < subRoles.size(); j++) {
							for (int k = 0; k < input.RBox.size(); k++) {
								// Both axiom forms are accepted; the second compares the tokens
								// between the outer parentheses, which trans S does not have.
								// indexOf and equals compare by value, unlike the == tests.
								if (input.RBox
										.get(k)
										.term
										.indexOf("trans") == 0
										&& (input.RBox
												.get(k)
												.term
												.subList(
														1,
														input.RBox.get(k).term
																.size())
												.equals(subRoles.get(j).term) || input.RBox
												.get(k).term.size() > 2 && input.RBox
												.get(k)
												.term
												.subList(
														2,
														(input.RBox.get(k).term
																.size() - 1))
												.equals(subRoles.get(j).term))) {
									// Builds the left side ( all R . C ), followed by sub.
									combinedClause.term
											.add("(");
									combinedClause.term
											.add("all");
									for (int l = 0; l < r.term.size(); l++) {
										combinedClause.term.add(r.term.get(l));
									}
									combinedClause.term
											.add(".");
									for (int l = 0; l < c.term.size(); l++) {
										combinedClause.term.add(c.term.get(l));
									}
									combinedClause.term
											.add(")");
									// The right side is ( all S . ( all S . C ) ), closed by the
									// outer parenthesis that is appended last.
									combinedClause.term
											.add("sub");
									combinedClause.term
											.add("(");
									combinedClause.term
											.add("all");
									for (int l = 0; l < subRoles.get(j).term
											.size(); l++) {
										combinedClause.term.add(subRoles
												.get(j).term.get(l));
									}
									combinedClause.term
											.add(".");
									combinedClause.term
											.add("(");
									combinedClause.term
											.add("all");
									for (int l = 0; l < subRoles.get(j).term
											.size(); l++) {
										combinedClause.term.add(subRoles
												.get(j).term.get(l));
									}
									combinedClause.term
											.add(".");
									for (int l = 0; l < c.term.size(); l++) {
										combinedClause.term.add(c.term.get(l));
									}
									combinedClause.term
											.add(")");
									combinedClause.term
											.add(")");
									// A clone is stored because combinedClause is cleared and
									// reused for the next match.
									input.TBox.add(combinedClause.clone());
									combinedClause.term.clear();
								}

							}

						}
						// r and c are reused for the next closure term, so they are emptied only
						// after all sub-roles are handled. Terms rejected by the last-token test
						// never filled them.
						r.term.clear();
						c.term.clear();
					}
				} else {
					// For a single-token filler, the dot must be second to last, as in all R . C
					// with the dot at index 2 and size 4.
					if (closure.get(i).term.size() - 1 == PointMarker + 1) {
						StartIndexMarker = 1;
						EndIndexMarker = PointMarker - 1;
						for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
							r.term.add(closure.get(i).term.get(StartIndexMarker));
						}
						StartIndexMarker = PointMarker + 1;
						EndIndexMarker = PointMarker + 1;
						// c is just the one filler token, so the built axiom carries no
						// parentheses around C.
						c.term.add(closure.get(i).term.get(StartIndexMarker));
						subRoles = findSubRoles(r, input);
						for (int j = 0; j < subRoles.size(); j++) {
							for (int k = 0; k < input.RBox.size(); k++) {
								if (input.RBox
										.get(k)
										.term
										.indexOf("trans") == 0
										&& (input.RBox
												.get(k)
												.term
												.subList(
														1,
														input.RBox.get(k).term
																.size())
												.equals(subRoles.get(j).term) || input.RBox
												.get(k).term.size() > 2 && input.RBox
												.get(k)
												.term
												.subList(
														2,
														(input.RBox.get(k).term
																.size() - 1))
												.equals(subRoles.get(j).term))) {
									combinedClause.term
											.add("(");
									combinedClause.term
											.add("all");
									for (int l = 0; l < r.term.size(); l++) {
										combinedClause.term.add(r.term.get(l));
									}
									combinedClause.term
											.add(".");
									for (int l = 0; l < c.term.size(); l++) {
										combinedClause.term.add(c.term.get(l));
									}
									combinedClause.term
											.add(")");
									combinedClause.term
											.add("sub");
									combinedClause.term
											.add("(");
									combinedClause.term
											.add("all");
									for (int l = 0; l < subRoles.get(j).term
											.size(); l++) {
										combinedClause.term.add(subRoles
												.get(j).term.get(l));
									}
									combinedClause.term
											.add(".");
									combinedClause.term
											.add("(");
									combinedClause.term
											.add("all");
									for (int l = 0; l < subRoles.get(j).term
											.size(); l++) {
										combinedClause.term.add(subRoles
												.get(j).term.get(l));
									}
									combinedClause.term
											.add(".");
									for (int l = 0; l < c.term.size(); l++) {
										combinedClause.term.add(c.term.get(l));
									}
									combinedClause.term
											.add(")");
									combinedClause.term
											.add(")");
									input.TBox.add(combinedClause.clone());
									combinedClause.term.clear();
								}

							}

						}
						r.term.clear();
						c.term.clear();
					}
				}
			}
		}
		// Stepping i back after a removal keeps the element that shifted into slot i from being
		// skipped.
		for (int i = 0; i < input.RBox.size(); i++) {
			if (input.RBox.get(i).term.contains("trans")) {
				input.RBox.remove(i);
				i--;
			}
		}
		// TBox clauses holding trans are dropped the same way, after the new axioms were appended.
		for (int i = 0; i < input.TBox.size(); i++) {
			if (input.TBox.get(i).term.contains("trans")) {
				input.TBox.remove(i);
				i--;
			}
		}
	}

	/**
	 * Seeds the closure from TBox inclusions and ABox concept assertions, then expands it until
	 * nothing new appears. Each inclusion C sub D becomes the NNF of ( - ( C ) ) union D, and each
	 * concept asserted on a single individual is added in NNF. The final loop adds subconcepts,
	 * negated at-most fillers, and value restrictions carried over to transitive sub-roles.
	 */
	public void findClosure(KnowledgeBase input) {
		int hashCode = 0;
		int OperationSymbolMarker = 0;
		int StartIndexMarker = 0;
		int EndIndexMarker = 0;
		Clause c = new Clause();
		Clause d = new Clause();
		Clause combinedClause = new Clause();
		Vector<Clause> subRoles = new Vector<Clause>();
		for (int t = 0; t < input.TBox.size(); t++) {
			if (input.TBox.get(t).term.contains("sub")) {
				OperationSymbolMarker = input.TBox.get(t).term
						.indexOf("sub");
				// A left side ending in a closing parenthesis is taken to be wholly parenthesized
				// from index 0, so the outer pair is stripped; otherwise everything before sub is
				// copied.
				if (input.TBox.get(t).term.get(OperationSymbolMarker - 1) == ")") {
					StartIndexMarker = 1;
					EndIndexMarker = OperationSymbolMarker - 2;
				} else {
					StartIndexMarker = 0;
					EndIndexMarker = OperationSymbolMarker - 1;
				}
				for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
					c.term.add(input.TBox.get(t).term.get(StartIndexMarker));
				}
				// When the token before sub is not an opening parenthesis, the right side is every
				// token after sub, parentheses included.
				if (input.TBox.get(t).term.get(OperationSymbolMarker - 1) == "(") {
					StartIndexMarker = OperationSymbolMarker + 2;
					EndIndexMarker = input.TBox.get(t).term.size() - 2;
				} else {
					StartIndexMarker = OperationSymbolMarker + 1;
					EndIndexMarker = input.TBox.get(t).term.size() - 1;
				}
				for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
					d.term.add(input.TBox.get(t).term.get(StartIndexMarker));
				}
				// Example: A sub B gives ( - ( A ) ) union B before toNNF.
				combinedClause.term.add("(");
				combinedClause.term.add("-");
				combinedClause.term.add("(");
				for (int i = 0; i < c.term.size(); i++) {
					combinedClause.term.add(c.term.get(i));
				}
				combinedClause.term.add(")");
				combinedClause.term.add(")");
				combinedClause.term.add("union");
				for (int i = 0; i < d.term.size(); i++) {
					combinedClause.term.add(d.term.get(i));
				}
				// The NNF form, not the raw disjunction, is what gets hashed and stored.
				combinedClause = input.toNNF(combinedClause);
				hashCode = combinedClause.term.hashCode();
				// Set.add returns false for a hash already seen, so a repeated axiom adds nothing.
				if (hashClauses.add(hashCode)) {
					closure.add(combinedClause.clone());
				}
				combinedClause.term.clear();
				c.term.clear();
				d.term.clear();
			}
		}
		// ABox clauses starting with an atomic concept name or a parenthesized concept are
		// candidates for concept assertions.
		for (int a = 0; a < input.ABox.size(); a++) {
			if (input.ABox.get(a).term.get(0).startsWith("#C")
					|| input.ABox.get(a).term.get(0).startsWith("(")) {
				StartIndexMarker = 0;
				// An atomic concept is just token 0; a parenthesized one is the tokens inside its
				// outer pair.
				if (input.ABox.get(a).term.get(0).startsWith("#C")) {
					EndIndexMarker = 0;
					StartIndexMarker = 0;
				} else {
					StartIndexMarker = 1;
					EndIndexMarker = input.findRightParenthesis(input.ABox.get(a).term, 0) - 1;
				}
				// Only an assertion followed by one parenthesized argument without a comma is kept
				// as a concept assertion. Role assertions carry a comma and are skipped. A
				// parenthesized concept (StartIndexMarker 1) closes before the argument opens.
				if (input.ABox.get(a).term.get(EndIndexMarker + StartIndexMarker + 1) == "("
						&& !input.ABox
								.get(a).term
								.subList(EndIndexMarker + 1,
										input.ABox.get(a).term.size())
								.contains(",")) {
					for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
						c.term.add(input.ABox.get(a).term.get(StartIndexMarker));
					}
					// c is reassigned to toNNF's result and emptied after use, ready for the next
					// assertion.
					c = input.toNNF(c);
					hashCode = c.term.hashCode();
					if (hashClauses.add(hashCode)) {
						closure.add(c.clone());
					}
					c.term.clear();
				}
			}
		}
		// closure.size() is read on every pass, so terms added during the loop, by findSubconcept
		// or below, are expanded too. The loop ends once a pass adds no new hash.
		for (int i = 0; i < closure.size(); i++) {
			findSubconcept(closure.get(i).term, input);
			// For an at-most restriction <= n R . C, the negation of the filler is added in NNF.
			// Example: <= 2 R . C gives end 2 and start 4, so - ( C ) goes to toNNF.
			if (closure.get(i).term.get(0) == "<=") {
				// finding c
				if (closure.get(i).term.get(2) == "(") {
					EndIndexMarker = input.findRightParenthesis(
							closure.get(i).term, 0);
				} else
					EndIndexMarker = 2;
				StartIndexMarker = EndIndexMarker + 2;

				// A parenthesized filler is copied without its parentheses, since - ( ) is added
				// around it.
				if (closure.get(i).term.get(StartIndexMarker) == "(") {
					EndIndexMarker = input.findRightParenthesis(
							closure.get(i).term, StartIndexMarker) - 1;
					StartIndexMarker++;
				} else
					EndIndexMarker = StartIndexMarker;
				c.term.add("-");
				c.term.add("(");
				for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
					c.term.add(closure.get(i).term.get(StartIndexMarker));
				}
				c.term.add(")");
				c = input.toNNF(c);
				hashCode = c.term.hashCode();
				if (hashClauses.add(hashCode)) {
					closure.add(c.clone());
				}
				c.term.clear();
			}

			// For a value restriction all R . C, each sub-role S of R, R included, that has a
			// trans axiom adds all S . C to the closure, where toAlchiq later finds it.
			if (closure.get(i).term.get(0) == "all") {
				// finding r
				if (closure.get(i).term.get(1) == "(") {
					EndIndexMarker = input.findRightParenthesis(
							closure.get(i).term, 0);
				} else
					EndIndexMarker = 1;

				// finding c
				OperationSymbolMarker = EndIndexMarker + 1;
				if (closure.get(i).term.get(OperationSymbolMarker + 1) == "(") {

					EndIndexMarker = input.findRightParenthesis(
							closure.get(i).term, OperationSymbolMarker);
					// Only a filler that ends the term is handled, matching toAlchiq.
					if (EndIndexMarker == (closure.get(i).term.size() - 1)) {
						StartIndexMarker = 1;
						EndIndexMarker = OperationSymbolMarker - 1;
						for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
							d.term.add(closure.get(i).term.get(StartIndexMarker));
						}
						StartIndexMarker = OperationSymbolMarker + 1;
						EndIndexMarker = input.findRightParenthesis(
								closure.get(i).term, OperationSymbolMarker);
						for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
							c.term.add(closure.get(i).term.get(StartIndexMarker));
						}
						// findSubRoles also returns R, whose all R . C equals the current term and
						// is skipped by its hash.
						subRoles = findSubRoles(d, input);
						for (int j = 0; j < subRoles.size(); j++) {
							for (int k = 0; k < input.RBox.size(); k++) {
								if (input.RBox
										.get(k)
										.term
										.indexOf("trans") == 0
										&& (input.RBox
												.get(k)
												.term
												.subList(
														1,
														input.RBox.get(k).term
																.size())
												.equals(subRoles.get(j).term) || input.RBox
												.get(k).term.size() > 2 && input.RBox
												.get(k)
												.term
												.subList(
														2,
														(input.RBox.get(k).term
																.size() - 1))
												.equals(subRoles.get(j).term))) {

									combinedClause.term
											.add("all");
									for (int l = 0; l < subRoles.get(j).term
											.size(); l++) {
										combinedClause.term.add(subRoles
												.get(j).term.get(l));
									}
									combinedClause.term
											.add(".");
									for (int l = 0; l < c.term.size(); l++) {
										combinedClause.term.add(c.term.get(l));
									}
									hashCode = combinedClause.term.hashCode();
									if (hashClauses.add(hashCode)) {
										closure.add(combinedClause.clone());
									}
									combinedClause.term.clear();
								}
							}
						}
						d.term.clear();
						c.term.clear();
					}
				} else {
					// A single-token filler is taken only when it is the last token.
					if (closure.get(i).term.size() - 1 == OperationSymbolMarker + 1) {
						StartIndexMarker = 1;
						EndIndexMarker = OperationSymbolMarker - 1;
						for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
							d.term.add(closure.get(i).term.get(StartIndexMarker));
						}
						StartIndexMarker = OperationSymbolMarker + 1;
						EndIndexMarker = OperationSymbolMarker + 1;
						c.term.add(closure.get(i).term.get(StartIndexMarker));

						subRoles = findSubRoles(d, input);
						for (int j = 0; j < subRoles.size(); j++) {
							for (int k = 0; k < input.RBox.size(); k++) {
								if (input.RBox
										.get(k)
										.term
										.indexOf("trans") == 0
										&& (input.RBox
												.get(k)
												.term
												.subList(
														1,
														input.RBox.get(k).term
																.size())
												.equals(subRoles.get(j).term) || input.RBox
												.get(k).term.size() > 2 && input.RBox
												.get(k)
												.term
												.subList(
														2,
														(input.RBox.get(k).term
																.size() - 1))
												.equals(subRoles.get(j).term))) {
									combinedClause.term
											.add("all");
									for (int l = 0; l < subRoles.get(j).term
											.size(); l++) {
										combinedClause.term.add(subRoles
												.get(j).term.get(l));
									}
									combinedClause.term
											.add(".");
									for (int l = 0; l < c.term.size(); l++) {
										combinedClause.term.add(c.term.get(l));
									}
									hashCode = combinedClause.term.hashCode();
									if (hashClauses.add(hashCode)) {
										closure.add(combinedClause.clone());
									}
									combinedClause.term.clear();
								}
							}
						}
						d.term.clear();
						c.term.clear();
					}
				}
			}
		}
	}

	/**
	 * Collects topRole and every role that reaches it through chains of RBox sub axioms, breadth
	 * first, with topRole first. Example: with S sub R and T sub S, topRole R gives R, S, T. A
	 * role is added only if no equal token list is already present, so cyclic axioms still end.
	 */
	public Vector<Clause> findSubRoles(Clause topRole, KnowledgeBase base) {
		Vector<Clause> subRoles = new Vector<Clause>();
		Clause s = new Clause();
		Clause r = new Clause();
		int StartIndexMarker = 0;
		int EndIndexMarker = 0;
		subRoles.add(topRole.clone());
		for (int j = 0; j < subRoles.size(); j++) {// subRoles keeps growing in
													// the loop, subRoles.size()
													// is not constant
			r = subRoles.get(j);
			for (int i = 0; i < base.RBox.size(); i++) {
				if (base.RBox.get(i).term.contains("sub")) {
					StartIndexMarker = base.RBox.get(i).term
							.indexOf("sub") + 1;
					// The right side is one token, or a parenthesized group with its parentheses,
					// so a parenthesized role matches r only if r carries them too. EndIndexMarker
					// is the exclusive end for subList.
					if (base.RBox.get(i).term.get(StartIndexMarker) == "(") {
						EndIndexMarker = base.findRightParenthesis(
								base.RBox.get(i).term, StartIndexMarker) + 1;
					} else
						EndIndexMarker = StartIndexMarker + 1;
					if (base.RBox.get(i).term.subList(StartIndexMarker,
							EndIndexMarker).equals(r.term)) {
						EndIndexMarker = base.RBox.get(i).term
								.indexOf("sub");

						// The left side is a parenthesized group found from its closing
						// parenthesis, or else the single token before sub. It is copied up to,
						// but not including, sub.
						if (base.RBox.get(i).term.get(EndIndexMarker - 1) == ")") {
							StartIndexMarker = base.findLeftParenthesis(
									base.RBox.get(i).term, EndIndexMarker);
						} else {
							StartIndexMarker = EndIndexMarker - 1;
						}
						for (; StartIndexMarker < EndIndexMarker; StartIndexMarker++) {
							s.term.add(base.RBox.get(i).term
									.get(StartIndexMarker));
						}
						// s is cleared and reused, so a clone is what gets stored.
						if (!contains(subRoles, s)) {
							subRoles.add(s.clone());
						}
						s.term.clear();
					}
				}
			}
		}
		return subRoles;
	}

	/**
	 * Adds the direct subconcepts of one closure term to closure, skipping known hashes. These are
	 * the filler of some, all, >= and <= restrictions, the operand of a negation, and, for union
	 * or intersect chains, the last operand plus everything before the last operator. A one-token
	 * name adds nothing. Deeper parts are reached when findClosure's loop later visits the added
	 * terms.
	 */
	public void findSubconcept(Vector<String> term, KnowledgeBase base) {
		int hashCode = 0;
		int EndIndexMarker = 0;
		int StartIndexMarker = 0;
		int OperationSymbolMarker = 0;
		Clause combinedClause = new Clause();

		// A name followed by more tokens is read as an operand with an operator at index 1.
		if (term.get(0).startsWith("#C")) {
			if (term.size() == 1) {
				return;
			} else
				OperationSymbolMarker = 1;
		}
		if (term.get(0).startsWith("some")
				|| term.get(0).startsWith("all")) {

			// EndIndexMarker lands on the dot after the role, which is index 2 for a one-token
			// role.
			if ((term.get(1) == "(")) {
				EndIndexMarker = base.findRightParenthesis(term, 1) + 1;
			} else
				EndIndexMarker = 2;
			// A parenthesized filler is copied without its outer pair. Example: some R . C copies
			// index 3 only, giving C.
			if (term.get(EndIndexMarker + 1) == "(") {
				StartIndexMarker = EndIndexMarker + 2;
				EndIndexMarker = term.size() - 2;
			} else {
				StartIndexMarker = EndIndexMarker + 1;
				EndIndexMarker = term.size() - 1;
			}
			for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
				combinedClause.term.add(term.get(StartIndexMarker));
			}
			hashCode = combinedClause.term.hashCode();
			if (hashClauses.add(hashCode)) {
				closure.add(combinedClause.clone());
			}
			combinedClause.term.clear();
			return;
		}
		if (term.get(0).startsWith(">=")
				|| term.get(0).startsWith("<=")) {

			// Number restrictions carry the count at index 1, so the role starts at index 2 and
			// the dot of >= n R . C sits at index 3.
			if (term.get(2) == "(") {
				EndIndexMarker = base.findRightParenthesis(term, 1) + 1;
			} else
				EndIndexMarker = 3;
			if (term.get(EndIndexMarker + 1) == "(") {
				StartIndexMarker = EndIndexMarker + 2;
				EndIndexMarker = term.size() - 2;
			} else {
				StartIndexMarker = EndIndexMarker + 1;
				EndIndexMarker = term.size() - 1;
			}
			for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
				combinedClause.term.add(term.get(StartIndexMarker));
			}
			hashCode = combinedClause.term.hashCode();
			if (hashClauses.add(hashCode)) {
				closure.add(combinedClause.clone());
			}
			combinedClause.term.clear();
			return;
		}
		// A negation is read as - ( X ), so X is tokens 2 through size minus 2. Example: - ( A )
		// gives A.
		if (term.get(0) == "-") {
			StartIndexMarker = 2;
			EndIndexMarker = term.size() - 2;
			for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
				combinedClause.term.add(term.get(StartIndexMarker));
			}
			hashCode = combinedClause.term.hashCode();
			if (hashClauses.add(hashCode)) {
				closure.add(combinedClause.clone());
			}
			combinedClause.term.clear();
			return;
		}
		
		// A leading parenthesized group followed by union or intersect is the first operand, and
		// the operator follows it.
		if (term.get(0) == "(") {
			EndIndexMarker = base.findRightParenthesis(term, 0);
			if (term.get(EndIndexMarker + 1) == "union"
					|| term.get(EndIndexMarker + 1) == "intersect") {
				OperationSymbolMarker = EndIndexMarker + 1;
			}
		}
		if (OperationSymbolMarker > 0) {

			// walk to the last union/intersection operator
			EndIndexMarker = OperationSymbolMarker;
			// Each pass jumps over one operator and its right operand, so the loop stops with
			// OperationSymbolMarker on the last operator. Example: #C1 union #C2 intersect #C3
			// stops at index 3.
			while (EndIndexMarker < term.size()) {
				OperationSymbolMarker = EndIndexMarker;
				if (term.get(OperationSymbolMarker) == "union"
						|| term.get(OperationSymbolMarker) == "intersect") {
					if (term.get(OperationSymbolMarker + 1) == "(") {
						EndIndexMarker = base.findRightParenthesis(term,
								OperationSymbolMarker + 1) + 1;
					} else
						EndIndexMarker = OperationSymbolMarker + 2;
				} else {
					// A token where an operator was expected makes the method print the term and
					// return, adding nothing.
					System.out
							.println("In AlchiqMaker.findSubconcept a unprecedented possibility was encountered when trying to handle union/intersection.");
					for (int i = 0; i < term.size(); i++) {
						System.out.print(term.get(i));
					}
					return;
				}
			}
			// The right operand is added without its parentheses.
			if (term.get(OperationSymbolMarker + 1) == "(") {
				EndIndexMarker = base.findRightParenthesis(term,
						OperationSymbolMarker + 1) - 1;
				StartIndexMarker = OperationSymbolMarker + 2;
			} else {
				EndIndexMarker = OperationSymbolMarker + 1;
				StartIndexMarker = EndIndexMarker;
			}
			for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
				combinedClause.term.add(term.get(StartIndexMarker));
			}
			hashCode = combinedClause.term.hashCode();
			if (hashClauses.add(hashCode)) {
				closure.add(combinedClause.clone());
			}
			combinedClause.term.clear();
			// If the left side is a single parenthesized group starting at index 0, its
			// parentheses are stripped; otherwise all tokens before the operator are kept.
			// Continuing the example, #C1 union #C2 is added and split again when findClosure
			// reaches it.
			if (term.get(OperationSymbolMarker - 1) == ")") {
				StartIndexMarker = base.findLeftParenthesis(term,
						OperationSymbolMarker - 1);
				if (StartIndexMarker == 0) {
					StartIndexMarker++;
					EndIndexMarker = OperationSymbolMarker - 2;
				} else {
					StartIndexMarker = 0;
					EndIndexMarker = OperationSymbolMarker - 1;
				}
			} else {
				if ((OperationSymbolMarker - 1) == 0) {
					EndIndexMarker = OperationSymbolMarker - 1;
					StartIndexMarker = EndIndexMarker;

				} else {

					StartIndexMarker = 0;
					EndIndexMarker = OperationSymbolMarker - 1;
				}
			}
			for (; StartIndexMarker <= EndIndexMarker; StartIndexMarker++) {
				combinedClause.term.add(term.get(StartIndexMarker));
			}
			hashCode = combinedClause.term.hashCode();
			if (hashClauses.add(hashCode)) {
				closure.add(combinedClause.clone());
			}
			combinedClause.term.clear();
		} else {
			// Any other shape is printed with a message and adds nothing.
			for (int i = 0; i < term.size(); i++) {
				System.out.print(term.get(i) + " ");
			}
			System.out.println("");
			System.out
					.println("In AlchiqMaker.findSubconcept a unprecedented possibility was encountered.");
		}

	}

	/**
	 * Linear search by token-list equality, used by findSubRoles to keep each role only once.
	 */
	public boolean contains(Vector<Clause> containing, Clause contained) {
		boolean have = false;
		for (int i = 0; i < containing.size(); i++) {
			if (containing.get(i).term.equals(contained.term)) {
				have = true;
				break;
			}
		}
		return have;

	}
}
