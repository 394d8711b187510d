/*
 * Rewrites a knowledge base into a normal form made of subsumption clauses, where each clause is a
 * list of string tokens. The whole-base normalize first adds a fresh individual asserted to
 * #Cthing. It then runs the per-clause normalize on every ABox and TBox clause, removes
 * parentheses around nested union operands and turns each some into >= #N1. The per-clause
 * normalize applies one rewrite at a time and recurses on the result. It turns C sub D into
 * #Cthing sub NNF(-C union D), and replaces complex fillers and intersection chains with fresh #Cc
 * names whose defining clauses it appends to the shared base.TBox. Fresh names are numbered from
 * base.renamecount, skipping values in base.usedXInt, and pos decides whether a name enters in
 * plain or negated form.
 */
package worker;

import dataRepresentation.Clause;
import dataRepresentation.KnowledgeBase;

// Normalisierung der Konzepte in Normalform: sub, Intersection, Quantoren und Klammern
public class Normalizer {

	// normalisierung der gesamten KnowledgeBase
	public void normalize(KnowledgeBase base) {

		// The assertion is added before the ABox loop below, so it is normalized together with the
		// other ABox clauses.
		Clause thingClause = new Clause();// erstelle neue Klausel für die ABox
		thingClause.term.add("#Cthing");// #Cthing: darauf muss initiales C sein(Individuum)
		thingClause.term.add("(");
		// The individual gets the first number not held in base.usedXInt, and the counter is then
		// bumped so the next fresh name differs. For example, with renamecount 3 and usedXInt
		// holding 3 and 4, the clause is #Cthing ( #Ii5 ) and the counter ends at 6.
		while (base.usedXInt.contains(base.renamecount)) {// vermeiden doppelte Variablennamen
			base.renamecount++;
		}
		thingClause.term.add("#Ii" + base.renamecount);
		base.renamecount++;// für verschiedener Knoten
		thingClause.term.add(")");
		base.ABox.add(thingClause);

		// normalisiere jede Klausel in ABox
		for (int i = 0; i < base.ABox.size(); i++) {
			// Each ABox clause is replaced by its normal form. The rewrites append their helper
			// definitions to base.TBox, not to the ABox, so the loop below processes those
			// definitions too.
			base.ABox.set(i, normalize(base.ABox.get(i), base));
		}

		// normalisiere jede Klasel in TBox
		int UnionMarker = 0;
		int ParenthesisMarker = 0;
		Clause myClause = new Clause();
		// The bound is read again on every pass. Definitions appended while clause i is normalized
		// are therefore normalized and cleaned later in this same loop.
		for (int i = 0; i < base.TBox.size(); i++) {
			base.TBox.set(i, normalize(base.TBox.get(i), base));
			// entfernt überflüssige Klammern um union
			myClause = base.TBox.get(i);
			// Each search starts one past the previous union, so no union is handled twice.
			// UnionMarker is reset to 0 only after the clause is finished.
			while (myClause.term.indexOf("union", UnionMarker + 1) != -1) {
				UnionMarker = myClause.term.indexOf("union", UnionMarker + 1);
				if (myClause.term.get(UnionMarker - 1) == ")") {
					// left parenthesis
					ParenthesisMarker = base.findLeftParenthesis(myClause.term, UnionMarker - 1);
					// A parenthesized left operand is unwrapped only when a union lies between its
					// opening parenthesis and this union, meaning the group is itself a union
					// chain. For example, in "( A union B ) union C" the union is at 5 and the
					// group spans 0..4. The union found at 2 is below 5, so tokens 4 and 0 go, the
					// higher one first so the lower index stays valid. The marker drops by 2 to 3,
					// where the union now sits in "A union B union C".
					if (myClause.term.indexOf("union", ParenthesisMarker) < UnionMarker) {
						myClause.term.remove(UnionMarker - 1);
						myClause.term.remove(ParenthesisMarker);
						UnionMarker = UnionMarker - 2;
					}
				}
				if (myClause.term.get(UnionMarker + 1) == "(") {
					// right parenthesis
					ParenthesisMarker = base.findRightParenthesis(myClause.term, UnionMarker + 1);
					// The right operand is unwrapped when the last union at or before its closing
					// parenthesis lies after this union. The closing token is removed first, and
					// the marker needs no shift because both removed tokens lie after it.
					if (myClause.term.lastIndexOf("union", ParenthesisMarker) > UnionMarker) {
						myClause.term.remove(ParenthesisMarker);
						myClause.term.remove(UnionMarker + 1);
					}
				}
			}
			// besonderes Konzept für some => >= #N1
			while (myClause.term.indexOf("some") != -1) {
				// The inserted "#N1" shifts the rest of the list. "some R . A" thus becomes ">=
				// #N1 R . A", and the loop stops once no some is left.
				UnionMarker = myClause.term.indexOf("some");
				myClause.term.set(UnionMarker, ">=");
				myClause.term.add(UnionMarker + 1, "#N1");
			}
			UnionMarker = 0;

			// normalisiere zurueck
			base.TBox.set(i, myClause.clone());
		}

	}

	// normalisierung einzelner Klausel
	// braucht immer durchgehen und durchgehen ganze Gegenstand, weil wir Kette
	// aufbauen muessen
	public Clause normalize(Clause input, KnowledgeBase base) {

		// Finds the first rule that applies, in the order sub, <=, intersect, all, some, >=, then
		// the leading-parenthesis rules. It performs one rewrite and usually recurses on the
		// result. The recursion ends when no rule changes the clause. Every rewrite that
		// introduces a name also appends the name's defining clause to base.TBox, and the three
		// markers are reused as token indexes by every rule.
		int OperationSymbolMarker = -1;
		int StartIndexMarker = 0;
		int EndIndexMarker = 0;

		// myClause collects the rewritten or defining clause, internalClause1 the extracted
		// subconcept, and internalClause2 the fresh name in the form the rule needs.
		Clause myClause = new Clause();
		Clause internalClause1 = new Clause();
		Clause internalClause2 = new Clause();

		// (1). Konterloglisch
		if (input.term.contains("sub") && input.term.get(0) != "#Cthing") {

			OperationSymbolMarker = input.term.indexOf("sub"); // Position sub finden
			// The left side is taken as tokens 0 through sub-1. If it ends with ")", it is treated
			// as wrapped whole and its outer parentheses are dropped. For example, in "( A
			// intersect B ) sub D" sub sits at 5, so tokens 1..3 give "A intersect B".
			if (input.term.get(OperationSymbolMarker - 1) == ")") { // um einmal Klammer entfernen
				StartIndexMarker = 1;
				EndIndexMarker = OperationSymbolMarker - 2;
			} else {
				StartIndexMarker = 0;
				EndIndexMarker = OperationSymbolMarker - 1;
			}

			// C sub D = (-(C)) union D
			internalClause1.term.add("(");
			internalClause1.term.add("-");
			internalClause1.term.add("(");
			while (StartIndexMarker <= EndIndexMarker) {
				internalClause1.term.add(input.term.get(StartIndexMarker));
				StartIndexMarker = StartIndexMarker + 1;
			}
			internalClause1.term.add(")");
			internalClause1.term.add(")");
			internalClause1.term.add("union");
			StartIndexMarker = OperationSymbolMarker + 1;
			EndIndexMarker = input.term.size() - 1;
			while (StartIndexMarker <= EndIndexMarker) {
				internalClause1.term.add(input.term.get(StartIndexMarker));
				StartIndexMarker = StartIndexMarker + 1;
			}
			// toNNF pushes the negation of C inward before the result is wrapped as #Cthing sub (
			// ... ).
			internalClause1 = base.toNNF(internalClause1); // NNF
			myClause.term.add("#Cthing");
			myClause.term.add("sub");
			myClause.term.add("(");
			for (int i = 0; i < internalClause1.term.size(); i++) {
				myClause.term.add(internalClause1.term.get(i));
			}
			myClause.term.add(")");
			// The rewritten clause starts with #Cthing, so this rule cannot fire again, and the
			// recursive call moves on to the later rules.
			myClause = normalize(myClause, base); // (1)+(2)
			return myClause;
		}
		// '<=' comes before (2), (3) and some: its filler lies in a negative place, so it is named
		// whole before those rules rename a concept inside it.
		if (input.term.contains("<=")) { // Suche alle Klammer

			OperationSymbolMarker = input.term.indexOf("<=");
			// Each <= is tried in turn. An occurrence whose filler needs no change is skipped, and
			// the search resumes after its dot.
			while (OperationSymbolMarker != -1) {
				OperationSymbolMarker = input.term.indexOf(".", OperationSymbolMarker); // Position .
				if (input.term.get(OperationSymbolMarker + 1) == "(") { // Ende Klammer nach .
					EndIndexMarker = base.findRightParenthesis(input.term, OperationSymbolMarker);
					// The filler is kept when it is one token in parentheses, "( X )", or a
					// negated one, "( - ( X ) )". These end 3 or 6 tokens after the dot, and
					// anything longer gets a fresh name.
					if (EndIndexMarker != OperationSymbolMarker + 3
							&& (input.term.get(OperationSymbolMarker + 2) != "-"
									|| EndIndexMarker != OperationSymbolMarker + 6)) {
						StartIndexMarker = OperationSymbolMarker + 2; // + 1 next term
						EndIndexMarker = EndIndexMarker - 1;

						// The filler sits under <=, so what is named is its negation,
						// NNF(-(filler)).
						internalClause1.term.add("-");
						internalClause1.term.add("(");
						while (StartIndexMarker <= EndIndexMarker) {
							internalClause1.term.add(input.term.get(StartIndexMarker));
							StartIndexMarker = StartIndexMarker + 1;
						}
						internalClause1.term.add(")");
						internalClause1 = base.toNNF(internalClause1);

						// The name is built as -(#Cc n), or as -(-(#Cc n)) when the negated filler
						// is not positive, and then put through NNF. The defining clause is "name
						// sub ( negated filler )".
						boolean pos = pos(internalClause1, base);
						if (!pos) {
							internalClause2.term.add("-");
							internalClause2.term.add("(");
						}
						internalClause2.term.add("-");
						internalClause2.term.add("(");
						while (base.usedXInt.contains(base.renamecount)) {
							base.renamecount++;
						}
						internalClause2.term.add("#Cc" + base.renamecount);
						base.renamecount++;
						internalClause2.term.add(")");
						if (!pos) {
							internalClause2.term.add(")");
						}
						internalClause2 = base.toNNF(internalClause2);

						{
							// A left side starting with "-" is wrapped in parentheses, so that sub
							// follows one complete operand.
							if (internalClause2.term.get(0) == "-") {
								myClause.term.add("(");
							}
							for (int i = 0; i < internalClause2.term.size(); i++) {
								myClause.term.add(internalClause2.term.get(i));
							}
							if (internalClause2.term.get(0) == "-") {
								myClause.term.add(")");
							}
							myClause.term.add("sub");
							myClause.term.add("(");
							for (int i = 0; i < internalClause1.term.size(); i++) {
								myClause.term.add(internalClause1.term.get(i));
							}
							myClause.term.add(")");
							base.TBox.add(myClause.clone());
						}
						// The name lies below the negated filler, so its complement lies above the
						// filler and takes the filler's place.
						internalClause2.term.add(0, "-");
						internalClause2.term.add(1, "(");
						internalClause2.term.add(")");
						internalClause2 = base.toNNF(internalClause2);

						// In a copy of the clause, tokens from the parenthesis after the dot
						// through its closing one are removed from the top down, so lower indexes
						// stay valid. The complement is then inserted at dot + 1, parenthesized
						// when it starts with "-". For example, with the dot at d and filler "( A
						// union B )", tokens d+1..d+5 go.
						myClause = input.clone();
						StartIndexMarker = OperationSymbolMarker + 1;
						EndIndexMarker = EndIndexMarker + 1;
						while (StartIndexMarker <= EndIndexMarker) {
							myClause.term.remove(EndIndexMarker);
							EndIndexMarker = EndIndexMarker - 1;
						}

						if (internalClause2.term.get(0) == "-") {
							myClause.term.add(StartIndexMarker, "(");
							StartIndexMarker = StartIndexMarker + 1;
						}
						for (int i = 0; i < internalClause2.term.size(); i++) {
							myClause.term.add(StartIndexMarker, internalClause2.term.get(i));
							StartIndexMarker = StartIndexMarker + 1;
						}
						if (internalClause2.term.get(0) == "-") {
							myClause.term.add(StartIndexMarker, ")");
							StartIndexMarker = StartIndexMarker + 1;
						}

						myClause = normalize(myClause, base);
						return myClause;
					}
					// A single parenthesized token loses both parentheses, the closing one first,
					// and the clause is normalized again. For example, "<= #N2 R . ( A )" becomes
					// "<= #N2 R . A". This step edits input itself.
					if (EndIndexMarker == OperationSymbolMarker + 3) {
						input.term.remove(EndIndexMarker);
						input.term.remove(OperationSymbolMarker + 1);
						input = normalize(input, base);
						return input;
					}
				}
				OperationSymbolMarker = input.term.indexOf("<=", OperationSymbolMarker + 1);
			}
		}

		// (2) Intersection
		if (input.term.contains("intersect")) {

			// For example, in "#Cthing sub A intersect B" intersect sits at 3, so the chain spans
			// 2..4. This yields "#Cc n sub A" and "#Cc n sub B", and the clause becomes "#Cthing
			// sub #Cc n".
			OperationSymbolMarker = input.term.indexOf("intersect"); // Position intersect finden
			int StartIntersections = 0;
			// The chain starts at the first operand: the matching "(" of a parenthesized operand,
			// otherwise the token just before intersect.
			if (input.term.get(OperationSymbolMarker - 1) == ")") { // linke Klammer
				StartIntersections = base.findLeftParenthesis(input.term, OperationSymbolMarker - 1); // Anfang
																										// Klausel
			} else {
				StartIntersections = OperationSymbolMarker - 1;
			}

			int EndIntersections = OperationSymbolMarker;
			// Each step jumps over "intersect" and the operand after it, which is either a
			// parenthesized group or a single token. The walk stops at the list end or at any
			// other token, and End then steps back onto the last token of the chain.
			while (EndIntersections < input.term.size() && input.term.get(EndIntersections) == "intersect") {
				// check for parentheses before the next intersection
				if (input.term.get(EndIntersections + 1) == "(") {
					EndIntersections = base.findRightParenthesis(input.term, EndIntersections + 1) + 1; // Ende Klausel
				} else {
					EndIntersections = EndIntersections + 2;
				}
			}
			EndIntersections = EndIntersections - 1;

			for (int i = StartIntersections; i <= EndIntersections; i++) {
				internalClause1.term.add(input.term.get(i));
			}
			// The polarity of the whole chain sets the name's form: "#Cc n" when positive, "( - (
			// #Cc n ) )" otherwise.
			boolean pos = pos(internalClause1, base); // ob die Klausel Positiv ohne Negation
			internalClause1.term.clear();// 1. Klausel isolieren

			if (!pos) {
				internalClause2.term.add("(");
				internalClause2.term.add("-");
				internalClause2.term.add("(");
			}
			while (base.usedXInt.contains(base.renamecount)) {
				base.renamecount++;
			}

			internalClause2.term.add("#Cc" + base.renamecount); // #Cc: darauf ist keine Individuum
			base.renamecount++;
			if (!pos) {
				internalClause2.term.add(")");
				internalClause2.term.add(")");
			}

			// a) Klauselpaar in TBox
			while (OperationSymbolMarker < input.term.size() && input.term.get(OperationSymbolMarker) == "intersect") {
				if (input.term.get(OperationSymbolMarker - 1) == ")") {
					StartIndexMarker = base.findLeftParenthesis(input.term, OperationSymbolMarker - 1);
				} else {
					StartIndexMarker = OperationSymbolMarker - 1;
				}
				EndIndexMarker = OperationSymbolMarker - 1;

				if (StartIntersections > StartIndexMarker) {
					StartIntersections = StartIndexMarker;
				}

				while (StartIndexMarker <= EndIndexMarker) {
					internalClause1.term.add(input.term.get(StartIndexMarker));
					StartIndexMarker = StartIndexMarker + 1;
				}
				// aufbauen konzept #Cc sub C
				for (int i = 0; i < internalClause2.term.size(); i++) {
					myClause.term.add(internalClause2.term.get(i));
				}
				myClause.term.add("sub");
				for (int i = 0; i < internalClause1.term.size(); i++) {
					myClause.term.add(internalClause1.term.get(i));
				}
				base.TBox.add(myClause.clone());// Klausel gebildet
				myClause.term.clear();
				internalClause1.term.clear();// setzen internalClause1

				if (input.term.get(OperationSymbolMarker + 1) == "(") {
					OperationSymbolMarker = base.findRightParenthesis(input.term, OperationSymbolMarker + 1) + 1;
				} else {
					OperationSymbolMarker = OperationSymbolMarker + 2;
				}
			}

			// b) dritte Klausel in TBox
			if (input.term.get(OperationSymbolMarker - 1) == ")") {
				StartIndexMarker = base.findLeftParenthesis(input.term, OperationSymbolMarker - 1);
			} else {
				StartIndexMarker = OperationSymbolMarker - 1;
			}
			EndIndexMarker = OperationSymbolMarker - 1;

			if (StartIntersections > StartIndexMarker) {
				StartIntersections = StartIndexMarker;
			}

			while (StartIndexMarker <= EndIndexMarker) {
				internalClause1.term.add(input.term.get(StartIndexMarker));
				StartIndexMarker = StartIndexMarker + 1;
			}
			// konzept #C sub A
			for (int i = 0; i < internalClause2.term.size(); i++) {
				myClause.term.add(internalClause2.term.get(i));
			}
			myClause.term.add("sub");
			for (int i = 0; i < internalClause1.term.size(); i++) {
				myClause.term.add(internalClause1.term.get(i));
			}
			base.TBox.add(myClause.clone());
			myClause.term.clear();
			internalClause1.term.clear();

			// C Klausel
			myClause = input.clone();
			// The chain is removed from its end down, so StartIntersections stays a valid
			// insertion point. The name's outer parentheses are dropped, so a negative name goes
			// in as "- ( #Cc n )".
			while (StartIntersections <= EndIntersections) {
				myClause.term.remove(EndIntersections);
				EndIntersections = EndIntersections - 1;
			}
			// entfernen Klammer in a)
			if (internalClause2.term.get(0) == "(") {
				internalClause2.term.remove(0);
				internalClause2.term.remove(internalClause2.term.size() - 1);
			}
			for (int i = 0; i < internalClause2.term.size(); i++) {
				myClause.term.add(StartIntersections, internalClause2.term.get(i));
				StartIntersections = StartIntersections + 1;
			}

			// The recursion picks up any further intersection chain or a later rule.
			myClause = normalize(myClause, base);
			return myClause;
		}

		// (3)(4)(5) als ein Typ
		// (3) for all #R C
		// (4) exists #R at least n C
		// (5) n least #R C
		else if (input.term.contains("all")) {
			// Follows the same steps as the <= rule, except that the filler itself is named,
			// without negation. The clause "name sub ( filler )" is appended, and the name
			// replaces the filler.
			OperationSymbolMarker = input.term.indexOf("all");
			while (OperationSymbolMarker != -1) {
				OperationSymbolMarker = input.term.indexOf(".", OperationSymbolMarker); // Position .
				if (input.term.get(OperationSymbolMarker + 1) == "(") { // Ende Klammer nach .
					EndIndexMarker = base.findRightParenthesis(input.term, OperationSymbolMarker);
					if (EndIndexMarker != OperationSymbolMarker + 3
							&& (input.term.get(OperationSymbolMarker + 2) != "-"
									|| EndIndexMarker != OperationSymbolMarker + 6)) {
						StartIndexMarker = OperationSymbolMarker + 2; // + 1 next term
						EndIndexMarker = EndIndexMarker - 1;

						while (StartIndexMarker <= EndIndexMarker) {
							internalClause1.term.add(input.term.get(StartIndexMarker));
							StartIndexMarker = StartIndexMarker + 1;
						}

						// The name is "#Cc n" for a positive filler and "- ( #Cc n )" otherwise.
						// The same tokens head the new clause and replace the filler, in
						// parentheses when negative.
						boolean pos = pos(internalClause1, base);
						if (!pos) {
							internalClause2.term.add("-");
							internalClause2.term.add("(");
						}
						while (base.usedXInt.contains(base.renamecount)) {
							base.renamecount++;
						}
						internalClause2.term.add("#Cc" + base.renamecount);
						base.renamecount++;
						if (!pos) {
							internalClause2.term.add(")");
						}

						{
							if (!pos) {
								myClause.term.add("(");
							}
							for (int i = 0; i < internalClause2.term.size(); i++) {
								myClause.term.add(internalClause2.term.get(i));
							}
							if (!pos) {
								myClause.term.add(")");
							}
							myClause.term.add("sub");
							myClause.term.add("(");
							for (int i = 0; i < internalClause1.term.size(); i++) {
								myClause.term.add(internalClause1.term.get(i));
							}
							myClause.term.add(")");
							base.TBox.add(myClause.clone());
						}
						// The filler's parentheses and contents are removed from the top down,
						// starting at dot + 1, and the name is inserted at that position.
						myClause = input.clone();
						StartIndexMarker = OperationSymbolMarker + 1;
						EndIndexMarker = EndIndexMarker + 1;
						while (StartIndexMarker <= EndIndexMarker) {
							myClause.term.remove(EndIndexMarker);
							EndIndexMarker = EndIndexMarker - 1;
						}
						if (!pos) {
							myClause.term.add(StartIndexMarker, "(");
							StartIndexMarker = StartIndexMarker + 1;
						}
						for (int i = 0; i < internalClause2.term.size(); i++) {
							myClause.term.add(StartIndexMarker, internalClause2.term.get(i));
							StartIndexMarker = StartIndexMarker + 1;
						}
						if (!pos) {
							myClause.term.add(StartIndexMarker, ")");
							StartIndexMarker = StartIndexMarker + 1;
						}
						myClause = normalize(myClause, base);
						return myClause;
					}
					// One token in parentheses is unwrapped in place, and the clause is normalized
					// again.
					if (EndIndexMarker == OperationSymbolMarker + 3) {
						input.term.remove(EndIndexMarker);
						input.term.remove(OperationSymbolMarker + 1);
						input = normalize(input, base);
						return input;
					}
				}
				OperationSymbolMarker = input.term.indexOf("all", OperationSymbolMarker + 1);
			}
		}

		// fuege fuer some gleichen Anhebung ein
		if (input.term.contains("some")) {

			// Uses the same steps as the all rule. Here the closing parenthesis is searched from
			// dot + 1, while the <=, all and >= rules pass the dot's own index.
			OperationSymbolMarker = input.term.indexOf("some");
			while (OperationSymbolMarker != -1) {
				OperationSymbolMarker = input.term.indexOf(".", OperationSymbolMarker); // Position .
				if (input.term.get(OperationSymbolMarker + 1) == "(") { // Ende Klammer nach .
					EndIndexMarker = base.findRightParenthesis(input.term, OperationSymbolMarker + 1);
					if (EndIndexMarker != OperationSymbolMarker + 3
							&& (input.term.get(OperationSymbolMarker + 2) != "-"
									|| EndIndexMarker != OperationSymbolMarker + 6)) {
						StartIndexMarker = OperationSymbolMarker + 2; // + 1 next term
						EndIndexMarker = EndIndexMarker - 1;

						while (StartIndexMarker <= EndIndexMarker) {
							internalClause1.term.add(input.term.get(StartIndexMarker));
							StartIndexMarker = StartIndexMarker + 1;
						}

						boolean pos = pos(internalClause1, base);

						if (!pos) {
							internalClause2.term.add("-");
							internalClause2.term.add("(");
						}
						while (base.usedXInt.contains(base.renamecount)) {
							base.renamecount++;
						}
						internalClause2.term.add("#Cc" + base.renamecount);
						base.renamecount++;
						if (!pos) {
							internalClause2.term.add(")");
						}

						{
							if (!pos) {
								myClause.term.add("(");
							}
							for (int i = 0; i < internalClause2.term.size(); i++) {
								myClause.term.add(internalClause2.term.get(i));
							}
							if (!pos) {
								myClause.term.add(")");
							}
							myClause.term.add("sub");
							myClause.term.add("(");
							for (int i = 0; i < internalClause1.term.size(); i++) {
								myClause.term.add(internalClause1.term.get(i));
							}
							myClause.term.add(")");
							base.TBox.add(myClause.clone());
						}

						myClause = input.clone();
						StartIndexMarker = OperationSymbolMarker + 1;
						EndIndexMarker = EndIndexMarker + 1;
						while (StartIndexMarker <= EndIndexMarker) {
							myClause.term.remove(EndIndexMarker);
							EndIndexMarker = EndIndexMarker - 1;
						}
						if (!pos) {
							myClause.term.add(StartIndexMarker, "(");
							StartIndexMarker = StartIndexMarker + 1;
						}
						for (int i = 0; i < internalClause2.term.size(); i++) {
							myClause.term.add(StartIndexMarker, internalClause2.term.get(i));
							StartIndexMarker = StartIndexMarker + 1;
						}
						if (!pos) {
							myClause.term.add(StartIndexMarker, ")");
							StartIndexMarker = StartIndexMarker + 1;
						}

						myClause = normalize(myClause, base);
						return myClause;
					}
					if (EndIndexMarker == OperationSymbolMarker + 3) {
						input.term.remove(EndIndexMarker);
						input.term.remove(OperationSymbolMarker + 1);
						input = normalize(input, base);
						return input;
					}
				}
				OperationSymbolMarker = input.term.indexOf("some", OperationSymbolMarker + 1);
			}
		}

		// Reached only when no earlier rule returned. It names complex >= fillers the same way as
		// the all rule, which also covers the some occurrences that the whole-base normalize
		// rewrote into ">= #N1".
		if (input.term.contains(">=")) { // Suche alle Klammer

			OperationSymbolMarker = input.term.indexOf(">=");
			while (OperationSymbolMarker != -1) {
				OperationSymbolMarker = input.term.indexOf(".", OperationSymbolMarker); // Position .
				if (input.term.get(OperationSymbolMarker + 1) == "(") { // Ende Klammer nach .
					EndIndexMarker = base.findRightParenthesis(input.term, OperationSymbolMarker);
					if (EndIndexMarker != OperationSymbolMarker + 3
							&& (input.term.get(OperationSymbolMarker + 2) != "-"
									|| EndIndexMarker != OperationSymbolMarker + 6)) {
						StartIndexMarker = OperationSymbolMarker + 2; // + 1 next term
						EndIndexMarker = EndIndexMarker - 1;

						while (StartIndexMarker <= EndIndexMarker) {
							internalClause1.term.add(input.term.get(StartIndexMarker));
							StartIndexMarker = StartIndexMarker + 1;
						}

						boolean pos = pos(internalClause1, base);
						if (!pos) {
							internalClause2.term.add("-");
							internalClause2.term.add("(");
						}
						while (base.usedXInt.contains(base.renamecount)) {
							base.renamecount++;
						}
						internalClause2.term.add("#Cc" + base.renamecount);
						base.renamecount++;
						if (!pos) {
							internalClause2.term.add(")");
						}

						{
							if (!pos) {
								myClause.term.add("(");
							}
							for (int i = 0; i < internalClause2.term.size(); i++) {
								myClause.term.add(internalClause2.term.get(i));
							}
							if (!pos) {
								myClause.term.add(")");
							}
							myClause.term.add("sub");
							myClause.term.add("(");
							for (int i = 0; i < internalClause1.term.size(); i++) {
								myClause.term.add(internalClause1.term.get(i));
							}
							myClause.term.add(")");
							base.TBox.add(myClause.clone());
						}

						myClause = input.clone();
						StartIndexMarker = OperationSymbolMarker + 1;
						EndIndexMarker = EndIndexMarker + 1;
						while (StartIndexMarker <= EndIndexMarker) {
							myClause.term.remove(EndIndexMarker);
							EndIndexMarker = EndIndexMarker - 1;
						}
						if (!pos) {
							myClause.term.add(StartIndexMarker, "(");
							StartIndexMarker = StartIndexMarker + 1;
						}
						for (int i = 0; i < internalClause2.term.size(); i++) {
							myClause.term.add(StartIndexMarker, internalClause2.term.get(i));
							StartIndexMarker = StartIndexMarker + 1;
						}
						if (!pos) {
							myClause.term.add(StartIndexMarker, ")");
							StartIndexMarker = StartIndexMarker + 1;
						}

						myClause = normalize(myClause, base);
						return myClause;
					}
					if (EndIndexMarker == OperationSymbolMarker + 3) {
						input.term.remove(EndIndexMarker);
						input.term.remove(OperationSymbolMarker + 1);
						input = normalize(input, base);
						return input;
					}
				}
				OperationSymbolMarker = input.term.indexOf(">=", OperationSymbolMarker + 1);
			}
		}

		// (6) erste letzte Klammer entfernen
		if (input.term.get(0) == "(" && (!input.term.contains(","))) {
			EndIndexMarker = base.findRightParenthesis(input.term, 0);
			if (input.term.get(EndIndexMarker + 1) == "(") {

				if (EndIndexMarker == 2) {
					input.term.remove(EndIndexMarker);
					input.term.remove(0);
					input = normalize(input, base);
					return input;
				} else if (input.term.get(1) != "-" || EndIndexMarker != 5) {
					StartIndexMarker = 1; // + 1 next term
					EndIndexMarker = EndIndexMarker - 1;

					while (StartIndexMarker <= EndIndexMarker) {
						internalClause1.term.add(input.term.get(StartIndexMarker));
						StartIndexMarker = StartIndexMarker + 1;
					}

					boolean pos = pos(internalClause1, base);

					if (!pos) {
						internalClause2.term.add("(");
						internalClause2.term.add("-");
						internalClause2.term.add("(");
					}
					while (base.usedXInt.contains(base.renamecount)) {
						base.renamecount++;
					}
					internalClause2.term.add("#Cc" + base.renamecount);
					base.renamecount++;
					if (!pos) {
						internalClause2.term.add(")");
						internalClause2.term.add(")");
					}

					{
						for (int i = 0; i < internalClause2.term.size(); i++) {
							myClause.term.add(internalClause2.term.get(i));
						}
						myClause.term.add("sub");
						myClause.term.add("(");
						for (int i = 0; i < internalClause1.term.size(); i++) {
							myClause.term.add(internalClause1.term.get(i));
						}
						myClause.term.add(")");
						base.TBox.add(myClause.clone());
					}
					myClause = input.clone();
					StartIndexMarker = 0;
					EndIndexMarker = EndIndexMarker + 1;
					while (StartIndexMarker <= EndIndexMarker) {
						myClause.term.remove(EndIndexMarker);
						EndIndexMarker = EndIndexMarker - 1;
					}
					for (int i = 0; i < internalClause2.term.size(); i++) {
						myClause.term.add(StartIndexMarker, internalClause2.term.get(i));
						StartIndexMarker = StartIndexMarker + 1;
					}

					// doppelte normalisiere hier ???
					return myClause;
				}

			}
		} else if (input.term.get(0) == "(" && input.term.contains(",")) {
			// Only clauses of the form "( inverse ( R ) ) ( a , b )" are rewritten here. The check
			// below requires the group after inverse to close right before the outer group.
			EndIndexMarker = base.findRightParenthesis(input.term, 0);
			if (input.term.get(EndIndexMarker + 1) == "(" && input.term.get(1) == "inverse") {
				// (inverse R)(a,b) = #R(b,a)
				StartIndexMarker = base.findRightParenthesis(input.term, 2); // Klammer nach inverse r
				if (StartIndexMarker + 1 == EndIndexMarker) {
					myClause = input.clone();

					EndIndexMarker = base.findRightParenthesis(input.term, 0);
					OperationSymbolMarker = input.term.indexOf(",", EndIndexMarker);

					// Trace: in "( inverse ( R ) ) ( a , b )" the outer group closes at 5, the
					// comma sits at 8, and the arguments are at 7 and 9. Span 7..9 is cleared from
					// the top down and refilled with "b , a", and the role is unwrapped to give "R
					// ( b , a )".
					int StartMarker = EndIndexMarker + 1;
					StartIndexMarker = EndIndexMarker + 2;
					EndIndexMarker = base.findRightParenthesis(input.term, StartMarker) - 1;

					while (StartIndexMarker < OperationSymbolMarker) {
						internalClause1.term.add(input.term.get(StartIndexMarker));
						StartIndexMarker = StartIndexMarker + 1;
					}
					StartIndexMarker = OperationSymbolMarker + 1;
					while (StartIndexMarker <= EndIndexMarker) {
						internalClause2.term.add(input.term.get(StartIndexMarker));
						StartIndexMarker = StartIndexMarker + 1;
					}
					while (StartMarker < EndIndexMarker) {
						myClause.term.remove(EndIndexMarker);
						EndIndexMarker = EndIndexMarker - 1;
					}

					StartMarker = StartMarker + 1;
					for (int i = 0; i < internalClause2.term.size(); i++) {
						myClause.term.add(StartMarker, internalClause2.term.get(i));
						StartMarker = StartMarker + 1;
					}
					myClause.term.add(StartMarker, ",");
					StartMarker = StartMarker + 1;
					for (int i = 0; i < internalClause1.term.size(); i++) {
						myClause.term.add(StartMarker, internalClause1.term.get(i));
						StartMarker = StartMarker + 1;
					}
					// The role stands before the arguments, so it is unwrapped last, from the
					// highest index down: the outer closing parenthesis, the one after the role,
					// the one before it, "inverse" and the outer opening parenthesis.
					EndIndexMarker = base.findRightParenthesis(myClause.term, 0);
					myClause.term.remove(EndIndexMarker);
					myClause.term.remove(EndIndexMarker - 1); // entferne 2 Klammer
					myClause.term.remove(2);
					myClause.term.remove(1); // entferne inverse
					myClause.term.remove(0);

					// The swapped assertion is returned without running the rules again.
					input = myClause;

					return input;
				}
			}
		}

		// No rule changed the clause, which ends the recursion.
		return input;

	}

	// check the Concept is positive
	public boolean pos(Clause concept, KnowledgeBase base) {

		// Decides whether an NNF concept counts as positive. A single #C name is positive, while a
		// negated name, or #Cthing or #Cnothing alone, is negative. some and >= are positive, and
		// all takes its filler's value. <= with #N0 takes the value of its negated filler, and any
		// other <= is positive. A binary concept is positive when either operand is.
		// OperationSymbolMarker holds the operator's index for the binary case.
		int OperationSymbolMarker = -1; // #T union C
		Clause internalClause1 = new Clause();
		Clause internalClause2 = new Clause();

		// These checks come before the "#C" prefix test, so that #Cthing or #Cnothing alone gives
		// false rather than true.
		if (concept.term.get(0) == "#Cthing") {
			if (concept.term.size() == 1) {
				return false; // #T is negativ
			} else {
				// #Cthing followed by more tokens also starts with "#C", so the "#C" check below
				// sets the marker again. Either way the operator is expected at index 1.
				OperationSymbolMarker = 1;
			}
		}
		if (concept.term.get(0) == "#Cnothing") {
			if (concept.term.size() == 1) {
				return false; 
			} else {
				OperationSymbolMarker = 1;
			}
		}
		if (concept.term.get(0).startsWith("#C")) {
			if (concept.term.size() == 1) {
				return true; // #Cc positiv
			} else {
				OperationSymbolMarker = 1;// #C union
			}
		}

		// A four-token "- ( #C... )" is a negated name. Longer concepts of this shape print a
		// warning and fall through to the later checks.
		if (concept.term.get(0) == "-" && concept.term.get(2).startsWith("#C")) {
			// Concept in NNF
			if (concept.term.size() == 4) {
				return false;// -#Cc negativ
			}
			System.out.println("Concept is not in NNF at Normalizer.pos");
			for (int i = 0; i < concept.term.size(); i++) {
				System.out.print(concept.term.get(i) + " ");
			}
			System.out.println();
		}

		// checke Klammer
		if (concept.term.get(0) == "(") {
			// A concept wrapped whole is unwrapped and tested again. Otherwise the operator is
			// taken to follow the group's closing parenthesis.
			if (base.findRightParenthesis(concept.term, 0) == concept.term.size() - 1) {
				internalClause1 = concept.clone();
				internalClause1.term.remove(0);
				internalClause1.term.remove(internalClause1.term.size() - 1);
				return pos(internalClause1, base);
			} else {
				OperationSymbolMarker = base.findRightParenthesis(concept.term, 0) + 1;
			}

		}

		int StartIndexMarker = 0;
		int EndIndexMarker = 0;

		// filtere all R.C
		if (concept.term.get(0) == "all") {
			// The dot follows a parenthesized role or sits at index 2. The filler after it is
			// copied without its outer parentheses and tested recursively.
			if (concept.term.get(1) == "(") {
				StartIndexMarker = base.findRightParenthesis(concept.term, 0) + 1; // . position
			} else {
				StartIndexMarker = 2;
			}
			if (concept.term.get(StartIndexMarker + 1) == "(") {
				StartIndexMarker = StartIndexMarker + 2; // next term
				EndIndexMarker = concept.term.size() - 2;
			} else {
				StartIndexMarker = StartIndexMarker + 1;// nextI term
				EndIndexMarker = concept.term.size() - 1;
			}

			while (StartIndexMarker <= EndIndexMarker) {
				internalClause1.term.add(concept.term.get(StartIndexMarker));
				StartIndexMarker = StartIndexMarker + 1;
			}
			return pos(internalClause1, base);
		}

		// exists R.C, >= n R.C,
		else if (concept.term.get(0) == ">=" || concept.term.get(0) == "some") {
			return true;
		}

		// filtere <= N R.C
		else if (concept.term.get(0) == "<=") {
			// substring(2) drops the first two characters of the number token, so "#N0" gives "0".
			// "<= 0 R . C" forbids any R-successor in C, so the negated filler decides the result.
			if ("0".equals(concept.term.get(1).substring(2))) { // N = #N0
				if (concept.term.get(2) == "(") {
					EndIndexMarker = base.findRightParenthesis(concept.term, 2) + 1;
				} else {
					EndIndexMarker = 3;
				}
				if (concept.term.get(EndIndexMarker + 1) == "(") {
					StartIndexMarker = EndIndexMarker + 2;
					EndIndexMarker = concept.term.size() - 2;
				} else {
					StartIndexMarker = EndIndexMarker + 1;
					EndIndexMarker = concept.term.size() - 1;
				}
				internalClause1.term.add("-");
				internalClause1.term.add("(");
				while (StartIndexMarker <= EndIndexMarker) {
					internalClause1.term.add(concept.term.get(StartIndexMarker));
					StartIndexMarker = StartIndexMarker + 1;
				}
				internalClause1.term.add(")");
				return pos(base.toNNF(internalClause1), base);
			} else
				return true;
		}

		// zusammengesetztes Konzept: positiv, wenn ein Teil positiv ist
		else if (OperationSymbolMarker != -1) {
			// Left operand is tokens 0..marker-1, right operand marker+1..end. For example, "#Ca
			// union - ( #Cb )" has its marker at 1, and the left "#Ca" is positive, so the result
			// is true.
			if (concept.term.get(OperationSymbolMarker - 1) == ")") {
				StartIndexMarker = 0;
				EndIndexMarker = OperationSymbolMarker - 1;
			} else {
				StartIndexMarker = 0;
				EndIndexMarker = OperationSymbolMarker - 1;
			}
			while (StartIndexMarker <= EndIndexMarker) {
				internalClause1.term.add(concept.term.get(StartIndexMarker));
				StartIndexMarker = StartIndexMarker + 1;
			}

			if (concept.term.get(OperationSymbolMarker + 1) == "(") {
				StartIndexMarker = OperationSymbolMarker + 1;
				EndIndexMarker = concept.term.size() - 1;
			} else {
				StartIndexMarker = OperationSymbolMarker + 1;
				EndIndexMarker = concept.term.size() - 1;
			}
			while (StartIndexMarker <= EndIndexMarker) {
				internalClause2.term.add(concept.term.get(StartIndexMarker));
				StartIndexMarker = StartIndexMarker + 1;
			}
			if (pos(internalClause1, base) || pos(internalClause2, base)) {
				return true;
			} else
				return false;
		}

		else {
			// Reached when no known form matched and no operator index was set; the concept is
			// reported and counted as not positive.
			System.out.println("pos-Error");
			return false;
		}

	}
}
